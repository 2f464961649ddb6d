// Stand-in for the Xiaomi MiPush message (Xiaomi push service, not served by any registry).
// A plain holder with setters so a test can build one.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;
    private String topic;
    private String alias;
    private String userAccount;

    public MiPushMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias
                + ", userAccount=" + userAccount + "}";
    }
}
