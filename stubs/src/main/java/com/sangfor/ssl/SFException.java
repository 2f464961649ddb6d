// Stand-in for the Sangfor VPN client's checked exception (Sangfor VPN client, not served by any
// registry).
package com.sangfor.ssl;

public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
