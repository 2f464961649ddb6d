/*
 * Collects page indices to load, together with a native API handle and a flag marking the initial
 * load.
 */
package com.evtania.app.support.v8;

import com.evtania.app.jni.DocsignAndroidApi;

import java.util.ArrayList;
import java.util.List;

public class LoadPdfPageArgs {
    private final DocsignAndroidApi natives;
    private final boolean initial;
    private List<Integer> pages = new ArrayList<>();

    public LoadPdfPageArgs(DocsignAndroidApi natives, boolean initial) {
        this.natives = natives;
        this.initial = initial;
    }

    /**
     * Copies the handle and flag only; the copy starts with an empty page list.
     */
    public LoadPdfPageArgs(LoadPdfPageArgs other) {
        this.natives = other.natives;
        this.initial = other.initial;
    }

    public void add(int page) {
        // Without a handle every page is ignored, and negative indices are always dropped, so 0 is
        // the lowest page kept.
        if (natives == null) {
            return;
        }
        if (page > -1) {
            pages.add(page);
        }
    }

    public DocsignAndroidApi getNatives() {
        return natives;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public boolean isEmpty() {
        return pages == null || pages.isEmpty();
    }

    public boolean isInitial() {
        return initial;
    }
}
