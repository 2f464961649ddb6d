/*
 * HttpResponse variant for a downloaded file. type always reports BINARY, and json, string and xml
 * always return null, whatever was passed to the constructor. The result is therefore read through
 * getFilePath and the response headers. The parcel layout is the inherited one.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadResponse extends HttpResponse {

    /**
     * Own creator, so a parcel written from this class is read back as this class; the inherited
     * HttpResponse.CREATOR builds an UploadResponse.
     */
    public static final Creator<DownloadResponse> CREATOR = new Creator<DownloadResponse>() {
        @Override
        public DownloadResponse createFromParcel(Parcel in) {
            return new DownloadResponse(in);
        }

        @Override
        public DownloadResponse[] newArray(int size) {
            return new DownloadResponse[size];
        }
    };

    /**
     * Reads the inherited HttpResponse layout. This class adds no fields of its own.
     */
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
     * Ignores the type stored by the constructor or the parcel.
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
