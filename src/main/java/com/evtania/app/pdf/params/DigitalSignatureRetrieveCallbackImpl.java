/*
 * Converts a per-page map of any signature subtype into a map of plain signature arrays, then
 * passes it to the abstract callback, so subclasses implement only onDigitalSignaturesRetrieved.
 */
package com.evtania.app.pdf.params;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public abstract class DigitalSignatureRetrieveCallbackImpl implements PDFViewContext.DigitalSignatureRetrieveCallback {
    @Override
    public abstract void onDigitalSignaturesRetrieved(Map<Integer, SparseArray<PDFDigitalSignature>> list);

    @Override
    public <I extends PDFDigitalSignature> void onDigitalSignatureListRetrieved(Map<Integer, SparseArray<I>> list) {
        Map<Integer, SparseArray<PDFDigitalSignature>> signatureList;
        signatureList = new HashMap<>();
        SparseArray<PDFDigitalSignature> signatures;
        SparseArray<I> pageSignatures;
        for (int page : list.keySet()) {
            pageSignatures = list.get(page);
            signatures = new SparseArray<>();
            PDFDigitalSignature signature;
            // Every page entry must be non-null, since its size is read. Keys are renumbered by
            // position: entries keyed 3 and 7 come out keyed 0 and 1.
            for (int i = 0, l = pageSignatures.size(); i < l; i++) {
                signature = pageSignatures.valueAt(i);
                signatures.put(signatures.size(), signature);
            }
            signatureList.put(page, signatures);
        }
        onDigitalSignaturesRetrieved(signatureList);
    }
}
