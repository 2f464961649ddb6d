package com.evtania.app.pdf.viewer.page.listener;

public interface OnPageScrollListener {
    /**
     * @param page           the current page
     * @param positionOffset the scroll position across the document, 0..1
     */
    void onPageScrolled(int page, float positionOffset);
}
