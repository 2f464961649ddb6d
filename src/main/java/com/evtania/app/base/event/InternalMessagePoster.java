/*
 * Sends internal events as in-process local broadcasts. Each instance has an event prefix, and
 * RhPDFEvents.of turns a prefix into the broadcast action. Constructing an instance records its
 * prefix once in the process-wide ActionHolder list. Every message carries "ContextName",
 * "EventName" and "EventData" extras. A send-all call fans one message out to the action of every
 * recorded prefix, and ActionHolder can build one IntentFilter covering all of them for receivers.
 */
package com.evtania.app.base.event;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evtania.app.pdf.viewer.RhPDFEvents;

import java.util.ArrayList;
import java.util.List;

public class InternalMessagePoster {

    final String eventPrefix;

    public InternalMessagePoster(String eventPrefix) {
        this.eventPrefix = eventPrefix;
        // This locks the same monitor as ActionHolder's static synchronized methods, so the check
        // and the add cannot interleave with them.
        synchronized (ActionHolder.class) {
            if (!ActionHolder.actions.contains(eventPrefix)) {
                ActionHolder.actions.add(eventPrefix);
            }
        }
    }

    public InternalMessagePoster() {
        this("all");
    }

    public String getEventAction() {
        return RhPDFEvents.of(eventPrefix);
    }

    public String getEventPrefix() {
        return eventPrefix;
    }

    public void sendAllPDFContextMessage(Context context, String eventName, Bundle extraData) {
        sendContextMessage(context, "InternalEvent.PDF", eventName, extraData, true);
    }

    public void sendAllWPSContextMessage(Context context, String eventName, Bundle extraData) {
        sendContextMessage(context, "InternalEvent.WPS", eventName, extraData, true);
    }

    public void sendContextMessage(Context context, String contextName, String eventName, Bundle extraData) {
        sendContextMessage(context, contextName, eventName, extraData, false);
    }

    public void sendContextMessage(Context context, String contextName, String eventName, Bundle extraData, boolean sendAll) {
        if (context != null) {
            // An empty Bundle replaces null, so receivers always find a non-null "EventData"
            // extra.
            if (extraData == null) {
                extraData = new Bundle();
            }

            if (sendAll) {
                List<String> prefixes;
                synchronized (ActionHolder.class) {
                    // The snapshot lets broadcasts go out without holding the lock while other
                    // threads add or remove prefixes.
                    prefixes = new ArrayList<>(ActionHolder.actions);
                }
                if (!prefixes.isEmpty()) {
                    for (String prefix:prefixes) {
                        sendMessage(context, RhPDFEvents.of(prefix), contextName, eventName, extraData);
                    }
                }
            } else {
                // Without sendAll, only this instance's own prefix action is targeted.
                sendMessage(context, contextName, eventName, extraData);
            }
        }
    }

    public void sendPDFContextMessage(Context context, String eventName, Bundle extraData) {
        sendContextMessage(context, "InternalEvent.PDF", eventName, extraData, false);
    }

    public void sendWPSContextMessage(Context context, String eventName, Bundle extraData) {
        sendContextMessage(context, "InternalEvent.WPS", eventName, extraData, false);
    }

    void sendMessage(Context context, String contextName, String eventName, Bundle extraData) {
        if (context != null) {
            sendMessage(context, RhPDFEvents.of(getEventPrefix()), contextName, eventName, extraData);
        }
    }

    private void sendMessage(Context context, String actionName, String contextName,
                             String eventName,
                             Bundle extraData) {
        if (context != null) {
            Intent intent = new Intent(actionName);
            intent.putExtra("ContextName", contextName);
            intent.putExtra("EventName", eventName);
            intent.putExtra("EventData", extraData);
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


    static class ActionHolder {
        private static final List<String> actions = new ArrayList<>();

        public static synchronized int add(String... actionPrefixes) {
            if (actionPrefixes != null && actionPrefixes.length>0) {
                for (String prefix:actionPrefixes) {
                    // A null, empty or blank prefix stops the loop, so later prefixes are ignored:
                    // add("a", "", "b") records only "a". The returned value is always the total
                    // list size.
                    if (TextUtils.isEmpty(prefix) || prefix.trim().length() == 0) return actions.size();
                    if (!actions.contains(prefix)) actions.add(prefix);
                }
            }
            return actions.size();
        }

        static synchronized void remove(String... actionPrefixes) {
            if (actionPrefixes != null && actionPrefixes.length>0) {
                List<String> del = new ArrayList<>();
                for (String action:actionPrefixes) {
                    // A blank entry aborts the whole call before removeAll, so remove("a", " ")
                    // removes nothing.
                    if (TextUtils.isEmpty(action) || action.trim().length() == 0) return;
                    if (actions.contains(action)) del.add(action);
                }
                if (!del.isEmpty()) actions.removeAll(del);
            }
        }

        static synchronized IntentFilter createAll() {
            // Null signals that no prefix is recorded; callers must check for it.
            if (actions.isEmpty()) return null;
            IntentFilter intentFilter = new IntentFilter();
            for (String prefix:actions) {
                intentFilter.addAction(
                        RhPDFEvents.of(prefix)
                );
            }
            return intentFilter;
        }
    }

}
