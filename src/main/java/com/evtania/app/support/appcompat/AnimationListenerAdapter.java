package com.evtania.app.support.appcompat;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that ignores every event; override the ones needed.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
