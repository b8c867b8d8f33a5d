/*
 * Holds a results file path, namespace, REST and web settings, suites and tests in public fields.
 */
package DTO;

import java.util.ArrayList;
import java.util.List;

public class ExecutionData {
	public String TargetResultsFile="";
	public String KBNamespace="";
	public RestSettings RestSettings = new RestSettings();
	public WebSettings WebSettings = new WebSettings();
	/**
	 * Both lists start empty rather than null, so callers can add to them directly.
	 */
	public List<Suite> Suites = new ArrayList<Suite>();
	public List<Test> Tests = new ArrayList<Test>();

}
