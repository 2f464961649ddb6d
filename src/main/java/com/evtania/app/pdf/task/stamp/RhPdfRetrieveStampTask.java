/*
 * Loads the stamps of a document on a background thread, from bytes in memory or from a path on
 * disk. On the main thread it routes the result either to onStampRetrieveResult or to
 * onStampRetrieveFailed with a code.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;

/**
 * 异步任务
 * 读取文档中的签名图。
 */
public class RhPdfRetrieveStampTask extends AsyncTask<RhPdfTaskParameters.Simple, Void, NativeLoadStampResult> {

    public interface StampRetrieveCallback {
        void onStampRetrieveResult(NativeLoadStampResult result);

        void onStampRetrieveFailed(int code);
    }

    private final StampRetrieveCallback mCallback;

    public RhPdfRetrieveStampTask(StampRetrieveCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected NativeLoadStampResult doInBackground(RhPdfTaskParameters.Simple... params) {
        // Missing input yields null, which onPostExecute reports as failure code -1.
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        RhPdfTaskParameters.Simple param = params[0];
        DocsignApi api = param.getDocsignApi();
        if (api == null) {
            return null;
        }
        // A null password makes no call, so the API keeps its earlier password.
        if (param.getFilePassword() != null) {
            api.setFilePassword(param.getFilePassword());
        }
        if (param.isOffDiskWrite()) {
            return api.loadStamps(param.getFileBytes());
        }
        // Without a path, nothing is loaded and the failure is reported as -1.
        return param.getFilePath() == null ? null : api.loadStamps(new File(param.getFilePath()));
    }

    @Override
    protected void onPostExecute(NativeLoadStampResult result) {
        if (mCallback == null) {
            return;
        }
        // Only a result with code 0 reaches onStampRetrieveResult. Any other code is forwarded as
        // is, and a null result becomes -1.
        if (result == null) {
            mCallback.onStampRetrieveFailed(-1);
        } else if (result.getCode() != 0) {
            mCallback.onStampRetrieveFailed(result.getCode());
        } else {
            mCallback.onStampRetrieveResult(result);
        }
    }
}
