/*
 * Turns messages posted to this handler into Callback calls. A what of 0 passes on the Bundle's
 * "Password" string, 1 reports a cancel and -1 asks for the stamp list; other codes are dropped.
 * Because the constructor takes no looper, messages run on the thread that created the handler.
 */
package com.evtania.app.signserver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class StampPasswordHandler extends Handler {

    public interface Callback {

        void onStampPasswordSet(String password);

        void onStampPasswordCanceled();

        void onStampListRequest();
    }

    private final Callback callback;

    public StampPasswordHandler(Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With a null callback every message is ignored.
        if (callback != null) {
            switch (msg.what) {
                case 0:
                {
                    Bundle data = msg.getData();
                    // A message with no data bundle or no "Password" entry yields an empty string,
                    // never null.
                    final String password = data != null ? data.getString("Password", "") : "";
                    callback.onStampPasswordSet(password);
                }
                    break;

                case 1:
                    callback.onStampPasswordCanceled();
                    break;

                case -1:
                    callback.onStampListRequest();
                    break;

                default:
                    break;
            }
        }
    }
}
