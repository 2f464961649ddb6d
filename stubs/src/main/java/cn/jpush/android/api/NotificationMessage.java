// Stand-in for the JPush SDK notification message (push service, not served by any registry).
// A plain holder: a test builds one and hands it to the app's JPushMessageReceiver subclass.
package cn.jpush.android.api;

public class NotificationMessage {

    /** The notification's extras, a JSON text (the app reads remind_url, sms_type, work_id). */
    public String notificationExtras;

    public NotificationMessage() {
    }

    public NotificationMessage(String notificationExtras) {
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
