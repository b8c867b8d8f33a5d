/*
 * Checks how results roll up: a test takes the worst of its checks, or OK with none, and a suite
 * takes the worst of its tests with SKIPPED ignored.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import DTO.Results.CheckResult;
import DTO.Results.ResultType;
import DTO.Results.SuiteResult;
import DTO.Results.TestResult;

import org.junit.jupiter.api.Test;

class ResultsTest {

    /**
     * Builds a TestResult with one check per given result, already rolled up.
     */
    private static TestResult withChecks(ResultType... results) {
        TestResult test = new TestResult();
        for (ResultType result : results) {
            CheckResult check = new CheckResult();
            check.Result = result;
            test.Checks.add(check);
        }
        test.updateResult();
        return test;
    }

    @Test
    void resultIsTheMostSevereAndSkippedTestsDontRaiseASuite() {
        assertEquals(ResultType.OK, withChecks().Result);
        // Order doesn't matter: the ERROR after EXCEPTION doesn't lower the result.
        assertEquals(ResultType.EXCEPTION, withChecks(ResultType.WARNING, ResultType.EXCEPTION, ResultType.ERROR).Result);
        assertEquals(ResultType.WARNING, withChecks(ResultType.OK, ResultType.WARNING).Result);

        SuiteResult suite = new SuiteResult();
        suite.Tests.add(withChecks(ResultType.WARNING));
        suite.Tests.add(new TestResult());
        // SKIPPED comes last in the enum, so it would win here if skipped entries weren't ignored.
        suite.Tests.get(1).Result = ResultType.SKIPPED;
        suite.updateResult();
        assertEquals(ResultType.WARNING, suite.Result);
    }
}
