/*
 * Runs addStampSync on the AsyncTask background thread with the first AddStampVariables passed to
 * execute. onPostExecute then reports the new stamped file, or the stored error, through the
 * callback. On success the caller owns the temporary file.
 */
package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.IOException;

/**
 * 异步任务
 * 通过签章服务器在文档上加盖印章：the document goes to the server with the chosen stamp, its
 * password and placement; the stamped document comes back into a new temporary file. A cancelled
 * task reports nothing.
 */
public class NtkoSignServerAddStampTask extends AsyncTask<AddStampVariables, Void, File> {

    private final NtkoSignServerHelper helper;
    private final NtkoSignServerAddStampCallback callback;
    /**
     * Set in doInBackground and read in onPostExecute; it only means something when the result is
     * null.
     */
    private Throwable error;

    public NtkoSignServerAddStampTask(String serverAddress, String login, NtkoSignServerAddStampCallback callback) {
        this.helper = new NtkoSignServerHelper(serverAddress, login);
        this.callback = callback;
    }

    @Override
    protected File doInBackground(AddStampVariables... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            error = new IllegalArgumentException("没有要加盖的印章");
            return null;
        }
        File output = IOUtils.safeCreateTempFile(".pdf");
        try {
            if (output == null) {
                throw new IOException("无法创建临时文件");
            }
            helper.addStampSync(params[0], output);
            return output;
        } catch (Exception e) {
            // Deletes the partly written temporary file so a failed call leaves nothing behind.
            if (output != null) {
                IOUtils.delete(output);
            }
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // With no callback the result is dropped, even a successfully stamped file.
        if (callback == null) {
            return;
        }
        if (file != null) {
            callback.onAddStampSucceed(file);
        } else {
            callback.onAddStampFailed(error);
        }
    }
}
