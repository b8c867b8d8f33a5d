// Stand-in for the test library's store of recorded mocks; it can't be had here. It keeps the
// context of the test that runs, checks that its mock file can be read and prints what it does.
package us.abstracta.gxtest.mock;

import java.io.File;

public class MockStore {
    private static final MockStore store = new MockStore();
    private String test;
    private String mockFile;

    public static MockStore getStore() {
        return store;
    }

    public void setContext(String test, String mockFile) {
        if (mockFile != null && !mockFile.equals("") && !new File(mockFile).canRead()) {
            throw new IllegalArgumentException("cannot load mock file " + mockFile);
        }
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
