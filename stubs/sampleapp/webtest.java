// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import com.genexus.ModelContext;

import gxtest.gxtest.SdtWebdriver;

import java.io.IOException;
import java.net.URL;

/**
 * A web test procedure: checks that the base URL of the driver it gets answers 200.
 */
public final class webtest {

    public webtest(int remoteHandle, ModelContext context) {
    }

    public void execute(SdtWebdriver driver) throws IOException {
        SessionFile.checkGet(new URL(driver.getbaseurl()));
    }
}
