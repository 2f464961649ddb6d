// Stand-in for the Sangfor VPN login callback (Sangfor VPN client, not served by any registry).
package com.sangfor.ssl;

import com.sangfor.ssl.common.ErrorCode;

public interface LoginResultListener {

    void onLoginProcess(int nextAuthType, BaseMessage message);

    void onLoginSuccess();

    void onLoginFailed(ErrorCode errorCode, String message);
}
