package com.evtania.app.pdf.viewer.page.widget;

import com.evtania.app.pdf.viewer.page.widget.entity.MotionEntity;

/**
 * Movable entities (text and image notes) over the pages; the reader view keeps them and tells
 * this callback about selection and double taps.
 */
public final class MotionView {

    private MotionView() {
    }

    public interface MotionViewCallback {
        void onEntitySelected(MotionEntity entity);

        void onEntityDoubleTap(MotionEntity entity);
    }
}
