/*
 * Plain DownloadInfo value holding a download URL, request headers, query parameters and a flag
 * for URI-component encoding. It can be built from raw values, copied from another DownloadInfo,
 * or rebuilt from a Parcel. The Parcel layout is headers, then query parameters, then the flag
 * byte, then the URL, and writeToParcel and the Parcel constructor must keep that order in step.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单文件下载实现
 */
public class SimpleDownloadInfo implements DownloadInfo {


    /**
     * Stays false when the copy constructor receives null, while the four-argument constructor
     * defaults a null flag to true.
     */
    private boolean mEncodeURIComponent = false;

    /**
     * 文件下载地址
     */
    private String mDownloadUrlAddress;

    /**
     * 文件下载请求头
     */
    private Map<String, String> mHttpHeaders = new HashMap<>();

    /**
     * 文件下载请求地址携带参数
     */
    private Map<String, String> mQueryParams = new HashMap<>();


    /**
     * Each map is read as a count followed by that many key/value string pairs. For example,
     * headers {A=1} arrive as 1, "A", "1". Entries are put by key, so the arbitrary write order of
     * the HashMap does not matter.
     */
    protected SimpleDownloadInfo(Parcel in) {
        int headerLen = in.readInt();
        mHttpHeaders = new HashMap<>(headerLen);
        for (int i = 0; i < headerLen; i++) {
            String headerName = in.readString();
            String headerValue = in.readString();
            mHttpHeaders.put(headerName, headerValue);
        }
        int paramcount = in.readInt();
        mQueryParams = new HashMap<>(paramcount);
        for (int i = 0; i <paramcount; i++) {
            String paramName = in.readString();
            String paramValue = in.readString();
            mQueryParams.put(paramName, paramValue);
        }
        mEncodeURIComponent = in.readByte() != 0;
        mDownloadUrlAddress = in.readString();
    }

    /**
     * 通过文件下载信息拷贝构建下载信息
     * @param copy
     */
    public SimpleDownloadInfo(DownloadInfo copy) {
        // Entries are copied into this object's own maps, so later changes to the source maps are
        // not seen here. A null source leaves empty maps, a false flag and a null URL.
        if (copy != null) {
            mHttpHeaders.putAll(copy.getHttpHeaders());
            mQueryParams.putAll(copy.getQueryParameters());
            mEncodeURIComponent = copy.encodeURIComponent();
            mDownloadUrlAddress = copy.getDownloadAddress();
        }
    }

    /**
     * 简单文件下载
     * @param url
     * @param headers
     * @param queryParams
     * @param encode
     */
    public SimpleDownloadInfo(String url,
                              Map<String, String> headers,
                              Map<String, String> queryParams,
                              Boolean encode) {
        // Non-null maps are kept by reference, not copied, so the caller and this object share
        // them. Null maps become new empty ones.
        mDownloadUrlAddress = url;
        mEncodeURIComponent = encode == null ? true : encode;
        mHttpHeaders = safeGetMap(headers);
        mQueryParams = safeGetMap(queryParams);
    }

    private Map<String, String> safeGetMap(Map<String, String> map) {
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * Returns the internal map itself; changes by the caller alter what is later written to a
     * Parcel.
     */
    @Override
    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }


    @Override
    public Map<String, String> getQueryParameters() {
        return mQueryParams;
    }


    @Override
    public boolean encodeURIComponent() {
        return mEncodeURIComponent;
    }


    @Override
    public String getDownloadAddress() {
        return mDownloadUrlAddress;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Each map is written as its size followed by key/value pairs, matching what the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // mHttpHeaders
        dest.writeInt(mHttpHeaders.size());
        for (Map.Entry<String, String> header : mHttpHeaders.entrySet()) {
            dest.writeString(header.getKey());
            dest.writeString(header.getValue());
        }

        // mQueryParams
        dest.writeInt(mQueryParams.size());
        for (Map.Entry<String, String> param : mQueryParams.entrySet()) {

            dest.writeString(param.getKey());
            dest.writeString(param.getValue());

        }

        // mEncodeURIComponent
        dest.writeByte((byte) (mEncodeURIComponent ? 1 : 0));

        // mDownloadUrlAddress
        dest.writeString(mDownloadUrlAddress);

    }


    public static final Parcelable.Creator<SimpleDownloadInfo> CREATOR = new Parcelable.Creator<SimpleDownloadInfo>() {

        @Override
        public SimpleDownloadInfo createFromParcel(Parcel source) {
            return new SimpleDownloadInfo(source);
        }

        @Override
        public SimpleDownloadInfo[] newArray(int size) {
            return new SimpleDownloadInfo[size];
        }

    };

}
