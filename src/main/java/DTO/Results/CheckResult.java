package DTO.Results;

/**
 * One check that a test procedure records in the session file.
 */
public class CheckResult {
	public ResultType Result;
	public String Message;

}
