// Stand-in for the caltemex signing engine configuration (DJDC; points the engine at its sign
// server, not served by any registry). Only remembers the address; nothing connects to it.
package com.caltemex.showpdf;

public class DJDC {

    private static String serverAddress;

    private DJDC() {
    }

    public static void initServerAddress(String address) {
        serverAddress = address;
    }
}
