/*
 * Hosts an RhPDFReader inside a frame of its layout and runs a toolbar of markup modes around it.
 * onCreateView looks up the toolbar views and hides them, then builds the reader, passes it the
 * launching Intent and registers this activity for its mode, ready, saved, closed and title
 * events. Those callbacks decide which toolbar groups show: the standard set in VIEW mode or once
 * a document is ready outside read-only, only a save button while hand-signing, and nothing
 * otherwise. Home and back go to the reader first, and a closed document finishes the activity.
 */
package com.evtania.app.pdf.viewer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.listener.RhPDFToolbarApi;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;

public class RhPDFViewerActivity extends UICompatActivity implements
        RhPDFToolbarApi,
        RhPDFPageViewTypeChanged,
        OnDocumentReadyListener,
        OnDocumentSavedListener,
        OnDocumentClosedListener,
        OnDocumentTitleSetListener {

    /**
     * Root of the inflated layout, handed out through getRootView.
     */
    private View mRootView;
    private Toolbar mToolbar;

    /**
     * Created in createDocView; the toolbar click handlers and several callbacks work through it,
     * and onDestroy releases it.
     */
    private RhPDFReader mDocView;
    /**
     * Groups for the three markup modes; each holds a highlight frame whose background marks the
     * active mode.
     */
    private LinearLayout annotationToolbarView;
    private LinearLayout stampToolbarView;
    private LinearLayout noteToolbarView;
    private AppCompatImageButton moreToolbarButton;
    /**
     * Text button that presentActionButton relabels for whatever action the current mode needs;
     * showToolbarButtons hides it again.
     */
    private AppCompatTextView saveToolbarButton;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mosdk_pdf_reader_viewer);
        mRootView = findViewById(R.id.pdf_reader_root_view);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Toolbar fields are assigned first, so any ready or mode callback that reaches
        // hideToolbarButtons or showToolbarButtons finds them already looked up.
        createToolbarView();
        createDocView();

        // Keeps the display awake while this window is visible, so reading or signing isn't cut
        // off by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void createDocView() {
        FrameLayout mDocViewLayout = (FrameLayout) this.findViewById(R.id.mosdk_doc_view);
        // Clearing the container first leaves the new reader as its only child.
        mDocViewLayout.removeAllViews();
        mDocView = new RhPDFReader(this);
        mDocViewLayout.addView(mDocView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        /*
         * 处理外部Open In PDF Viewer传入文件
         */
        mDocView.handleIntent(getIntent());
        /*
         * PDF页面操作模式监听，根据编辑、阅读模式调整工具栏按钮的可见性
         */
        mDocView.setPageViewTypeChangeCallback(this);
        /*
         * 文档显示事件监听，根据页面模式调整工具栏可见性
         */
        mDocView.setOnDocumentReadyListener(this);
        /*
         * 文档保存事件监听
         */
        mDocView.setOnDocumentSavedListener(this);
        /*
         * 文档关闭事件，关闭当前Activity
         */
        mDocView.setOnDocumentClosedListener(this);
        /*
         * 文档标题改变事件，刷新标题栏
         */
        mDocView.setOnDocumentTitleSetListener(this);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    private void createToolbarView() {
        annotationToolbarView = this.findViewById(R.id.mosdk_annotation_view);
        stampToolbarView = this.findViewById(R.id.mosdk_stamp_view);
        noteToolbarView = this.findViewById(R.id.mosdk_note_view);
        AppCompatImageButton annotationActionButton = this.findViewById(R.id.mosdk_annotation_action_view);
        AppCompatImageButton stampActionButton = this.findViewById(R.id.mosdk_stamp_action_view);
        AppCompatImageButton noteActionButton = this.findViewById(R.id.mosdk_note_action_view);
        moreToolbarButton = this.findViewById(R.id.mosdk_more_action_view);
        saveToolbarButton = this.findViewById(R.id.mosdk_save_action_view);

        /*
         * 手写签批
         */
        annotationActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDocView != null) {
                    // Puts the reader into freehand signing and marks the signature group as the
                    // active one.
                    mDocView.setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
                    highlightToolbarSignatureMenu();
                }
            }
        });

        stampActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to stamping and marks the stamp group active.
                mDocView.setPageViewType(RhPDFPageViewType.STAMPING);
                highlightToolbarStampMenu();
            }
        });

        noteActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to text notes and marks the note group active.
                mDocView.setPageViewType(RhPDFPageViewType.TEXT_NOTE);
                highlightToolbarNoteMenu();
            }
        });
        moreToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader builds and shows the options menu itself.
                mDocView.showOptionsMenu();
            }
        });

        // Starts with every button hidden; they appear only when a document is ready outside
        // read-only or VIEW mode is entered.
        hideToolbarButtons();
    }

    @Override
    public void hideToolbarButtons() {
        // Hides all three markup groups plus the more and action buttons, so it also withdraws any
        // button set up by presentActionButton.
        visibilityGone(annotationToolbarView, stampToolbarView, noteToolbarView, moreToolbarButton, saveToolbarButton);
    }

    @Override
    public void showToolbarButtons() {
        visibilityGone(saveToolbarButton);
        visibilityShow(annotationToolbarView, moreToolbarButton);
        // The standard set means no markup mode is active, so any highlight is cleared.
        resetToolbarMenuBgHighlight();
        // If the reader or its settings are missing, the note and stamp groups keep their previous
        // visibility, which is hidden after hideToolbarButtons.
        if (null != mDocView) {
            PDFSettings settings = mDocView.getSettings();
            if (settings != null) {
                // Text notes can be switched off through the settings.
                if (settings.isDisableTextNote()) {
                    noteToolbarView.setVisibility(View.GONE);
                } else {
                    noteToolbarView.setVisibility(View.VISIBLE);
                }

                // The stamp group is offered only when the settings name a signing server.
                if (settings.getSignServer() == null) {
                    stampToolbarView.setVisibility(View.GONE);
                } else {
                    stampToolbarView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public View getToolbarMoreButton() {
        return moreToolbarButton;
    }

    @Override
    public void presentActionButton(String buttonLabel, final Runnable action) {
        // Each call replaces both label and listener, so only the latest action is bound to the
        // button.
        saveToolbarButton.setText(buttonLabel);
        saveToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(action);
            }
        });
        visibilityShow(saveToolbarButton);
    }

    /**
     * Paints the signature group's highlight frame in the primary control color. The work is
     * posted through runOnUiThread so callers need not be on the UI thread.
     */
    public void highlightToolbarSignatureMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting first clears all three frames, so painting this one leaves exactly one
                // mode highlighted.
                resetToolbarMenuBgHighlight();
                FrameLayout highLightView = annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view);
                highLightView.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    public void highlightToolbarStampMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same clear-then-paint order as the signature highlight, here for the stamp
                // group.
                resetToolbarMenuBgHighlight();
                FrameLayout highLightView = stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view);
                highLightView.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    public void highlightToolbarNoteMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same clear-then-paint order, here for the note group.
                resetToolbarMenuBgHighlight();
                FrameLayout highLightView = noteToolbarView.findViewById(R.id.mosdk_note_highlight_view);
                highLightView.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    /**
     * Removes the background of all three highlight frames, looking each one up inside its group
     * by id every time.
     */
    public void resetToolbarMenuBgHighlight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout annotationView = annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view);
                annotationView.setBackground(null);
                FrameLayout stampView = stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view);
                stampView.setBackground(null);
                FrameLayout noteView = noteToolbarView.findViewById(R.id.mosdk_note_highlight_view);
                noteView.setBackground(null);
            }
        });
    }

    @Override
    public void onDocumentReady() {
        // Read-only documents get no toolbar buttons. Any other mode gets the standard set, for
        // example signature and more, plus note and stamp as the settings allow.
        if(mDocView.getPageViewType() == RhPDFPageViewType.READ_ONLY) {
            hideToolbarButtons();
        } else {
            showToolbarButtons();
        }
    }

    @Override
    public void onDocumentSaved(String path) {
    }

    @Override
    public void onDocumentClosed() {
        // Finishing leads to onDestroy, where the reader is destroyed.
        this.finish();
    }

    @Override
    public void onDocumentTitleSet(String title, boolean isDirty) {
        setTitle(title);

        // The up arrow is enabled whenever a title arrives, so the home item reaches
        // onOptionsItemSelected.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the topmost reader overlay in a fixed order: signature info, thumbnails,
        // outlines, the text view (by returning to VIEW mode), preferences, then an open
        // attachment. Only when none is showing does it act as back.
        if (item.getItemId() == android.R.id.home) {
            if (mDocView.isDigitalSignatureInfoViewVisible()) {
                mDocView.hideDigitalSignatureInfoView();
            } else if (mDocView.isThumbnailsVisible()) {
                mDocView.hideThumbnails();
            } else if (mDocView.isOutlinesVisible()) {
                mDocView.hideOutlines();
            } else if (mDocView.isTextViewActivated()) {
                mDocView.setPageViewType(RhPDFPageViewType.VIEW);
            } else if (mDocView.isPreferenceViewVisible()) {
                mDocView.hidePreferenceView();
                // Leaving preferences also removes the up arrow; onDocumentTitleSet turns it on
                // again with the next title.
                ActionBar actionBar = this.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            } else if (mDocView.isAttachmentInView()) {
                mDocView.closeAttachment();
            } else {
                onBackPressed();
            }
            // Home is consumed in every branch.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The reader gets the first chance at back; true means it handled the press and the
        // activity stays open.
        if (mDocView.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The reader stops answering the agent once its viewer is gone.
        if (mDocView != null) {
            mDocView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Both device hooks are empty, so phones and tablets get the same setup here.
     */
    @Override
    protected void setupDeviceAsPhone(Configuration newConfig) {

    }

    @Override
    protected void setupDeviceAsTablet(Configuration newConfig) {

    }

    @Override
    public void onPDFPageViewTypeChanged(RhPDFPageViewType pageViewType) {
        // A null type is ignored and leaves the toolbar as it is.
        if (pageViewType != null) {
            if (pageViewType == RhPDFPageViewType.HAND_SIGNATURE) {
                // Everything is hidden first, which also hides the action button, so
                // presentActionButton must come after to leave only the save-signature button
                // visible.
                hideToolbarButtons();
                presentActionButton("保存签名", new Runnable() {
                    @Override
                    public void run() {
                        // The reader saves the drawn ink signature when the button is clicked.
                        mDocView.saveInkSignature();
                    }
                });
            } else if (pageViewType == RhPDFPageViewType.VIEW) {
                // VIEW restores the standard set and hides the action button again.
                showToolbarButtons();
            } else {
                // Other types, such as STAMPING or TEXT_NOTE, leave no toolbar buttons visible.
                hideToolbarButtons();
            }
        }
    }

}
