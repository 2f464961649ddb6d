/*
 * Adds single-tap reporting to the subsampling zoomable image view: a touch listener feeds every
 * event to a GestureDetector, whose confirmed single taps go to the registered OnTapCallback.
 */
package com.evtania.app.subscaleview.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * 放大查看器
 */
public class SampledImageView extends SubsamplingScaleImageView {
    private GestureDetector                 mTouchGestureDetector;

    private OnTapCallback                   mTapCallback;

    public SampledImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initialise(context);
    }

    public SampledImageView(Context context) {
        super(context);
        initialise(context);
    }

    public void setTapCallback(OnTapCallback callback) {
        mTapCallback = callback;
    }

    private void initialise(Context context) {
        // When the detector returns true, the event is consumed and the view's own touch handling
        // never sees it. The detector field is assigned just below, before any touch can reach
        // this listener.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTouchGestureDetector.onTouchEvent(event);
            }
        });

        mTouchGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without a callback, the default SimpleOnGestureListener result, false, is
                // returned.
                if (null != mTapCallback) {
                    return mTapCallback.onSingleTapConfirmed(e);
                }

                return super.onSingleTapConfirmed(e);
            }
        });
    }

    public interface OnTapCallback {
        boolean onSingleTapConfirmed(MotionEvent e);
    }
}
