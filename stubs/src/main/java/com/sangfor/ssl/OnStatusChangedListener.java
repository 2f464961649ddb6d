// Stand-in for the Sangfor VPN status callback (Sangfor VPN client, not served by any registry).
// A single-method interface so Kotlin callers can pass a lambda (status, reason) -> ...
package com.sangfor.ssl;

public interface OnStatusChangedListener {

    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
