package com.evtania.app.web;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLinksInvokerActivityTest {

    @Test
    public void deepLinkWithBadJsonFinishesWith404() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rhmo://open.oav.app?args=" + Uri.encode("{\"invoke\": ")));
        WebLinksInvokerActivity activity = Robolectric.buildActivity(WebLinksInvokerActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(404, shadowOf(activity).getResultCode());
    }
}
