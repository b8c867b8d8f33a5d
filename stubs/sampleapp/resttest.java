// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import com.genexus.ModelContext;

import gxtest.gxtest.SdtRestSettings;

import java.io.IOException;
import java.net.URL;

/**
 * A REST test procedure: calls the service at the address its settings give and checks that it
 * answers 200.
 */
public final class resttest {

    public resttest(int remoteHandle, ModelContext context) {
    }

    public void execute(SdtRestSettings settings) throws IOException {
        // The port comes as a short, so one above 32767 is read back unsigned; -1 means none.
        short port = settings.getgxTv_SdtRestSettings_Port();
        SessionFile.checkGet(new URL(settings.getgxTv_SdtRestSettings_Secure() ? "https" : "http",
                settings.getgxTv_SdtRestSettings_Host(),
                port == -1 ? -1 : Short.toUnsignedInt(port),
                settings.getgxTv_SdtRestSettings_Baseurl()));
    }
}
