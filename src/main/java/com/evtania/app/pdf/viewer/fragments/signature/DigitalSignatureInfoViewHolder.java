/*
 * Draws one signature detail row, using one of two layouts in the same item view: a
 * title-and-details pair when the entry has a title, or a single details line when it has none.
 * Text colors depend on nightMode, which is set when the holder is created and refreshed by the
 * adapter before each bind. On single lines, warning entries use the cancel color in either mode.
 */
package com.evtania.app.pdf.viewer.fragments.signature;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evtania.app.R;

class DigitalSignatureInfoViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatImageView mIconView;
    private final AppCompatTextView mL1ContentView;
    private final AppCompatTextView mL2TitleView;
    private final AppCompatTextView mL2ContentView;
    private final LinearLayout mL2Layout;

    /**
     * Read only during binds; changing it does not recolor text that is already shown.
     */
    private boolean nightMode;

    DigitalSignatureInfoViewHolder(View itemView, boolean nightMode) {
        super(itemView);
        this.nightMode = nightMode;

        mIconView = itemView.findViewById(R.id.mosdk_signature_details_icon);
        mL1ContentView = itemView.findViewById(R.id.mosdk_signature_details_entry);
        mL2TitleView = itemView.findViewById(R.id.mosdk_signature_details_title);
        mL2ContentView = itemView.findViewById(R.id.mosdk_signature_details_value);
        mL2Layout = itemView.findViewById(R.id.mosdk_signature_details_lines);
    }

    void bindView(DigitalSignatureDetailsEntry item) {
        // Any non-null title, even an empty one, picks the two-line form.
        if (item.getTitle() != null) {
            this.bindDoubleLinesView(item);
        } else {
            this.bindSingleLineView(item);
        }
    }

    private void bindDoubleLinesView(DigitalSignatureDetailsEntry item) {
        // Both visibilities are set on each bind because a reused holder may last have shown the
        // other form.
        mL2Layout.setVisibility(View.VISIBLE);
        mL1ContentView.setVisibility(View.GONE);

        mIconView.setImageResource(item.getDetailsIcon());

        mL2TitleView.setText(item.getTitle());
        mL2ContentView.setText(item.getDetails());

        Context context = itemView.getContext();

        // The two lines get separate colors, a title color and a lighter details color, in each
        // mode.
        if (nightMode) {
            mL2TitleView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white));
            mL2ContentView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white_disabled_light));
        } else {
            mL2TitleView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_signature_title_base));
            mL2ContentView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_signature_title_sub));
        }
    }

    private void bindSingleLineView(DigitalSignatureDetailsEntry item) {
        mL2Layout.setVisibility(View.GONE);
        mL1ContentView.setVisibility(View.VISIBLE);

        mIconView.setImageResource(item.getDetailsIcon());
        mL1ContentView.setText(item.getDetails());
        int contentColor;
        // The warning check comes first, so warning rows keep the cancel color even in night mode.
        if (item.isWarning()) {
            contentColor = R.color.mosdk_cancel;
        } else {
            contentColor = nightMode ? R.color.mosdk_barely_white : R.color.mosdk_signature_title_base;
        }
        mL1ContentView.setTextColor(ContextCompat.getColor(itemView.getContext(), contentColor));
    }

    public void setNightMode(boolean nightMode) {
        // Only later binds use the new value; the text colors already set stay until bindView runs
        // again.
        this.nightMode = nightMode;
    }
}
