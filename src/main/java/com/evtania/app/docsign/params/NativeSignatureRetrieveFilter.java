package com.evtania.app.docsign.params;

/**
 * Decides from the raw values the signer reports whether a signature is kept. Rejected
 * signatures are never parsed into entries.
 */
public interface NativeSignatureRetrieveFilter {

    boolean accept(int pageIndex, String identifier, String location, String reason, String contact,
                   String signDate, double x, double y, double width, double height,
                   double imageWidth, double imageHeight);
}
