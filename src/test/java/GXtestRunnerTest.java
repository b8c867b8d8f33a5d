/*
 * Runs GXtestRunner as a JVM of its own, on this test's class path, in a temp folder. Each test
 * checks the exit code, the merged output and the results file left behind. The example execution
 * data under stubs is pointed at a local server first, so its REST and web tests have something to
 * call.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DTO.Results.ExecutionResult;
import DTO.Results.ResultType;
import DTO.Results.SuiteResult;
import DTO.Results.TestResult;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the runner as a user does, in a process of its own, in a folder of its own.
 */
class GXtestRunnerTest {
    @TempDir
    Path dir;
    String output;

    private int run(String executionData) throws IOException, InterruptedException {
        // The runner gets this file by relative name, resolved against the working folder set
        // below.
        Files.writeString(dir.resolve("execution-data.json"), executionData);
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "GXtestRunner", "execution-data.json")
                .directory(dir.toFile()).redirectErrorStream(true);
        // The session file is named relative to the temp folder, so the test can check afterwards
        // that it is gone.
        builder.environment().put("GXTEST_SESSION_ID", "session.xml");
        Process process = builder.start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    @Test
    void runsTheExampleAndWritesItsResults() throws Exception {
        // The example's REST and web tests are pointed at a server of this test's own.
        HttpServer server = ExecutionTest.startServer(new ArrayList<>());
        try {
            // The example's fixed address is swapped for the local server's port.
            assertEquals(0, run(Files.readString(Paths.get("stubs", "execution-data.json"))
                    .replace("http://127.0.0.1:8000", "http://127.0.0.1:" + server.getAddress().getPort())), output);
        } finally {
            server.stop(0);
        }
        // The runner removes the session file once it is done.
        assertFalse(Files.exists(dir.resolve("session.xml")));

        ExecutionResult result = (ExecutionResult) Utils.deserializeFromXMLFile(dir.resolve("results.xml").toString(), ExecutionResult.class);
        assertTrue(result.End != null);
        SuiteResult suite = result.SuiteResults.get(0);
        assertEquals("SetUp", suite.SetupObjectName);
        assertEquals("TearDown", suite.TeardownObjectName);
        // The one failing test makes the whole suite ERROR.
        assertEquals(ResultType.ERROR, suite.Result);
        TestResult passing = suite.Tests.get(0);
        TestResult failing = suite.Tests.get(1);
        assertEquals(ResultType.OK, passing.Result);
        assertEquals(ResultType.OK, passing.Checks.get(0).Result);
        assertEquals(ResultType.ERROR, failing.Result);
        assertEquals(ResultType.ERROR, failing.Checks.get(0).Result);
        // Top-level tests, in the order they ran.
        assertEquals(List.of("PassingTest OK", "RestTest OK", "WebTest OK"),
                result.TestResults.stream().map(test -> test.Name + " " + test.Result).collect(Collectors.toList()));
    }

    @Test
    void exitsWithOneWhenThereIsNothingToRun() throws Exception {
        // With only a namespace and no suites or tests, the runner exits with 1 and prints an
        // error line.
        assertEquals(1, run("{\"KBNamespace\": \"sampleapp\"}"));
        assertTrue(output.contains("error: nothing to run"), output);
    }
}
