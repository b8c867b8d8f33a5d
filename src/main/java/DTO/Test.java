/*
 * One test to run: its type, mock file, iterations and error handling.
 */
package DTO;

public class Test {
	public String Name="";
	public TestType TestType;
	public String MockFile="";
	public int Iterations;
	public int RetriesOnError;
	public boolean ContinueOnError;

}
