package com.evtania.app.pdf.viewer;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.annotation.StringRes;
import android.view.View;

import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.database.helper.PdfViewerPreferenceDbHelper;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.viewer.page.PdfFile;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.util.FontProvider;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.PdfViewerPreference;
import com.evtania.app.vm.OEMTheme;

import java.io.File;
import java.util.List;

/**
 * The PDF reader as its parts (page view, sub-views, handlers) and the SDK use it.
 */
public interface RhPDFReaderApi extends RhPDFUIContextApi, RhPreferenceApi {

    /**
     * Why a document is opened again.
     */
    enum ReloadType {
        /** after a signature or stamp was written into it */
        SIGN,
        /** after an annotation was written into it */
        ANNOTATE,
        /** the view settings changed */
        FORCE
    }

    String getEventPrefix();

    Params getParams();

    PDFSettings getSettings();

    RhPDFPageContext getPageContext();

    PdfFile getPdfFile();

    /**
     * Path of the document on disk, or null before one is open.
     */
    String getDocumentFile();

    String getDocumentPassword();

    boolean isOffDiskDocument();

    List<Attachment> getAttachments();

    void openAttachmentDocument(Attachment attachment);

    List<PdfDocument.Bookmark> getOutlines();

    AssetManager getAssets();

    FontProvider getFontProvider();

    OEMTheme getOEMTheme();

    boolean hasOEMTheme();

    int getPrimaryColor();

    int getPrimaryDarkColor();

    int getPrimaryControlColor();

    int getAccentColor();

    int getControllerActivatedColor();

    int getNormalTextColor();

    int getDisabledTextColor();

    String getString(@StringRes int resId);

    String getCurrentTitle();

    void setTitle(String title, boolean dirty);

    void visibilityShow(View... views);

    void visibilityGone(View... views);

    RhPDFPageViewType getPageViewType();

    void setPageViewType(RhPDFPageViewType viewType);

    void handleIntent(Intent intent);

    void reloadDocument(ReloadType reloadType);

    void reloadDocument(File file, ReloadType reloadType);

    /**
     * Takes the written file as the document from now on and marks it changed.
     */
    void setModified(String filePath);

    void markupText(RhPdfTaskParameters.TextMarkup markup);

    void addImageAnnotation(Bitmap image);

    void saveInkSignature();

    void cancelSaveInkSignature(String message);

    void cancelSaveInkSignatureWithAlert();

    InternalMessageReceiver createMessageReceiver();

    PdfViewerPreference getLastPreference();

    PdfViewerPreferenceDbHelper getPreferenceDb();

    void remove();

    void destroy();
}
