// Stand-in for the JPush SDK local-notification description (push service, not served by any
// registry). A plain holder of the values the app sets; nothing is ever shown from it.
package cn.jpush.android.data;

public class JPushLocalNotification {

    private long builderId;
    private String content;
    private String title;
    private long notificationId;
    private long broadcastTime;
    private String extras;

    public JPushLocalNotification() {
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
