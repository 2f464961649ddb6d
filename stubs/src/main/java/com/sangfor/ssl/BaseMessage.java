// Stand-in for the Sangfor VPN login-step message (Sangfor VPN client, not served by any
// registry). Carries nothing; the stand-in manager never reports login steps.
package com.sangfor.ssl;

public class BaseMessage {

    public BaseMessage() {
    }
}
