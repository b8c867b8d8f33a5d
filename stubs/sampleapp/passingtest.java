// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import com.genexus.ModelContext;

/**
 * A unit test procedure whose check passes.
 */
public final class passingtest {

    public passingtest(int remoteHandle, ModelContext context) {
    }

    public void execute() {
        SessionFile.check(Integer.parseInt("42") == 42, "\"42\" parses to 42");
    }
}
