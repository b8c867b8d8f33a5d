/*
 * Drives whole runs of the sample application in this process. Each test builds execution data as
 * JSON, runs it through Execution and asserts on the returned ExecutionResult and on the text
 * printed meanwhile. run fixes the namespace to sampleapp, sends results to the per-test temp
 * folder and captures standard output into the output field, which later assertions search. The
 * static flakytest.Runs counter is shared across runs, so it is reset before each test.
 * startServer is also used by GXtestRunnerTest to give REST and web tests a live address.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DTO.ExecutionData;
import DTO.Results.ExecutionResult;
import DTO.Results.ResultType;
import DTO.Results.SuiteResult;
import DTO.Results.TestResult;

import com.google.gson.Gson;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sampleapp.flakytest;

import us.abstracta.gxtest.Mock;
import us.abstracta.gxtest.mock.MockStore;

/**
 * Runs execution data on the sample application through Execution, as GXtestRunner does.
 */
class ExecutionTest {
    /**
     * A fresh folder per test method; results.xml and any mock file the test creates go here.
     */
    @TempDir
    Path dir;
    String output;

    @BeforeEach
    void resetFlakyTest() {
        // flakytest fails only while Runs is 0, so without this reset it would pass on its first
        // run whenever an earlier test had already run it.
        flakytest.Runs = 0;
    }

