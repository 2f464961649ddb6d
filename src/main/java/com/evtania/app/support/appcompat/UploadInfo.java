package com.evtania.app.support.appcompat;

import android.os.Parcelable;

import java.io.File;
import java.util.Map;

/**
 * What is uploaded after a document was saved: the file, the address, the multipart field name,
 * extra form fields and headers. An UploadInterceptor may return a changed copy. Extends
 * Parcelable, so implementations must supply writeToParcel and a CREATOR.
 */
public interface UploadInfo extends Parcelable {
    String getUploadAddress();

    /**
     * Name of the multipart field that carries the file.
     */
    String getFileUploadFieldName();

    File getFile();

    /**
     * Further files by field name; empty when only getFile() is sent.
     */
    Map<String, File> getFiles();

    Map<String, String> getFormFields();

    Map<String, String> getHttpHeaders();

    boolean encodeURIComponent();

    boolean isIntercepted();

    boolean isMultipleAttachments();
}
