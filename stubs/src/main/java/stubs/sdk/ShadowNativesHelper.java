// Stand-in for the net-tools natives of the SDK's native networking library, declared in
// com.evtania.app.utils.NativesHelper (the .so is not in the tree): a Robolectric shadow (register
// it in robolectric.properties `shadows=`). The stand-in HTTP (NetTools) needs no start-up;
// unloading and cancelAnyNetworkOps stop every transfer in flight.
package stubs.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evtania.app.utils.NativesHelper", isInAndroidSdk = false)
public class ShadowNativesHelper {

    @Implementation
    protected static void loadNetTools() {
        // java.net needs no global set-up
    }

    @Implementation
    protected static void unloadNetTools() {
        NetTools.cancelAll();
    }

    @Implementation
    protected static void cancelAnyNetworkOpsInternal() {
        NetTools.cancelAll();
    }
}
