// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import com.genexus.ModelContext;

/**
 * A suite's set up procedure.
 */
public final class setup {

    public setup(int remoteHandle, ModelContext context) {
    }

    public void execute() {
        System.out.println("sampleapp: setup done");
    }
}
