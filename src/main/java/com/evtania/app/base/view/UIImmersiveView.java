package com.evtania.app.base.view;

import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * A screen that can hide the system bars and its toolbar to show its content full screen.
 * The mode methods return whether the mode changed.
 */
public interface UIImmersiveView {
    Toolbar getToolbar();

    View getRootView();

    boolean activeImmersiveMode();

    boolean deActiveImmersiveMode();

    boolean isImmersiveModeActivated();

    void toggleImmersiveMode();
}
