/*
 * Shows a stamp's recorded properties in a dialog and runs deletion and password changes for it
 * through a small stage machine held in `stage`. `inflatePropertiesView` reads the stamp, event
 * prefix, read-only flag, session user and page index from the constructor's bundle and builds one
 * label/value row per property. The three dialog buttons are created with null listeners, and real
 * listeners are attached in `onShow`; each handler branches on the current stage. Results leave
 * the dialog only as local broadcasts on a channel built from the event prefix, carrying the stamp
 * key, stamp data and page index.
 */
package com.evtania.app.pdf.viewer.fragments.v8stamps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.utils.DateUtils;
import com.evtania.app.utils.ParcelableUtil;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class RhV8StampPropertiesDialog extends AlertDialog {

    /**
     * Dialog stages: properties list, password entry before deletion, verifying the old password,
     * and entering a new one.
     */
    private static final int STAGE_PROPERTIES = 0;
    private static final int STAGE_DELETION = STAGE_PROPERTIES + 1;
    private static final int STAGE_ALERT_PASSWORD_CHK = STAGE_DELETION + 1;
    private static final int STAGE_ALERT_PASSWORD_ACT = STAGE_ALERT_PASSWORD_CHK + 1;

    /**
     * Read by every button handler to decide what a click means; set by the inflate methods and
     * the password check.
     */
    private int stage = STAGE_PROPERTIES;
    private Bundle extras;
    private ScrollView mPropertiesLayout;
    private LinearLayout mPropertiesTable;
    private String mEvtKey;
    private TextView mTitleView;
    private EditText mPasswordView;
    private V8Stamp mData;
    /**
     * True only when the document is not read-only and the session user matches the stamp's user;
     * controls whether delete and password buttons appear.
     */
    private boolean mEditable;
    private boolean nightMode;

    /**
     * The bundle is kept as `extras` and read again each time the properties view is rebuilt, so
     * returning via the negative button restores the stamp as it was passed in.
     */
    public RhV8StampPropertiesDialog(Context context, Bundle bundle, boolean nightMode) {
        super(context);
        this.extras = bundle;
        this.nightMode = nightMode;
        if (nightMode){
            Window window = getWindow();
            if (window != null){
                window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.mosdk_view_dark_bg));
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mosdk_dialog_stamp_properties, null);
        setView(view);
        this.mPropertiesLayout = view.findViewById(R.id.rhmo_custom_properties_view);
        this.mPropertiesTable = view.findViewById(R.id.rhmo_custom_properties_table);
        this.mTitleView = view.findViewById(R.id.title_view);
        this.mPasswordView = view.findViewById(R.id.mosdk_password_text);
        mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (nightMode){
            mPasswordView.setHintTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white_alpha));
            mPasswordView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white_alpha));
            mPasswordView.setBackgroundResource(R.drawable.mosdk_edittext_night_background);
        }

        // Null listeners here keep the dialog from auto-dismissing on the framework's path; the
        // real click handling is attached to the button views in `setupActionListeners` once they
        // exist.
        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.mosdk_v8_stamp_delete), (DialogInterface.OnClickListener) null);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.mosdk_v8_stamp_cancel), (DialogInterface.OnClickListener) null);
        setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.mosdk_v8_stamp_change_password), (DialogInterface.OnClickListener) null);


        // Buttons do not exist yet at this point, so the button calls inside this method find null
        // and do nothing; `onShow` repeats the button setup.
        inflatePropertiesView();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AppCompatAlertDialog.setupDialogButtonListener.onShow(dialog);
                // Must run in `onShow`, because `getButton` returns the button views only after
                // the dialog has been created and shown.
                setupActionListeners();
                fixButtonTextInStageZero();
            }
        });
    }

    /**
     * Sets the buttons for the properties stage: only Close is shown for a non-editable stamp; an
     * editable one also gets Delete and a password button.
     */
    private void fixButtonTextInStageZero() {
        showPositiveButton(mEditable);
        showNegativeButton();
        showNeutralButton(mEditable);
        if (mEditable) {
            setPositiveButtonText(getContext().getString(R.string.mosdk_v8_stamp_delete));
            setNegativeButtonText(getContext().getString(R.string.mosdk_v8_stamp_close));
            // Neutral label offers setting a password when none is stored, otherwise changing it.
            setNeutralButtonText(TextUtils.isEmpty(mData.getData().getPassword()) ? getContext().getString(R.string.mosdk_v8_stamp_set_password) : getContext().getString(R.string.mosdk_v8_stamp_change_password));
        }
    }

    /**
     * With no stored password the stamp is deleted at once; otherwise the view switches to a
     * password prompt and deletion waits for the positive button.
     */
    private void inflateDeletionView() {
        if (isPasswordEmpty()) {
            deleteStampInternal();
            dismiss();
        } else {
            mTitleView.setText(getContext().getString(R.string.mosdk_v8_stamp_password_hint));
            mPropertiesLayout.setVisibility(View.GONE);
            mPasswordView.setVisibility(View.VISIBLE);
            mPasswordView.setText("");
            UIHelper.showSoftKeyboard(getContext(), mPasswordView);

            showPositiveButton(true);
            showNegativeButton();
            showNeutralButton(false);
            setPositiveButtonText(getContext().getString(R.string.mosdk_v8_stamp_delete));
            setNegativeButtonText(getContext().getString(R.string.mosdk_v8_stamp_cancel));

            stage = STAGE_DELETION;
        }
    }

    /**
     * Hides the property list and shows an empty password field; with no stored password it goes
     * straight to entering a new one, otherwise the old password must be verified first.
     */
    private void inflateAlertPasswordView() {

        mPropertiesLayout.setVisibility(View.GONE);
        mPasswordView.setVisibility(View.VISIBLE);
        mPasswordView.setText("");
        UIHelper.showSoftKeyboard(getContext(), mPasswordView);
        if (isPasswordEmpty()) {
            mTitleView.setText(getContext().getString(R.string.mosdk_v8_stamp_input_password));
            setPositiveButtonText(getContext().getString(R.string.mosdk_v8_stamp_update_password));
            setNegativeButtonText(getContext().getString(R.string.mosdk_v8_stamp_cancel));
            stage = STAGE_ALERT_PASSWORD_ACT;
        } else {
            mTitleView.setText(getContext().getString(R.string.mosdk_v8_stamp_input_origin_password));
            setPositiveButtonText(getContext().getString(R.string.mosdk_v8_stamp_check_password));
            setNegativeButtonText(getContext().getString(R.string.mosdk_v8_stamp_cancel));
            // This clear-password label stays hidden here and is shown only after the old password
            // is verified.
            setNeutralButtonText(getContext().getString(R.string.mosdk_v8_stamp_clear_password));
            stage = STAGE_ALERT_PASSWORD_CHK;
        }
        showPositiveButton(true);
        showNegativeButton();
        showNeutralButton(false);
    }

    private void toast(String string) {
        UIHelper.toast(getContext(), string, this.nightMode);
    }

    /**
     * Broadcasts a delete request; stamp data and page index are added only when the stamp has
     * data, the stamp key always.
     */
    private void deleteStampInternal() {
        Bundle bundle = new Bundle();
        bundle.putString("StampKey", mData.getImageId());
        PDFStampData data = mData.getData();
        if (data != null) {
            bundle.putParcelable("StampData", data);
            bundle.putInt("InternalEvent.PageIndex", data.getPage());
        }
        postInternalMessage("InternalEvent.StampDelete", bundle);
    }

    /**
     * Every outgoing event uses the same envelope: context name, event name and the payload
     * bundle, sent on the action derived from `mEvtKey`.
     */
    private void postInternalMessage(String eventName, Bundle bundle){
        Intent intent = new Intent(RhPDFEvents.of(mEvtKey));
        intent.putExtra("ContextName", "InternalEvent.PDF");
        intent.putExtra("EventName", eventName);
        intent.putExtra("EventData", bundle);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Resets title and visibility first so this also serves as the "back" path from any password
     * stage.
     */
    private void inflatePropertiesView() {
        this.mTitleView.setText(getContext().getString(R.string.mosdk_v8_stamp_dialog_title));
        this.mPasswordView.setVisibility(View.GONE);
        mPropertiesLayout.setVisibility(View.VISIBLE);
        if (extras != null) {
            mEvtKey = extras.getString("events.prefix");
            mData = extras.getParcelable("StampData");
            boolean mode = extras.getBoolean("DocumentReadOnly", false);
            String user = extras.getString("SessionUser", null);
            // A missing page index (default -1) skips the whole table build, so no rows appear,
            // `mEditable` stays as it was and `stage` is not reset.
            int index = extras.getInt("PageIndex", -1);
            if (mData != null && index > -1) {
                PDFStampData pdfStampData = mData.getData();
                mData.createStampTitle();
                // Example: not read-only, session user "u1", stamp user "u1" gives editable; a
                // null stamp user or null session user gives false.
                mEditable = !mode && pdfStampData.getUserName() != null && user != null && user.equals(pdfStampData.getUserName());

                mTitleView.setText(getContext().getString(R.string.mosdk_v8_stamp_dialog_title));
                // Cleared first because the table is rebuilt each time the user returns from a
                // password stage.
                mPropertiesTable.removeAllViews();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mPropertiesTable.addView(createPropertyRow(getContext().getString(R.string.mosdk_v8_stamp_user), getUserName()), layoutParams);
                mPropertiesTable.addView(createPropertyRow(getContext().getString(R.string.mosdk_v8_stamp_add_date), DateUtils.formatDate(pdfStampData.getTime())), layoutParams);

                PDFDigitalNoteText digitalNoteText = pdfStampData.getDigitalNoteText();
                if (digitalNoteText != null) {
                    String text = digitalNoteText.getText();
                    if (StringUtils.validString(text)) {
                        mPropertiesTable.addView(createPropertyRow(getContext().getString(R.string.mosdk_v8_stamp_text_content), text), layoutParams);
                    }
                }

                Location location = pdfStampData.getLocation();
                if (location != null) {
                    // `Locale.PRC` fixes the number format, longitude first with six decimals,
                    // e.g. longitude 116.4 prints as 116.400000.
                    String locString = String.format(Locale.PRC, "经度: %.6f,  纬度: %.6f", location.getLongitude(), location.getLatitude());
                    mPropertiesTable.addView(createPropertyRow(getContext().getString(R.string.mosdk_v8_stamp_geo_content), locString), layoutParams);
                }


                // Both query and label strings are URL-decoded by `LabelProcessor`; only values
                // are decoded, keys are matched raw.
                V8StampPropertiesProcessor processor = new LabelProcessor();
                HashMap<String, String> queryPairs = V8StampPropertiesUtilities.processParams(pdfStampData.getUserDefinedQueries(), processor);
                HashMap<String, String> labelPairs = V8StampPropertiesUtilities.processParams(pdfStampData.getUserDefinedLabels(), processor);
                if (queryPairs != null && !queryPairs.isEmpty()) {
                    Set<String> keys = queryPairs.keySet();
                    for (String key : keys) {
                        String v = queryPairs.get(key);
                        // A query key with a matching label entry shows that label as the row
                        // title, otherwise the raw key is shown.
                        String label = labelPairs.get(key);
                        mPropertiesTable.addView(createPropertyRow(label != null ? label : key, v), layoutParams);
                    }
                }
                // Button setup and the stage reset run only when a table was built.
                fixButtonTextInStageZero();
                stage = STAGE_PROPERTIES;
            }
        }
    }

    /**
     * URL-decodes a value as UTF-8 and returns the input unchanged if the encoding is reported as
     * unsupported.
     */
    private final class LabelProcessor implements V8StampPropertiesProcessor {
        @Override
        public String process(String s) {
            String decoded;
            try {
                decoded = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                decoded = s;
            }
            return decoded;
        }
    }

    private boolean isPasswordEmpty() {
        return TextUtils.isEmpty(mData.getData().getPassword());
    }

    /**
     * Falls back to a fixed placeholder text when the stamp has no data or no user name.
     */
    private String getUserName(){
        PDFStampData data = mData.getData();
        return data!=null && data.getUserName() != null ? data.getUserName() : "批注用户未知";
    }

    /**
     * Builds one vertical row: a 16sp label above a 12sp value in the neutral color; night mode
     * only recolors the label.
     */
    private LinearLayout createPropertyRow(String key, String value) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        Context context = getContext();
        LinearLayout line = new LinearLayout(context);
        TextView label = new TextView(context);
        TextView text = new TextView(context);
        label.setTextSize(16);
        label.setText(key);
        if (nightMode) {
            label.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white));
        }
        text.setTextSize(12);
        text.setText(value);
        text.setTextColor(ContextCompat.getColor(context, R.color.mosdk_neutral));
        text.setPadding(3, 3, 3, 3);
        line.setPadding(5, 10, 5, 5);
        line.setOrientation(LinearLayout.VERTICAL);
        line.addView(label, params);
        line.addView(text, params);
        return line;
    }

    /**
     * Sends the stamp with its new password as a stamp-mode event and closes the dialog.
     */
    private void doUpdatePassword(String text) {
        // Text rejected by `StringUtils.validString` is sent as an empty password; the neutral
        // clear action passes null down this path.
        if (!StringUtils.validString(text)) {
            text = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("StampKey", mData.getImageId());
        PDFStampData pdfStampData = mData.getData();
        // A marshal/unmarshal round trip makes a separate copy, so the password is changed only in
        // the broadcast data and `mData` keeps the old value.
        PDFStampData copy = ParcelableUtil.unmarshall(ParcelableUtil.marshall(pdfStampData), PDFStampData.CREATOR);
        copy.setPassword(text);
        bundle.putParcelable("StampData", copy);
        bundle.putInt("InternalEvent.PageIndex", copy.getPage());

        postInternalMessage("InternalEvent.StampMode", bundle);

        dismiss();
    }

    private void setupActionListeners() {

        View.OnClickListener buttonPositiveAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = RhV8StampPropertiesDialog.this.mPasswordView.getText().toString();
                // Properties stage: Delete starts deletion, which may finish immediately if no
                // password is set.
                if (stage == STAGE_PROPERTIES) {
                    inflateDeletionView();
                }else if (STAGE_DELETION == stage) {
                    // Deletion proceeds only on an exact match with the stored password; a
                    // mismatch shakes the field and shows a retry message while staying in this
                    // stage.
                    if (text.equals(mData.getData().getPassword())) {
                        deleteStampInternal();
                        dismiss();
                    } else {
                        UIHelper.shakeEditText(mPasswordView);
                        toast(getContext().getString(R.string.mosdk_wrong_password_retry));
                    }
                } else if (STAGE_ALERT_PASSWORD_CHK == stage) {
                    // On a correct old password the same field is cleared and reused for the new
                    // one, and the clear-password button becomes visible.
                    if (text.equals(mData.getData().getPassword())) {
                        mTitleView.setText(getContext().getString(R.string.mosdk_v8_stamp_input_password));
                        getButton(AlertDialog.BUTTON_POSITIVE).setText(getContext().getString(R.string.mosdk_v8_stamp_update_password));
                        getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
                        mPasswordView.setText("");
                        UIHelper.showSoftKeyboard(getContext(), mPasswordView);
                        stage = STAGE_ALERT_PASSWORD_ACT;
                    } else {
                        UIHelper.shakeEditText(mPasswordView);
                        toast(getContext().getString(R.string.mosdk_wrong_password_retry));
                    }
                } else if (STAGE_ALERT_PASSWORD_ACT == stage) {
                    // New-password stage: whatever is typed, including nothing, becomes the new
                    // password.
                    doUpdatePassword(text);
                }
            }
        };
        setOnClickListener(getButton(AlertDialog.BUTTON_POSITIVE), buttonPositiveAction);


        // Neutral opens the password flow from the properties stage, and in the new-password stage
        // clears the password; in other stages it does nothing.
        View.OnClickListener neutralAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stage == STAGE_PROPERTIES) {
                    inflateAlertPasswordView();
                } else if (STAGE_ALERT_PASSWORD_ACT == stage) {
                    doUpdatePassword(null);
                }
            }
        };
        setOnClickListener(getButton(AlertDialog.BUTTON_NEUTRAL), neutralAction);

        // Negative closes the dialog from the properties stage and from any other stage returns to
        // the properties view, hiding the keyboard.
        View.OnClickListener negativeAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stage == STAGE_PROPERTIES) {
                    dismiss();
                } else {
                    inflatePropertiesView();
                    UIHelper.hideSoftKeyboard(getContext(), mPasswordView);
                }
            }
        };
        setOnClickListener(getButton(AlertDialog.BUTTON_NEGATIVE), negativeAction);
    }

    /**
     * Null-safe so listeners can be attached even if a button was never created.
     */
    private void setOnClickListener(Button button, View.OnClickListener listener) {
        if(button!=null){
            button.setOnClickListener(listener);
        }
    }

    /**
     * Reapplies the day/night text color on every call, and hides the button with GONE so the
     * remaining buttons close up.
     */
    private void showPositiveButton(boolean show) {
        Button button = getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            int textColor = nightMode ? R.color.mosdk_barely_white : R.color.mosdk_black_primary;
            button.setTextColor(ContextCompat.getColor(getContext(), textColor));
            if (show) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Negative is always visible; only its color depends on night mode.
     */
    private void showNegativeButton() {
        Button button = getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null) {
            int textColor = nightMode ? R.color.mosdk_barely_white_disabled : R.color.mosdk_canvas_alpha100;
            button.setTextColor(ContextCompat.getColor(getContext(), textColor));
            button.setVisibility(View.VISIBLE);
        }
    }

    private void showNeutralButton(boolean show) {
        Button button = getButton(AlertDialog.BUTTON_NEUTRAL);
        if (button != null) {
            int textColor = nightMode ? R.color.mosdk_barely_white_disabled : R.color.mosdk_canvas_alpha100;
            button.setTextColor(ContextCompat.getColor(getContext(), textColor));
            if (show) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These three text setters skip silently when the button does not exist yet, as during
     * construction.
     */
    private void setPositiveButtonText(String text) {
        Button button = getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setText(text);
        }
    }

    private void setNegativeButtonText(String text) {
        Button button = getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setText(text);
        }
    }

    private void setNeutralButtonText(String text) {
        Button button = getButton(AlertDialog.BUTTON_NEUTRAL);
        if (button != null) {
            button.setText(text);
        }
    }

}
