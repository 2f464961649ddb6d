/*
 * Drives the dialog-based signing flow against a sign server as a chain of callbacks. After login
 * and stamp loading, a stamp chosen through message 0 becomes the page context's pending stamp.
 * Its .esp file is then downloaded to a temp file, and a password prompt decodes that file into an
 * NtkoEspFile. Each network step shows a blocking progress dialog that a later callback dismisses
 * or replaces, and every failure or cancel path ends in resetViewType(). All progress dialog work
 * is posted through reader.runOnUiThread, and isVisible() depends on the progress dialog alone.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.docsign.params.NtkoEspFile;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DigitalSignDialogView extends BaseDigitalSignView implements FileDownloadTask.DownloadCallback {

    /**
     * A single progress dialog shared by every step. Each show replaces it, and dismissing never
     * sets it back to null, so isVisible() reads the state of the last one created.
     */
    private AlertDialog mProgressDialog;
    /**
     * Set in handleMessage. Its SN names the temp file, and it supplies the download URL.
     */
    private SignServerRegisteredStamp mSelectedStamp;
    /**
     * The temp .esp file the stamp is downloaded into. Success is decided by whether this file
     * exists, both after the download and before each decode, not by the download callback's flag.
     */
    private File mStampFile;
    /**
     * Holds the result of decoding mStampFile with the user's password. It is overwritten on every
     * attempt, including attempts that report an error.
     */
    private NtkoEspFile mEspFile;

    public DigitalSignDialogView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DIGITAL_SIGN_DIALOG;
    }

    @Override
    protected void createInternal() {
        super.createInternal();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void hide() {
        // Hiding also closes any progress dialog still up, so a blocking dialog does not stay
        // behind the hidden view.
        super.hide();
        dismissProgressDialog();
    }

    @Override
    public boolean isVisible() {
        // Only the progress dialog counts, so this reports false while the password prompt is
        // open, because the progress dialog is dismissed before that prompt appears.
        return mProgressDialog != null ? mProgressDialog.isShowing() : false;
    }

    @Override
    public void show() {
        // The wait dialog is requested before the base show() runs. onLoadStamps or
        // onLoadStampsFailed later closes it.
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_loading_stamps));
        super.show();
    }

    @Override
    public void onLoginSignServerCanceled() {
        super.onLoginSignServerCanceled();
        resetViewType();
    }

    @Override
    public void doLoginSignServer(Activity activity, Credentials credentials) {
        // Shown before the base login call so the wait covers the request. The failed and succeed
        // callbacks both dismiss it.
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_login_title));
        super.doLoginSignServer(activity, credentials);
    }

    @Override
    public void onLoginSignServerFailed(Activity activity, String errorMessage, Credentials credentials, Throwable error) {
        super.onLoginSignServerFailed(activity, errorMessage, credentials, error);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials credentials) {
        dismissProgressDialog();
        super.onLoginSignServerSucceed(activity, credentials);
    }


    @Override
    public void onLoadStamps(List<SignServerRegisteredStamp> signServerStampList, Map<String, List<String>> headers) {
        super.onLoadStamps(signServerStampList, headers);
        dismissProgressDialog();
        // The inherited mSignServerStampList is checked after the base call, rather than the
        // argument. When it is empty, the flow ends without a toast.
        if (mSignServerStampList.isEmpty()) {
            resetViewType();
        } else {
            RhLogger.d("已成功加载用户" + "<" + mSignServerCredentials.getUserName() + ">" + "的" + mSignServerStampList.size() + "个印章");
            onStampListRequest();
        }
    }

    @Override
    public void onLoadStampsFailed(Throwable error) {
        reader.toast(R.string.mosdk_sign_server_load_stamps_failed);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 0 carries a choice, and its Bundle must hold a SignServerRegisteredStamp
        // under "StampSelected". Any other message, a missing Bundle or a null stamp ends the
        // flow, and only the last two show the select-failed toast.
        switch (msg.what) {
            case 0:
                Bundle data = msg.getData();
                if (data != null) {
                    mSelectedStamp = data.getParcelable("StampSelected");
                    if (mSelectedStamp != null) {
                        RhLogger.d("选择的印章：" + mSelectedStamp.getSignSN());
                        Bitmap bitmap = mSelectedStamp.decodeSignImage();
                        // The stamp image and data are parked on the page context as the pending
                        // stamp before the download starts. Nothing in this class clears them if a
                        // later step fails.
                        RhPDFPageContext ctx = reader.getPageContext();
                        ctx.setPendingStamp(bitmap);
                        ctx.setPendingStampData(mSelectedStamp);

                        downloadStampFromServer();
                        // Returns early so the resetViewType() below does not end the flow while
                        // the download is under way.
                        return;
                    }
                }
                reader.toast(R.string.mosdk_sign_server_select_stamp_failed);
                break;
            default:
                break;
        }
        resetViewType();
    }

    //- 准备下载签章服务中存储的电子印章
    private void  downloadStampFromServer() {
        // The token is sent three ways: appended to the URL after "&" as ntkoToken, and added as a
        // form field of the same name. The first "SetCookie" value from the last server response,
        // if there is one, is also echoed as a header. For example, a sign URL ".../sign?id=7"
        // with token "abc" becomes ".../sign?id=7&ntkoToken=abc".
        mStampFile = IOUtils.safeCreateTempFile(mSelectedStamp.getSignSN(), ".esp");
        SignServer signServer = getSettings().getSignServer();
        String downloadSignURL = mSelectedStamp.getSignURL(signServer);
        String token = mSignServerCredentials.getToken();
        String downloadUrl = downloadSignURL + "&ntkoToken" + "=" + token;
        FileDownloadTask downloadTask = FileDownloadTask.simple(mStampFile, downloadUrl, this);
        downloadTask.addFormField(new CustomFieldKeyPair("ntkoToken", token));
        if (mLastServerResponseHeaders != null) {
            List<String> cookies = mLastServerResponseHeaders.get("SetCookie");
            if (cookies != null && !cookies.isEmpty()) {
                downloadTask.addHeader(new CustomFieldKeyPair("SetCookie", cookies.get(0)));
            }
        }
        downloadTask.execute();
    }

    @Override
    public void onDownloadStart() {
        // Replaces whatever progress dialog is still open with the download message.
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_downloading_stamp));
    }

    @Override
    public void onDownloadFailed(Throwable error) {
        reader.toast(R.string.mosdk_sign_server_download_stamp_failed);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void onDownloadProgress(long totalSizeToUpload, long totalSizeUploaded, NetworkMetrics networkMetrics, boolean completed) {
        // Only logs the status. The dialog text does not change with progress.
        RhLogger.d("下载电子印章: " + networkMetrics.getStatus());
    }

    @Override
    public void onDownloadComplete(boolean succeed, File savedFile, byte[] response, String responseStr) {
        // The succeed flag and the response are not consulted. A file present at mStampFile counts
        // as a downloaded stamp, and its absence is routed to onDownloadFailed, which ends the
        // flow.
        if (mStampFile != null && mStampFile.exists()) {
            RhLogger.d("电子印章文件已下载到: " + mStampFile.getAbsolutePath());
            dismissProgressDialog();
            showStampPasswordDialog();
        } else {
            onDownloadFailed(new IOException("下载的印章文件不存在"));
        }
    }

    private void showStampPasswordDialog() {
        // Kept in a local so the anonymous Runnable passes this view, rather than itself, to the
        // StampPasswordHandler.
        DigitalSignDialogView callback = this;
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppCompatAlertDialog.showPasswordAlert(
                        reader.getActivity(),
                        reader.getString(R.string.mosdk_sign_server_stamp_password_hint),
                        reader.getString(R.string.mosdk_sign_server_stamp_choose_hint),
                        new StampPasswordHandler(callback)
                );
            }
        });
    }

    @Override
    public void onStampPasswordSet(String password) {
        // The same temp file is reused for every password attempt, so it is checked before each
        // decode. If it is gone, the flow ends with the decode-failed toast.
        if (mStampFile != null && mStampFile.exists()) {
            // A null result falls through to the decode-failed toast, which ends the flow. A result
            // with an error shows the error and asks for the password again, until the user enters
            // the right one or cancels.
            mEspFile = NtkoEspFile.decode(mStampFile, password);
            if (mEspFile != null) {
                if(mEspFile.hasError()){
                    reader.toast(mEspFile.getError());
                    showStampPasswordDialog();
                }else {
                    // On success the flow stays open. The toast prompts a tap to place the stamp,
                    // and resetViewType() is not called.
                    reader.toast(R.string.mosdk_annotation_click_to_add);
                }
                return;
            }
        }
        reader.toast(R.string.mosdk_sign_server_decode_stamps_failed);
        resetViewType();
    }

    @Override
    public void onStampPasswordCanceled() {
        reader.toast(R.string.mosdk_sign_canceled);
        resetViewType();
    }

    private void showProgressDialog(String message) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One progress dialog at a time: the step before may have left its own showing.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = AppCompatAlertDialog.showProgressDialog(
                        getViewer().getActivity(),
                        reader.getString(R.string.mosdk_loading_label_wait),
                        message,
                        false);
            }
        });
    }

    private void dismissProgressDialog() {
        // The null check runs on the calling thread, but the dismiss is posted. The dialog
        // dismissed is whichever one mProgressDialog holds when the runnable runs.
        if (mProgressDialog != null) {
            reader.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
        }
    }
}
