/*
 * Creates an SDK instance on a real activity and registers one destroy callback that reports that
 * activity as its SDK context, then calls destroy twice. The callback must be told exactly once.
 * The ContextReference it gets names the host activity as destroyed, and its top context is the
 * application context the SDK held after newSDKInstance.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.evtania.app.utils.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Destroying the SDK tells each registered destroy callback, once.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsLibraryTest {

    @Test
    public void destroyCallsTheRegisteredDestroyCallbacks() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<DocumentsLibrary.ContextReference> told = new ArrayList<>();
        DocumentsLibrary library = DocumentsLibrary.getInstance();
        library.newSDKInstance(host);
        // Read before destroy, so the check compares against the context that was in use while the
        // SDK ran.
        Context sdkContext = ContextUtils.getApplicationContext();
        library.addSDKDestroyCallback(new DocumentsLibrary.DestroyCallback() {
            @Override
            public Context getSDKContext() {
                return host;
            }

            @Override
            public void onSDKDestroy(DocumentsLibrary.ContextReference contextReference) {
                told.add(contextReference);
            }
        });

        library.destroy();
        // The second destroy checks that a callback is not told again.
        library.destroy();

        assertEquals(1, told.size());
        assertSame(host, told.get(0).getDestroyed());
        assertSame(sdkContext, told.get(0).getTop());
    }
}
