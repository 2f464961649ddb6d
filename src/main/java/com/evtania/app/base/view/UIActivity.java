/*
 * Contract for this app's activities: session and view-type queries, layout and immersive-mode
 * flags, view reloads, toasts, visibility helpers and posting of runnables.
 */
package com.evtania.app.base.view;

import android.content.res.Configuration;
import android.support.annotation.StringRes;
import android.view.View;

import com.evtania.app.enumeration.UIViewType;
import com.evtania.app.support.session.SerializableSessionId;

public interface UIActivity {

    SerializableSessionId getSessionId();

    UIViewType getViewType();

    boolean isImmersiveModeActivated();

    boolean isTabletLayout();

    void reloadAllViews();

    void reloadAllViews(Configuration newConfig);

    void toast(String message);

    void toast(@StringRes int resId);

    /**
     * Each visibility helper comes in a single-view form and a varargs form for several views at
     * once.
     */
    void visibilityGone(View v);

    void visibilityGone(View... views);

    void visibilityHide(View v);

    void visibilityHide(View... views);

    void visibilityShow(View v);

    void visibilityShow(View... views);

    void post(Runnable action);

    void postDelayed(Runnable action, long delayMillis);

}
