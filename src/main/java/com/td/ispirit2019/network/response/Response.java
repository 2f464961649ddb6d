package com.td.ispirit2019.network.response;

/**
 * The common envelope of the OA server's JSON replies: {"status":"1","msg":"...","data":...}.
 * Only status "1" means success (see ResponseTransformer); data may be absent on failure.
 */
public class Response<T> {
    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
