/*
 * A LinearLayout whose setWatermark waits for a layout pass with a real size and then builds a
 * transparent bitmap of the same size. The global-layout listener stays registered through passes
 * where the measured width or height is zero. It removes itself on the first pass where both are
 * positive, so each call creates the bitmap at most once.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class WatermarkedLinearLayout extends LinearLayout {

    public WatermarkedLinearLayout(Context context) {
        super(context);
    }

    public WatermarkedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WatermarkedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setWatermark(Bitmap watermarkBitmap) {
        ViewTreeObserver vto = getViewTreeObserver();
        // A dead observer cannot take listeners, so nothing is registered.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = getMeasuredWidth();
                    int height = getMeasuredHeight();
                    // Early passes can report zero size; returning here keeps the listener for the
                    // next pass.
                    if (width <= 0 || height <= 0) {
                        return;
                    }
                    // The observer is fetched again because the one captured earlier may no longer
                    // be alive.
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    Bitmap mBackgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(mBackgroundBitmap);
                    bitmapCanvas.drawColor(Color.TRANSPARENT);
                }
            });
        }
    }
}
