/*
 * One suite as given in the execution data: set up and tear down names, error handling and its
 * tests.
 */
package DTO;

import java.util.ArrayList;
import java.util.List;

public class Suite {
	public String Name="";
	public String SetUpObjectName="";
	public String TearDownObjectName="";
	public boolean ContinueOnError;
	public int RetriesOnError;
	public List<Test> Tests = new ArrayList<Test>();

}
