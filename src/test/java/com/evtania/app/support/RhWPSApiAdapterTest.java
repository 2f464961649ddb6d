package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.wps.params.WPSWordParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A Word interceptor set on the WPS adapter replaces the prepared Word parameters of each open.
 */
@RunWith(RobolectricTestRunner.class)
public class RhWPSApiAdapterTest {

    private static WPSWordParameters word(String user, String view) {
        WPSWordParameters parameters = new WPSWordParameters();
        parameters.setUsername(user);
        parameters.setOpenInView(view);
        return parameters;
    }

    @Test
    public void wordInterceptorReplacesThePreparedParameters() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().newSDKInstance(host);
        ((RhWPSApiAdapter) agent.getMSOApi()).setWPSWordInterceptor(prepared ->
                "起草人".equals(prepared.getUsername()) ? word("审阅人", "ReadMode") : prepared);

        agent.withParameters(() -> word("起草人", "EditMode2"))
                .openServerWordDocument("报告", "http://127.0.0.1:9/report.docx", "http://127.0.0.1:9/upload");

        Intent download = shadowOf(host).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), download.getComponent().getClassName());
        Params params = download.getParcelableExtra("params");
        assertEquals("审阅人", params.getSessionUser());
        assertEquals("ReadMode", params.getViewMode());
    }
}
