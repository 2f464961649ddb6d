/*
 * Receives the local broadcasts built by InternalMessagePoster and forwards their context name,
 * event name and data to one listener. A registration first undoes any previous one, keeps the
 * context and listener only through weak references, and registers a single BroadcastReceiver.
 * That receiver listens either for this instance's own prefix action or for the actions of all
 * prefixes currently recorded. ContextRegister records which receiver belongs to which context.
 * unregister reverses each step, including dropping this instance's prefix from the shared list.
 */
package com.evtania.app.base.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.pdf.viewer.RhPDFEvents;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

public class InternalMessageReceiver extends InternalMessagePoster {

    private WeakReference<Context> contextRef;
    /**
     * Only weakly held, so the caller must keep the listener reachable; once it is collected,
     * events are dropped silently.
     */
    private WeakReference<InternalMessageListener> messageListenerRef;

    private BroadcastReceiver mInternalMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle eventData = intent.getExtras();
            // Broadcasts without extras are ignored; ones sent by the poster always carry the
            // three extras.
            if (eventData != null && !eventData.isEmpty()) {
                InternalMessageListener listener = messageListenerRef.get();
                if (listener != null) {
                    String contextName = intent.getStringExtra("ContextName");
                    String eventName = eventData.getString("EventName");
                    Bundle data = eventData.getBundle("EventData");
                    if (listener.accept(action, eventName)) {
                        listener.onReceiveInternalMessage(action, contextName, eventName, data);
                    }
                }
            }
        }
    };

    public InternalMessageReceiver() {
        super("all");
    }

    public InternalMessageReceiver(String sessionID) {
        super(sessionID);
    }

    public void postInternalMessage(String eventName, Bundle data) {
        WeakReference<Context> contextRef = this.contextRef;
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                // "InternalEvent.All" becomes the context name, and the message goes only to this
                // instance's own prefix action.
                sendMessage(context, "InternalEvent.All", eventName, data);
            }
        }
    }

    public synchronized void registerAllInternalEvents(Context context, InternalMessageListener listener, String... actionPrefixes) {
        if (context == null || listener == null) return;
        // Re-registering would otherwise add the same BroadcastReceiver a second time. This also
        // removes this instance's prefix from the shared list, so the new filter includes it only
        // if actionPrefixes or another poster's constructor adds it back.
        unregister(context);
        messageListenerRef = new WeakReference<>(listener);
        contextRef = new WeakReference<>(context);
        // add returns the total list size, so registration proceeds whenever any prefix is
        // recorded, even if every given prefix was blank.
        if (InternalMessagePoster.ActionHolder.add(actionPrefixes) > 0) {
            // The filter covers the prefixes recorded at this moment; prefixes recorded later are
            // not received.
            IntentFilter intentFilter  = InternalMessagePoster.ActionHolder.createAll();
            if (intentFilter != null) {
                LocalBroadcastManager.getInstance(context)
                        .registerReceiver(
                                mInternalMessageReceiver,
                                intentFilter
                        );
            }
        }
        // This must follow the assignment of contextRef, because ContextRegister uses that
        // reference as the map key.
        ContextRegister.register(context, this);
    }

    public synchronized void registerInternalEvents(Context context, InternalMessageListener listener) {
        if (context == null || listener == null) return;
        unregister(context);
        messageListenerRef = new WeakReference<>(listener);
        contextRef = new WeakReference<>(context);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(
                        mInternalMessageReceiver,
                        new IntentFilter(RhPDFEvents.of(eventPrefix))
                );
        ContextRegister.register(context, this);
    }

    public static boolean isContextRegistered(Context context, InternalMessageReceiver receiver) {
        return ContextRegister.isContextRegistered(context, receiver);
    }

    public void unregister(Context context) {
        ContextRegister.unregister(context, this);
        // The shared list keeps each prefix once, so this removes it for every poster with the
        // same prefix, and later send-all calls skip it.
        InternalMessagePoster.ActionHolder.remove(eventPrefix);
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(mInternalMessageReceiver);
        if (messageListenerRef != null) messageListenerRef.clear();
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    /**
     * Maps contexts to receivers. Each registration uses the receiver's own WeakReference as key and
     * WeakReference compares by identity, so lookups scan and compare the referenced contexts with
     * equals.
     */
    private static class ContextRegister {
        /**
         * Keys are the WeakReference objects themselves, held weakly by the map; each receiver
         * keeps its key reachable through contextRef until unregister clears that field.
         */
        private static WeakHashMap<WeakReference<Context>, InternalMessageReceiver> receivers = new WeakHashMap<>();

        static boolean isContextRegistered(Context context, InternalMessageReceiver receiver) {
            Context ctx;
            WeakReference<Context> registeredContext = null;
            for (Iterator<WeakReference<Context>> it = receivers.keySet().iterator(); it.hasNext();) {
                WeakReference<Context> ctxRef = it.next();
                ctx = ctxRef.get();
                // Only the first key matching the context is compared. If several receivers share
                // a context, the answer depends on which key the unordered scan reaches first.
                if (ctx != null && ctx.equals(context)) {
                    registeredContext = ctxRef;
                    break;
                }
            }

            boolean ret = false;
            if (registeredContext != null) {
                InternalMessageReceiver registeredReceiver = receivers.get(registeredContext);
                // equals is not overridden in the receiver classes, so this is an identity
                // comparison.
                ret = registeredReceiver != null && registeredReceiver.equals(receiver);
            }
            return ret;
        }

        static void register(Context context, InternalMessageReceiver receiver) {
            // The context argument is not used; the key comes from receiver.contextRef, which must
            // already be set.
            WeakReference<Context> ctx = receiver.contextRef;
            receivers.put(ctx, receiver);
        }

        static void unregister(Context context, InternalMessageReceiver receiver) {
            Context ctx;
            WeakReference<Context> registeredContext = null;
            for (Iterator<WeakReference<Context>> it = receivers.keySet().iterator(); it.hasNext();) {
                WeakReference<Context> ctxRef = it.next();
                ctx = ctxRef.get();
                if (ctx != null && ctx.equals(context)) {
                    registeredContext = ctxRef;
                    break;
                }
            }

            if (registeredContext != null) {
                InternalMessageReceiver registeredReceiver = receivers.get(registeredContext);
                if (registeredReceiver != null && registeredReceiver.equals(receiver)) {
                    receivers.remove(registeredContext);
                }
            }
        }
    }
}
