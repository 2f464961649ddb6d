// Stand-in for the native LicenseInfo.isLicenseDataAttached of the SDK's licence core (not in the
// tree): a Robolectric shadow of com.evtania.app.support.appcompat.LicenseInfo (register it in
// robolectric.properties `shadows=`). No licence data is built into the stand-in.
package stubs.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evtania.app.support.appcompat.LicenseInfo", isInAndroidSdk = false)
public class ShadowLicenseInfo {

    @Implementation
    protected static boolean isLicenseDataAttached() {
        return false;
    }
}
