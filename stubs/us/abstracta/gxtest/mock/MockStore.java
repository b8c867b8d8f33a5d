// Stand-in for the test library's store of recorded mocks; it can't be had here. It keeps the
// context of the test that runs and prints what it does.
package us.abstracta.gxtest.mock;

public class MockStore {
    private static final MockStore store = new MockStore();
    private String test;
    private String mockFile;

    public static MockStore getStore() {
        return store;
    }

    public void setContext(String test, String mockFile) {
        this.test = test;
        this.mockFile = mockFile;
        System.out.printf("mock store: context %s, mock file '%s'%n", test, mockFile);
    }

    public void testExecutionEnded() {
        System.out.printf("mock store: %s ended%n", test);
        test = null;
        mockFile = null;
    }

    /**
     * The test and mock file of the context, "test:mockFile", or null with no context.
     */
    public String getContext() {
        return test == null ? null : test + ":" + mockFile;
    }
}
