/*
 * Maps activation outcomes to a lowercase text value and a numeric code from 9 to 20, parses text
 * back into a constant, and gives a Chinese user message for each.
 */
package com.evtania.app.base.activation;

public enum Licensed {
    CREATED("created", 9),      //创建
    OK("ok", 10),               //有效
    EXPIRED("expired", 11),     //过期
    INVALID_SOURCE("invalid source", 12),//无效来源
    LOCKED("locked", 13),       //锁定
    NOT_FOUND("not found", 14), //未找到
    LOW_VALUE("low value", 15), //余额不足
    ERROR("error", 16), //错误
    NETWORK_ERROR("network error", 17), //网络错误
    IGNORED("ignore", 18),  //激活被忽略
    INVALID_SERVER("invalid server", 19),  //无效的授权服务
    DECODE_FAILED("decode failed", 20);  //解码失败

    private final String value;
    private final int code;

    /**
     * The value is the text fromValue compares against; the code is what valid() tests.
     */
    Licensed(String value, int code) {
        this.value = value;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Treats CREATED, OK, NETWORK_ERROR and IGNORED (codes 9, 10, 17 and 18) as usable; every
     * other outcome is not.
     */
    public boolean valid() {
        return code == 9 || code == 10 || code == 17 || code == 18;
    }

    /**
     * Null or whitespace-only input gives ERROR. Input is lowercased but not trimmed, so "Not
     * Found" gives NOT_FOUND while " ok" matches nothing and falls through to ERROR.
     */
    public static Licensed fromValue(String value) {
        if (null == value || value.trim().length() == 0) {
            return ERROR;
        }

        final String result = value.toLowerCase();
        if (result.equals(INVALID_SOURCE.getValue())) {
            return INVALID_SOURCE;
        }

        if (result.equals(NOT_FOUND.getValue())) {
            return NOT_FOUND;
        }

        if (result.equals(LOW_VALUE.getValue())) {
            return LOW_VALUE;
        }

        if (result.equals(EXPIRED.getValue())) {
            return EXPIRED;
        }

        if (result.equals(CREATED.getValue())) {
            return CREATED;
        }

        if (result.equals(LOCKED.getValue())) {
            return LOCKED;
        }

        if (result.equals(OK.getValue())) {
            return OK;
        }

        if (result.equals(IGNORED.getValue())) {
            return IGNORED;
        }

        if (result.equals(NETWORK_ERROR.getValue())) {
            return NETWORK_ERROR;
        }

        if (result.equals(INVALID_SERVER.getValue())) {
            return INVALID_SERVER;
        }

        if (result.equals(DECODE_FAILED.getValue())) {
            return DECODE_FAILED;
        }

        // Text that matches no value ends here, such as "ignored", because IGNORED's value is
        // "ignore".
        return ERROR;
    }

    /**
     * OK and IGNORED share the verified message; null and any constant not listed get the
     * unknown-error message.
     */
    public static String toShortString(Licensed licensed) {
        if (null == licensed) {
            return "未知的错误";
        }
        switch (licensed) {
            case OK:
            case IGNORED:
                return "应用已验证";
            case CREATED:
                return "应用已激活";
            case INVALID_SERVER:
                return "无效的授权服务器";
            case DECODE_FAILED:
                return "无法解析授权数据";
            case NETWORK_ERROR:
                return "无网络或网络不畅通导致激活失败";
            case LOCKED:
                return "序列号已经锁定";
            case EXPIRED:
                return "序列号已经过期";
            case LOW_VALUE:
                return "序列号授权数余量不足";
            case NOT_FOUND:
                return "序列号不存在";
            case INVALID_SOURCE:
                return "无效的来源";
            case ERROR:
                return "无效的序列号";
            default:
                return "未知的错误";
        }
    }
}
