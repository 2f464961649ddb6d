package com.evtania.app.signserver;

import android.app.Activity;

import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

/**
 * The steps of a sign server login as the login dialog and the helper drive them.
 */
public interface NtkoSignServerAuthCallback {

    /**
     * The user cancelled the login dialog.
     */
    void onLoginSignServerCanceled();

    /**
     * The user asked to log in with these credentials.
     */
    void doLoginSignServer(Activity activity, Credentials credentials);

    void onLoginSignServerFailed(Activity activity, String errorMessage, Credentials credentials, Throwable error);

    void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials credentials);
}
