package com.evtania.app.networking;

/**
 * Implemented by callers of NativesNetworking. Byte counts and speeds arrive as floats, and
 * FileDownloadTask narrows the byte counts to long.
 */
public interface HttpCallback {
    /**
     * 网络响应成功
     *
     * @param responseHeaders 响应头
     * @param responseString  响应字符串内容
     */
    void success(String responseHeaders, String responseString);

    /**
     * 网络请求失败
     *
     * @param code         错误代码
     * @param errorMessage 错误提示
     */
    void fail(int code, String errorMessage);

    /**
     * 网络传输进度指示
     * @param percent         百分比进度
     * @param sent            已传输字节数
     * @param total           总字节数
     * @param percentage      进度百分比value表示
     * @param currentSpeed    当前传输速率
     * @param averageSpeed    平均传输速率
     * @param elapsedTime     已传输时间
     * @param remainingTime   剩余传输时间
     * @param hrET           可读的已传输时间
     */
    void progress(int percent, float sent, float total,
                  float percentage, float currentSpeed, float averageSpeed,
                  float elapsedTime, float remainingTime, String hrET);
}
