// Stand-in for the test library's object mocking; it can't be had here. It keeps which test has
// mocking on and prints what it does.
package us.abstracta.gxtest;

public class Mock {
    private static final Mock instance = new Mock();
    private String enabledTest;

    public static Mock getInstance() {
        return instance;
    }

    public void enable(String namespace, String test) {
        enabledTest = test;
        System.out.printf("mock: enabled for %s in %s%n", test, namespace);
    }

    public void disable() {
        enabledTest = null;
        System.out.println("mock: disabled");
    }

    /**
     * The test that mocking is on for, or null.
     */
    public String getEnabledTest() {
        return enabledTest;
    }
}
