package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * Outcome of a sign server login, delivered on the main thread.
 */
public interface NtkoSignServerLoginCallback {

    void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders);

    void onLoginFailed(Throwable error);
}
