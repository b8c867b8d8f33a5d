// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import DTO.Results.CheckResult;
import DTO.Results.ResultType;
import DTO.Results.TestResult;

import jakarta.xml.bind.JAXB;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Records a test procedure's checks in the session file, where the runner reads the test's result.
 */
final class SessionFile {

    static void addCheck(ResultType result, String message) {
        String session = System.getenv("GXTEST_SESSION_ID");
        File file = new File(session == null ? "gxtest4" : session);
        TestResult testResult = JAXB.unmarshal(file, TestResult.class);
        CheckResult check = new CheckResult();
        check.Result = result;
        check.Message = message;
        testResult.Checks.add(check);
        JAXB.marshal(testResult, file);
    }

    static void check(boolean passed, String message) {
        addCheck(passed ? ResultType.OK : ResultType.ERROR, message);
    }

    // Records whether a GET of url answers 200.
    static void checkGet(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int status = connection.getResponseCode();
        connection.disconnect();
        check(status == 200, "GET " + url + " answered " + status);
    }
}
