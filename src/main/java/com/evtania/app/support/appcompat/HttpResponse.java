/*
 * Parcelable result of an HTTP call: response type, file path, a string body, a JSON body, and
 * headers as name-to-values lists. json, string and xml each return a body only when type is JSON,
 * TEXT or XML, and null otherwise. string and xml share stringResult. Headers come either as a
 * ready map or as raw text parsed by SimpleHttpHeadersParser. writeToParcel and the Parcel
 * constructor share one layout: type ordinal or -1, path, string body, header count with key and
 * list pairs, then JSON text.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.SimpleHttpHeadersParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse implements Parcelable {
    /**
     * Starts empty. The map constructor keeps this empty map when given null, so size() in
     * writeToParcel has a map to read.
     */
    private Map<String, List<String>> responseHeaders = new HashMap<>();
    private ResponseType type;
    private String filePath;
    private String stringResult;
    private JSONObject jsonResult;

    public HttpResponse(String filePath, Map<String, List<String>> responseHeaders,
                      ResponseType type, String stringResult, JSONObject jsonResult) {
        this.filePath = filePath;
        this.type = type;
        this.stringResult = stringResult;
        this.jsonResult = jsonResult;
        if(responseHeaders != null) {
            this.responseHeaders = responseHeaders;
        }
    }

    public HttpResponse(String filePath, String headersText,
                        ResponseType type, String stringResult, JSONObject jsonResult) {
        this.filePath = filePath;
        this.type = type;
        this.stringResult = stringResult;
        this.jsonResult = jsonResult;

        this.responseHeaders = SimpleHttpHeadersParser.parseText(headersText);
    }

    protected HttpResponse (Parcel in) {
        int tmpType = in.readInt();
        // -1 stands for a null type. Any other value indexes values() by ordinal, so reordering or
        // inserting ResponseType constants changes what earlier parcels decode to. For example, 2
        // becomes values()[2].
        this.type = tmpType == -1 ? null : ResponseType.values()[tmpType];
        this.filePath = in.readString();
        this.stringResult = in.readString();

        int count = in.readInt();
        // The written count is only a capacity hint; the loop reads exactly count pairs.
        this.responseHeaders = new HashMap<>(count);

        for (int i = 0; i < count; i++) {
            String key = in.readString();
            ArrayList<String> values = in.createStringArrayList();
            // An entry whose key or value list came back null is dropped. writeStringList writes a
            // null list as -1, and createStringArrayList then returns null.
            if (key != null && values != null) {
                this.responseHeaders.put(key, values);
            }
        }

        // the JSON result is written last, as its string form
        String json = in.readString();
        if (json != null) {
            // Malformed JSON leaves jsonResult null. json() then returns an empty object if type
            // is JSON.
            try {
                this.jsonResult = new JSONObject(json);
            }catch (JSONException ignore){
            }
        }
    }



    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * For the JSON type, a null body is replaced with a new empty JSONObject and cached, so these
     * callers never get null. Every other type gets null.
     */
    public JSONObject json() {
        if (ResponseType.JSON.equals(this.type)) {
            if(this.jsonResult == null) {
                this.jsonResult = new JSONObject();
            }
            return this.jsonResult;
        }
        return null;
    }

    public String string() {
        if (ResponseType.TEXT.equals(this.type)) {
            return this.stringResult;
        }
        return null;
    }

    public ResponseType type() {
        return this.type;
    }

    public String xml() {
        if (ResponseType.XML.equals(this.type)) {
            return this.stringResult;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is mirrored field by field in the Parcel constructor.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.filePath);
        dest.writeString(this.stringResult);

        dest.writeInt(this.responseHeaders.size());
        for (Map.Entry<String, List<String>> entry : this.responseHeaders.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }

        // The JSON body is written as its toString text and parsed again on read. Null is written
        // as a null string.
        dest.writeString(this.jsonResult != null ? this.jsonResult.toString() : null);
    }

    /**
     * Reads through this field always build UploadResponse objects, whatever class wrote the
     * parcel.
     */
    public static final Creator<UploadResponse> CREATOR = new Creator<UploadResponse>() {
        @Override
        public UploadResponse createFromParcel(Parcel in) {
            return new UploadResponse(in);
        }

        @Override
        public UploadResponse[] newArray(int size) {
            return new UploadResponse[size];
        }
    };
}
