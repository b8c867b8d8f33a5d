// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import com.genexus.ModelContext;

/**
 * A unit test procedure whose check fails.
 */
public final class failingtest {

    public failingtest(int remoteHandle, ModelContext context) {
    }

    public void execute() {
        SessionFile.check(Math.max(2, 3) == 2, "max(2, 3) is 2");
    }
}
