/*
 * Outcome of one suite run: the suite's configuration echoed back, its timing, the worst result of
 * its tests, error details, the retries made and each test's result.
 */
package DTO.Results;

import DTO.Suite;
import DTO.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuiteResult {
	public String Name;
	public boolean ContinueOnError;
	public int RetriesOnError;
	public String SetupObjectName;
	public String TeardownObjectName;
	public Date Start;
	public Date End;
	public ResultType Result;
	public String ErrorMsg;
	public String ErrorStack;
	public int RetriesMade;
	public List<TestResult> Tests = new ArrayList<TestResult>();

	/**
	 * Sets Result to the most severe of the tests' results; skipped tests don't raise it.
	 */
	public void updateResult() {
		Result = ResultType.OK;
		for (TestResult test : Tests) {
			Result = ResultType.worse(Result, test.Result);
		}
	}

	/**
	 * Builds the result of a suite that did not run: SKIPPED, with one SKIPPED entry per test, so
	 * the report still lists every test.
	 */
	public static SuiteResult skippedSuiteResult(Suite suite) {
		SuiteResult result = new SuiteResult();
		result.Name = suite.Name;
		result.Result = ResultType.SKIPPED;
		for (Test test : suite.Tests) {
			result.Tests.add(TestResult.skippedTestResult(test));
		}
		return result;
	}
}
