package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.List;
import java.util.Map;

/**
 * The stamps a logged-in user has registered on the sign server, delivered on the main thread.
 */
public interface NtkoSignServerStampsCallback {

    void onLoadStamps(List<SignServerRegisteredStamp> stamps, Map<String, List<String>> responseHeaders);

    void onLoadStampsFailed(Throwable error);
}
