/*
 * Binds the viewer's settings screen to the stored PdfViewerPreference: each control's listener
 * writes its new value into reader.getLastPreference() and saves it through
 * reader.getPreferenceDb(). Some listeners also push the value into the live PDFSettings or into
 * the current RhPDFPageContext. createInternal() looks up the widgets, attaches the listeners and
 * then fills the controls from the stored preference. show() refills them each time the screen
 * opens and hides the document content and controllers. Scroll-direction and page-fit changes set
 * mPendingReload, and hide() turns that into one forced document reload after restoring content,
 * controllers and title.
 */
package com.evtania.app.pdf.viewer.component;

import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFPageFit;
import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.PreferencesApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.PdfViewerPreference;

public class PreferencesView extends SubView implements PreferencesApi  {
    private RadioGroup pageScrollGroup;
    private RadioGroup pageFitGroup;
    private CheckBox pageScaleManual;
    private AppCompatCheckBox immersiveOnClick;
    private RadioGroup immersiveActionMode;
    private TextView immersiveInstruction;
    private AppCompatCheckBox signatureHighlight;
    private AppCompatCheckBox signatureValidate;
    private AppCompatCheckBox signatureGrayscale;
    private SwitchCompat gpsAllowed;
    private AppCompatCheckBox debugChecked;

    /**
     * Root of the settings screen; show() and hide() toggle its visibility, and isVisible()
     * reports it, so it is only usable after createInternal() has run.
     */
    private ScrollView mPreferencesView;

    /**
     * Set by the scroll and fit listeners because those changes only take full effect on a reload;
     * hide() consumes it.
     */
    private boolean mPendingReload = false;

    public PreferencesView(RhPDFReaderApi readerApi) {
        super(readerApi);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.PREFERENCES;
    }

