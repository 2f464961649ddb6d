/*
 * Interface reporting whether a signature is a stamp, text note or image note, returning its
 * RawSignature list and offering recycle().
 */
package com.evtania.app.utils;

import com.evtania.app.pdf.viewer.page.model.RawSignature;

import java.util.List;

public interface InkSignature {

    boolean isStampSignature();

    boolean isTextNoteSignature();

    boolean isImageNoteSignature();

    List<RawSignature> getRawSignatures();

    void recycle();
}
