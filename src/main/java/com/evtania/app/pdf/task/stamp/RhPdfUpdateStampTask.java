/*
 * Changes the content of one existing stamp on a background thread. Only params[0] is used: its
 * stamp is serialized, the document writer is opened on mFilePath, and the native
 * updateStampContent rewrites the stamp with the given id on the given page. onPostExecute
 * receives the native code, -1 if the writer cannot open, or -2 for missing inputs. It reports
 * that code with the page, id, new data and result file.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;
import java.io.IOException;

/**
 * 异步任务
 * 修改签名图属性。
 */
public class RhPdfUpdateStampTask extends AsyncTask<RhPdfTaskParameters.V8StampModification, Void, Integer> {

    public interface Callback {
        void onStampDataModified(int pageIndex, String stampId, PDFStampData newData, File dstFile, int modifyRst);
    }

    private String mFilePath;
    private String mFilePassword;
    private final DocsignAndroidApi mNatives;
    private final Callback mCallback;

    private int mPage;
    private String mStampId;
    private PDFStampData stampDataModified;
    private NativeStampOpResult mResult;


    public RhPdfUpdateStampTask(DocsignAndroidApi natives, String filePath, String filePassword, Callback callback) {
        this.mNatives = natives;
        this.mFilePath = filePath;
        this.mFilePassword = filePassword;
        this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.V8StampModification... params) {
        if (mCallback == null || params == null || params.length <= 0) {
            return -2;
        }
        RhPdfTaskParameters.V8StampModification param = params[0];
        if (mNatives != null) {

            // Stored before the byte check, but onPostExecute only forwards it once the native
            // call has run and mResult is set.
            stampDataModified = param.getStamp();

            byte[] stampBytes = safeGetStampBytes(param.getStamp());
            if (stampBytes.length == 0) {
                return -2;
            }

            // -1 separates a failed writer open from the -2 input errors.
            if (mNatives.openPDFDocumentWriter(mFilePath, mFilePassword)) {
                mPage = param.getPageIndex();
                mStampId = param.getStampId();

                // mFilePath is not advanced here; the result path is only handed to the callback.
                mResult = mNatives.updateStampContent(new File(mFilePath), mStampId, stampBytes, mPage);
                return mResult.getCode();
            }
            return -1;
        }
        return -2;
    }

    @Override
    protected void onPostExecute(Integer rst) {
        if (mCallback != null) {
            // mResult stays null on every early return, so the callback then gets null data and
            // file with the error code; mPage stays 0 and mStampId null unless the writer opened.
            if (mResult != null) {
                mCallback.onStampDataModified(mPage, mStampId, stampDataModified, mResult.getFilePath(), rst);
            } else {
                mCallback.onStampDataModified(mPage, mStampId, null, null, rst);
            }
        }
    }

    /**
     * An IOException becomes an empty array, which doInBackground reports as -2.
     */
    private byte[] safeGetStampBytes(PDFStampData data) {
        byte[] rst;
        try {
            rst = data.toByteArray();
        } catch (IOException e) {
            rst = new byte[0];
        }
        return rst;
    }
}
