/*
 * Adapts the generic stamp callback to a fixed element type. Each per-key SparseArray of some
 * PDFStampItem subtype is copied into a new SparseArray<PDFStampItem>, and the new map is handed
 * to onStampsRetrieved, which subclasses implement.
 */
package com.evtania.app.pdf.params;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class StampsInfoRetrieveCallbackImpl implements PDFViewContext.StampsInfoRetrieveCallback {
    @Override
    public <I extends PDFStampItem> void onStampListRetrieved(Map<Integer, SparseArray<I>> stamps) {
        final Map<Integer, SparseArray<PDFStampItem>> stampsMap = new HashMap<>();
        final Set<Integer> keys = stamps.keySet();
        for (Integer key : keys) {
            final SparseArray<PDFStampItem> list = new SparseArray<>();
            stampsMap.put(key, list);
            final SparseArray<? extends PDFStampItem> itemList = stamps.get(key);
            final int size = itemList.size();
            for (int i = 0; i < size; i++){
                final PDFStampItem item = itemList.valueAt(i);
                // Items are keyed again by their position, not their original key. Original keys 3
                // and 7 become 0 and 1, in ascending order because valueAt walks the array by
                // ascending key.
                list.put(list.size(), item);
            }
        }
        onStampsRetrieved(stampsMap);
    }

    @Override
    public abstract void onStampsRetrieved(Map<Integer, SparseArray<PDFStampItem>> stamps);
}
