/*
 * Runs a deferred PDF launch when it receives message code 1. Without a detached reader, the
 * stored intent starts an activity. With one, the intent goes to that reader's handleIntent. The
 * context is held weakly, and cancel clears both it and the intent, so a message already queued at
 * cancel time does nothing.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.support.DocumentsLibrary;

import java.lang.ref.WeakReference;

public class InternalLaunchPDFActivityHandler extends Handler {

  private DocumentsLibrary.DetachedReader detachedReader;
  private Intent intent;
  private WeakReference<Context> contextWeakReference;

  public InternalLaunchPDFActivityHandler(Context context, DocumentsLibrary.DetachedReader detachedReader, Intent intent) {
    super();
    contextWeakReference = new WeakReference<>(context);
    this.detachedReader = detachedReader;
    this.intent = intent;
  }

  @Override
  public void handleMessage(Message msg) {
    // Other message codes are ignored. If the context has been collected or cancel has run, the
    // intent is dropped silently.
    if (msg.what == 1) {
      Context context = getContextWeakReference();
      if (context == null) return;
      if (intent != null ) {
        if (detachedReader == null) {
          context.startActivity(intent);
        } else {
          RhPDFReaderApi reader = detachedReader.getReader();
          if (reader != null) {
            reader.handleIntent(intent);
          }
        }
      }
    }
  }

  public void cancel() {
    contextWeakReference.clear();
    intent = null;
  }

  /**
   * Returns null after cancel.
   */
  public Intent getIntent() {
    return intent;
  }

  private Context getContextWeakReference() {
    return contextWeakReference.get();
  }
}
