/*
 * Covers two behaviours of RhWPSApiAdapter, reached as the MSO API of a new SDK instance. The
 * first test sets a Word interceptor that swaps the parameters for one user and opens a server
 * Word document. It reads the Params parcelled into the FileDownloadActivity intent to see the
 * swapped values. The second test injects, through private fields, an RHOfficeService whose office
 * service is a proxy returning a recording Document. It calls saveAs once for each of the Word,
 * Excel and PowerPoint types and expects only the Word call to reach the document.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.wps.RHOfficeService;
import com.evtania.app.wps.params.WPSWordParameters;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Word interceptor set on the WPS adapter replaces the prepared Word parameters of each open;
 * saveAs writes the active document in Word format only when it is a Word document.
 */
@RunWith(RobolectricTestRunner.class)
public class RhWPSApiAdapterTest {

    private static WPSWordParameters word(String user, String view) {
        // Only the user name and the open-in view are set; these become the session user and view
        // mode checked in the download intent.
        WPSWordParameters parameters = new WPSWordParameters();
        parameters.setUsername(user);
        parameters.setOpenInView(view);
        return parameters;
    }

    @Test
    public void wordInterceptorReplacesThePreparedParameters() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The interceptor returns a new parameter set when the prepared user name matches the one
        // the open passes, and returns every other prepared set unchanged.
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().newSDKInstance(host);
        ((RhWPSApiAdapter) agent.getMSOApi()).setWPSWordInterceptor(prepared ->
                "起草人".equals(prepared.getUsername()) ? word("审阅人", "ReadMode") : prepared);

        // A server document is first handed to FileDownloadActivity, so the parameters are checked
        // in that intent rather than in an editor.
        agent.withParameters(() -> word("起草人", "EditMode2"))
                .openServerWordDocument("报告", "http://127.0.0.1:9/report.docx", "http://127.0.0.1:9/upload");

        Intent download = shadowOf(host).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), download.getComponent().getClassName());
        Params params = download.getParcelableExtra("params");
        // Both values come from the interceptor's replacement, not from the parameters passed to
        // withParameters.
        assertEquals("审阅人", params.getSessionUser());
        assertEquals("ReadMode", params.getViewMode());
    }

    @Test
    public void saveAsWritesWordFormatOnlyForWordDocuments() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RhWPSApiAdapter adapter = (RhWPSApiAdapter) DocumentsLibrary.getInstance().newSDKInstance(host).getMSOApi();
        // The active document of a WPS service records each saveAs as "path format".
        final List<String> saved = new ArrayList<>();
        // Methods returning boolean answer TRUE, so a save reports success; every other call
        // returns null.
        final Document active = (Document) Proxy.newProxyInstance(Document.class.getClassLoader(),
                new Class<?>[]{Document.class}, (proxy, method, args) -> {
                    if (method.getName().equals("saveAs")) {
                        saved.add(args[0] + " " + args[1]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // Only getActiveDocument answers; it hands back the recording document.
        OfficeService wps = (OfficeService) Proxy.newProxyInstance(OfficeService.class.getClassLoader(),
                new Class<?>[]{OfficeService.class}, (proxy, method, args) ->
                        method.getName().equals("getActiveDocument") ? active : null);
        RHOfficeService service = Robolectric.buildService(RHOfficeService.class).get();
        // Private fields are set by name, so renaming mWPSService, mRHOfficeService or mParameters
        // breaks this test.
        ReflectionHelpers.setField(service, "mWPSService", wps);
        ReflectionHelpers.setField(adapter, "mRHOfficeService", service);

        for (Params.RawFileType type : new Params.RawFileType[]{Params.RawFileType.WORD_X,
                Params.RawFileType.EXCEL_X, Params.RawFileType.POWER_POINT_X}) {
            // Each loop pass installs local Params with one file type as the adapter's current
            // parameters, and saveAs reads the type from them.
            Params params = new Params(Params.SourceType.LOCAL);
            params.setRawFileType(type);
            ReflectionHelpers.setField(adapter, "mParameters", params);
            // The path suffix comes from the type, so WORD_X gives "/sdcard/copy.docx".
            adapter.saveAs("/sdcard/copy" + type.getSuffix());
        }
        // Exactly one recorded call, with DOCX as its format; the Excel and PowerPoint passes
        // never reached the document's saveAs.
        assertEquals(Collections.singletonList("/sdcard/copy.docx DOCX"), saved);
    }
}
