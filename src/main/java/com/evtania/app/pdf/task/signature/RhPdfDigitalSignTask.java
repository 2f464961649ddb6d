/*
 * Signs a document once per request on a background thread, each request signing the file the
 * previous one produced, then reads each new file back and verifies the signature just written.
 * The shared natives object stays locked for the whole loop, so other tasks that synchronize on it
 * wait until signing ends. Validation codes and signature entries gather in two lists filled in
 * doInBackground and read in onPostExecute. There the callback first hears one validation outcome
 * per signed request, then onDocumentSigned.
 */
package com.evtania.app.pdf.task.signature;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步任务
 * 使用用户证书对文档进行电子签名。Each request signs the output of the one before, with the key
 * store it carries (a PKCS12/JKS/JCEKS key store, or a private key file with its certificate).
 * After each signature the new file is read back and the new signature verified; the callback
 * hears whether that check passed. On success onDocumentSigned gets the last signed file and the
 * new signatures; on any failure it gets nulls, and the cause is logged.
 */
public class RhPdfDigitalSignTask extends AsyncTask<RhPdfTaskParameters.SignDocument, Void, File> {

    public interface Callback {
        void onDocumentSigned(File outFilePath, List<NativeSignatureEntry> signatures);

        /**
         * Called once for each request whose new signature verified, before onDocumentSigned.
         */
        void onValidateAfterDocumentSigned();

        /**
         * errorCode is ERROR_NOT_VERIFIED or ERROR_NOT_FOUND, as returned by validate.
         */
        void onValidateFailedAfterDocumentSigned(int errorCode);
    }

    /**
     * The new signature did not verify after signing.
     */
    public static final int ERROR_NOT_VERIFIED = -6;

    /**
     * The new signature was not found in the signed file.
     */
    public static final int ERROR_NOT_FOUND = -7;

    private final DocsignAndroidApi mNatives;
    private final String mFilePath;
    private final String mFilePassword;
    private final Callback mCallback;
    /**
     * Entries of the new signatures in signing order, one for each request whose field was found
     * in the signed file, whether or not it verified.
     */
    private final List<NativeSignatureEntry> mSignatures = new ArrayList<>();
    /**
     * One code per request that signed successfully. When a later request fails, the codes already
     * gathered stay here and are still reported.
     */
    private final List<Integer> mValidations = new ArrayList<>();

    public RhPdfDigitalSignTask(DocsignAndroidApi natives, String filePath, String password, Callback callback) {
        this.mNatives = natives;
        this.mFilePath = filePath;
        this.mFilePassword = password;
        this.mCallback = callback;
    }

    @Override
    protected File doInBackground(RhPdfTaskParameters.SignDocument... params) {
        // A null request or a cancel inside the loop also ends the task with null.
        if (mNatives == null || params == null || params.length == 0 || mFilePath == null) {
            return null;
        }
        // Starts at the source file and is moved to each signed output, so request n signs the
        // output of request n-1.
        File current = new File(mFilePath);
        synchronized (mNatives) {
            for (RhPdfTaskParameters.SignDocument request : params) {
                if (request == null || isCancelled()) {
                    return null;
                }
                // The writer is reopened on the file to sign: the previous output, or the source.
                mNatives.closeDocumentWriter();
                // Every round sets a password, an empty string when none was given, so all files
                // in the chain are opened with the same password.
                mNatives.setFilePassword(mFilePassword == null ? "" : mFilePassword);
                NativeSignatureOpResult result = sign(current, request);
                // Any failure stops the chain: later requests are not signed, and the task returns
                // null.
                if (result == null || result.getCode() != 0 || result.getResultFile() == null) {
                    Throwable cause = result == null ? null : result.getThrowable();
                    // A null result only comes from sign when the key store is missing or invalid,
                    // hence that message.
                    RhLogger.e("签署文档失败: " + (result == null ? "无效的签名证书" : result.getCode()), cause);
                    return null;
                }
                current = result.getResultFile();
                // The field name the signer returned identifies the new signature among all
                // signatures in the output.
                mValidations.add(validate(current, result.getFieldName()));
            }
            // Only reached when every request signed. The early returns above leave the lock
            // without this call.
            mNatives.closeDocumentWriter();
        }
        return current;
    }

