package com.evtania.app.pdf.viewer;

import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the local broadcast bus between an SDK instance (DocumentsCompatAgent and its
 * adapters) and the screens it starts. Each instance has its own event prefix, and every
 * broadcast of that instance has the action {@link #of(String)}; the extras are ContextName (one
 * of {@link #CONTEXTS}), EventName and EventData.
 */
public final class RhPDFEvents {

    private static final String ACTION_BASE = "com.evtania.app.intent.action.INTERNAL_EVENT.";

    public static final String CONTEXT_PDF = "InternalEvent.PDF";
    public static final String CONTEXT_WPS = "InternalEvent.WPS";
    public static final String CONTEXT_WPS_DOWNLOAD = "InternalEvent.WPSDownload";
    public static final String CONTEXT_ALL = "InternalEvent.All";

    /**
     * Every context name a sender may use.
     */
    public static final Set<String> CONTEXTS = unmodifiable(
            CONTEXT_PDF,
            CONTEXT_WPS,
            CONTEXT_WPS_DOWNLOAD,
            CONTEXT_ALL);

    /**
     * Download and upload progress of a document, sent by the loading screens and the viewers;
     * each adapter reports them to the lifecycle listeners for its own contexts.
     */
    private static final String[] TASK_EVENTS = {
            "InternalEvent.DownloadTaskStart",
            "InternalEvent.DownloadTaskCanceled",
            "InternalEvent.DownloadTaskProgress",
            "InternalEvent.DownloadTaskSucceed",
            "InternalEvent.DownloadTaskFailed",
            "InternalEvent.UploadTaskStart",
            "InternalEvent.UploadTaskProgress",
            "InternalEvent.UploadTaskFailed",
            "InternalEvent.UploadTaskComplete",
    };

    /**
     * Events the PDF adapter takes from the PDF viewer.
     */
    public static final Set<String> PDF_ACCEPTED_EVENTS = unmodifiable(concat(TASK_EVENTS,
            "InternalEvent.PDFOnOpenEvent",
            "InternalEvent.PDFOpenedEvent",
            "InternalEvent.PDFOpenFailedEvent",
            "InternalEvent.PDFClosedEvent",
            "InternalEvent.PDFSavedEvent",
            "InternalEvent.PDFSaveFailedEvent",
            "InternalEvent.StampAdd",
            "InternalEvent.StampDelete",
            "InternalEvent.PageViewTypeSet",
            "OptSelectedNavTab",
            "InternalEvent.OptSelectedNavTab",
            "InternalEvent.NavButtonAction",
            "InternalEvent.NavButtonOptionAction",
            "InternalEvent.PDFAssistiveMenuCreateRequest",
            "InternalEvent.PDFAssistiveMenuItemClicked"));

    /**
     * Events the WPS adapter takes from the document download, the WPS installer download and the
     * WPS services.
     */
    public static final Set<String> WPS_ACCEPTED_EVENTS = unmodifiable(concat(TASK_EVENTS,
            "InternalEvent.WPSOnSCFDownloadFailedEvent",
            "InternalEvent.WPSOnSCFUploadFailedEvent",
            "InternalEvent.WPSOnSaveEvent",
            "InternalEvent.WPSOnSCFOpenEvent",
            "InternalEvent.WPSOnSCFOpenedEvent",
            "InternalEvent.WPSOnSCFOpenFailedEvent",
            "InternalEvent.WPSOnCloseEvent",
            "InternalEvent.WPSClientServiceStoppedEvent",
            "InternalEvent.WPSAppDownloadStart",
            "InternalEvent.WPSAppDownloadCanceled",
            "InternalEvent.WPSAppDownloadFailed",
            "InternalEvent.WPSAppDownloadProgress",
            "InternalEvent.WPSAppDownloadComplete"));

    /**
     * Contexts whose events the WPS adapter passes on to the lifecycle listeners.
     */
    public static final Set<String> WPS_RELAYED_CONTEXTS = unmodifiable(
            CONTEXT_WPS,
            CONTEXT_WPS_DOWNLOAD);

    private RhPDFEvents() {
    }

    /**
     * The broadcast action of the instance with this event prefix; null is taken as "all".
     */
    public static String of(String eventPrefix) {
        return ACTION_BASE + (eventPrefix == null ? "all" : eventPrefix);
    }

    /**
     * A new Intent with the action {@link #of(String)}.
     */
    public static Intent intent(String eventPrefix) {
        return new Intent(of(eventPrefix));
    }

    private static String[] concat(String[] first, String... rest) {
        String[] all = Arrays.copyOf(first, first.length + rest.length);
        System.arraycopy(rest, 0, all, first.length, rest.length);
        return all;
    }

    private static Set<String> unmodifiable(String... names) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(names)));
    }
}
