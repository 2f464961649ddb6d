// Stand-in for the Base64 helper of the srvSeal signature SDK (a vendor jar no registry serves):
// plain standard Base64, handed on to java.util.Base64. Only the members the app calls.
package srvSeal;

public class Base64 {

    private Base64() {
    }

    /** Standard alphabet, with padding and without line breaks. */
    public static String encodeToString(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Standard alphabet; line breaks and other characters outside the alphabet are skipped. */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
