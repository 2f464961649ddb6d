package com.evtania.app.support.session;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the Context only weakly, so the session does not keep it alive.
 */
public class ContextSession extends AbstractSessionImpl {
    private final WeakReference<Context> mViewRef;

    public ContextSession(Context context) {
        // A null context throws here.
        super(context.getClass());
        mViewRef = new WeakReference<>(context);
    }

    public ContextSession(Context view, Class clazz) {
        super(clazz);
        mViewRef = new WeakReference<>(view);
    }

    @Override
    public void destroy() {
        super.destroy();
        mViewRef.clear();
    }

    public Context getContext() {
        // Returns null after destroy or garbage collection.
        return mViewRef.get();
    }
}
