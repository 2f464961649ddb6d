/*
 * A session bound to a Context through a weak reference, so it does not keep that Context alive;
 * the caller class defaults to the Context's own class.
 */
package com.evtania.app.support.session;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextSession extends AbstractSessionImpl {
    private final WeakReference<Context> mContextRef;

    public ContextSession(Context context) {
        super(context.getClass());
        mContextRef = new WeakReference<>(context);
    }

    public ContextSession(Context context, Class clazz) {
        super(clazz);
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        // After destroy, getContext returns null.
        mContextRef.clear();
    }

    public Context getContext() {
        return mContextRef.get();
    }
}
