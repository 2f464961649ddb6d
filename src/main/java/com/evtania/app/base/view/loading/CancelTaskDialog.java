/*
 * Bottom sheet shown while a task runs, offering to cancel it or carry on. onAttach picks the host
 * that receives both button clicks: the parent fragment if there is one, otherwise the activity.
 * onDetach drops that reference again. An optional secondary message scrolls as a single-line
 * marquee, and disableCancelButton greys out the cancel button once the view exists.
 */
package com.evtania.app.base.view.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.utils.StringUtils;

public class CancelTaskDialog extends BottomSheetDialogFragment {
    private String secondaryMessage;

    public interface Listener {
        void onCancelButtonClicked();

        void onContinueButtonClicked();
    }

    private Button cancelButton;

    /**
     * Must be set before onViewCreated runs, since the text is only read there.
     */
    protected void setSecondaryMessage(String secondaryMessage) {
        this.secondaryMessage = secondaryMessage;
    }

    private Listener mListener;

    /**
     * The cast fails with ClassCastException if the chosen host does not implement Listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            mListener = (Listener) parentFragment;
        } else {
            mListener = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mosdk_dialog_cancel_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView secondaryTextView = view.findViewById(R.id.textViewSecondary);
        // When there is no valid message, GONE removes the line from the layout entirely instead
        // of leaving an empty gap.
        if (StringUtils.validString(secondaryMessage)) {
            secondaryTextView.setVisibility(View.VISIBLE);
            secondaryTextView.setText(secondaryMessage);
            secondaryTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            //无限次滚动
            secondaryTextView.setMarqueeRepeatLimit(-1);
            //不必换行
            secondaryTextView.setSingleLine(true);
            //必须修改此属性，否则无法滚动显示
            secondaryTextView.setSelected(true);
        } else {
            secondaryTextView.setVisibility(View.GONE);
        }

        // Kept in a field so disableCancelButton can change it later.
        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelButtonClicked();
                }
            }
        });
        Button continueButton = view.findViewById(R.id.close);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinueButtonClicked();
                }
            }
        });
    }

    /**
     * Clearing the listener here makes clicks that arrive after detach do nothing, through the
     * null checks in the click handlers.
     */
    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Only usable after onViewCreated has assigned cancelButton, and while the fragment is
     * attached so getContext can supply the color.
     */
    public void disableCancelButton() {
        cancelButton.setEnabled(false);
        cancelButton.setText(R.string.mosdk_loading_cancel_operation_strike);
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.mosdk_text_disabled));
    }
}
