// Stand-in for the seal server client (srvSeal.CertUtil; talks to the seal/cert server, not
// served by any registry). There is no seal server: both calls return JSON text with code -1
// (the app's success code is 1), an empty "data" and a "msg" saying the server is not available.
package srvSeal;

public class CertUtil {

    public CertUtil() {
    }

    /** Seal image for a seal id: {"code":-1,"data":"","msg":"..."} (none). */
    public String getSealData(String sealId) {
        return "{\"code\":-1,\"data\":\"\",\"msg\":\"seal server not available\"}";
    }

    /** Seal list (put into an Intent as a String extra): {"code":-1,"data":[],"msg":"..."}. */
    public String getSealList(String a, String b, String userName, String d) {
        return "{\"code\":-1,\"data\":[],\"msg\":\"seal server not available\"}";
    }
}
