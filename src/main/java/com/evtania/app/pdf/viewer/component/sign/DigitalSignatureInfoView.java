/*
 * Shows a right-side panel that describes one digital signature on a page. The panel holds a
 * status line, a badge drawn as the header's watermark, a signer-and-time line and a RecyclerView
 * of details. show(pageIndex, identifier) slides the panel in from 1000px to the right; if the
 * panel is already visible, it first slides out and then calls show again from the hide end
 * action. The signature is looked up through the page context only when the slide-in starts, and
 * the selected entry is what makes repeat calls for the same identifier do nothing. Night-mode
 * colors are applied on creation and on every show, and a right swipe on the panel hides it.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.OnSwipeTouchListener;
import com.evtania.app.base.view.compat.WatermarkedLinearLayout;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.DigitalSignatureInfoApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.fragments.signature.DigitalSignatureDetailsViewAdapter;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.utils.BitmapUtils;

public class DigitalSignatureInfoView extends SubView implements DigitalSignatureInfoApi {

    private LinearLayout mDigitalSignatureInfoView;
    private RecyclerView mDigitalSignatureDetails;
    private WatermarkedLinearLayout mDigitalSignatureInfoHeader;
    private FrameLayout mDigitalSignatureInfoHeaderDivider;
    private AppCompatTextView mDigitalSignatureCertification;
    private AppCompatTextView mDigitalSignatureCertificationTime;
    /**
     * The signature currently shown. It is null while the panel is hidden or hiding, is set only
     * in the slide-in start action, and stays null if that lookup finds no match.
     */
    private NativeSignatureEntry mSelectedDigitalSignatureRef;
    /**
     * Rebuilt for each signature shown, and kept so applyNightMode can recolor the list as well as
     * the panel.
     */
    private DigitalSignatureDetailsViewAdapter mDigitalSignatureDetailsAdapter;

    public DigitalSignatureInfoView(RhPDFReaderApi readerView) {
        super(readerView);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DIGITAL_SIGNATURE_INFO;
    }

    @Override
    protected void createInternal() {
        mDigitalSignatureInfoView = (LinearLayout) reader.findViewById(R.id.digital_signature_info);
        mDigitalSignatureInfoView.setOnTouchListener(new OnSwipeTouchListener(reader.getActivity()) {
            @Override
            public boolean handleSwipeRight() {
                hide();
                return true;
            }
        });
        // hide() touches only the root view and the selection, so it can run before the child
        // views are looked up. If the layout starts the panel visible, hide() animates it out;
        // otherwise it does nothing.
        hide();
        mDigitalSignatureDetails = (RecyclerView) mDigitalSignatureInfoView.findViewById(R.id.digital_signature_details);

        mDigitalSignatureInfoHeader = (WatermarkedLinearLayout) mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_info_header);
        mDigitalSignatureInfoHeaderDivider = (FrameLayout) mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_info_header_divider);
        mDigitalSignatureCertification = (AppCompatTextView) mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_certification_title);
        mDigitalSignatureCertificationTime = (AppCompatTextView) mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_certification_time);
        // Needs the divider looked up above. The adapter branch is skipped until a signature has
        // been shown.
        applyNightMode();
    }

    private void applyNightMode() {
        boolean nightMode = reader.isNightModeEnabled();
        if (nightMode) {
            mDigitalSignatureInfoView.setBackgroundResource(R.drawable.mosdk_digital_signature_info_night_bg);
            mDigitalSignatureInfoHeaderDivider.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_controller);
        } else {
            mDigitalSignatureInfoView.setBackgroundResource(R.drawable.mosdk_digital_signature_info_bg);
            mDigitalSignatureInfoHeaderDivider.setBackgroundResource(R.color.mosdk_signature_divider);
        }
        // The adapter exists only after a first show, hence the null check.
        if (mDigitalSignatureDetailsAdapter != null) {
            mDigitalSignatureDetailsAdapter.setNightMode(nightMode);
        }
    }

    @Override
    public void hide(final Runnable endAction) {
        // The panel slides 1000px right while fading out over 300 ms. Only at the end is it gone.
        // The selection is cleared at once, so show() can select the same signature again meanwhile.
        if (View.VISIBLE == mDigitalSignatureInfoView.getVisibility()) {
            mSelectedDigitalSignatureRef = null;
            mDigitalSignatureInfoView.animate()
                    .translationX(1000)
                    .setDuration(300)
                    .alpha(0.0f)
                    .setInterpolator(new LinearOutSlowInInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // visibilityGone runs only when the animation ends, so isVisible()
                            // keeps returning true during the 300 ms slide-out.
                            reader.visibilityGone(mDigitalSignatureInfoView);
                            if (mSelectedDigitalSignatureRef != null) {
                                mSelectedDigitalSignatureRef = null;
                            }
                            if (endAction!=null){
                                endAction.run();
                            }

                        }
                    })
                    .start();
        } else {
            // When the panel is already not visible, endAction runs at once, so the re-show chain
            // started by show() still goes ahead.
            if (endAction!=null){
                endAction.run();
            }
        }
    }

    @Override
    public void hide() {
        hide(null);
    }


    @Override
    public boolean isVisible() {
        return View.VISIBLE == mDigitalSignatureInfoView.getVisibility();
    }

    @Override
    public void show(final int pageIndex, final String signatureIdentifier) {
        // Nothing happens if the same signature is already selected. The selection is cleared as
        // soon as hiding starts, so a repeat call during the hide animation is not skipped.
        if (mSelectedDigitalSignatureRef != null && mSelectedDigitalSignatureRef.getIdentifier().equals(signatureIdentifier)) {
            return;
        }
        applyNightMode();

        final RhPDFPageContext mPageContext = reader.getPageContext();
        // With no page context, an invalid page index or an empty identifier, the call does
        // nothing beyond the night-mode update above.
        if (mPageContext != null && mPageContext.validPageIndex(pageIndex) && !TextUtils.isEmpty(signatureIdentifier)) {
            if (View.GONE == mDigitalSignatureInfoView.getVisibility()) {
                // The panel starts off-screen to the right, then animates translationX to 0 and
                // alpha back to 1, undoing hide()'s 1000px slide and fade.
                mDigitalSignatureInfoView.setTranslationX(1000);
                reader.visibilityShow(mDigitalSignatureInfoView);

                mDigitalSignatureInfoView.animate()
                        .withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                // The lookup runs when the animation starts. If no entry on the
                                // page matches, the panel still slides in and keeps the text,
                                // badge and list of the last signature shown.
                                mSelectedDigitalSignatureRef = mPageContext.findOneDigitalSignature(pageIndex, new NativeSignatureEntry.Filter() {
                                    @Override
                                    public boolean accept(NativeSignatureEntry entry) {
                                        return entry.getIdentifier().equals(signatureIdentifier);
                                    }
                                });
                                if (mSelectedDigitalSignatureRef != null) {
                                    Context context = mDigitalSignatureInfoHeader.getContext();
                                    // The not-certified badge is the default and is swapped only
                                    // for a certificated entry whose content is unmodified. A
                                    // certificated but modified entry shows the tampered text with
                                    // the not-certified badge. A non-certificated entry shows the
                                    // not-certified text whatever contentModified says.
                                    int badgeRes = R.drawable.mosdk_not_certificated_badge;
                                    boolean contentModified = mSelectedDigitalSignatureRef.isContentModifiedAfterSigned();
                                    if (mSelectedDigitalSignatureRef.isCertificated()) {
                                        if (contentModified) {
                                            mDigitalSignatureCertification.setText(R.string.mosdk_signature_tampered);
                                        } else {
                                            mDigitalSignatureCertification.setText(R.string.mosdk_signature_certificated);
                                            badgeRes = R.drawable.mosdk_certificated_badge;
                                        }
                                    } else {
                                        mDigitalSignatureCertification.setText(R.string.mosdk_signature_not_certificated);
                                    }
                                    Bitmap badgeBitmap = BitmapUtils.decodeResource(context, badgeRes);
                                    mDigitalSignatureInfoHeader.setWatermark(badgeBitmap);

                                    // Joins the signer and the short sign time with a fixed label
                                    // between them, so signer "A" and time "T" give A, the label,
                                    // then T.
                                    String signTime = mSelectedDigitalSignatureRef.getSigner() + " 签名于 " + mSelectedDigitalSignatureRef.getSignDateTimeShort();
                                    mDigitalSignatureCertificationTime.setText(signTime);

                                    inflateDigitalSignatureDetails(mSelectedDigitalSignatureRef);
                                }
                            }
                        })
                        .setInterpolator(new LinearOutSlowInInterpolator())
                        .translationX(0)
                        .alpha(1.0f)
                        .start();
            } else {
                // Already visible, so the panel slides out first and then show runs again. By then
                // the panel is gone, so the second call takes the slide-in branch above.
                hide(new Runnable() {
                    @Override
                    public void run() {
                        show(pageIndex, signatureIdentifier);
                    }
                });
            }
        }
    }

    private void inflateDigitalSignatureDetails(final NativeSignatureEntry signatureEntry) {
        final Activity activity = reader.getActivity();
        // A new layout manager and adapter are built for each signature shown. The adapter gets
        // this view and the entry, and takes the current night mode before it is attached.
        mDigitalSignatureDetails.setLayoutManager(new LinearLayoutManager(activity));
        mDigitalSignatureDetailsAdapter = new DigitalSignatureDetailsViewAdapter(this, signatureEntry);
        mDigitalSignatureDetailsAdapter.setNightMode(reader.isNightModeEnabled());
        mDigitalSignatureDetails.setAdapter(mDigitalSignatureDetailsAdapter);
    }

    @Override
    public void show() {
        //not support auto show.
    }


    /**
     * Nothing to release here, because the panel's views are looked up from the reader's layout in
     * createInternal.
     */
    @Override
    public void destroy() {

    }

}
