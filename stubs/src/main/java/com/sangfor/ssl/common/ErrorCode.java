// Stand-in for the Sangfor VPN error codes (Sangfor VPN client, not served by any registry).
// Only the failure the stand-in manager reports: the VPN gateway could not be reached.
package com.sangfor.ssl.common;

public enum ErrorCode {
    SF_ERROR_CONNECT_VPN_FAILED
}
