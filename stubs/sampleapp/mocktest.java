// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

import DTO.Results.ResultType;

import com.genexus.ModelContext;

import us.abstracta.gxtest.Mock;
import us.abstracta.gxtest.mock.MockStore;

/**
 * A unit test procedure that checks that mocking is on for it while it runs, and notes the mock
 * store's context.
 */
public final class mocktest {

    public mocktest(int remoteHandle, ModelContext context) {
    }

    public void execute() {
        String enabled = Mock.getInstance().getEnabledTest();
        SessionFile.check("mocktest".equalsIgnoreCase(enabled), "mock enabled for " + enabled);
        SessionFile.addCheck(ResultType.OK, "mock store context " + MockStore.getStore().getContext());
    }
}
