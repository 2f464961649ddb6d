package com.tencent.mars.wrapper.remote;

/**
 * Takes the pushes of the command ids it is registered for (MarsServiceProxy.setOnPushMessageListener).
 * Called on the long link's thread.
 */
public interface PushMessageHandler {

    void process(PushMessage message);
}
