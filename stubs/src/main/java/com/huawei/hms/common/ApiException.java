// Stand-in for the Huawei HMS API exception (Huawei push service, not served by any registry).
// A plain checked exception; the stand-in HmsInstanceId never throws it.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
