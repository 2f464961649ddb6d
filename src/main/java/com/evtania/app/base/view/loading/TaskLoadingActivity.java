package com.evtania.app.base.view.loading;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.OperationCanceledException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;

/**
 * A screen that runs one long task (a download, for example) and shows its progress: a message,
 * a progress bar and a secondary line with the amount done. Back asks, through CancelTaskDialog,
 * whether to cancel the task when the subclass allows closing. The screen closes itself when the
 * task completes or is canceled.
 * <p>
 * Flow: beforeTaskInternal(extras) validates the intent extras (false finishes the screen at
 * once), then performTaskInternal() starts the task; the task reports through
 * notifyTaskProgress, notifyTaskComplete and notifyTaskCanceled, which may be called from any
 * thread.
 */
public abstract class TaskLoadingActivity extends UICompatActivity implements CancelTaskDialog.Listener {

    private static final String CANCEL_DIALOG_TAG = "TaskLoadingActivity.CancelTaskDialog";

    /**
     * How long a canceled or failed task keeps its last message on screen before the screen
     * closes. Subclasses raise it to show an error for longer.
     */
    protected long CANCEL_DELAY_MILLIS = 500L;

    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mSecondaryMessageView;
    private ProgressBar mProgressBar;

    private volatile boolean mTaskEnded;

    /**
     * Whether Back may stop the task (after the user confirms).
     */
    protected abstract boolean closable();

    /**
     * Shown in the cancel dialog: what happens when the task is canceled.
     */
    protected abstract String getWarningMessageOnCancel();

    /**
     * Reads the launch extras; returns false when they are not usable.
     */
    protected abstract boolean beforeTaskInternal(Bundle intent);

    /**
     * Stops the task; cause tells why.
     */
    protected abstract void cancelTaskInternal(Throwable cause);

    /**
     * The user confirmed closing the screen while the task runs.
     */
    protected abstract void closeInternal();

    protected abstract boolean hasTitleView();

    protected abstract String getMessageOnRunning();

    /**
     * Starts the task.
     */
    protected abstract void performTaskInternal();

    @Override
    protected boolean makePhoneViewWhenPortrait() {
        return true;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(createContentView());
        setFinishOnTouchOutside(false);

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (!beforeTaskInternal(extras)) {
            mTaskEnded = true;
            finishWithMessage("无效的参数");
            return;
        }
        setMessage(getMessageOnRunning());
        performTaskInternal();
    }

    private View createContentView() {
        final int padding = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.mosdk_white));

        mTitleView = new TextView(this);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(ContextCompat.getColor(this, R.color.mosdk_black_primary));
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(getTitle());
        mTitleView.setVisibility(hasTitleView() ? View.VISIBLE : View.GONE);
        root.addView(mTitleView, wrapWidth());

        mMessageView = new TextView(this);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessageView.setTextColor(ContextCompat.getColor(this, R.color.mosdk_black_primary));
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setText(R.string.mosdk_loading_label_wait);
        root.addView(mMessageView, wrapWidth());

        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(16);
        root.addView(mProgressBar, barParams);

        mSecondaryMessageView = new TextView(this);
        mSecondaryMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSecondaryMessageView.setTextColor(Color.GRAY);
        mSecondaryMessageView.setGravity(Gravity.CENTER);
        root.addView(mSecondaryMessageView, wrapWidth());
        return root;
    }

    private LinearLayout.LayoutParams wrapWidth() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        return lp;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMessageView != null) {
                    mMessageView.setText(message);
                }
            }
        });
    }

    public void setSecondaryMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSecondaryMessageView != null) {
                    mSecondaryMessageView.setText(message);
                }
            }
        });
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE for the secondary line.
     */
    public void setSecondaryMessageVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSecondaryMessageView != null) {
                    mSecondaryMessageView.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * Shows current of total; an unknown total (0 or less) keeps the bar indeterminate.
     */
    protected void notifyTaskProgress(final long current, final long total) {
        if (mTaskEnded) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar == null) {
                    return;
                }
                if (total > 0) {
                    int percent = (int) Math.max(0, Math.min(100, current * 100 / total));
                    mProgressBar.setIndeterminate(false);
                    mProgressBar.setProgress(percent);
                    mSecondaryMessageView.setText(percent + "%");
                } else {
                    mProgressBar.setIndeterminate(true);
                }
            }
        });
    }

    /**
     * The task finished: the bar is filled and the screen closes.
     */
    protected void notifyTaskComplete() {
        mTaskEnded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissCancelDialog();
                if (mProgressBar != null) {
                    mProgressBar.setIndeterminate(false);
                    mProgressBar.setProgress(100);
                }
                finish();
            }
        });
    }

    /**
     * The task was canceled: the screen closes after CANCEL_DELAY_MILLIS.
     */
    protected void notifyTaskCanceled() {
        notifyTaskCanceled(null, CANCEL_DELAY_MILLIS);
    }

    /**
     * The task was canceled or failed: message (when given) is shown, and the screen closes after
     * delayMillis.
     */
    protected void notifyTaskCanceled(final String message, final long delayMillis) {
        mTaskEnded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissCancelDialog();
                if (!TextUtils.isEmpty(message)) {
                    if (mMessageView != null) {
                        mMessageView.setText(message);
                    }
                }
                if (mProgressBar != null) {
                    mProgressBar.setIndeterminate(false);
                }
                finishWithDelay((int) Math.max(0L, delayMillis));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mTaskEnded) {
            super.onBackPressed();
            return;
        }
        if (!closable()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(CANCEL_DIALOG_TAG) == null) {
            CancelTaskDialog dialog = new CancelTaskDialog();
            dialog.setSecondaryMessage(getWarningMessageOnCancel());
            dialog.show(getSupportFragmentManager(), CANCEL_DIALOG_TAG);
        }
    }

    @Override
    public void onCancelButtonClicked() {
        dismissCancelDialog();
        if (!mTaskEnded) {
            closeInternal();
        }
    }

    @Override
    public void onContinueButtonClicked() {
        dismissCancelDialog();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen while the task still runs stops the task.
        if (!mTaskEnded && isFinishing()) {
            mTaskEnded = true;
            cancelTaskInternal(new OperationCanceledException());
        }
        super.onDestroy();
    }

    private void dismissCancelDialog() {
        if (isFinishing()) {
            return;
        }
        CancelTaskDialog dialog = (CancelTaskDialog) getSupportFragmentManager().findFragmentByTag(CANCEL_DIALOG_TAG);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
