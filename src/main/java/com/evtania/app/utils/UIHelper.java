/*
 * Static Android UI helpers: classifying the screen into a ScreenMetrics, converting between dp
 * and px, showing and dismissing dialogs and toasts, toggling buttons and the soft keyboard,
 * resetting view transforms, shaking an EditText, and hit-testing a touch against a view. postRun
 * is the shared route to the UI thread for the dialog and toast helpers, while shakeEditText posts
 * to the main looper itself. The dp/px converters read system-wide display metrics and take no
 * Context.
 */
package com.evtania.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.base.model.ScreenMetrics;
import com.evtania.app.base.model.ScreenMetrics.ScreenSize;
import com.evtania.app.support.appcompat.AnimationListenerAdapter;

public class UIHelper {

    /**
     * Classifies by the screenLayout size bucket, then by densityDpi. The ScreenSize goes to the
     * matching small, normal, large or xlarge setter, and a density value is chosen for each pair.
     * Example: a NORMAL screen at DENSITY_XHIGH ends as normal(XHDPI) with density 90, replacing
     * the 82 set first. A size bucket outside the four checked ones returns the ScreenMetrics
     * unchanged from its constructor.
     */
    public static ScreenMetrics calculateDensityAndScreenSize(final Context context) {

        ScreenMetrics metrics = new ScreenMetrics();
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            metrics.setDensity(20);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_TV:
                    metrics.small(ScreenSize.TVDPI);
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    metrics.small(ScreenSize.LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    metrics.small(ScreenSize.MDPI);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    metrics.small(ScreenSize.HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    metrics.small(ScreenSize.XHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    metrics.small(ScreenSize.XXHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    metrics.small(ScreenSize.XXXHDPI);
                    break;
                default:
                    metrics.small(ScreenSize.UNKNOWN);
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // 82 is the normal-screen default; only TV, xhigh, xxhigh and xxxhigh override it
            // below.
            metrics.setDensity(82);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_TV:
                    metrics.normal(ScreenSize.TVDPI);
                    metrics.setDensity(96);
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    metrics.normal(ScreenSize.LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    metrics.normal(ScreenSize.MDPI);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    metrics.normal(ScreenSize.HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    metrics.normal(ScreenSize.XHDPI);
                    metrics.setDensity(90);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    metrics.normal(ScreenSize.XXHDPI);
                    metrics.setDensity(96);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    metrics.normal(ScreenSize.XXXHDPI);
                    metrics.setDensity(96);
                    break;
                default:
                    metrics.normal(ScreenSize.UNKNOWN);
                    break;
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Every case sets density itself: 78 for low, medium, high and unknown dpi, and 125
            // for TV, xhigh and above.
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_TV:
                    metrics.large(ScreenSize.TVDPI);
                    metrics.setDensity(125);
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    metrics.large(ScreenSize.LDPI);
                    metrics.setDensity(78);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    metrics.large(ScreenSize.MDPI);
                    metrics.setDensity(78);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    metrics.large(ScreenSize.HDPI);
                    metrics.setDensity(78);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    metrics.large(ScreenSize.XHDPI);
                    metrics.setDensity(125);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    metrics.large(ScreenSize.XXHDPI);
                    metrics.setDensity(125);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    metrics.large(ScreenSize.XXXHDPI);
                    metrics.setDensity(125);
                    break;
                default:
                    metrics.large(ScreenSize.UNKNOWN);
                    metrics.setDensity(78);
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Extra-large screens use 125 for every dpi.
            metrics.setDensity(125);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_TV:
                    metrics.xlarge(ScreenSize.TVDPI);
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    metrics.xlarge(ScreenSize.LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    metrics.xlarge(ScreenSize.MDPI);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    metrics.xlarge(ScreenSize.HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    metrics.xlarge(ScreenSize.XHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    metrics.xlarge(ScreenSize.XXHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    metrics.xlarge(ScreenSize.XXXHDPI);
                    break;
                default:
                    metrics.xlarge(ScreenSize.UNKNOWN);
            }
        }
        return metrics;
    }

    /**
     * Scales by densityDpi/160 and rounds, so 10 dp at 480 dpi gives 30. The float result is
     * always a whole number.
     */
    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / 160f));
    }


    /**
     * Uses the physical horizontal xdpi rather than the density bucket, so it can differ from
     * convertDpToPixel: with xdpi 403.4, 10 dp gives round(25.2) = 25.
     */
    public static int convertDpToPx(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (metrics.xdpi / 160f));
    }

    /**
     * Divides by the device's stable density on API 24 and later, and by the 160 default before
     * that. So when xdpi equals the stable density, 10 dp gives 10 px.
     */
    public static int convertXDpToPx(int dp) {
        float density = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                DisplayMetrics.DENSITY_DEVICE_STABLE : DisplayMetrics.DENSITY_DEFAULT;
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (metrics.xdpi / density));
    }

    /**
     * Vertical counterpart of convertXDpToPx, scaled by ydpi.
     */
    public static int convertYDpToPx(int dp) {
        float density = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                DisplayMetrics.DENSITY_DEVICE_STABLE : DisplayMetrics.DENSITY_DEFAULT;
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (metrics.ydpi / density));
    }

    /**
     * Inverse of convertDpToPixel with the same rounding, so small values lose precision: 10 px at
     * 480 dpi is 3.33 and returns 3.
     */
    public static float convertPixelsToDp(float pixels) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(pixels / (metrics.densityDpi / 160f));
    }

    /**
     * Inverse of convertDpToPx, again based on xdpi rather than densityDpi.
     */
    public static int convertPxToDp(int pixels) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(pixels / (metrics.xdpi / 160f));
    }

