/*
 * Applies a batch of stamp images to a PDF on a background thread, one parameter entry at a time.
 * Each entry is validated and serialized to bytes. The document writer is then reopened on the
 * current file and the entry is passed to the native addStamp. A successful result replaces
 * mFilePath, so the next entry stamps the previous output. Per-entry results go to onAddStampData
 * from the worker thread, and onPostExecute reports the final code and path.
 */
package com.evtania.app.pdf.task.stamp;

import android.graphics.RectF;
import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;
import java.io.IOException;

/**
 * 异步任务
 * 创建签名图。
 */
public class RhPdfCreateStampTask extends AsyncTask<RhPdfTaskParameters.V8StampAdd, Void, Integer> {

    public interface Callback {
        void onAddStampData(int resultCode, String fileId, File dstFile, File stampImg, V8Stamp stampData);

        void onAddStampComplete(int resultCode, String filePath);
    }

    private String mFileId;
    private String mFilePath;
    private String mFilePassword;
    private final DocsignAndroidApi mNatives;
    private final Callback mCallback;
    private V8Stamp mData;
    private File mStampImgFile;

    private NativeStampOpResult mResult;

    public RhPdfCreateStampTask(DocsignAndroidApi natives, String filePath, String filePassword, Callback callback) {
        this.mNatives = natives;
        this.mFilePath = filePath;
        this.mFilePassword = filePassword;
        this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.V8StampAdd... params) {
        // -3 marks missing inputs and -2 an empty serialized stamp; an early return inside the
        // loop leaves stamps already added in place, with mFilePath pointing at their output.
        if (mCallback == null || params == null || params.length == 0) {
            return -3;
        }

        int len = params.length;
        for (int i = 0; i < len; i++) {
            mData = params[i].getStampData();
            if (mData == null) {
                return -3;
            }
            PDFStampData data = mData.getData();
            if (data == null) {
                return -3;
            }
            byte[] stampBytes = safeGetStampBytes(data);
            if (stampBytes.length == 0) {
                return -2;
            }

            String stampId = mData.getImageId();
            RectF pos = mData.getRectF();
            int pageIndex = data.getPage();

            mFileId = params[i].getFileId();
            mStampImgFile = params[i].getStampImage();
            if (mStampImgFile == null || !mStampImgFile.exists()) {
                return -3;
            }
            // Closing first lets the writer reopen on mFilePath, which may be the output of the
            // previous iteration.
            mNatives.closeDocumentWriter();

            // If the writer cannot open, the entry is skipped silently: no callback is made and
            // the loop goes on to the next entry.
            if (mNatives.openPDFDocumentWriter(mFilePath, mFilePassword)) {
                mResult = mNatives.addStamp(
                        new File(mFilePath) , mStampImgFile.getAbsolutePath(), params[i].getImageMask(),
                        stampId, stampBytes, pageIndex, data.getX(), data.getY(),
                        (int) pos.width(), (int) pos.height());
                // Only a zero code moves mFilePath forward; otherwise later entries keep stamping
                // the last file that succeeded.
                if (mResult.getCode() == 0) {
                    File f = mResult.getFilePath();
                    if (f != null) {
                        mFilePath = f.getAbsolutePath();
                    }
                }

                // Called on the background thread, and passes the native result path even when the
                // code is non-zero.
                mCallback.onAddStampData(mResult.getCode(), mFileId,
                        mResult.getFilePath(), mStampImgFile, mData);
            }
        }
        // Returns the count of entries even when some were skipped; for example, three entries
        // with one failed open still give 3.
        return len;
    }

    @Override
    protected void onPostExecute(Integer rst) {
        if (mCallback != null) {
            mCallback.onAddStampComplete(rst, mFilePath);
        }
    }

    /**
     * An IOException during serialization yields an empty array, which doInBackground turns into
     * -2.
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
