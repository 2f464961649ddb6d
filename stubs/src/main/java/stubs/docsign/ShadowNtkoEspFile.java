// Stand-in for the .esp e-seal natives of the SDK's signer (docsign_sdk, not in the tree): a
// Robolectric shadow of com.evtania.app.docsign.params.NtkoEspFile (register it in
// robolectric.properties `shadows=`). The .esp format and its encryption are the maker's and not
// documented, so decoding, creating and changing seal files is reported unsupported the way the
// natives report a failure: null, which NtkoEspFile.decode/create/modProperties hand on as null and
// the viewer shows as "decode failed".
package stubs.docsign;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evtania.app.docsign.params.NtkoEspFile", isInAndroidSdk = false)
public class ShadowNtkoEspFile {

    @Implementation
    protected static Object decodeInternal(byte[] bytes, String password) {
        return null;
    }

    @Implementation
    protected static byte[] createInternal(String seriesId, String issuer, String name, byte[] imageData, String password) {
        return null;
    }

    @Implementation
    protected static byte[] modInternal(String issuer, String name, byte[] espData, String oldPassword, String newPassword) {
        return null;
    }
}
