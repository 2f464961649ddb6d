package com.evtania.app.support.appcompat;

import android.os.Parcel;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadResponse extends HttpResponse {

    protected DownloadResponse(Parcel in) {
        super(in);
    }

    public DownloadResponse(String filePath, String headersText, ResponseType type, String stringResult, JSONObject jsonResult) {
        super(filePath, headersText, type, stringResult, jsonResult);
    }

    public DownloadResponse(String filePath, Map<String, List<String>> responseHeaders,
                            ResponseType type, String stringResult, JSONObject jsonResult) {
        super(filePath, responseHeaders, type, stringResult, jsonResult);
    }

    /**
     * These overrides always report BINARY and return null for json, string and xml, whatever type
     * and results the constructor received. Only filePath and the headers carry data.
     */
    @Override
    public ResponseType type() {
        return ResponseType.BINARY;
    }

    @Override
    public JSONObject json() {
        return null;
    }

    @Override
    public String string() {
        return null;
    }

    @Override
    public String xml() {
        return null;
    }
}
