// Stand-in for the natives of com.evtania.app.base.Bootstrap (the SDK's native licence core, not in
// the tree): a Robolectric shadow (register it in robolectric.properties `shadows=`). initialize
// answers as a licence server that always refuses (see LicenceCore), so DocumentsLibrary reports the
// refusal through its own status codes.
package stubs.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.evtania.app.base.Bootstrap", isInAndroidSdk = false)
public class ShadowBootstrap {

    @RealObject
    private Object realBootstrap;

    @Implementation
    protected long bootstrapInternal() {
        return LicenceCore.BOOTSTRAP_PTR;
    }

    @Implementation
    protected Object initializeInternal(long appCtxPtr, long bootstrapPtr, long provisionPtr, int userMode,
                                        String userId, String userName, String buildInfo, String versionNumber) {
        return LicenceCore.initialize(realBootstrap.getClass().getClassLoader(), appCtxPtr, bootstrapPtr,
                provisionPtr, userMode, userId, userName);
    }

    @Implementation
    protected String getStatusInternal(long bootstrapPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.status;
        }
    }

    /** Never initialised: every initialisation is refused. */
    @Implementation
    protected boolean initializedInternal(long bootstrapPtr) {
        return false;
    }

    @Implementation
    protected void destroyInternal(long bootstrapPtr) {
        LicenceCore.revoke();
    }

    @Implementation
    protected void enableDebugInternal(long bootstrapPtr) {
        LicenceCore.debug = true;
    }

    @Implementation
    protected void disableDebugInternal(long bootstrapPtr) {
        LicenceCore.debug = false;
    }
}
