// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import com.genexus.ModelContext;

import gxtest.gxtest.SdtWebdriver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A web test procedure: checks that the base URL of the driver it gets answers 200.
 */
public final class webtest {

    public webtest(int remoteHandle, ModelContext context) {
    }

    public void execute(SdtWebdriver driver) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(driver.getbaseurl()).openConnection();
        int status = connection.getResponseCode();
        connection.disconnect();
        SessionFile.check(status == 200, "GET " + driver.getbaseurl() + " answered " + status);
    }
}
