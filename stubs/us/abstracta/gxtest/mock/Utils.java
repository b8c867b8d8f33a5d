// Stand-in for the test library's mock utilities; it can't be had here.
package us.abstracta.gxtest.mock;

public class Utils {
    /**
     * Path of the flag file whose existence turns mock recording on.
     */
    public static final String MockRecFlagFile = "mock_recording.flag";
}
