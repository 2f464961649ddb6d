/*
 * Wraps a list of raw signatures and classifies the list once, at construction, by looking only at
 * the first element. A PageWidget marks the list as a stamp, and a NoteAnnotation whose entity is
 * a TextEntity or an ImageEntity marks it as a text or image note. The flags are final, so later
 * changes to the list do not change them. recycle passes the call on to every element.
 */
package com.evtania.app.pdf.params;

import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.MotionEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.TextEntity;
import com.evtania.app.utils.InkSignature;

import java.util.List;

public class SimpleInkSignature implements InkSignature {

    private final List<RawSignature> rawSignatures;
    private final boolean stampSignature;
    private final boolean textNoteSignature;
    private final boolean imageNoteSignature;

    public SimpleInkSignature(List<RawSignature> rawSignatures) {
        this.rawSignatures = rawSignatures;
        // A null or empty list leaves all three flags false.
        boolean hasSignatures = rawSignatures != null && !rawSignatures.isEmpty();
        if(hasSignatures) {
            // Only the first entry is checked; the entries after it do not affect any flag.
            RawSignature signature = rawSignatures.get(0);
            stampSignature = signature instanceof PageWidget;
            if(signature instanceof PDFReader.NoteAnnotation) {
                PDFReader.NoteAnnotation noteAnnotation = (PDFReader.NoteAnnotation) signature;
                MotionEntity entity = noteAnnotation.getEntity();
                // A note whose entity is neither a TextEntity nor an ImageEntity leaves both note
                // flags false.
                textNoteSignature = entity instanceof TextEntity;
                imageNoteSignature = entity instanceof ImageEntity;
            } else {
                textNoteSignature = false;
                imageNoteSignature = false;
            }
        } else {
            stampSignature = false;
            textNoteSignature = false;
            imageNoteSignature = false;
        }

    }

    @Override
    public List<RawSignature> getRawSignatures() {
        return rawSignatures;
    }

    @Override
    public boolean isStampSignature() {
        return stampSignature;
    }

    @Override
    public boolean isTextNoteSignature() {
        return textNoteSignature;
    }

    @Override
    public boolean isImageNoteSignature() {
        return imageNoteSignature;
    }

    @Override
    public void recycle() {
        // Returns early on a null or empty list, so the loop never runs over null.
        if (rawSignatures == null || rawSignatures.isEmpty())
            return;

        for (RawSignature rawSignature : rawSignatures) {
            rawSignature.recycle();
        }
    }
}
