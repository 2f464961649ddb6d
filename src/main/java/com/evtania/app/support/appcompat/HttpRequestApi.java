/*
 * Contract exposing three CustomFields collections, for URL query parameters, HTTP headers and
 * custom fields, plus get and set pairs for an UploadInterceptor and a DownloadInterceptor.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.CustomFields;

public interface HttpRequestApi {
    CustomFields getUrlRequestQueries();
    CustomFields getHttpHeaders();
    CustomFields getCustomFields();

    UploadInterceptor getUploadInterceptor();
    void setUploadInterceptor(UploadInterceptor uploadInterceptor);

    DownloadInterceptor getDownloadInterceptor();
    void setDownloadInterceptor(DownloadInterceptor downloadInterceptor);
}
