// Stand-in for the application runtime's clean-up at the end of a run; it can't be had here.
package com.genexus.diagnostics;

public class Cleanup {

    /**
     * Releases what the runtime holds; this stand-in holds nothing.
     */
    public static void now() {
    }
}
