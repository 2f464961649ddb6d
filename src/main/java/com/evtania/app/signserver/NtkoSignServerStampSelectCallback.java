package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

/**
 * A stamp was picked from the sign server's stamp list.
 */
public interface NtkoSignServerStampSelectCallback {

    void onSelectSignServerStamp(SignServerRegisteredStamp stamp);
}
