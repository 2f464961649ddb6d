package com.evtania.app.pdf.viewer.page.util;

/**
 * How pages are fitted into the view: to its width, to its height, or wholly inside it.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
