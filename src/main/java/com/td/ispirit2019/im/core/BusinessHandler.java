/*
 * Contract for handlers that report whether they handled a pushed message.
 */
package com.td.ispirit2019.im.core;

import com.tencent.mars.wrapper.remote.PushMessage;

public abstract class BusinessHandler {

    public abstract boolean handleRecvMessage(PushMessage pushMessage);
}
