/*
 * Accumulates stamp entries and a status code. onLoadStampEntry parses each stamp's bytes into
 * PDFStampData and appends an entry, onErrorOccurred records a code, and callers read both through
 * the getters.
 */
package com.evtania.app.docsign.params;

import com.evtania.app.pdf.params.NativeStampEntry;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.support.RhLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeLoadStampResult {
    private List<NativeStampEntry> entryList;
    private int code;

    public static NativeLoadStampResult failed(int code) {
        return new NativeLoadStampResult(code);
    }

    private NativeLoadStampResult(int code) {
        super();
        this.code = code;
        this.entryList = new ArrayList<>();
    }

    public NativeLoadStampResult() {
        // Integer.MIN_VALUE marks a result whose code has not been set by the failed factory or an
        // error callback.
        this(Integer.MIN_VALUE);
    }

    public int getCode() {
        return code;
    }

    public List<NativeStampEntry> getEntryList() {
        // The view is read-only, yet entries appended later through onLoadStampEntry still show
        // through it.
        return Collections.unmodifiableList(entryList);
    }

    private void onErrorOccurred(int errorCode) {
        this.code = errorCode;
    }

    private void onLoadStampEntry(int signType, double left, double top, double right, double bottom, String signName, byte[] signData) {
        PDFStampData data = new PDFStampData();
        try {
            data.read(signData);
        } catch (IOException e) {
            RhLogger.e("无效的批注数据 - " + signName);
            // A stamp whose data fails to parse is logged with its name and skipped, and the code
            // stays unchanged.
            return;
        }
        NativeStampEntry entry =
                new NativeStampEntry(signType, left, top, right, bottom, data, signName);
        entryList.add(entry);
    }
}
