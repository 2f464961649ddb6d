// Stand-in for the Huawei HMS push message (Huawei push service, not served by any registry).
// The app only logs it; a test can build one with an optional data text.
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    public RemoteMessage() {
        this(null);
    }

    public RemoteMessage(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + "}";
    }
}
