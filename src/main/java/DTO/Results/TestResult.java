/*
 * Outcome of one test run: its type, browser and timing, the elapsed milliseconds, the worst check
 * result, error details, retries and the checks the procedure recorded.
 */
package DTO.Results;

import DTO.Test;
import DTO.TestType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestResult {
	public String Name;
	public TestType TestType;
	public String Browser;
	public Date Start;
	public Date End;
	// Milliseconds.
	public long ElapsedTime;
	public ResultType Result;
	public String ErrorMsg;
	public String ErrorStack;
	public int RetriesMade;
	public List<CheckResult> Checks = new ArrayList<CheckResult>();

	/**
	 * Sets Result to the most severe of the checks, OK when there are none.
	 */
	public void updateResult() {
		Result = ResultType.OK;
		for (CheckResult check : Checks) {
			Result = ResultType.worse(Result, check.Result);
		}
	}

	/**
	 * Result of a test that did not run: it keeps the name and type, is marked SKIPPED, and leaves
	 * Checks empty and the times null.
	 */
	public static TestResult skippedTestResult(Test test) {
		TestResult result = new TestResult();
		result.Name = test.Name;
		result.TestType = test.TestType;
		result.Result = ResultType.SKIPPED;
		return result;
	}
}
