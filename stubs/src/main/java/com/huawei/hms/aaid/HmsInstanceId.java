// Stand-in for Huawei HMS instance id (Huawei push service, not served by any registry).
// There is no HMS Core to ask: getToken returns "" (no token), which the app stores and later
// replaces with its fallback.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** No push service: never yields a token, returns "". */
    public String getToken(String appId, String scope) throws ApiException {
        return "";
    }
}
