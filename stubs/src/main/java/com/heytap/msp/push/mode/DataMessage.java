// Stand-in for the OPPO/HeyTap data message (HeyTap push service, not served by any registry).
// A plain holder with setters so a test can build one.
package com.heytap.msp.push.mode;

public class DataMessage {

    private String content;
    private String description;

    public DataMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
