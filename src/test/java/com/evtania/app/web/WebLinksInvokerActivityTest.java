/*
 * Starts WebLinksInvokerActivity with ACTION_VIEW deep links whose args query parameter carries
 * JSON. One test registers a package under the office service's package name. It expects an
 * openWordFromURLInternal call to start FileDownloadActivity with Params built from the JSON body.
 * The other test expects malformed JSON to finish the activity with result 404. tearDown turns off
 * the offline provision that the activity enables for the process.
 */
package com.evtania.app.web;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;

import cn.wps.moffice.service.StandInOfficeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLinksInvokerActivityTest {

    @After
    public void tearDown() {
        // the activity turns on offline provision for the whole process; the next test starts without it
        DocumentsLibrary.getInstance().disableOfflineProvision();
    }

    /**
     * Grants phone, storage and network permissions before setup, so the activity's permission
     * checks pass, then runs it to the resumed state.
     */
    private static WebLinksInvokerActivity open(String args) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // Uri.encode escapes the quotes, braces and colons of the JSON so the whole text survives
        // as one query value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rhmo://open.oav.app?args=" + Uri.encode(args)));
        return Robolectric.buildActivity(WebLinksInvokerActivity.class, intent).setup().get();
    }

    @Test
    public void deepLinkOpensAServerWordDocumentThroughTheSdkDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // Adding a PackageInfo to the shadow package manager makes that package look installed;
        // its ApplicationInfo names the same package.
        shadowOf(app.getPackageManager()).installPackage(new PackageInfo() {{
            packageName = StandInOfficeService.PACKAGE_NAME;
            applicationInfo = new ApplicationInfo();
            applicationInfo.packageName = packageName;
        }});
        // fileType docx should map to RawFileType.WORD_X. The test only inspects the started
        // intent, so nothing has to answer at the download URL.
        WebLinksInvokerActivity activity = open("{\"type\":\"office\",\"invoke\":\"openWordFromURLInternal\",\"body\":{"
                + "\"fileName\":\"report.docx\",\"fileType\":\"docx\",\"version\":\"LATEST\",\"downloadURL\":\"http://127.0.0.1:9/report.docx\","
                + "\"uploadURL\":\"http://127.0.0.1:9/upload\",\"config\":{}}}");
        // Runs work the activity posted to the main thread before the started intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        // Other activities may start first, so started intents are popped until one targets
        // FileDownloadActivity or the queue is empty, which leaves null.
        while (download != null && !FileDownloadActivity.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the SDK's download screen was not started", download);
        // The download screen gets its Params as a Parcelable extra under "params".
        Params params = download.getExtras().getParcelable("params");
        assertEquals(Params.RawFileType.WORD_X, params.getRawFileType());
        assertEquals("http://127.0.0.1:9/report.docx", params.getDocumentRemoteAddress());
    }

    @Test
    public void deepLinkWithBadJsonFinishesWith404() {
        // Truncated JSON: the activity finishes itself during setup with result code 404.
        WebLinksInvokerActivity activity = open("{\"invoke\": ");
        assertTrue(activity.isFinishing());
        assertEquals(404, shadowOf(activity).getResultCode());
    }
}
