// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import com.genexus.ModelContext;

/**
 * A unit test procedure that fails on its first run in this process and passes after.
 */
public final class flakytest {
    public static int Runs;

    public flakytest(int remoteHandle, ModelContext context) {
    }

    public void execute() {
        SessionFile.check(Runs++ > 0, "run " + Runs + " is not the first");
    }
}
