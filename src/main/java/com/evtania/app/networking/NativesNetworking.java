package com.evtania.app.networking;

import java.util.Map;

/**
 * RhOfficeSDK - Android SDK底层网络组件
 */
public class NativesNetworking {

    /**
     * Every member is a JNI-bound static method. Calling one throws UnsatisfiedLinkError unless a
     * loaded native library provides it. The task classes call download, upload, get and post from
     * inside Thread.run, off the caller's thread. cancelAnyNetworkOps takes no task handle, so one
     * call is not limited to a single request and can affect every operation in flight.
     */
    public static native void loadNetTools();

    public static native void unloadNetTools();

    /**
     * Download file from server
     *
     * @param url              Specify the download file url
     * @param localFileName    The saved local file name
     * @param customRequestHeader own defined request header params
     * @param customRequestQueries   own defined request query params
     * @param callback callback for the download task
     */
    public static native void downloadFile(String url, String localFileName,
                                           Map<String, String> customRequestHeader,
                                           Map<String, String> customRequestQueries,
                                           HttpCallback callback);

    /**
     * Upload local file to server
     *
     * @param serverUrl           server url
     * @param formName            the name of the upload form
     * @param formKey             the upload form field key
     * @param fileName            the file name to upload
     * @param localFileName       local file name, the upload file source
     * @param customRequestHeader own defined request header params
     * @param formFields          additional file upload form fields
     * @param callback            callback for the upload task
     */
    public static native void uploadFile(String serverUrl, String formName, String formKey, String fileName,
                                         String localFileName, Map<String, String> customRequestHeader,
                                         Map<String, String> formFields, HttpCallback callback);

    /**
     * Perform HTTP GET request
     *
     * @param getUrl              http GET url
     * @param customRequestHeader own defined request headers
     * @param callback            a callback to handle the request result, should not be null
     */
    public static native void httpGet(String getUrl, Map<String, String> customRequestHeader, HttpCallback callback);

    /**
     * Perform HTTP POST request
     *
     * @param postUrl             http POST url
     * @param customRequestHeader own defined request headers
     * @param formData            request form data
     * @param callback            a callback to handle the request result, should not be null
     */
    public static native void httpPost(String postUrl, Map<String, String> customRequestHeader,
                                       Map<String, String> formData, HttpCallback callback);

    /**
     * Cancel any network operations
     */
    public static native void cancelAnyNetworkOps();
}
