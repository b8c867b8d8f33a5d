/*
 * Top-level record of a run: its name, start and end, the settings used, and the results of suites
 * and of tests outside any suite.
 */
package DTO.Results;

import DTO.RestSettings;
import DTO.WebSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExecutionResult {
	public String Name;
	public Date Start;
	public Date End;
	public WebSettings WebSettings;
	public RestSettings RestSettings;
	public List<SuiteResult> SuiteResults = new ArrayList<SuiteResult>();
	public List<TestResult> TestResults = new ArrayList<TestResult>();

}
