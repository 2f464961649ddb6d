// Stand-in for the Sangfor VPN client constants (Sangfor VPN client, not served by any
// registry). VPNStatus has exactly the three states the app's exhaustive `when` handles.
package com.sangfor.ssl;

public interface IConstants {

    enum VPNMode {
        L3VPN
    }

    enum VPNStatus {
        VPNONLINE,
        VPNOFFLINE,
        VPNRECONNECTED
    }
}
