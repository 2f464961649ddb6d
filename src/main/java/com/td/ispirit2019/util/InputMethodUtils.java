package com.td.ispirit2019.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.mmkv.MMKV;

/**
 * Soft keyboard helpers. The keyboard height measured by {@link #getSupportSoftInputHeight}
 * is remembered (MMKV "soft_input_height_2") so the chat's emoji and more panels can open at the
 * keyboard's height.
 */
public class InputMethodUtils {

    /** MMKV key of the last measured keyboard height, in px; read by EmotionKeyboard. */
    private static final String SOFT_INPUT_HEIGHT = "soft_input_height_2";
    /** Heights up to this many px are bars or rounding, not a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private static final InputMethodUtils INIT_OBJ = new InputMethodUtils();

    public static InputMethodUtils getInitObj() {
        return INIT_OBJ;
    }

    /** Focuses the editor and opens the keyboard for it. */
    public void openKeyBord(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = imm(editText.getContext());
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the keyboard of the editor's window. */
    public void closeKeyBord(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = imm(editText.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Height in px of the keyboard now covering the activity: the part of the window below the
     * visible frame, less the navigation bar; 0 when no keyboard is shown. A keyboard height
     * (above 200 px) is remembered for the chat panels.
     */
    public static int getSupportSoftInputHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom - getSoftButtonsBarHeight(activity);
        if (softInputHeight < 0) {
            softInputHeight = 0;
        }
        if (softInputHeight > MIN_KEYBOARD_HEIGHT) {
            MMKV.defaultMMKV().encode(SOFT_INPUT_HEIGHT, softInputHeight);
        }
        return softInputHeight;
    }

    /** Height of the on-screen navigation bar, from the real and the usable display heights. */
    @SuppressWarnings("deprecation")
    private static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    /** Closes the keyboard of the activity's window, whichever view has the focus. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = imm(activity);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the keyboard for the activity; it serves the view that has (or next takes) the
     * focus, so callers may request the focus right after.
     */
    @SuppressWarnings("deprecation")
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = imm(activity);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null && imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT)) {
            return;
        }
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
