/*
 * Turns the login dialog's button messages into NtkoSignServerAuthCallback calls. OK unpacks the
 * credentials and asks the callback to log in, the negative button reports a cancel, and other
 * message codes are ignored, as is every message when the callback is null.
 */
package com.evtania.app.signserver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.support.appcompat.Credentials;

/**
 * Receives the buttons of the sign server login dialog: OK carries the typed credentials under
 * "credentials" and starts the login, cancel ends it.
 */
public class NtkoSignServerLoginDialogHandler extends Handler {

    private final Activity activity;
    private final NtkoSignServerAuthCallback callback;

    public NtkoSignServerLoginDialogHandler(Activity activity, NtkoSignServerAuthCallback callback) {
        // The no-argument Handler binds to the creating thread's looper, so the handler must be
        // built on a thread that has one.
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        switch (msg.what) {
            case AppCompatAlertDialog.OK: {
                Bundle data = msg.getData();
                Credentials credentials = null;
                if (data != null) {
                    // Sets the class loader so the Parcelable can be unmarshalled as Credentials.
                    data.setClassLoader(Credentials.class.getClassLoader());
                    credentials = data.getParcelable("credentials");
                }
                if (credentials == null) {
                    // A message without credentials still starts a login, with an empty name and
                    // password.
                    credentials = new Credentials("", "");
                }
                callback.doLoginSignServer(activity, credentials);
                break;
            }
            case AppCompatAlertDialog.NEGATIVE:
                callback.onLoginSignServerCanceled();
                break;
            default:
                break;
        }
    }
}
