/*
 * Carries the outcome of one signature operation: a status code, the page ranges it covered, and
 * on success a result file, field name and signature entry. Both failed factories leave file,
 * field name and entry null, one of them also storing a throwable; the public constructor always
 * leaves the throwable null. toFileBytes reads the result file once and then deletes it.
 */
package com.evtania.app.docsign.params;

import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class NativeSignatureOpResult {
    private final int code;
    private final File resultFile;
    private final String fieldName;
    private final int[] pageRanges;
    /**
     * The only non-final field, so setSignatureEntry can replace it after construction.
     */
    private NativeSignatureEntry signatureEntry;
    private final Throwable throwable;

    public static NativeSignatureOpResult failed(int code, int[] pageRanges) {
        return new NativeSignatureOpResult(code, null, null, null, pageRanges);
    }

    public static NativeSignatureOpResult failed(int code, Throwable throwable, int[] pageRanges) {
        return new NativeSignatureOpResult(code, null, null, null, pageRanges, throwable);
    }

    public NativeSignatureOpResult(int code, File resultFile, String fieldName, NativeSignatureEntry signatureEntry,
        int[] pageRanges) {
        this.code = code;
        this.resultFile = resultFile;
        this.fieldName = fieldName;
        this.signatureEntry = signatureEntry;
        this.pageRanges = pageRanges;
        this.throwable = null;
    }

    private NativeSignatureOpResult(int code, File resultFile, String fieldName,
        NativeSignatureEntry signatureEntry, int[] pageRanges, Throwable throwable) {
        this.code = code;
        this.resultFile = resultFile;
        this.fieldName = fieldName;
        this.signatureEntry = signatureEntry;
        this.pageRanges = pageRanges;
        this.throwable = throwable;
    }



    public int getCode() {
        return code;
    }

    public File getResultFile() {
        return resultFile;
    }

    public String getFieldName() {
        return fieldName;
    }

    public NativeSignatureEntry getSignatureEntry() {
        return signatureEntry;
    }

    public void setSignatureEntry(NativeSignatureEntry signatureEntry) {
        this.signatureEntry = signatureEntry;
    }

    public int[] getPageRanges() {
        return pageRanges;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Returns the whole file as bytes, or null when there is no file or the read fails. The file
     * is deleted in finally whether or not the read succeeds, so a second call finds no file and
     * returns null.
     */
    public byte[] toFileBytes() {
        byte[] result = null;
        File resultFile = this.resultFile;
        if (resultFile != null && resultFile.isFile()) {
            try {
                result = IOUtils.readFully(new FileInputStream(this.resultFile), -1, true);
            } catch (IOException e) {
            } finally {
                this.resultFile.delete();
            }
        }
        return result;
    }
}
