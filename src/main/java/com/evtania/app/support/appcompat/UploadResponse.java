package com.evtania.app.support.appcompat;

import android.os.Parcel;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * What the server answered to an upload: the uploaded file, the response headers and the body as
 * text, XML or JSON, depending on the response type the upload asked for.
 */
public class UploadResponse extends HttpResponse {

    protected UploadResponse(Parcel in) {
        super(in);
    }

    public UploadResponse(String filePath, String headersText, ResponseType type, String stringResult,
                          JSONObject jsonResult) {
        super(filePath, headersText, type, stringResult, jsonResult);
    }

    public UploadResponse(String filePath, Map<String, List<String>> responseHeaders, ResponseType type,
                          String stringResult, JSONObject jsonResult) {
        super(filePath, responseHeaders, type, stringResult, jsonResult);
    }
}
