/*
 * Runs DocflowWebViewerActivity through create, resume, a back press, pause, stop and destroy
 * under Robolectric with no permission granted. The test then expects the activity to be
 * finishing.
 */
package com.evtania.app.web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DocflowWebViewerActivityTest {

    @Test
    public void withoutPermissionsTheScreenCanStillBeResumedLeftAndClosed() {
        // No permission is granted, so the web view is never built.
        ActivityController<DocflowWebViewerActivity> controller = Robolectric.buildActivity(DocflowWebViewerActivity.class);
        // setup runs create, start, post-create, resume and visible, so the no-permission path
        // must survive each of them.
        DocflowWebViewerActivity activity = controller.setup().get();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // The flag is read after destroy, so it shows a finish requested at any earlier step.
        assertTrue(activity.isFinishing());
    }
}