    @Override
    protected void createInternal() {
        // Each widget is looked up through the reader and used at once below, so these ids must
        // exist in the reader's current layout when createInternal runs.
        mPreferencesView = reader.findViewById(R.id.viewer_activity_preferences);

        pageScrollGroup = reader.findViewById(R.id.preference_page_scroll_group);
        pageFitGroup = reader.findViewById(R.id.preference_page_fit_group);
        pageScaleManual = reader.findViewById(R.id.preference_page_scale_manual);
        immersiveOnClick = reader.findViewById(R.id.preference_page_click_immersive);
        immersiveActionMode = reader.findViewById(R.id.preference_page_fullscreen_mode);
        immersiveInstruction = reader.findViewById(R.id.preference_page_immersive_instruction);

        signatureHighlight = reader.findViewById(R.id.preference_sig_stamp_highlighted);
        signatureValidate = reader.findViewById(R.id.preference_signature_verification);
        signatureGrayscale = reader.findViewById(R.id.preference_signature_grayscale);
        gpsAllowed = reader.findViewById(R.id.preference_gps_request);
        debugChecked = reader.findViewById(R.id.preference_debug_checked);

        pageScrollGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // direction stays null for any id other than the two scroll buttons, including the
                // -1 a RadioGroup passes when cleared, and then nothing is saved or changed.
                String direction = null;
                if (checkedId == R.id.preference_page_scroll_horizontal) {
                    direction = PdfViewerPreference.PAGE_SCROLL_HORIZONTAL;
                } else if (checkedId == R.id.preference_page_scroll_vertical) {
                    direction = PdfViewerPreference.PAGE_SCROLL_VERTICAL;
                }
                if (direction != null) {
                    PdfViewerPreference preference = reader.getLastPreference();
                    preference.setPageScrollDirection(direction);
                    reader.getPreferenceDb().save(preference);

                    PDFSettings pdfSettings = reader.getSettings();
                    PDFPageOrientation oldOrientation = pdfSettings.getOrientation();
                    // Logs a warning when the orientation already in PDFSettings, compared by enum
                    // name with the chosen preference string, differs from the choice that is
                    // about to replace it.
                    if (oldOrientation != null && !direction.equals(oldOrientation.name())) {
                        RhLogger.w("已覆盖第三方应用的调用设定");
                    }
                    // Any direction that fromName does not map to VERTICAL takes the horizontal
                    // branch; vertical always pairs with single-page layout, horizontal with
                    // multi-page layout.
                    RhPDFViewDirection viewDirection = RhPDFViewDirection.fromName(direction);
                    if (RhPDFViewDirection.VERTICAL.equals(viewDirection)) {
                        pdfSettings.setOrientation(PDFPageOrientation.VERTICAL);
                        pdfSettings.setPageLayout(PDFPageLayout.SINGLE_PAGE);
                    } else {
                        pdfSettings.setOrientation(PDFPageOrientation.HORIZONTAL);
                        pdfSettings.setPageLayout(PDFPageLayout.MULTI_PAGES);
                    }
                    // The new orientation and layout are applied by the forced reload that hide()
                    // runs when this flag is set.
                    mPendingReload = true;
                }
            }
        });

        pageFitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // AUTO is the fallback, so the auto button and any unknown id both store AUTO;
                // e.g. checking the screen-width button stores SCREEN_WIDTH in the settings, in
                // the preference as its enum name, and in the page context.
                PDFPageFit fit = PDFPageFit.AUTO;
                if (checkedId == R.id.mosdk_viewer_preference_page_fit_sh) {
                    fit = PDFPageFit.SCREEN_HEIGHT;
                } else if (checkedId == R.id.mosdk_viewer_preference_page_fit_sw) {
                    fit = PDFPageFit.SCREEN_WIDTH;
                }
                reader.getSettings().setPageFit(fit);

                PdfViewerPreference preference = reader.getLastPreference();
                preference.setPageFitType(fit.name());
                reader.getPreferenceDb().save(preference);

                RhPDFPageContext pageContext = reader.getPageContext();
                // Without a page context only the settings and the saved preference receive the
                // value.
                if (pageContext != null) {
                    pageContext.setPageFitType(fit);
                }
                mPendingReload = true;
            }
        });
        pageScaleManual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PdfViewerPreference preference = reader.getLastPreference();
                // Scale type 2 means manual and 1 means otherwise. populatePreferences() reads the
                // same mapping back.
                if (isChecked) {
                    preference.setPageScaleType(PdfViewerPreference.PAGE_SCALE_MANUAL_ON);
                } else {
                    preference.setPageScaleType(PdfViewerPreference.PAGE_SCALE_MANUAL_OFF);
                }
                reader.getPreferenceDb().save(preference);
            }
        });
        // Tapping the description text toggles the checkbox through performClick, which fires the
        // listener above, so label and box save the same way.
        reader.findViewById(R.id.preference_page_scale_fit_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageScaleManual.performClick();
            }
        });
        immersiveOnClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setImmersiveViewOnclick(isChecked);
                reader.getPreferenceDb().save(preference);

                // The action-mode choice is shown only while tap-to-immersive is on; the
                // instruction's bottom margin, in pixels, is 32 when the group is gone and 0 when
                // the group sits below it.
                immersiveActionMode.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) immersiveInstruction.getLayoutParams();
                layoutParams.bottomMargin = isChecked ? 0 : 32;
            }
        });
        immersiveActionMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                PdfViewerPreference preference = reader.getLastPreference();
                // An id other than the two mode buttons leaves the stored type as it was, but the
                // preference is still saved.
                if (checkedId == R.id.preference_fullscreen_mode_on_long_press) {
                    preference.setImmersiveActionType(PdfViewerPreference.PAGE_IMMERSIVE_ON_LONG_PRESS);
                } else if (checkedId == R.id.preference_fullscreen_mode_on_touch) {
                    preference.setImmersiveActionType(PdfViewerPreference.PAGE_IMMERSIVE_ON_TOUCH);
                }
                reader.getPreferenceDb().save(preference);
            }
        });
        signatureHighlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedSignature) {
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setHighlightSignature(checkedSignature);
                reader.getPreferenceDb().save(preference);
                // ObjectsCompat.equals boxes the flag and compares it with the one held in
                // PDFSettings; a mismatch only logs a warning, and PDFSettings itself is not
                // changed here.
                if (!ObjectsCompat.equals(checkedSignature, reader.getSettings().isHighlightSignatures())) {
                    RhLogger.w("已覆盖第三方应用的调用设定");
                }
                RhPDFPageContext pageContext = reader.getPageContext();
                if (pageContext != null) {
                    pageContext.setHighlightSignaturesEnabled(checkedSignature);
                }
            }
        });
        signatureValidate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedValidation) {
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setVerifyDigitalSignatureCert(checkedValidation);
                reader.getPreferenceDb().save(preference);

                // The grayscale option and its description only matter when certificates are
                // verified, so they are shown or hidden together with this box.
                View grayscaleDescView = reader.findViewById(R.id.preference_signature_grayscale_desc);
                if (checkedValidation) {
                    reader.visibilityShow(signatureGrayscale, grayscaleDescView);
                } else {
                    reader.visibilityGone(signatureGrayscale, grayscaleDescView);
                }
                RhPDFPageContext pageContext = reader.getPageContext();
                if (pageContext != null) {
                    pageContext.setVerifyDigitalSignatureCert(checkedValidation);
                }
            }
        });
        signatureGrayscale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedGray) {
                // Saved and applied to the live page context, if there is one, without a reload.
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setGrayscaleSignatureWhenValidationFailed(checkedGray);
                reader.getPreferenceDb().save(preference);
                RhPDFPageContext pageContext = reader.getPageContext();
                if (pageContext != null) {
                    pageContext.setGrayFalseSignatures(checkedGray);
                }
            }
        });
        gpsAllowed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only persisted; nothing on screen or in the page context changes.
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setGpsRequestAllowed(isChecked);
                reader.getPreferenceDb().save(preference);
            }
        });
        debugChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only persisted, like the GPS option above.
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setDeveloperDebugOutput(isChecked);
                reader.getPreferenceDb().save(preference);
            }
        });
        // Listeners are already attached, so every check() or setChecked() below that changes a
        // widget's state runs its listener and saves the preference again.
        populatePreferences();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void hide() {
        // Reverses show(): controllers and content return, the settings screen is hidden and the
        // document title is restored.
        reader.showControllersView();
        reader.showContentView();

        reader.visibilityGone(mPreferencesView);

        String title = reader.getCurrentTitle();
        reader.setTitle(title, false);

        if (mPendingReload) {
            // Cleared before reloading, so a later hide() reloads again only after another scroll
            // or fit change.
            mPendingReload = false;
            reader.reloadDocument(RhPDFReaderApi.ReloadType.FORCE);
        }
    }

    @Override
    public boolean isVisible() {
        return mPreferencesView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // Refills the controls from the stored preference each time, before the screen becomes
        // visible, so values saved while it was closed are shown.
        populatePreferences();
        reader.hideControllersView();
        reader.hideContentView();
        reader.visibilityShow(mPreferencesView);
        String title = reader.getActivity().getString(R.string.mosdk_app_settings_toolbar_title);
        reader.setTitle(title, true);
    }

    /**
     * Maps stored values back onto the controls: any scroll direction other than the horizontal
     * constant shows vertical, and any immersive type other than on-touch shows long-press, so
     * unset or unknown values fall back to those buttons.
     */
    private void populatePreferences() {
        PdfViewerPreference preference = reader.getLastPreference();
        if (PdfViewerPreference.PAGE_SCROLL_HORIZONTAL.equals(preference.getPageScrollDirection())) {
            pageScrollGroup.check(R.id.preference_page_scroll_horizontal);
        } else {
            pageScrollGroup.check(R.id.preference_page_scroll_vertical);
        }
        pageScaleManual.setChecked(preference.getPageScaleType() == PdfViewerPreference.PAGE_SCALE_MANUAL_ON);
        immersiveOnClick.setChecked(preference.isImmersiveViewOnclick());
        if (PdfViewerPreference.PAGE_IMMERSIVE_ON_TOUCH == preference.getImmersiveActionType()) {
            immersiveActionMode.check(R.id.preference_fullscreen_mode_on_touch);
        } else {
            immersiveActionMode.check(R.id.preference_fullscreen_mode_on_long_press);
        }
        signatureHighlight.setChecked(preference.isHighlightSignature());
        signatureValidate.setChecked(preference.isVerifyDigitalSignatureCert());
        signatureGrayscale.setChecked(preference.isGrayscaleSignatureWhenValidationFailed());
        gpsAllowed.setChecked(preference.isGpsRequestAllowed());
        debugChecked.setChecked(preference.isDeveloperDebugOutput());

        // The fit is stored by enum name in the fit listener and parsed back here with fromName;
        // each of the three enum values selects its own radio button.
        PDFPageFit pageFit = PDFPageFit.fromName(preference.getPageFitType());
        switch (pageFit) {
            case SCREEN_HEIGHT:
                pageFitGroup.check(R.id.mosdk_viewer_preference_page_fit_sh);
                break;
            case SCREEN_WIDTH:
                pageFitGroup.check(R.id.mosdk_viewer_preference_page_fit_sw);
                break;
            case AUTO:
                pageFitGroup.check(R.id.mosdk_viewer_preference_page_fit_auto);
                break;
        }
    }
}
