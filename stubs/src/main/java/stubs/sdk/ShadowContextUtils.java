// Stand-in for the natives of com.evtania.app.utils.ContextUtils (the SDK's native core keeps a
// reference to the application context; the .so is not in the tree): a Robolectric shadow
// (register it in robolectric.properties `shadows=`). The handle names the context in LicenceCore,
// where the licence and device-id stand-ins find it.
package stubs.sdk;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evtania.app.utils.ContextUtils", isInAndroidSdk = false)
public class ShadowContextUtils {

    @Implementation
    protected static long initApplicationContextInternal(Context context) {
        return context == null ? 0L : LicenceCore.newContextHandle(context);
    }

    @Implementation
    protected static void releaseApplicationContextInternal(long contextPtr) {
        LicenceCore.CONTEXTS.remove(contextPtr);
    }
}
