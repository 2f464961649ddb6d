/*
 * Robolectric tests that run the file upload task, the download task and the download screen
 * against servers on the local host, then check what the callbacks and broadcast events report.
 * The first two tests use the OaServer that setUp starts and tearDown stops. The upload test also
 * checks on the server side that the file was stored as sent. The checksum test runs its own JDK
 * HttpServer, whose Content-Checksum header depends on the request path, and reads the screen's
 * result from a local broadcast.
 */
package com.evtania.app.base.view.loading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.Params;
import com.evtania.app.utils.MD5Utils;
import com.sun.net.httpserver.HttpServer;

import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubs.oa.OaServer;
import stubs.oa.OaState;

/**
 * Uploads and downloads of the SDK's networking tasks against the OA server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private OaServer server;

    @Before
    public void setUp() {
        // A new server is started before each test and stopped after it, so each test talks to its
        // own instance.
        server = OaServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadSendsHeadersFormFieldsAndFileToOfficeUpload() throws Exception {
        OaState state = server.state();
        // Takes whichever user the state yields first, so the test needs the state to hold at
        // least one user.
        int uid = state.users.keySet().iterator().next();
        // The session id is sent as the PHPSESSID cookie, so the upload is made as that user.
        String sid = state.createSession(uid, "test", false).id;
        // Non-ASCII content and a non-ASCII file name check that the UTF-8 bytes and the name come
        // through the upload unchanged.
        byte[] content = "修订后的正文".getBytes(StandardCharsets.UTF_8);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.docx");
        Files.write(file.toPath(), content);

        CustomFields headers = new CustomFields();
        headers.add(new CustomFieldKeyPair("Cookie", "PHPSESSID=" + sid));
        CustomFields fields = new CustomFields();
        fields.add(new CustomFieldKeyPair("MODULE", "office"), new CustomFieldKeyPair("ATTACHMENT_NAME", "报告.docx"));
        final AtomicReference<UploadResponse> done = new AtomicReference<>();
        final AtomicReference<String> failed = new AtomicReference<>();

        FileUploadTask task = new FileUploadTask("报告.docx", null, file.getAbsolutePath(),
                server.baseUrl() + "/pda/office/upload.php", fields, headers, "fileUpload", false,
                new UploadCallback() {
                    @Override
                    public String onUploadStart(String filePath) {
                        // Both onUploadStart overloads return their input unchanged, so the file
                        // goes out exactly as written.
                        return filePath;
                    }

                    @Override
                    public byte[] onUploadStart(byte[] dataArray) {
                        return dataArray;
                    }

                    @Override
                    public void onUploadProgress(float completed, float total, float percentage, NetworkMetrics metrics) {
                    }

                    @Override
                    public void onUploadComplete(UploadResponse response) {
                        done.set(response);
                    }

                    @Override
                    public void onUploadFailed(int errCode, String errMsg, Throwable throwable) {
                        failed.set(errCode + " " + errMsg + " " + throwable);
                    }

                    @Override
                    public ResponseType getResponseType() {
                        // JSON is the response type, so the reply can be read with
                        // done.get().json().
                        return ResponseType.JSON;
                    }
                });
        task.start();
        // The wait is bounded at 10000 ms, and the assertions then check whatever the callbacks
        // have set by that time.
        task.join(10000);

        // The failure text is also the assertion message, so a failed upload shows its code,
        // message and throwable.
        assertNull(failed.get(), failed.get());
        assertNotNull(done.get());
        JSONObject json = done.get().json();
        assertEquals("1", json.getString("status"));
        assertEquals("报告.docx", json.getString("ATTACHMENT_NAME"));
        // Looks up the stored attachment by the id the server returned and compares its module and
        // bytes with what was sent.
        OaState.Attachment saved = state.attachment(json.getString("ATTACHMENT_ID"));
        assertEquals("office", saved.module);
        assertArrayEquals(content, saved.data);
    }

    @Test
    public void downloadOfMissingFileReportsFailure() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.docx");
        final AtomicReference<Throwable> failed = new AtomicReference<>();
        final AtomicReference<File> completed = new AtomicReference<>();
        // The server serves nothing at this path, so the download has to report a failure.
        FileDownloadTask.simple(target, server.baseUrl() + "/no/such/file.docx", new FileDownloadTask.DownloadCallback() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(long current, long total, NetworkMetrics metrics, boolean finished) {
            }

            @Override
            public void onDownloadComplete(boolean offDisk, File tmpFile, byte[] raw, String response) {
                completed.set(tmpFile);
            }

            @Override
            public void onDownloadFailed(Throwable e) {
                failed.set(e);
            }
        }).execute();

        // Waits up to 5 s, idling the main looper between sleeps so that callbacks posted to the
        // main thread get to run.
        long deadline = System.currentTimeMillis() + 5000;
        while (failed.get() == null && completed.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(completed.get());
        assertNotNull("no failure reported", failed.get());
        // The failure message must mention the 404 status, which ties the failure to the missing
        // file.
        assertTrue(failed.get().getMessage(), failed.get().getMessage().contains("404"));
    }

    /** The event the SDK's download screen posts when its download ends, with its message. */
    private String[] downloadScreenOutcome(String url) throws InterruptedException {
        final AtomicReference<String[]> outcome = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String event = intent.getStringExtra("EventName");
                Bundle data = intent.getBundleExtra("EventData");
                // Only the events that end the download are kept; any other event under the same
                // prefix is ignored.
                if (event.endsWith("Succeed") || event.endsWith("Failed")) {
                    outcome.set(new String[]{event, data.getString("MessageText")});
                }
            }
        };
        // The receiver is registered before the screen starts, so an early result cannot be
        // missed. Its action comes from RhPDFEvents.of with the same prefix that the intent sets
        // in events.prefix.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter(RhPDFEvents.of("CHECKSUM")));
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(url);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setDocumentTitle("checked");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadActivity.class)
                .putExtra("params", params)
                .putExtra("ContextName", RhPDFEvents.CONTEXT_WPS)
                .putExtra("events.prefix", "CHECKSUM");
        // setup runs the screen's lifecycle, and the download starts from there.
        Robolectric.buildActivity(FileDownloadActivity.class, intent).setup();
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            // Each round moves the main looper's clock forward 100 ms, within a deadline of 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Each call registers and removes its own receiver, so the second download's events cannot
        // land in the first call's outcome.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        assertNotNull("the download screen reported nothing", outcome.get());
        return outcome.get();
    }

    @Test
    public void downloadScreenChecksTheContentChecksum() throws Exception {
        // The SDK's screens ask for these before they start their work.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // External storage is marked as mounted for the screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final byte[] body = "正文".getBytes(StandardCharsets.UTF_8);
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy");
        Files.write(copy.toPath(), body);
        // The MD5 is computed from a file holding exactly the bytes the server sends as the body.
        final String md5 = MD5Utils.encodeToString(copy);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // Paths that contain "good" get the body's real MD5. Any other path gets a fixed
            // 32-character hex value instead.
            boolean good = exchange.getRequestURI().getPath().contains("good");
            exchange.getResponseHeaders().add("Content-Checksum", good ? md5 : "0123456789abcdef0123456789abcdef");
            // The declared length equals the body's length, so the whole body is sent as a
            // fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            // The server is bound to the loopback address on port 0, which lets the system pick a
            // free port; the actual port is read back here.
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            String[] bad = downloadScreenOutcome(base + "/bad.docx");
            assertEquals("InternalEvent.DownloadTaskFailed", bad[0]);
            // A checksum mismatch has to fail the download with this exact message text.
            assertEquals("文档完整性校验失败", bad[1]);
            assertEquals("InternalEvent.DownloadTaskSucceed", downloadScreenOutcome(base + "/good.docx")[0]);
        } finally {
            // Stopped in finally, so the server is shut down even when an assertion fails.
            http.stop(0);
        }
    }
}