    private NativeSignatureOpResult sign(File origin, RhPdfTaskParameters.SignDocument request) {
        UserKeyStore keyStore = request.getKeyStore();
        // Returning null here is reported by the caller as an invalid signing certificate.
        if (keyStore == null || !keyStore.isValid()) {
            return null;
        }
        PDFDigitalSignatureAppearance appearance = request.getAppearance();
        if (appearance == null) {
            appearance = new PDFDigitalSignatureAppearance();
        }
        // Without explicit bounds the signature box sits at the page origin with the request's
        // size; for example, width 200 and height 80 give RectF(0, 0, 200, 80).
        RectF bound = request.getBound() != null ? request.getBound()
                : new RectF(0, 0, (float) request.getWidth(), (float) request.getHeight());
        V8Stamp stamp = request.getStampData();
        // A stamp lacking bounds or an image id is replaced by one that keeps its data, has an
        // empty id and takes the rounded box: bounds (10.4, 20.6, 110.5, 60.2) become Rect(10, 21,
        // 111, 60).
        if (stamp == null || stamp.getRectF() == null || stamp.getImageId() == null) {
            // The signer takes the visible size from the stamp's bounds.
            stamp = new V8Stamp("", stamp == null ? null : stamp.getData(),
                    new Rect(Math.round(bound.left), Math.round(bound.top),
                            Math.round(bound.right), Math.round(bound.bottom)));
        }
        // The user name falls back to the sign server login, then to an empty string, so the
        // signer never gets null here.
        String user = StringUtils.validString(request.getUser()) ? request.getUser() : request.getSignServerLogin();
        if (user == null) {
            user = "";
        }
        SignServerRegisteredStamp serverStamp = request.getStamp();
        // The stamper name shown is the registered stamp's sign name when it is valid, otherwise
        // the user.
        String stamperName = serverStamp != null && StringUtils.validString(serverStamp.getSignName())
                ? serverStamp.getSignName() : user;
        String title = StringUtils.validString(appearance.getReason()) ? appearance.getReason() : user;
        String feature = request.getAction() == null ? "" : request.getAction();
        // Output goes next to the file being signed.
        File directory = origin.getAbsoluteFile().getParentFile();

        // Key stores go to the overload taking the store path, type, common name and password.
        // Otherwise the overload taking a private key path, its password and a certificate path is
        // used.
        if (keyStore.isUsingKeystore()) {
            return mNatives.signPDFDocument(origin, directory,
                    user, user, title,
                    null, null, 0, 0,
                    request.getPageIndex(), bound,
                    keyStore.getKeystoreFilePath(), keyStore.getKeyStoreType(),
                    keyStore.getCommonName(), keyStore.getPassword(),
                    appearance, stamp, feature, stamperName);
        }
        // A missing key or certificate file is passed as a null path.
        File privateKey = keyStore.getPrivateKeyFile();
        File certificate = keyStore.getCertificateFile();
        return mNatives.signPDFDocument(origin, directory,
                user, user, title,
                null, null, 0, 0,
                request.getPageIndex(), bound,
                privateKey == null ? null : privateKey.getAbsolutePath(), keyStore.getPassword(),
                certificate == null ? null : certificate.getAbsolutePath(),
                appearance, stamp, feature, stamperName);
    }

    /**
     * Reads the signatures of the signed file and verifies the one just written: 0 when it is
     * valid, otherwise an error code.
     */
    private int validate(File signed, String fieldName) {
        mNatives.closeDocumentWriter();
        // Every signature of the signed file is loaded, and the whole file is read into memory for
        // the byte-range check.
        NativeSignatureRetrieveResult retrieved = mNatives.loadDigitalSignatures(signed);
        byte[] document = IOUtils.readFully(signed);
        for (NativeSignatureEntry entry : retrieved.getSignatures()) {
            // The first entry whose identifier equals the field name is recorded and verified; the
            // rest are skipped.
            if (StringUtils.equals(fieldName, entry.getIdentifier())) {
                mSignatures.add(entry);
                return RhPdfDigitalSigVerifyTask.verify(entry, document) ? 0 : ERROR_NOT_VERIFIED;
            }
        }
        // Nothing is added to mSignatures in this case.
        return ERROR_NOT_FOUND;
    }

    @Override
    protected void onPostExecute(File signedFile) {
        if (mCallback == null) {
            return;
        }
        // Outcomes are reported in request order, even when a later request failed and the result
        // is null.
        for (int code : mValidations) {
            if (code == 0) {
                mCallback.onValidateAfterDocumentSigned();
            } else {
                mCallback.onValidateFailedAfterDocumentSigned(code);
            }
        }
        // On failure the callback gets nulls; entries gathered for earlier requests are not passed
        // on.
        if (signedFile == null) {
            mCallback.onDocumentSigned(null, null);
        } else {
            // A copy is passed, so the callback does not share the task's list.
            mCallback.onDocumentSigned(signedFile, new ArrayList<>(mSignatures));
        }
    }
}
