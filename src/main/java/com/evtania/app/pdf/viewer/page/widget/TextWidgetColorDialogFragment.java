/*
 * Builds a single-choice dialog of named colours for a text note, with the colour given to
 * getInstance checked, and reports the picked colour through the callback before dismissing. The
 * starting colour travels in the fragment arguments, while the callback is a plain field set by
 * setCallback.
 */
package com.evtania.app.pdf.viewer.page.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;

/**
 * Lets the user pick the colour of a text note from a short list; the current one is checked.
 */
public class TextWidgetColorDialogFragment extends DialogFragment {

    private static final String ARG_COLOR = "color";
    /**
     * COLORS and NAMES match by index: the tapped row is shown from NAMES and reported from
     * COLORS.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.parseColor("#FF9800"), Color.GRAY, Color.parseColor("#9C27B0")};
    private static final String[] NAMES = {"黑色", "红色", "蓝色", "黄色", "灰色", "紫色"};

    /**
     * Not kept in the arguments, so a fragment the system recreates has no callback until
     * setCallback is called again, and a pick then only dismisses.
     */
    private OnTextColorCallback callback;

    public interface OnTextColorCallback {
        void colorChanged(int color);
    }

    public static TextWidgetColorDialogFragment getInstance(int color) {
        TextWidgetColorDialogFragment fragment = new TextWidgetColorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(OnTextColorCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int current = getArguments() == null ? Color.BLACK : getArguments().getInt(ARG_COLOR, Color.BLACK);
        // Stays -1, so no row is checked, when the current colour matches none of COLORS.
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == current) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(NAMES, checked, (dialog, which) -> {
                    if (callback != null) {
                        callback.colorChanged(COLORS[which]);
                    }
                    dialog.dismiss();
                })
                .create();
    }
}
