/*
 * Parcelable description of a download: its address, HTTP headers, query parameters and the
 * boolean encodeURIComponent flag.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcelable;

import java.util.Map;

public interface DownloadInfo extends Parcelable {
    boolean encodeURIComponent();

    String getDownloadAddress();

    Map<String, String> getHttpHeaders();

    Map<String, String> getQueryParameters();
}
