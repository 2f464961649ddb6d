/*
 * Declares posting a named internal message with a Bundle payload.
 */
package com.evtania.app.base.event;

import android.os.Bundle;

public interface InternalMessageSource {

    void postInternalMessage(String actionName, Bundle data);

}
