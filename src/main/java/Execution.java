/*
 * Runs a configured batch of suites and standalone tests against a generated application,
 * dispatching each test by type to a unit, REST or Web runner. Each runner invokes the named
 * object dynamically and reads its outcome back from a session file. Execute walks the suites
 * first, then the standalone tests, rewriting the results XML file after every suite and test,
 * while RunSuite wraps set up, iterations, retries and tear down. The constructor must run first
 * because it initializes the application from its configuration class. All runners share one
 * session file name, and each runner overwrites that file before use.
 */
import DTO.ExecutionData;
import DTO.Results.ExecutionResult;
import DTO.Results.ResultType;
import DTO.Results.SuiteResult;
import DTO.Results.TestResult;
import DTO.Suite;
import DTO.Test;
import DTO.TestType;

import com.genexus.Application;
import com.genexus.ModelContext;
import com.genexus.db.DynamicExecute;

import gxtest.gxtest.SdtRestSettings;
import gxtest.gxtest.SdtWebdriver;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import us.abstracta.gxtest.Mock;
import us.abstracta.gxtest.mock.MockStore;

public class Execution {
    /**
     * Input for the whole run: namespace, suites, standalone tests, web and REST settings, and the
     * results file path.
     */
    private ExecutionData executionData;
    /**
     * Name of the session file each runner seeds and then reads a test result back from; it is
     * also given to the Web driver as its XML reporter path.
     */
    private String sessionName = "";

