package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

/**
 * 异步任务
 * 读取文档中的电子签名（未验证）。The result goes to the callback on the main thread; a document
 * that cannot be opened gives a result with code -1 and no signatures, missing input gives null.
 */
public class RhPdfDigitalLoadTask extends AsyncTask<RhPdfTaskParameters.Simple, Void, NativeSignatureRetrieveResult> {

    public interface Callback {
        void onDocumentSignaturesRetrieved(NativeSignatureRetrieveResult retrieveResult);
    }

    private final Callback mCallback;

    public RhPdfDigitalLoadTask(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected NativeSignatureRetrieveResult doInBackground(RhPdfTaskParameters.Simple... params) {
        if (params == null || params.length == 0 || params[0] == null || params[0].getDocsignApi() == null) {
            return null;
        }
        RhPdfTaskParameters.Simple p = params[0];
        DocsignApi natives = p.getDocsignApi();
        if (p.getFilePassword() != null) {
            natives.setFilePassword(p.getFilePassword());
        }
        // The natives keep one open document: it is shared with the writer's other tasks.
        synchronized (natives) {
            return p.isOffDiskWrite()
                    ? natives.loadDigitalSignatures(p.getFileBytes())
                    : natives.loadDigitalSignatures(p.getFile());
        }
    }

    @Override
    protected void onPostExecute(NativeSignatureRetrieveResult result) {
        if (mCallback != null) {
            mCallback.onDocumentSignaturesRetrieved(result);
        }
    }
}