    /**
     * isShowing is checked on the calling thread; only dismiss() itself is moved to the UI thread
     * through postRun.
     */
    public static void dismissDialog(final Context context, final AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            postRun(context, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * All four state flags follow enabled together. enableTextColor is a color resource id
     * resolved through ContextCompat, not a color value. The disabled state uses a fixed color
     * resource.
     */
    public static void enableAppCompatButton(final Context context,
                                             AppCompatButton button,
                                             boolean enabled, int enableTextColor) {
        button.setEnabled(enabled);
        button.setActivated(enabled);
        button.setClickable(enabled);
        button.setFocusable(enabled);
        if (enabled) {
            button.setTextColor(ContextCompat.getColor(context, enableTextColor));
        } else {
            button.setTextColor(ContextCompat.getColor(context, R.color.mosdk_disabled_2));
        }
    }

    /**
     * Sets the same four flags as enableAppCompatButton, with no color change.
     */
    public static void enableAppCompatImageButton(Context context,
                                                  AppCompatImageButton button,
                                                  boolean enabled) {
        button.setEnabled(enabled);
        button.setActivated(enabled);
        button.setClickable(enabled);
        button.setFocusable(enabled);
    }

    /**
     * The window token comes from the view, so the view must be attached to a window for the
     * keyboard to close.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread. The Handler path always
     * posts, so without an Activity the task runs later even when called from the main thread.
     */
    public static void postRun(Context context, Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver vto,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        vto.removeOnGlobalLayoutListener(listener);
    }

    /**
     * Returns alpha, scale, translation and rotation to identity and puts the pivot at the centre
     * using the measured size, which is 0 before the first measure. The final call resets the
     * interpolator and start delay on the view's ViewPropertyAnimatorCompat, so later animations
     * do not inherit them.
     */
    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view)
                .setInterpolator(null)
                .setStartDelay(0);
    }

    /**
     * Posted to the main looper, so it can be called from any thread. The field swings up to 24 px
     * either side seven times over 500 ms and turns red meanwhile. Afterwards it gets back the
     * color read when the runnable ran. AppUtils.vibrator is called with 200 only when an
     * application context exists.
     */
    public static void shakeEditText(final EditText editText) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final int holdTextColor = editText.getCurrentTextColor();
                final int remindTextColor = ContextCompat.getColor(editText.getContext(),
                        R.color.mosdk_red);
                TranslateAnimation animation = new TranslateAnimation(0, 24, 0, 0);
                animation.setDuration(500);
                animation.setInterpolator(new CycleInterpolator(7));
                animation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        editText.setTextColor(holdTextColor);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        editText.setTextColor(remindTextColor);
                    }
                });

                editText.startAnimation(animation);
                Context context = ContextUtils.getApplicationContext();
                if (context != null) {
                    AppUtils.vibrator(context, 200);
                }
            }
        });
    }

    /**
     * Unlike dismissDialog, show() is posted without an isShowing check.
     */
    public static void showDialog(Context context, final AlertDialog dialog) {
        if (dialog != null) {
            postRun(context, new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    /**
     * The keyboard is requested only when the view actually takes focus; SHOW_IMPLICIT marks the
     * request as not explicitly made by the user.
     */
    public static void showSoftKeyboard(Context context, View view) {
        if (view.requestFocus()) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * The toast is built and shown inside postRun, so callers on background threads can use it.
     */
    public static void toast(final Context context, final String message, final boolean nightMode) {
        postRun(context, new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                View view = toast.getView();
                // Night mode tints the default toast background and the message text before the
                // toast is shown. A text toast of an app targeting API 30 or later has no view.
                if (nightMode && view != null) {
                    view.getBackground().setColorFilter(ContextCompat.getColor(context,
                            R.color.mosdk_pdf_viewer_night_mode_controller),
                            PorterDuff.Mode.SRC_IN);
                    // Looks up the standard message TextView of the default toast layout.
                    TextView status = view.findViewById(android.R.id.message);
                    status.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white_disabled_light));
                }
                toast.show();
            }
        });
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges inclusive at
     * width-1 and height-1. For a 50x40 view at (100,200), x must lie in 100..149 and y in
     * 200..239, so rawX 149.5 counts as outside. Null arguments or zero width or height give
     * false.
     */
    public static boolean touchWithinBounds(MotionEvent ev, View mask) {
        boolean touch = false;
        if (ev != null && mask != null
                && mask.getWidth() != 0
                && mask.getHeight() != 0) {
            int[] location = new int[2];
            mask.getLocationOnScreen(location);
            int bounds_right = location[0] + mask.getWidth() - 1;
            int bounds_bottom = location[1] + mask.getHeight() - 1;
            touch = ev.getRawX() <= bounds_right &&
                ev.getRawX() >= location[0] &&
                ev.getRawY() <= bounds_bottom &&
                ev.getRawY() >= location[1];
        }

        return touch;
    }
}
