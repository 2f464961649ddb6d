/*
 * Maps the activation status words returned by the licensing service to constants with codes 9 to
 * 20. It turns them into short user messages and decides which outcomes let the app run.
 */
package com.evtania.app.activation;

public enum Licensed {
    CREATED("created", 9),
    OK("ok", 10),
    EXPIRED("expired", 11),
    INVALID_SOURCE("invalid source", 12),
    LOCKED("locked", 13),
    NOT_FOUND("not found", 14),
    LOW_VALUE("low value", 15),
    ERROR("error", 16),
    NETWORK_ERROR("network error", 17),
    IGNORED("ignore", 18),
    INVALID_SERVER("invalid server", 19),
    DECODE_FAILED("decode failed", 20);

    private final String value;
    private final int code;

    Licensed(String value, int code) {
        this.value = value;
        this.code = code;
    }

    /**
     * Matching ignores case, so "OK" and "ok" both give OK. Null, blank or unknown text gives
     * ERROR. The text is lowercased but not trimmed, so " ok" also falls through to ERROR.
     */
    public static Licensed fromValue(String value) {
        if (value == null || value.trim().length() == 0) {
            return ERROR;
        }

        String lowerValue = value.toLowerCase();
        if (lowerValue.equals("invalid source")) {
            return INVALID_SOURCE;
        }

        if (lowerValue.equals("not found")) {
            return NOT_FOUND;
        }

        if (lowerValue.equals("low value")) {
            return LOW_VALUE;
        }

        if (lowerValue.equals("expired")) {
            return EXPIRED;
        }

        if (lowerValue.equals("created")) {
            return CREATED;
        }

        if (lowerValue.equals("locked")) {
            return LOCKED;
        }

        if (lowerValue.equals("ok")) {
            return OK;
        }

        // The accepted word is "ignore", matching IGNORED's value, not the constant name.
        if (lowerValue.equals("ignore")) {
            return IGNORED;
        }

        if (lowerValue.equals("network error")) {
            return NETWORK_ERROR;
        }

        if (lowerValue.equals("invalid server")) {
            return INVALID_SERVER;
        }

        if (lowerValue.equals("decode failed")) {
            return DECODE_FAILED;
        }

        return ERROR;
    }

    /**
     * OK and IGNORED share one message. A null argument gets the generic unknown-error text.
     */
    public static String toShortString(Licensed licensed) {
        if (licensed != null) {
            switch (licensed) {
                case CREATED:
                    return "应用已激活";
                case OK:
                case IGNORED:
                    return "应用已验证";
                case EXPIRED:
                    return "序列号已经过期";
                case INVALID_SOURCE:
                    return "无效的来源";
                case LOCKED:
                    return "序列号已经锁定";
                case NOT_FOUND:
                    return "序列号不存在";
                case LOW_VALUE:
                    return "序列号授权数余量不足";
                case ERROR:
                    return "无效的序列号";
                case NETWORK_ERROR:
                    return "无网络或网络不畅通导致激活失败";
                case INVALID_SERVER:
                    return "无效的授权服务器";
                case DECODE_FAILED:
                    return "无法解析授权数据";
                default:
                    break;
            }
        }

        return "未知的错误";
    }


    public int getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Compares codes, not identity, and counts NETWORK_ERROR as valid. A failed network round trip
     * therefore does not reject a device, while every refusal from the server does.
     */
    public boolean valid() {
        return this.code == CREATED.getCode()
                || this.code == OK.getCode()
                || this.code == NETWORK_ERROR.getCode()
                || this.code == IGNORED.getCode();
    }
}
