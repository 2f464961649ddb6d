/*
 * Collects the signature entries found by a retrieve pass, together with a status code and an
 * optional filter. onLoadSignatureEntry takes the raw values of one signature and asks the filter
 * first. It builds and appends a NativeSignatureEntry only when there is no filter or the filter
 * accepts.
 */
package com.evtania.app.docsign.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeSignatureRetrieveResult {
    private int code;
    /**
     * Starts empty; only onLoadSignatureEntry adds to it.
     */
    private List<NativeSignatureEntry> entryList = new ArrayList<>();
    private NativeSignatureRetrieveFilter retrieveFilter;

    public NativeSignatureRetrieveResult(int code) {
        this.code = code;
    }

    public NativeSignatureRetrieveResult(int code, NativeSignatureRetrieveFilter retrieveFilter) {
        this.code = code;
        this.retrieveFilter = retrieveFilter;
    }

    public static NativeSignatureRetrieveResult failed(int code) {
        return new NativeSignatureRetrieveResult(code);
    }

    public NativeSignatureRetrieveResult() {
        this(Integer.MIN_VALUE);
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns an unmodifiable view: callers cannot add or remove entries, but they see entries
     * added later.
     */
    public List<NativeSignatureEntry> getSignatures() {
        return Collections.unmodifiableList(entryList);
    }

    private void onLoadSignatureEntry(int pageIndex, String identifier, String location, String reason, String contact,
        String signDate, String filter, String subFilter, long[] byteRange, byte[] contentBytes, byte[] stampBytes,
        byte[] signPctBytes, byte[] pctInfo, long deleteMarker, double x, double y, double width, double height,
        double imageWidth, double imageHeight, int bitsPerComponent, String imageFilter, String colorSpace,
        byte[] imageBytes, byte[] maskBytes) {

        // The filter sees only position, size and text values, before any bytes are parsed. A
        // rejected signature never builds an entry, so its pct text cannot change
        // NativeSignatureEntry.maxSignatureIdTraced.
        if (retrieveFilter != null) {
            boolean accept = retrieveFilter.accept(pageIndex, identifier, location, reason, contact, signDate, x, y,
                width, height, imageWidth, imageHeight);
            if (!accept) {
                return;
            }
        }

        // Contact is passed through as loaded, so retrieved entries carry it.
        NativeSignatureEntry signatureEntry = new NativeSignatureEntry(pageIndex, identifier, location, reason, contact,
            signDate, filter, subFilter, byteRange, contentBytes, stampBytes, signPctBytes, pctInfo, deleteMarker, x,
            y, width, height, imageWidth, imageHeight, bitsPerComponent, imageFilter, colorSpace, imageBytes,
            maskBytes);
        entryList.add(signatureEntry);
    }
}
