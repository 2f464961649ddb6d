/*
 * Writes one text markup (its lines and its type) into a page of the document on a background
 * thread, then hands the resulting file to the callback on the main thread. Only the first
 * parameter is used. The document comes either as bytes held in memory or as a path on disk, and
 * isOffDiskWrite chooses which. Missing input gives a null file.
 */
package com.evtania.app.pdf.task;

import android.os.AsyncTask;

import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;

import java.io.File;

/**
 * 异步任务
 * 将文字标注（高亮、下划线、删除线、波浪线）写入文档。
 */
public class RhPdfTextMarkupTask extends AsyncTask<RhPdfTaskParameters.TextMarkup, Void, File> {

    public interface Callback {
        /**
         * The written file, or null when nothing was written.
         */
        void onTextMarkupDone(File outputFile);
    }

    private final DocsignAndroidApi mNatives;
    private final Callback mCallback;

    public RhPdfTextMarkupTask(DocsignAndroidApi natives, Callback callback) {
        this.mNatives = natives;
        this.mCallback = callback;
    }

    @Override
    protected File doInBackground(RhPdfTaskParameters.TextMarkup... params) {
        // A null or empty parameter array ends the task with null, which the callback receives as
        // nothing written.
        if (mNatives == null || params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        RhPdfTaskParameters.TextMarkup param = params[0];
        TextMarkupData data = param.getMarkupData();
        if (data == null || data.getLines() == null || data.getLines().length == 0) {
            return null;
        }
        // The password is set on the natives before the write; a null password makes no call, so
        // the natives keep whatever password they had.
        if (param.getFilePassword() != null) {
            mNatives.setFilePassword(param.getFilePassword());
        }
        if (param.isOffDiskWrite()) {
            return mNatives.markupTextLine(param.getFileBytes(), param.getPageIndex(), data.getLines(), data.getType());
        }
        // The on-disk branch needs a path; without one nothing is written.
        if (param.getFilePath() == null) {
            return null;
        }
        return mNatives.markupTextLine(new File(param.getFilePath()), param.getPageIndex(), data.getLines(), data.getType());
    }

    @Override
    protected void onPostExecute(File file) {
        if (mCallback != null) {
            mCallback.onTextMarkupDone(file);
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so the listener still hears of
     * the end, with null as the file.
     */
    @Override
    protected void onCancelled(File file) {
        if (mCallback != null) {
            mCallback.onTextMarkupDone(null);
        }
    }
}
