package com.evtania.app.base.view;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Immersive mode for a UICompatActivity: hides the status and navigation bars (sticky, so a
 * swipe shows them only for a moment) together with the activity's toolbar or action bar, and
 * shows them again when the mode ends.
 */
public class UIImmersiveViewImpl {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static final int NORMAL_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    private final UICompatActivity activity;
    private boolean activated;

    /**
     * @param activated whether the activity starts in immersive mode; nothing is applied until a
     *                  mode method is called
     */
    public UIImmersiveViewImpl(UICompatActivity activity, boolean activated) {
        this.activity = activity;
        this.activated = activated;
    }

    public boolean activeImmersiveMode() {
        if (activated) {
            return false;
        }
        if (!apply(true)) {
            return false;
        }
        activated = true;
        return true;
    }

    public boolean deActiveImmersiveMode() {
        if (!activated) {
            return false;
        }
        if (!apply(false)) {
            return false;
        }
        activated = false;
        return true;
    }

    public boolean isImmersiveModeActivated() {
        return activated;
    }

    public void toggleImmersiveMode() {
        if (activated) {
            deActiveImmersiveMode();
        } else {
            activeImmersiveMode();
        }
    }

    /**
     * Returns false when the activity has no window yet or is finishing.
     */
    private boolean apply(boolean immersive) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(immersive ? IMMERSIVE_FLAGS : NORMAL_FLAGS);
        Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(immersive ? View.GONE : View.VISIBLE);
        } else {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (immersive) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
        return true;
    }
}
