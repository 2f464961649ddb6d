/*
 * Removes one stamp from a page of a document on disk on a background thread. On the main thread
 * it reports the output file, the stamp id and whether the removal succeeded. The writer is opened
 * on the path with the password before the delete. Two fields set in doInBackground carry the file
 * and the id over to onPostExecute.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;

/**
 * 异步任务
 * 删除签名图。
 */
public class RhPdfDeleteStampTask extends AsyncTask<RhPdfTaskParameters.V8StampRemove, Void, Boolean> {

    public interface Callback {
        void onStampRemoved(File outputFile, String stampId, boolean removed);
    }

    private final DocsignAndroidApi mNatives;
    private final String mFilePath;
    private final String mFilePassword;
    private final Callback mCallback;
    private File mOutputFile;
    private String mStampId;

    public RhPdfDeleteStampTask(DocsignAndroidApi natives, String filePath, String filePassword, Callback callback) {
        this.mNatives = natives;
        this.mFilePath = filePath;
        this.mFilePassword = filePassword;
        this.mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(RhPdfTaskParameters.V8StampRemove... params) {
        // On this early exit both the stamp id and the output file stay null in the callback.
        if (mNatives == null || params == null || params.length == 0 || params[0] == null || mFilePath == null) {
            return false;
        }
        RhPdfTaskParameters.V8StampRemove param = params[0];
        mStampId = param.getStampId();
        // If the writer cannot open the document, the stamp id is already set but the output file
        // stays null.
        if (!mNatives.openPDFDocumentWriter(mFilePath, mFilePassword)) {
            return false;
        }
        NativeStampOpResult result = mNatives.deleteStamp(new File(mFilePath), mStampId, param.getPageIndex());
        mOutputFile = result.getFilePath();
        // Success needs code 0 and an output file. The output file is kept even for a nonzero code
        // and still passed to the callback.
        return result.getCode() == 0 && mOutputFile != null;
    }

    @Override
    protected void onPostExecute(Boolean removed) {
        if (mCallback != null) {
            // A null result, as from an unfinished task, counts as not removed.
            mCallback.onStampRemoved(mOutputFile, mStampId, removed != null && removed);
        }
    }
}
