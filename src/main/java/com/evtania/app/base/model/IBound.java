package com.evtania.app.base.model;

import android.graphics.RectF;

/**
 * Something with a rectangular bound on a page.
 */
public interface IBound {
    RectF getBound();
}
