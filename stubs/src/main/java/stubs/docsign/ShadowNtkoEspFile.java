// Stand-in for the .esp e-seal natives of the SDK's signer (docsign_sdk, not in the tree): a
// Robolectric shadow of com.evtania.app.docsign.params.NtkoEspFile (register it in
// robolectric.properties `shadows=`). The .esp format and its encryption are the maker's and not
// documented: the seal files of the sign server replacement (stubs.signserver, a format of its own)
// are decoded, with their stamp password; any other seal file, and creating and changing seal files,
// are reported unsupported the way the natives report a failure: null, which
// NtkoEspFile.decode/create/modProperties hand on as null and the viewer shows as "decode failed".
package stubs.docsign;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import stubs.signserver.SignServerStandIn;

@Implements(className = "com.evtania.app.docsign.params.NtkoEspFile", isInAndroidSdk = false)
public class ShadowNtkoEspFile {

    /**
     * A seal file of the sign server replacement ("NTKOESP", serial, name, owner, password digest,
     * PNG in Base64, one a line) gives its stamp, or error 7 (wrong password) for another password.
     */
    @Implementation
    protected static Object decodeInternal(byte[] bytes, String password) {
        String[] lines = bytes == null ? new String[0] : new String(bytes, StandardCharsets.UTF_8).split("\n");
        if (lines.length < 6 || !"NTKOESP".equals(lines[0])) {
            return null;
        }
        try {
            Class<?> type = Class.forName("com.evtania.app.docsign.params.NtkoEspFile");
            if (!SignServerStandIn.sha256(password == null ? "" : password).equals(lines[4])) {
                return type.getConstructor(int.class).newInstance(7);
            }
            byte[] png = Base64.getDecoder().decode(lines[5]);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
            return type.getConstructor(long.class, String.class, String.class, String.class, byte[].class, int.class, int.class)
                    .newInstance(1L, lines[1], lines[3], lines[2], png, image.getWidth(), image.getHeight());
        } catch (Exception e) {
            return null;
        }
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
