// Stand-in for the Sangfor VPN client (SangforAuthManager; talks to a Sangfor VPN gateway, not
// served by any registry). There is no gateway to reach: every password login fails, reported
// through LoginResultListener.onLoginFailed(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED, message) on
// the main thread, with a message saying the gateway cannot be reached. The status never changes,
// so status listeners are kept but never called.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.sangfor.ssl.common.ErrorCode;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SangforAuthManager {

    private static SangforAuthManager instance;

    private LoginResultListener loginResultListener;
    private final List<OnStatusChangedListener> statusListeners = new ArrayList<OnStatusChangedListener>();
    private int authConnectTimeOut;

    private SangforAuthManager() {
    }

    public static synchronized SangforAuthManager getInstance() {
        if (instance == null) {
            instance = new SangforAuthManager();
        }
        return instance;
    }

    /** @throws SFException if listener is null */
    public void setLoginResultListener(LoginResultListener listener) throws SFException {
        if (listener == null) {
            throw new SFException("login result listener must not be null");
        }
        this.loginResultListener = listener;
    }

    /** Timeout in seconds; kept, but there is nothing to connect to. */
    public void setAuthConnectTimeOut(int seconds) {
        this.authConnectTimeOut = seconds;
    }

    public void addStatusChangedListener(OnStatusChangedListener listener) {
        if (listener != null) {
            statusListeners.add(listener);
        }
    }

    /**
     * Always fails: the listener set with setLoginResultListener gets onLoginFailed on the main
     * thread saying the VPN gateway cannot be reached.
     */
    public void startPasswordAuthLogin(Application application, Activity activity,
                                       IConstants.VPNMode mode, URL vpnAddress,
                                       String userName, String password) throws SFException {
        final LoginResultListener listener = loginResultListener;
        if (listener == null) {
            return;
        }
        final String message = vpnAddress == null
                ? "VPN gateway cannot be reached: no VPN address given"
                : "VPN gateway cannot be reached: " + vpnAddress;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED, message);
            }
        });
    }

    /** Nothing pending (no VPN permission request is ever started). */
    public void onActivityResult(int requestCode, int resultCode) {
    }
}
