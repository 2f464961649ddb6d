// Stand-in for the native PseudoId.createApplicationIdInternal of the SDK's licence core (not in the
// tree): a Robolectric shadow of com.evtania.app.base.activation.PseudoId (register it in
// robolectric.properties `shadows=`). The id is the upper-case MD5 of the package name and
// Settings.Secure.ANDROID_ID of the context behind the handle; null for an unknown handle.
package stubs.sdk;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Implements(className = "com.evtania.app.base.activation.PseudoId", isInAndroidSdk = false)
public class ShadowPseudoId {

    @Implementation
    protected static String createApplicationIdInternal(long appContextPointer) {
        Context context = LicenceCore.CONTEXTS.get(appContextPointer);
        if (context == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((context.getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
