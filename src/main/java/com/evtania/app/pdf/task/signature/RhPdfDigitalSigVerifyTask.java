package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.toolbox.signatures.PdfPKCS7;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.security.GeneralSecurityException;

/**
 * 异步任务
 * 验证一个电子签名：the PKCS#7 data of the signature is checked against the bytes of the document
 * it covers. The entry comes back marked certificated when the signer's certificate signed it, and
 * content-modified when the covered bytes are no longer those signed.
 */
public class RhPdfDigitalSigVerifyTask extends AsyncTask<RhPdfTaskParameters.VerifyDocument, Void, NativeSignatureEntry> {

    public interface Callback {
        void onSignatureVerified(NativeSignatureEntry entry);
    }

    private final Callback mCallback;

    public RhPdfDigitalSigVerifyTask(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected NativeSignatureEntry doInBackground(RhPdfTaskParameters.VerifyDocument... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        RhPdfTaskParameters.VerifyDocument p = params[0];
        NativeSignatureEntry entry = p.getSignatureEntry();
        if (entry == null) {
            return null;
        }
        byte[] document = p.isOffDiskWrite() ? p.getFileBytes()
                : (p.getFilePath() == null ? null : IOUtils.readFully(p.getFile()));
        verify(entry, document);
        return entry;
    }

    @Override
    protected void onPostExecute(NativeSignatureEntry entry) {
        if (mCallback != null) {
            mCallback.onSignatureVerified(entry);
        }
    }

    /**
     * Verifies one signature of a document and records the outcome on the entry. Returns true when
     * the signature is valid: certificated and the signed bytes unchanged. Without the document,
     * its byte range or its signature data the entry is marked not certificated.
     */
    public static boolean verify(NativeSignatureEntry entry, byte[] document) {
        long[] range = entry.getByteRangeAsLong();
        byte[] contents = entry.getContentBytes();
        if (document == null || range.length != 4 || contents == null || contents.length == 0
                || !rangeFits(range, document.length)) {
            entry.setSignaturePKCS7Result(null, false);
            return false;
        }
        try {
            PdfPKCS7 pkcs7 = new PdfPKCS7(contents);
            pkcs7.update(document, (int) range[0], (int) range[1]);
            pkcs7.update(document, (int) range[2], (int) range[3]);
            boolean authentic = pkcs7.verifySignatureAuthenticity();
            boolean intact = pkcs7.verifySignatureIntegrity();
            entry.setSignaturePKCS7Result(pkcs7, authentic);
            entry.setContentModifiedAfterSigned(!intact);
            return authentic && intact;
        } catch (GeneralSecurityException e) {
            RhLogger.e("无法验证电子签名: " + entry.getIdentifier(), e);
            entry.setSignaturePKCS7Result(null, false);
            return false;
        }
    }

    private static boolean rangeFits(long[] range, long length) {
        for (long v : range) {
            if (v < 0) {
                return false;
            }
        }
        return range[0] + range[1] <= length && range[2] + range[3] <= length;
    }
}
