// Stand-in for the vivo push notification message (vivo push service, not served by any
// registry). A plain holder; params is never null (empty map by default) and a test can set it.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {

    private Map<String, String> params = new HashMap<String, String>();

    public UPSNotificationMessage() {
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{params=" + params + "}";
    }
}
