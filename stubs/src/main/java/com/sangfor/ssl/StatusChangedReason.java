// Stand-in for the Sangfor VPN status-change reason (Sangfor VPN client, not served by any
// registry). Carries nothing; the stand-in manager never changes status.
package com.sangfor.ssl;

public class StatusChangedReason {

    public StatusChangedReason() {
    }
}
