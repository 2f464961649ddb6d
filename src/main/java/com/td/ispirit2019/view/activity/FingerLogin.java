/*
 * Wraps fingerprint authentication for the login screen and turns the platform callbacks into four
 * integer result codes sent to one CheckResult listener. startCheckFinger stores the listener,
 * resets the failure count and starts a scan with a fresh CancellationSignal. The shared callback
 * then reports success, a rejected finger, a cancel or an error. The first two rejected fingers
 * are reported as CHECK_FAILED while the scan goes on, and the third ends the scan with
 * CHECK_ERROR. cancelFinger stops the scan that was last started, and isOpen tells whether any
 * fingerprint is enrolled.
 */
package com.td.ispirit2019.view.activity;

import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.td.ispirit2019.base.BaseApplication;

/**
 * 登陆页面指纹模块
 */
public class FingerLogin {

    // 指纹识别出错重试次数
    private int fingerRetry = 0;
    /**
     * Result codes passed to CheckResult.checkResult, one per outcome of a scan.
     */
    public static final int CHECK_SUCCESS = 0;
    public static final int CHECK_FAILED = 1;
    public static final int CHECK_ERROR = 2;
    public static final int CHECK_CANCEL = 3;
    /**
     * Listener for the current scan. startCheckFinger sets it, and it is cleared after the third
     * rejected finger so that later callbacks from that scan are dropped.
     */
    private CheckResult checkResult;
    private FingerprintManagerCompat mFingerPrint;
    /**
     * Signal of the most recent scan. It stays null until the first startCheckFinger call, and
     * until then cancelFinger does nothing.
     */
    private CancellationSignal cancellationSignal;

    public FingerLogin() {
        mFingerPrint = FingerprintManagerCompat.from(BaseApplication.Companion.getContext());
    }

    private FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat
            .AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if (checkResult != null) {
                // Only FINGERPRINT_ERROR_CANCELED is reported as CHECK_CANCEL; every other error
                // code becomes CHECK_ERROR.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) { //用户主动取消
                    checkResult.checkResult(CHECK_CANCEL);
                } else {
                    checkResult.checkResult(CHECK_ERROR);
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult
                                                      result) {
            super.onAuthenticationSucceeded(result);
            if (checkResult != null) {
                checkResult.checkResult(CHECK_SUCCESS);
            }

        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (checkResult != null) {
                // Counts rejected fingers since the last startCheckFinger. Failures one and two
                // give CHECK_FAILED, and the third gives CHECK_ERROR.
                fingerRetry++;
                if (fingerRetry >= 3) {
                    // The listener is cleared before cancelling, so the cancel error that the
                    // stopped scan reports finds checkResult null, and no CHECK_CANCEL follows the
                    // CHECK_ERROR.
                    CheckResult listener = checkResult;
                    checkResult = null;
                    cancelFinger();
                    listener.checkResult(CHECK_ERROR);
                } else {
                    checkResult.checkResult(CHECK_FAILED);
                }
            }
        }
    };

    /**
     * 检查是否开指纹识别
     */
    public boolean isOpen() {
        // Any exception from the enrollment query is logged and read as not enrolled.
        try {
            return mFingerPrint.hasEnrolledFingerprints();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startCheckFinger(CheckResult checkResult) {
        this.checkResult = checkResult;
        fingerRetry = 0;
        if(mFingerPrint != null) {
            cancellationSignal = new CancellationSignal();
            // Runs with no crypto object, flags 0 and no handler, and every result arrives through
            // callback.
            mFingerPrint.authenticate(null, 0, cancellationSignal, callback, null);
        } else {
            checkResult.checkResult(CHECK_ERROR);
        }
    }

    public void cancelFinger() {
        if(cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    public interface CheckResult {
        void checkResult(int result);
    }


}
