// Stand-in for the JPush SDK custom (pass-through) message (push service, not served by any
// registry). The app reads nothing from it; it only needs to exist so one can be passed along.
package cn.jpush.android.api;

public class CustomMessage {

    public CustomMessage() {
    }
}