    // Execution data in JSON, with single quotes for double ones.
    private ExecutionResult run(String json) {
        // Single quotes become double ones before parsing, so names and paths put into the JSON
        // must not contain an apostrophe.
        ExecutionData data = new Gson().fromJson(json.replace('\'', '"'), ExecutionData.class);
        data.KBNamespace = "sampleapp";
        data.TargetResultsFile = dir.resolve("results.xml").toString();
        // Falling back to gxtest4, the same name SessionFile falls back to, keeps the runner and
        // the sample procedures on one session file when the variable is unset.
        String session = System.getenv("GXTEST_SESSION_ID");
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            return new Execution(data, session == null ? "gxtest4" : session).Execute();
        } finally {
            // Restoring System.out in finally keeps a failing run from silencing later tests; the
            // captured text is echoed so it still shows in the test log.
            System.setOut(out);
            output = captured.toString();
            System.out.print(output);
        }
    }

    /**
     * Unit test entry; %b writes true or false, which are valid JSON booleans.
     */
    private static String unit(String name, int iterations, int retries, boolean continueOnError) {
        return String.format("{'Name': '%s', 'TestType': 'Unit', 'Iterations': %d, 'RetriesOnError': %d, 'ContinueOnError': %b}",
                name, iterations, retries, continueOnError);
    }

    private static String test(String name, String type, String mockFile) {
        return String.format("{'Name': '%s', 'TestType': '%s', 'MockFile': '%s'}", name, type, mockFile);
    }

    // An HTTP server on 127.0.0.1 at a free port that answers 200 and keeps the requested paths.
    static HttpServer startServer(List<String> paths) throws IOException {
        // Port 0 lets the system pick a free port, which callers read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is kept, so assertions don't depend on the port.
            paths.add(exchange.getRequestURI().getPath());
            // A response length of -1 sends 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Results of a suite's entries in recorded order, so each iteration shows up as an item of its
     * own.
     */
    private static List<ResultType> results(SuiteResult suite) {
        return suite.Tests.stream().map(test -> test.Result).collect(Collectors.toList());
    }

    @Test
    void recordsEachIterationAndRetriesOnlyFailures() {
        SuiteResult suite = run("{'Suites': [{'Name': 'S', 'ContinueOnError': true, 'Tests': ["
                + unit("PassingTest", 2, 2, true) + ", " + unit("FailingTest", 0, 0, false) + ", "
                + unit("FailingTest", 1, 2, true) + ", " + unit("FlakyTest", 1, 2, true) + "]}]}").SuiteResults.get(0);

        // Four entries for four tests: two OK iterations of PassingTest, none for the FailingTest
        // with 0 iterations (so its ContinueOnError false never applies), then ERROR for the other
        // FailingTest and OK for FlakyTest.
        assertEquals(List.of(ResultType.OK, ResultType.OK, ResultType.ERROR, ResultType.OK), results(suite));
        assertEquals(0, suite.Tests.get(0).RetriesMade);
        // That FailingTest used both of its retries and still failed.
        assertEquals(2, suite.Tests.get(2).RetriesMade);
        assertEquals(1, suite.Tests.get(3).RetriesMade);
        // FlakyTest failed its first run and passed on its first retry, so it ran twice.
        assertEquals(2, flakytest.Runs);
    }

    @Test
    void failedIterationSkipsTheRestOfTheSuiteButNotTearDown() {
        SuiteResult suite = run("{'Suites': [{'Name': 'S', 'TearDownObjectName': 'TearDown', 'ContinueOnError': true, 'Tests': ["
                + unit("FailingTest", 2, 0, false) + ", " + unit("PassingTest", 1, 0, true) + "]}]}").SuiteResults.get(0);

        // The first iteration's ERROR stops the suite, because the test's ContinueOnError is false
        // even though the suite's is true; the second iteration and PassingTest are recorded as
        // SKIPPED.
        assertEquals(List.of(ResultType.ERROR, ResultType.SKIPPED, ResultType.SKIPPED), results(suite));
        // The SKIPPED entries don't outrank the ERROR.
        assertEquals(ResultType.ERROR, suite.Result);
        // Tear down still runs after the suite stops.
        assertTrue(output.contains("ENDED tear down: OK"), output);
    }

    @Test
    void retriesFailedSuitesAndSkipsTheRestAfterOneThatStillFails() {
        ExecutionResult result = run("{'Suites': ["
                + "{'Name': 'Recovers', 'RetriesOnError': 1, 'Tests': [" + unit("FlakyTest", 1, 0, true) + "]}, "
                + "{'Name': 'Fails', 'RetriesOnError': 2, 'Tests': [" + unit("FailingTest", 1, 0, true) + "]}, "
                + "{'Name': 'Skipped', 'Tests': [" + unit("PassingTest", 1, 0, true) + ", " + unit("FailingTest", 1, 0, true) + "]}], "
                + "'Tests': [" + unit("PassingTest", 1, 0, true) + "]}");

        SuiteResult recovers = result.SuiteResults.get(0);
        assertEquals(ResultType.OK, recovers.Result);
        assertEquals(1, recovers.RetriesMade);
        // FlakyTest failed on the first suite run and passed on the retry; the list holds only the
        // retry's single OK entry.
        assertEquals(List.of(ResultType.OK), results(recovers));
        SuiteResult fails = result.SuiteResults.get(1);
        // Fails uses both retries and still fails; since its ContinueOnError is unset, the suites
        // after it don't run.
        assertEquals(ResultType.ERROR, fails.Result);
        assertEquals(2, fails.RetriesMade);
        SuiteResult skipped = result.SuiteResults.get(2);
        assertEquals(ResultType.SKIPPED, skipped.Result);
        // Each test of a suite that did not run gets its own SKIPPED entry.
        assertEquals(List.of(ResultType.SKIPPED, ResultType.SKIPPED), results(skipped));
        // Tests outside suites still run after a suite stops the rest.
        assertEquals(ResultType.OK, result.TestResults.get(0).Result);
    }

    @Test
    void setUpThatThrowsRunsNoTestAndNoTearDown() {
        SuiteResult suite = run("{'Suites': [{'Name': 'S', 'SetUpObjectName': 'NoSuchSetUp', 'TearDownObjectName': 'TearDown', 'Tests': ["
                + unit("PassingTest", 1, 0, true) + "]}]}").SuiteResults.get(0);

        // The set up name is looked up as the lowercased class sampleapp.nosuchsetup, which
        // doesn't exist, so the suite ends in EXCEPTION and names that class.
        assertEquals(ResultType.EXCEPTION, suite.Result);
        assertTrue(suite.ErrorMsg.contains("sampleapp.nosuchsetup"), suite.ErrorMsg);
        // A failed set up records no test entries, not even SKIPPED ones.
        assertTrue(suite.Tests.isEmpty());
        // Tear down doesn't run either.
        assertFalse(output.contains("tear down"), output);
    }

    @Test
    void unitTestsRunWithMockingOnThatEndsWhateverTheResult() throws IOException {
        // Backslashes become forward slashes so a Windows path stays valid inside a JSON string;
        // the file is empty but readable.
        String mocks = Files.createFile(dir.resolve("mocks.json")).toString().replace('\\', '/');
        List<TestResult> tests = run("{'Tests': [" + test("MockTest", "Unit", mocks) + ", " + test("MockTest", "Unit", "")
                + ", " + test("NoSuchTest", "Unit", mocks) + ", " + test("MockTest", "Unit", "missing.json")
                + ", " + test("PassingTest", "Unit", "") + "]}").TestResults;

        assertEquals(ResultType.OK, tests.get(0).Result);
        // With a readable mock file, the store context is the test name as given, a colon, then
        // the path.
        assertEquals("mock store context MockTest:" + mocks, tests.get(0).Checks.get(1).Message);
        // With no mock file, the store gets no context.
        assertEquals("mock store context null", tests.get(1).Checks.get(1).Message);
        assertEquals(ResultType.EXCEPTION, tests.get(2).Result);
        // A missing procedure class ends in EXCEPTION even with mocking on.
        assertTrue(tests.get(2).ErrorMsg.contains("sampleapp.nosuchtest"), tests.get(2).ErrorMsg);
        assertEquals(ResultType.EXCEPTION, tests.get(3).Result);
        // An unreadable mock file makes the store throw, and its message becomes the test's
        // ErrorMsg.
        assertEquals("cannot load mock file missing.json", tests.get(3).ErrorMsg);
        // Tests after those exceptions still run.
        assertEquals(ResultType.OK, tests.get(4).Result);
        // Once the run is over, mocking is off and the store context is cleared, whatever the
        // tests' results.
        assertEquals(null, Mock.getInstance().getEnabledTest());
        assertEquals(null, MockStore.getStore().getContext());

        Path flag = Paths.get(us.abstracta.gxtest.mock.Utils.MockRecFlagFile);
        // While the record flag file exists, MockTest gets a store context even without a mock
        // file, with an empty file part after the colon.
        Files.createFile(flag);
        try {
            tests = run("{'Tests': [" + test("MockTest", "Unit", "") + "]}").TestResults;
        } finally {
            // Deleting the flag in finally keeps it from changing later tests.
            Files.delete(flag);
        }
        assertEquals("mock store context MockTest:", tests.get(0).Checks.get(1).Message);
    }

    @Test
    void restAndWebTestsGetTheirSettingsAndEndTheirDriver() throws IOException {
        List<String> paths = new ArrayList<>();
        HttpServer server = startServer(paths);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<TestResult> tests;
        try {
            // The base URLs carry distinct paths, so the server's record shows which test called.
            tests = run("{'RestSettings': {'BaseURL': '" + base + "/api/status'}, 'WebSettings': {'BaseURL': '" + base + "/web', 'Browser': 'firefox'}, "
                    + "'Tests': [" + test("RestTest", "Rest", "") + ", " + test("WebTest", "Web", "") + ", " + test("NoSuchTest", "Web", "") + "]}").TestResults;
        } finally {
            server.stop(0);
        }

        // The REST test and then the web test each reached the path part of its base URL.
        assertEquals(List.of("/api/status", "/web"), paths);
        assertEquals(List.of(ResultType.OK, ResultType.OK, ResultType.EXCEPTION), tests.stream().map(test -> test.Result).collect(Collectors.toList()));
        // Both web tests carry the browser from WebSettings, including the one whose class is
        // missing.
        for (TestResult web : tests.subList(1, 3)) {
            assertEquals(DTO.TestType.Web, web.TestType);
            assertEquals("firefox", web.Browser);
        }
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts the
        // driver-ended lines: one per web test, failed one included.
        assertEquals(2, output.split("firefox driver ended", -1).length - 1, output);

        tests = run("{'Tests': [" + test("RestTest", "Rest", "") + ", " + test("PassingTest", "Unit", "") + "]}").TestResults;
        // With no RestSettings given, the REST test ends in EXCEPTION with a no protocol URL
        // error, and the unit test after it still runs.
        assertEquals(ResultType.EXCEPTION, tests.get(0).Result);
        assertTrue(tests.get(0).ErrorMsg.contains("no protocol"), tests.get(0).ErrorMsg);
        assertEquals(ResultType.OK, tests.get(1).Result);
    }
}
