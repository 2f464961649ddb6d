/*
 * Receives reports from FileUploadTask's native upload: progress with transfer counts and speed
 * figures, success with response headers and body, or failure with a code and body.
 */
package com.evtania.app.base.view.loading;

/**
 * 上传的回调接口
 */
public interface HttpCallback {
    void progress(int n,
                  float completed,
                  float total,
                  float percentage,
                  float speed,
                  float average,
                  float seconds,
                  float remains,
                  String speedString);

    void success(String headers, String respond);

    void fail(int rc, String response);
}
