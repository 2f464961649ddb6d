/*
 * Runs one fingerprint check at a time and turns the compat fingerprint callbacks into four int
 * status codes for a single CheckResult listener. startCheckFinger stores the listener, resets the
 * failure count and starts authentication with a new CancellationSignal. The shared callback reads
 * the listener field each time it fires, so clearing that field silences later callbacks.
 * cancelFinger stops the current session through the stored signal.
 */
package com.td.ispirit2019.ui.view.activity;

import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.td.ispirit2019.base.BaseApplication;

public class FingerLogin {
    public static final int CHECK_SUCCESS = 0;
    public static final int CHECK_FAILED = 1;
    public static final int CHECK_ERROR = 2;
    public static final int CHECK_CANCEL = 3;
    private CheckResult checkResult;
    private int fingerRetry = 0;
    /**
     * Reports whether any fingerprint is enrolled; any exception thrown while asking, including
     * one from a null manager, yields false.
     */
    public boolean isOpen() {
        try {
            return mFingerPrint.hasEnrolledFingerprints();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Each call replaces the listener and resets the failure count, so failures from an earlier
     * session do not carry over; it authenticates with no crypto object, flags 0 and no handler. A
     * null manager reports CHECK_ERROR at once.
     */
    public void startCheckFinger(CheckResult checkResult) {
        this.checkResult = checkResult;
        fingerRetry = 0;
        if (mFingerPrint != null) {
            // A new signal per session, so cancelFinger always targets the session started last.
            cancellationSignal = new CancellationSignal();
            mFingerPrint.authenticate(null, 0, cancellationSignal, callback, null);
        } else {
            checkResult.checkResult(CHECK_ERROR);
        }
    }

    /**
     * One callback instance serves every session, so results go to whichever listener is stored
     * when a callback fires.
     */
    private FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if (checkResult != null) {
                // FINGERPRINT_ERROR_CANCELED is reported as CHECK_CANCEL; every other error id is
                // reported as CHECK_ERROR.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    checkResult.checkResult(CHECK_CANCEL);
                } else {
                    checkResult.checkResult(CHECK_ERROR);
                }
            }
        }
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Help messages go only to the superclass and are never passed to the listener.
            super.onAuthenticationHelp(helpMsgId, helpString);
        }
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (checkResult != null) {
                checkResult.checkResult(CHECK_SUCCESS);
            }
        }
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (checkResult != null) {
                fingerRetry++;
                // The third failed read cancels the session and reports CHECK_ERROR instead of
                // CHECK_FAILED; the listener is cleared first, so the cancel's own error is not
                // reported as well. Earlier failures leave the sensor listening.
                if(fingerRetry>=3) {
                    // The local copy keeps the listener for the final report after the field is
                    // cleared.
                    CheckResult listener = checkResult;
                    checkResult = null;
                    cancelFinger();
                    listener.checkResult(CHECK_ERROR);
                }else {
                    checkResult.checkResult(CHECK_FAILED);
                }
            }
        }
    };

    /**
     * Does nothing before the first startCheckFinger, because no signal exists yet.
     */
    public void cancelFinger() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Built once per instance from the application context held by BaseApplication.
     */
    private FingerprintManagerCompat mFingerPrint = FingerprintManagerCompat.from(BaseApplication.Companion.getContext());
    private CancellationSignal cancellationSignal;

    /**
     * Receives one of the four CHECK_ constants.
     */
    public interface CheckResult {
        void checkResult(int status);
    }

}