    public Execution(ExecutionData executionData, String session) {

        try {
            // The configuration class is looked up as the namespace plus .GXcfg, so namespace app
            // gives app.GXcfg; a null or empty namespace falls back to the unqualified GXcfg,
            // replacing the string built here.
            String cfgClassName = executionData.KBNamespace + ".GXcfg";
            if (executionData.KBNamespace == null || executionData.KBNamespace.equals("")){
                cfgClassName = "GXcfg";
            }
            Application.init(Class.forName(cfgClassName));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        this.executionData = executionData;
        sessionName = session;
    }

    /**
     * Builds the overall result by running every suite, then every standalone test; an exception
     * escaping this loop is printed, and the partly filled result is returned without an End date.
     */
    protected ExecutionResult Execute() {
        ExecutionResult executionResult = new ExecutionResult();
        executionResult.Name = "Java tests execution";
        try {
            executionResult.WebSettings = this.executionData.WebSettings;
            executionResult.RestSettings = this.executionData.RestSettings;
            executionResult.Start = new Date(System.currentTimeMillis());
            // The file is written before anything runs and again after each suite and test, so an
            // interrupted run still leaves the results gathered so far on disk.
            Utils.serializeToXMLFile(executionResult, this.executionData.TargetResultsFile);
            // Set once a suite fails with ContinueOnError false; from then on every remaining
            // suite is recorded as skipped without running, while the standalone tests below still
            // run.
            boolean isOnSuiteSkipMode = false;
            for (Suite suite: this.executionData.Suites) {
                if(isOnSuiteSkipMode)
                {
                    SuiteResult skippedSuiteResult = SuiteResult.skippedSuiteResult(suite);                                                            
                    executionResult.SuiteResults.add(skippedSuiteResult);
                    Utils.serializeToXMLFile(executionResult, this.executionData.TargetResultsFile);
                    
                    System.out.printf("=> Suite %s skipped%n", suite.Name);
                    System.out.println("---------------------------------------");
                    for (TestResult testResult : skippedSuiteResult.Tests) {
                        System.out.printf("-> Test %s skipped%n", testResult.Name);        
                        System.out.println("---------------------------------------");    
                    }
                    System.out.println("---------------------------------------"); 
                }        
                else{
                    SuiteResult suiteResult = RunSuite(suite);
                    int suiteRetries = 0;
                    // A suite ending in ERROR or EXCEPTION is rerun up to RetriesOnError times,
                    // stopping at the first other result; e.g. RetriesOnError 2 with results
                    // ERROR, ERROR, OK runs it three times and records RetriesMade 2, and a suite
                    // still failing after both retries also records 2.
                    while (suiteRetries < suite.RetriesOnError && 
                        (suiteResult.Result == ResultType.ERROR || suiteResult.Result == ResultType.EXCEPTION)){
                            suiteRetries++;
                            System.out.printf("Retrying suite %s. Attempt %d of %d%n", suite.Name, suiteRetries, suite.RetriesOnError);
                            suiteResult = RunSuite(suite);
                        }
                    suiteResult.RetriesMade = suiteRetries;
                    executionResult.SuiteResults.add(suiteResult);
                    Utils.serializeToXMLFile(executionResult, this.executionData.TargetResultsFile);
                    
                    // The decision uses the result after retries, and ContinueOnError is read from
                    // the result, which RunSuite copies from the suite.
                    if (!suiteResult.ContinueOnError 
                        && (suiteResult.Result == ResultType.ERROR  || suiteResult.Result == ResultType.EXCEPTION)) {
                            isOnSuiteSkipMode = true;
                    }                    
                }                       
            }

            // Standalone tests run once each, with no iterations, retries or skipping.
            for (Test test: this.executionData.Tests) {
                executionResult.TestResults.add(RunTest(test));
                Utils.serializeToXMLFile(executionResult, this.executionData.TargetResultsFile);                
            }
            executionResult.End = new Date(System.currentTimeMillis());
        } catch (Exception e) {
            System.out.printf("Error executing tests: %s%n", e.getMessage());
            e.printStackTrace();
        }
        return executionResult;
    }

    /**
     * Runs set up, each test for its number of iterations, then tear down, and derives the suite
     * result via updateResult. An exception from set up, tear down or RunTest's invalid-type error
     * marks the whole suite EXCEPTION and skips tear down; the finally block still stamps End and
     * logs the result on that return path.
     */
    private SuiteResult RunSuite(Suite suite) {
        SuiteResult suiteResult = new SuiteResult();
        suiteResult.Name = suite.Name;
        suiteResult.ContinueOnError = suite.ContinueOnError;
        suiteResult.RetriesOnError = suite.RetriesOnError;
        suiteResult.SetupObjectName = suite.SetUpObjectName;
        suiteResult.TeardownObjectName = suite.TearDownObjectName;
        suiteResult.Start = new Date(System.currentTimeMillis());
        try {
            System.out.printf("STARTING Suite %s...%n", suite.Name);
            System.out.println("-----------------------------------");

            System.out.println("-----------------------------------");
            if (suite.SetUpObjectName != null && !suite.SetUpObjectName.equals("") ) {
                System.out.printf("STARTING set up object %s for suite %s...%n", suite.SetUpObjectName, suite.Name);
                RunProcedure(suite.SetUpObjectName);
                System.out.println("ENDED set up: OK");
            }
             
            // Once true, every remaining iteration of this test and of every later test in the
            // suite gets a skipped result instead of running; tear down still runs.
            boolean skipping = false;
            for (Test test : suite.Tests) {
                // ANDed over this test's iterations, so one failing iteration keeps it false for
                // the rest of the test; it starts again at true for each test.
                boolean testIterationsResult = true;
                int currentTestIterator = 1;
                // Runs Iterations times; an Iterations of zero or less adds no result for the test
                // at all.
                while (currentTestIterator <= test.Iterations) {
                    currentTestIterator++;

                    if (skipping) {
                        TestResult skippedTestResult = TestResult.skippedTestResult(test);                                                            
                        suiteResult.Tests.add(skippedTestResult);
                    }        
                    else{                        

                        TestResult testResult = RunTest(test);
                        // Only ERROR or EXCEPTION results are retried, up to RetriesOnError times;
                        // e.g. with RetriesOnError 3, results ERROR then OK stop after one retry
                        // with RetriesMade 1. A first result that needs no retry keeps its default
                        // RetriesMade.
                        for (int retries = 0; retries < test.RetriesOnError; retries++){
                                if(!(testResult.Result == ResultType.ERROR
                                || testResult.Result == ResultType.EXCEPTION)) {
                                    break;
                                }
                                System.out.printf("Retrying test %s. Attempt %d of %d%n",
                                 test.Name, retries+1, test.RetriesOnError);
                                testResult = RunTest(test);
                                testResult.RetriesMade = retries + 1;
                            }
                        
                        // OK and WARNING count as success; any other result fails the iteration.
                        testIterationsResult &= 
                            (testResult.Result == ResultType.OK || testResult.Result == ResultType.WARNING);

                        // Skipping starts only after this result is added, so the failing
                        // iteration itself is recorded normally.
                        if (!test.ContinueOnError && testIterationsResult == false) {
                            skipping = true;
                        }
                        suiteResult.Tests.add(testResult);
                    }
                } 
            }

            if (suite.TearDownObjectName != null && !suite.TearDownObjectName.equals("")) {
                System.out.printf("STARTING tear down object %s for suite %s...%n", suite.TearDownObjectName, suite.Name);
                RunProcedure(suite.TearDownObjectName);
                System.out.println("ENDED tear down: OK");
            }
            
            // Derives the suite result from the collected test results; reached only when set up,
            // all tests and tear down finished without throwing.
            suiteResult.updateResult();
        }
        catch (Exception e){
            System.out.printf("error: executing test suite %s. %s%n", suite.Name, e.getMessage());
            e.printStackTrace();
            suiteResult.Result = ResultType.EXCEPTION;
            suiteResult.ErrorMsg = e.getMessage();
            suiteResult.ErrorStack = Arrays.toString(e.getStackTrace());
            return suiteResult;
        } finally {
            System.out.printf("ENDED suite %s. Result: %s%n", suite.Name, suiteResult.Result);
            suiteResult.End = new Date(System.currentTimeMillis());
        }       
        
        return suiteResult;
    }

    private TestResult RunTest(Test test)  {
        // A type matching none of the cases falls through to the RuntimeException, which RunSuite
        // catches as a suite exception; a null type makes the switch itself throw
        // NullPointerException.
        switch(test.TestType){
            case Unit:
                return RunUnitTest(test.Name, test.MockFile);
            case Rest:
                return RunRestTest(test.Name);
            case Web:
                return RunWebTest(test.Name);
        }

        throw new RuntimeException(String.format("Invalid test %s of type %s", test.Name, test.TestType));
    }    

    /**
     * Hands the configured base URL to the test object as REST settings split into path, host,
     * port and an HTTPS flag.
     */
    private TestResult RunRestTest(String name) {
        TestResult result = new TestResult();
        result.TestType = TestType.Rest;
        Date start = null;
        Date end = null;
        String baseURL = this.executionData.RestSettings.BaseURL;
        try{ 
            // Seeds the session file with the empty result; after the call the result is read back
            // from that same file, so what the invoked object wrote there becomes the outcome, and
            // on failure whatever it wrote before throwing is kept and marked EXCEPTION.
            Utils.saveSession(sessionName, Utils.toXml(result), sessionName);

            start = new Date(System.currentTimeMillis());
            System.out.printf("STARTING REST test %s with base url %s ...%n", name, baseURL);
            
            URL parsedURL = new URL(baseURL);
            
            SdtRestSettings restSettings = new SdtRestSettings();
            restSettings.setgxTv_SdtRestSettings_Baseurl(parsedURL.getPath());
            restSettings.setgxTv_SdtRestSettings_Host(parsedURL.getHost());
            restSettings.setgxTv_SdtRestSettings_Port((short)parsedURL.getPort());
            restSettings.setgxTv_SdtRestSettings_Secure(parsedURL.getProtocol().equalsIgnoreCase("https"));

            ModelContext context = new ModelContext(GXtestRunner.class);
            // The object is resolved by the lowercased test name within the namespace and receives
            // the REST settings as its only argument.
            DynamicExecute.dynamicExecute(context , -2, getClass(), executionData.KBNamespace, name.toLowerCase(), new Object[] {restSettings});
            end = new Date(System.currentTimeMillis());
            result = (TestResult)Utils.deserializeFromXMLFile(sessionName, TestResult.class);
            result.updateResult();
        }
        catch (Exception e){
            // end is set first so the finally block can compute the elapsed time on this path too.
            end = new Date(System.currentTimeMillis());
            System.out.printf("error: executing REST test %s. %s%n", name, e.getMessage());
            e.printStackTrace();
            result = (TestResult)Utils.deserializeFromXMLFile(sessionName, TestResult.class);
            result.Result = ResultType.EXCEPTION;
            result.ErrorMsg = e.getMessage();
            result.ErrorStack = Arrays.toString(e.getStackTrace());
            return result;
        }  
        finally {
            // Runs on both the normal and the exception return, so name and timing are set on
            // whichever result is returned.
            result.Name = name;
            result.Start = start;
            result.End = end;
            result.ElapsedTime = end.getTime() - start.getTime();
            
            System.out.printf("ENDED REST test %s. Result: %s. Elapsed: %s ms%n", name, result.Result, result.ElapsedTime);
            System.out.println("--------------------");
        }

        return result;
    }

    private TestResult RunUnitTest(String name, String mockFile) {
        TestResult result = new TestResult();
        result.TestType = TestType.Unit;
        Date start = null;
        Date end = null;
        try{ 
            Utils.saveSession(sessionName, Utils.toXml(result), sessionName);

            // The mock store context is set when the recording flag file exists or the test names
            // a mock file.
            if (new File(us.abstracta.gxtest.mock.Utils.MockRecFlagFile).exists() || (mockFile != null && !mockFile.equals(""))) {
                MockStore.getStore().setContext(name, mockFile);
            }
            // Mocking is enabled for this test before it runs and disabled in the finally block,
            // on success or failure.
            Mock.getInstance().enable(executionData.KBNamespace, name);
            start = new Date(System.currentTimeMillis());
            System.out.printf("STARTING unit test %s...%n", name);
            ModelContext context = new ModelContext(GXtestRunner.class);
            // Unit test objects get no arguments.
            DynamicExecute.dynamicExecute(context , -2, getClass(), executionData.KBNamespace, name.toLowerCase(), new Object[0]);
            
            end = new Date(System.currentTimeMillis());
            result = (TestResult)Utils.deserializeFromXMLFile(sessionName, TestResult.class);
            result.updateResult();
            
        }
        catch (Exception e){
            end = new Date(System.currentTimeMillis());
            System.out.printf("error: executing unit test %s. %s%n", name, e.getMessage());
            e.printStackTrace();
            result = (TestResult)Utils.deserializeFromXMLFile(sessionName, TestResult.class);
            result.Result = ResultType.EXCEPTION;
            result.ErrorMsg = e.getMessage();
            result.ErrorStack = Arrays.toString(e.getStackTrace());
            return result;
        } finally {
            result.Name = name;
            result.Start = start;
            result.End = end;
            // start is still null when the mock store or mocking fails to start.
            result.ElapsedTime = start == null ? 0 : end.getTime() - start.getTime();
            
            System.out.printf("ENDED unit test %s. Result: %s. Elapsed: %s ms%n", name, result.Result, result.ElapsedTime);
            System.out.println("--------------------");

            // The flag file is checked again here, so its presence at the end, not at the start,
            // decides whether testExecutionEnded is called.
            if (new File(us.abstracta.gxtest.mock.Utils.MockRecFlagFile).exists() || (mockFile != null && !mockFile.equals(""))) {
                MockStore.getStore().testExecutionEnded();
            }
            Mock.getInstance().disable();
        }

        return result;
    }

    private TestResult RunWebTest(String name) {
        TestResult result = new TestResult();
        result.TestType = TestType.Web;
        // Browser is set on the seed result written to the session file below.
        result.Browser = executionData.WebSettings.Browser;
        Date start = null;
        Date end = null;
        // Created outside the try so the finally block can end it on every path.
        SdtWebdriver webdriver = new SdtWebdriver();

        try{
            Utils.saveSession(sessionName, Utils.toXml(result), sessionName);
            
            webdriver.setloglevel(executionData.WebSettings.LogLevel);
            // The driver reports into the session file, which is read back as the result after the
            // call.
            webdriver.setxmlreporterfilepath(sessionName);
            webdriver.setbaseurl(executionData.WebSettings.BaseURL);
            webdriver.setfileuploadbasepath(executionData.WebSettings.FileUploadBasePath);
            webdriver.setverifystopsexecution(executionData.WebSettings.VerifyStopsExecution);
            webdriver.setarguments(executionData.WebSettings.Arguments);
            webdriver.setscreenshotmode(executionData.WebSettings.ScreenshotMode);
            webdriver.sethtmlmode(executionData.WebSettings.HtmlMode);
            webdriver.setbrowser(executionData.WebSettings.Browser);
            webdriver.setfullpagescreenshot(executionData.WebSettings.FullPageScreenshot);

            start = new Date(System.currentTimeMillis());
            System.out.printf("STARTING Web UI test %s...%n", name);
            
            ModelContext context = new ModelContext(GXtestRunner.class);
            // The configured driver is the test object's only argument.
            DynamicExecute.dynamicExecute(context , -2, getClass(), executionData.KBNamespace, name.toLowerCase(), new Object[] {webdriver});
            end = new Date(System.currentTimeMillis());
            
            result = (TestResult)Utils.deserializeFromXMLFile(sessionName, TestResult.class);
            result.updateResult();
            
        }
        catch (Exception e){
            end = new Date(System.currentTimeMillis());
            System.out.printf("error: executing Web UI test %s. %s%n", name, e.getMessage());
            result = (TestResult)Utils.deserializeFromXMLFile(sessionName, TestResult.class);
            result.Result = ResultType.EXCEPTION;
            result.ErrorMsg = e.getMessage();
            result.ErrorStack = Arrays.toString(e.getStackTrace());
            return result;
        }
        finally {
            result.Name = name;
            // TestType is set again because result may by now be the object read back from the
            // session file.
            result.TestType = TestType.Web;
            result.Start = start;
            result.End = end;
            result.ElapsedTime = end.getTime() - start.getTime();

            // Called on every path, including failed tests.
            webdriver.silentend();

            System.out.printf("ENDED Web UI test %s. Result: %s. Elapsed: %s ms%n", name, result.Result, result.ElapsedTime);
            System.out.println("--------------------");
        }

        return result;
    }

    /**
     * Runs a set up or tear down object with no arguments; any exception it throws propagates to
     * RunSuite.
     */
    private void RunProcedure(String name){
        ModelContext context = new ModelContext(GXtestRunner.class);
        DynamicExecute.dynamicExecute(context , -1, getClass(), executionData.KBNamespace, name.toLowerCase(), new Object[0]);
    }
}
