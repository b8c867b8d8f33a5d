import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DTO.ExecutionData;
import DTO.Results.ExecutionResult;
import DTO.Results.ResultType;
import DTO.Results.SuiteResult;
import DTO.Results.TestResult;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sampleapp.flakytest;

/**
 * Runs execution data on the sample application through Execution, as GXtestRunner does.
 */
class ExecutionTest {
    @TempDir
    Path dir;
    String output;

    @BeforeEach
    void resetFlakyTest() {
        flakytest.Runs = 0;
    }

    // Execution data in JSON, with single quotes for double ones.
    private ExecutionResult run(String json) {
        ExecutionData data = new Gson().fromJson(json.replace('\'', '"'), ExecutionData.class);
        data.KBNamespace = "sampleapp";
        data.TargetResultsFile = dir.resolve("results.xml").toString();
        String session = System.getenv("GXTEST_SESSION_ID");
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            return new Execution(data, session == null ? "gxtest4" : session).Execute();
        } finally {
            System.setOut(out);
            output = captured.toString();
            System.out.print(output);
        }
    }

    private static String unit(String name, int iterations, int retries, boolean continueOnError) {
        return String.format("{'Name': '%s', 'TestType': 'Unit', 'Iterations': %d, 'RetriesOnError': %d, 'ContinueOnError': %b}",
                name, iterations, retries, continueOnError);
    }

    private static List<ResultType> results(SuiteResult suite) {
        return suite.Tests.stream().map(test -> test.Result).collect(Collectors.toList());
    }

    @Test
    void recordsEachIterationAndRetriesOnlyFailures() {
        SuiteResult suite = run("{'Suites': [{'Name': 'S', 'ContinueOnError': true, 'Tests': ["
                + unit("PassingTest", 2, 2, true) + ", " + unit("FailingTest", 0, 0, false) + ", "
                + unit("FailingTest", 1, 2, true) + ", " + unit("FlakyTest", 1, 2, true) + "]}]}").SuiteResults.get(0);

        assertEquals(List.of(ResultType.OK, ResultType.OK, ResultType.ERROR, ResultType.OK), results(suite));
        assertEquals(0, suite.Tests.get(0).RetriesMade);
        assertEquals(2, suite.Tests.get(2).RetriesMade);
        assertEquals(1, suite.Tests.get(3).RetriesMade);
        assertEquals(2, flakytest.Runs);
    }

    @Test
    void failedIterationSkipsTheRestOfTheSuiteButNotTearDown() {
        SuiteResult suite = run("{'Suites': [{'Name': 'S', 'TearDownObjectName': 'TearDown', 'ContinueOnError': true, 'Tests': ["
                + unit("FailingTest", 2, 0, false) + ", " + unit("PassingTest", 1, 0, true) + "]}]}").SuiteResults.get(0);

        assertEquals(List.of(ResultType.ERROR, ResultType.SKIPPED, ResultType.SKIPPED), results(suite));
        assertEquals(ResultType.ERROR, suite.Result);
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
        assertEquals(List.of(ResultType.OK), results(recovers));
        SuiteResult fails = result.SuiteResults.get(1);
        assertEquals(ResultType.ERROR, fails.Result);
        assertEquals(2, fails.RetriesMade);
        SuiteResult skipped = result.SuiteResults.get(2);
        assertEquals(ResultType.SKIPPED, skipped.Result);
        assertEquals(List.of(ResultType.SKIPPED, ResultType.SKIPPED), results(skipped));
        assertEquals(ResultType.OK, result.TestResults.get(0).Result);
    }

    @Test
    void setUpThatThrowsRunsNoTestAndNoTearDown() {
        SuiteResult suite = run("{'Suites': [{'Name': 'S', 'SetUpObjectName': 'NoSuchSetUp', 'TearDownObjectName': 'TearDown', 'Tests': ["
                + unit("PassingTest", 1, 0, true) + "]}]}").SuiteResults.get(0);

        assertEquals(ResultType.EXCEPTION, suite.Result);
        assertTrue(suite.ErrorMsg.contains("sampleapp.nosuchsetup"), suite.ErrorMsg);
        assertTrue(suite.Tests.isEmpty());
        assertFalse(output.contains("tear down"), output);
    }
}
