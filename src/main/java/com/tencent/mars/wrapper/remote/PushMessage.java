package com.tencent.mars.wrapper.remote;

/**
 * A push from the IM server as the remote service hands it over: the command id and its payload
 * (encrypted for the IM commands, empty for the link notices 10000 and 10003).
 */
public class PushMessage {

    public final int cmdId;
    public final byte[] buffer;

    public PushMessage(int cmdId, byte[] buffer) {
        this.cmdId = cmdId;
        this.buffer = buffer;
    }
}
