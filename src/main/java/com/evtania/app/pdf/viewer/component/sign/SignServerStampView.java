/*
 * Runs the stamp flow that uses the signing server, as a panel in the PDF reader. First a loading
 * state is shown. onLoadStamps then fills a list of stamps. Picking one sets the page's pending
 * stamp bitmap and asks for a password, then a setup screen offers normal, checked or paging
 * stamps with style and position. Paging requests are sent at once. Other types first let the user
 * place the stamp on the page and confirm with the location-done button. mAddStampVariables builds
 * up the request across these steps, and an AsyncTask sends it; its callbacks post back to the
 * main thread to reload the signed file.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.base.view.compat.divider.LinearDividerItemDecoration;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.signserver.AddStampVariables;
import com.evtania.app.signserver.NtkoSignServerAddStampCallback;
import com.evtania.app.signserver.NtkoSignServerAddStampTask;
import com.evtania.app.signserver.NtkoSignServerStampSelectCallback;
import com.evtania.app.signserver.NtkoSignServerStampsViewAdapter;
import com.evtania.app.signserver.StampPagePosition;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.signserver.StampStyle;
import com.evtania.app.signserver.StampType;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.ScreenUtils;
import com.evtania.app.utils.UIHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The list adapter receives this view as its NtkoSignServerStampSelectCallback, so a tapped row
 * comes back through onSelectSignServerStamp.
 */
public class SignServerStampView extends BaseDigitalSignView implements NtkoSignServerStampSelectCallback {


    private LinearLayout mSignServerStampView;

    private RecyclerView mSignServerStampList;

    private ProgressBar mSignServerLoginProgress;
    private AppCompatImageButton mSignServerStampGoBack;
    private AppCompatButton mSignServerStampLocationDone;
    private AppCompatImageButton mSignServerStampExit;
    private TextView mSignServerStampTitleView;

    private ScrollView mSignServerStampOptionsScrollView;

    private LinearLayout mSignServerStampSetupView;
    private RadioButton mSignServerStampTypeNormal;
    private RadioButton mSignServerStampTypePaged;
    private LinearLayout mSignServerStampPagedStyleView;
    private LinearLayout mSignServerStampPagedPositionView;
    private CheckBox mSignServerStampTypeNormalChecked;
    private RadioButton mSignServerStampStyleSinglePaged;
    private RadioButton mSignServerStampStyleDoublePaged;
    private RadioButton mSignServerStampPositionTop;
    private RadioButton mSignServerStampPositionMiddle;
    private RadioButton mSignServerStampPositionBottom;
    /**
     * Filled in stages: stamp on selection, password after the dialog, type/style/position from
     * the setup screen, and page index, file and coordinate just before submission. Null means no
     * request is in progress, and both post methods then return early.
     */
    private AddStampVariables mAddStampVariables;
    /**
     * Kept so that hide() or a new submission can cancel a task still running before starting
     * over.
     */
    private NtkoSignServerAddStampTask mSignServerAddStampTask;
    /**
     * Remembered so the divider is added to the RecyclerView only on the first load; later loads
     * would otherwise stack extra decorations.
     */
    private LinearDividerItemDecoration mSignServerStampDivider;

    public SignServerStampView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public SubView.SubViewType getViewType() {
        return SubView.SubViewType.STAMP_CONTROLLER;
    }

    @Override
    public void createInternal() {
        mSignServerStampView = (LinearLayout) reader.findViewById(R.id.sign_server_stamp_view);
        mSignServerStampSetupView = (LinearLayout) reader.findViewById(R.id.stamp_setup);
        mSignServerStampTypeNormal = (RadioButton) reader.findViewById(R.id.stamp_normal);
        mSignServerStampTypePaged = (RadioButton) reader.findViewById(R.id.stamp_paged);
        mSignServerStampTypeNormalChecked = (CheckBox) reader.findViewById(R.id.stamp_normal_checked);
        mSignServerStampPagedStyleView = (LinearLayout) reader.findViewById(R.id.stamp_paged_style);
        mSignServerStampPagedPositionView = (LinearLayout) reader.findViewById(R.id.stamp_paged_position);
        mSignServerStampOptionsScrollView = (ScrollView) reader.findViewById(R.id.stamp_option_container);

        mSignServerStampStyleSinglePaged = (RadioButton) reader.findViewById(R.id.stamp_style_single_paged);
        mSignServerStampStyleDoublePaged = (RadioButton) reader.findViewById(R.id.stamp_style_double_paged);

        mSignServerStampPositionTop = (RadioButton) reader.findViewById(R.id.mosdk_stamp_position_top);
        mSignServerStampPositionMiddle = (RadioButton) reader.findViewById(R.id.mosdk_stamp_position_middle);
        mSignServerStampPositionBottom = (RadioButton) reader.findViewById(R.id.mosdk_stamp_position_bottom);

        mSignServerStampGoBack = (AppCompatImageButton) mSignServerStampView.findViewById(R.id.sign_server_stamp_toolbar_goback);
        mSignServerStampExit = (AppCompatImageButton) mSignServerStampView.findViewById(R.id.close_stamp_view);
        mSignServerStampLocationDone = (AppCompatButton) mSignServerStampView.findViewById(R.id.stamp_location_done);

        mSignServerStampTitleView = (TextView) mSignServerStampView.findViewById(R.id.sign_server_stamp_toolbar_title);
        mSignServerStampList = (RecyclerView) mSignServerStampView.findViewById(R.id.sign_server_stamp_list);
        mSignServerLoginProgress = (ProgressBar) mSignServerStampView.findViewById(R.id.login_sign_server_progress);
        // Start state: spinner on, list off, until onLoadStamps swaps them.
        visibilityShow(mSignServerLoginProgress);
        visibilityGone(mSignServerStampList);

        // Returns from the setup screen to the stamp list. mAddStampVariables is left as it is;
        // the next selection replaces it with a new object.
        mSignServerStampGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignServerStampTitleView.setText("电子印章列表");
                visibilityShow(mSignServerStampExit, mSignServerStampList, mSignServerStampTitleView, mSignServerStampTypeNormalChecked);
                visibilityGone(mSignServerStampGoBack, mSignServerStampSetupView, mSignServerStampLocationDone, mSignServerStampPagedStyleView, mSignServerStampPagedPositionView);
                //恢复成默认值，便于下次再次进入重新设置
                mSignServerStampStyleDoublePaged.setChecked(false);
                // Resulting defaults: normal type, checkbox off, single-paged style, top position,
                // matching what a fresh setup screen should show.
                mSignServerStampStyleSinglePaged.setChecked(true);
                mSignServerStampTypeNormalChecked.setChecked(false);
                mSignServerStampTypePaged.setChecked(false);
                mSignServerStampTypeNormal.setChecked(true);
                mSignServerStampPositionTop.setChecked(true);
                mSignServerStampPositionMiddle.setChecked(false);
                mSignServerStampPositionBottom.setChecked(false);
            }
        });

        mSignServerStampExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving stamp mode by switching the page view type; the panel is hidden through
                // that change rather than here.
                reader.setPageViewType(RhPDFPageViewType.VIEW);
            }
        });

        // Turns the setup choices into a request. Example: Normal checked with the checkbox ticked
        // gives CHECKED, style null, position MIDDLE. Paged with double style and Bottom gives
        // PAGING, DOUBLE_PAGED, BOTTOM. If neither Top nor Middle is checked, the else branch
        // picks BOTTOM.
        mSignServerStampView.findViewById(R.id.action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StampType type;
                StampStyle style = null;
                // MIDDLE is only a default; non-paging types keep it unchanged.
                StampPagePosition position = StampPagePosition.MIDDLE;
                if (mSignServerStampTypeNormal.isChecked()) {
                    if (mSignServerStampTypeNormalChecked.isChecked()) {
                        type = StampType.CHECKED;
                    } else {
                        type = StampType.NORMAL;
                    }
                } else {
                    type = StampType.PAGING;
                    style = mSignServerStampStyleSinglePaged.isChecked() ? StampStyle.SINGLE_PAGED : StampStyle.DOUBLE_PAGED;
                    if (mSignServerStampPositionTop.isChecked()) {
                        position = StampPagePosition.TOP;
                    } else if (mSignServerStampPositionMiddle.isChecked()) {
                        position = StampPagePosition.MIDDLE;
                    } else {
                        position = StampPagePosition.BOTTOM;
                    }
                }
                // PAGING skips the placement step and submits at once. It still needs a raw page
                // widget for the page index, but its bounds are not turned into a coordinate.
                // Other types wait for the user to place the stamp.
                if (StampType.PAGING.equals(type)) {
                    postAddStampToDocumentFile(type, style, position);
                } else {
                    postAddStampToDocumentViewer(type, style, position);
                }
            }
        });
        mSignServerStampLocationDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with the type, style and position already stored by
                // postAddStampToDocumentViewer; nothing is read from the radio buttons here.
                postAddStampToDocumentFile();
            }
        });

        mSignServerStampTypeNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition acts, so the radio that becomes unchecked changes
                // nothing. Each radio alone decides which option panels are visible.
                if (isChecked) {
                    visibilityGone(mSignServerStampPagedStyleView, mSignServerStampPagedPositionView);
                    visibilityShow(mSignServerStampTypeNormalChecked);
                }
            }
        });
        mSignServerStampTypePaged.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Paging shows style and position choices and hides the checked-stamp checkbox,
                // since that box is only read for the normal type.
                if (isChecked) {
                    visibilityShow(mSignServerStampPagedStyleView, mSignServerStampPagedPositionView);
                    visibilityGone(mSignServerStampTypeNormalChecked);
                }
            }
        });

        mSignServerStampView.setOnTouchListener(new ViewDisallowTouchListener());
    }

    @Override
    public void onLoginSignServerCanceled() {
        // Cancelling login leaves stamp mode entirely, returning to plain viewing.
        reader.setPageViewType(RhPDFPageViewType.VIEW);
    }

    @Override
    public void doLoginSignServer(Activity activity, Credentials credentials) {
        // Only puts the panel into its loading state with the login title.
        showSignServerStampListLoadingView("登录到印章服务器");
    }


    @Override
    public void hide() {
        // A running task is cancelled with interruption before the panel animates away, so a stale
        // result is not applied after leaving.
        super.hide();
        if (null != mSignServerAddStampTask) {
            mSignServerAddStampTask.cancel(true);
            mSignServerAddStampTask = null;
        }
        //注意需要在主线程执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Fades out while sliding down by the panel's own height; the real hiding happens
                // only when the animation ends.
                mSignServerStampView.animate().alpha(0f).translationY(mSignServerStampView.getHeight()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Alpha and translation are restored first so the next show() starts fully
                        // visible and in place. The children are then reset to the state show()
                        // expects: spinner and list off, exit and title back on, since placement
                        // mode had hidden them.
                        mSignServerStampView.setAlpha(1f);
                        mSignServerStampView.setTranslationY(0);
                        visibilityGone(mSignServerStampView,
                                mSignServerLoginProgress,
                                mSignServerStampList,
                                mSignServerStampSetupView,
                                mSignServerStampGoBack,
                                mSignServerStampLocationDone);
                        visibilityShow(mSignServerStampExit, mSignServerStampTitleView);
                        // Cleared only after the animation. When called from
                        // postAddStampToDocumentFile the task has already been handed this object,
                        // and nulling the field does not affect that reference.
                        mAddStampVariables = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();

            }
        });
    }


    @Override
    public boolean isVisible() {
        // Null check covers calls made before createInternal has bound the views.
        return null != mSignServerStampView && mSignServerStampView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSelectSignServerStamp(SignServerRegisteredStamp stamp) {
        mAddStampVariables = new AddStampVariables();
        mAddStampVariables.setStamp(stamp);
        if (null != stamp) {
            Bitmap bitmap = stamp.decodeSignImage();
            // The decoded image becomes the page context's pending stamp.
            // postAddStampToDocumentFile later checks its scaled form before setting a coordinate.
            reader.getPageContext().setPendingStamp(bitmap);
            // The dialog's handler is given this view; the password ends up in onStampPasswordSet
            // or onStampPasswordCanceled.
            AppCompatAlertDialog.showPasswordAlert(
                    reader.getActivity(),
                    "请输入电子印章的密码",
                    null,
                    new StampPasswordHandler(this));
        } else {
            // A null stamp cannot be signed with, so stamp mode ends with a status message asking
            // for a new choice.
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("请重新选择印章");
        }
    }

    @Override
    public void onStampPasswordSet(String password) {
        mSignServerStampTitleView.setText("电子印章签章设定");
        visibilityShow(mSignServerStampExit, mSignServerStampGoBack, mSignServerStampTitleView, mSignServerStampSetupView, mSignServerStampOptionsScrollView);
        visibilityGone(mSignServerStampList, mSignServerStampLocationDone);
        mAddStampVariables.setPassword(password);
    }

    @Override
    public void onStampPasswordCanceled() {
        // Drops the request; the list stays on screen so another stamp can be picked.
        mAddStampVariables = null;
    }

    @Override
    public void onLoadStamps(List<SignServerRegisteredStamp> stamps, Map<String, List<String>> responseHeaders) {
        super.onLoadStamps(stamps, responseHeaders);
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = UIHelper.convertPxToDp(ScreenUtils.getScreenWidth());
                // Screen width is compared in dp. Example: a 360dp-wide screen is under 412, so
                // the panel gets a fixed 390dp width; wider screens keep the layout width.
                if (screenWidth < 412) {
                    mSignServerStampView.getLayoutParams().width = UIHelper.convertDpToPx(390);
                }
                mSignServerStampTitleView.setText("电子印章列表");
                visibilityGone(mSignServerLoginProgress);
                visibilityShow(mSignServerStampList);
                Activity activity = reader.getActivity();
                mSignServerStampList.setLayoutManager(new LinearLayoutManager(activity));
                if (null == mSignServerStampDivider) {
                    int borderColor = ContextCompat.getColor(activity, R.color.mosdk_digital_signature_info_border);
                    LinearDividerItemDecoration dividerDecoration = new LinearDividerItemDecoration(borderColor, 1);
                    mSignServerStampList.addItemDecoration(dividerDecoration);
                    mSignServerStampDivider = dividerDecoration;
                }
                // A new adapter is built on every load, with this view as its selection callback.
                mSignServerStampList.setAdapter(new NtkoSignServerStampsViewAdapter(stamps, SignServerStampView.this));
            }
        });

    }

    @Override
    public void destroy() {

    }

    @Override
    public void show() {
        // After the base show, the panel restarts in loading state with the login title.
        super.show();
        showSignServerStampListLoadingView("登录到印章服务器");
    }

    /**
     * Submits the built request to the server. It returns silently if no stamp is chosen, there
     * are no credentials, or the reader view is null.
     */
    private void postAddStampToDocumentFile() {
        if (null == mAddStampVariables) return;
        if (null == mSignServerCredentials) return;
        // Only one add-stamp task may be active; an earlier one is cancelled before a new one
        // starts.
        if (null != mSignServerAddStampTask) {
            mSignServerAddStampTask.cancel(true);
            mSignServerAddStampTask = null;
        }
        PDFReader readerView = reader.getReaderView();
        if (null != readerView) {
            List<RawSignature> rawSignatureList = readerView.getRawPageWidget();
            if (null == rawSignatureList || rawSignatureList.isEmpty()) {
                reader.popupBottomStatusMessage("请在页面上选择盖章位置");
                return;
            }
            // Only the first raw page widget is used; it supplies the page index for every stamp
            // type.
            RawSignature rawSignature = rawSignatureList.get(0);
            mAddStampVariables.setPageIndex(rawSignature.getPageIndex());
            mAddStampVariables.setFile(new File(reader.getDocumentFile()));
            RectF mark = rawSignature.getBounds();
            // Non-paging stamps need placed bounds. The coordinate is set only while the scaled
            // pending stamp exists and is not recycled. Float bounds are cut to int, so left 120.7
            // and top 45.2 give point (120, 45).
            if (!StampType.PAGING.equals(mAddStampVariables.getType())) {
                if (mark == null) {
                    reader.popupBottomStatusMessage("请在页面上选择盖章位置");
                    return;
                }
                Bitmap scaledPendingStamp = reader.getPageContext().getScaledPendingStamp();
                if (null != scaledPendingStamp && !scaledPendingStamp.isRecycled()) {
                    Point coordinate = new Point((int) mark.left, (int) mark.top);
                    mAddStampVariables.setCoordinate(coordinate);
                }
            }
            // The panel is hidden before the task starts, and the content progress view covers the
            // wait.
            hide();
            reader.showContentProgressView();
            SignServer signServer = getSettings().getSignServer();

            // The address must pass URLUtil.isValidUrl; otherwise the else branch ends stamp mode
            // with a status message instead of starting a task.
            if (null != signServer && URLUtil.isValidUrl(signServer.getServerAddress())) {
                mSignServerAddStampTask = new NtkoSignServerAddStampTask(
                        signServer.getServerAddress(),
                        mSignServerCredentials.getLogin(),
                        new NtkoSignServerAddStampCallback() {
                            @Override
                            public void onAddStampFailed(final Throwable e) {
                                // Callbacks may come on a worker thread, so the UI reset is posted
                                // to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        reader.hideContentProgressView();
                                        reader.setPageViewType(RhPDFPageViewType.VIEW);
                                        reader.popupBottomStatusMessage("签署文档失败: " + e.getMessage());
                                        RhLogger.e("签署文档失败", e);
                                    }
                                });
                            }

                            @Override
                            public void onAddStampSucceed(final File fileResult) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The signed file's path is recorded as the modified
                                        // document before the reader reloads it with the SIGN
                                        // reload type.
                                        reader.setModified(fileResult.getAbsolutePath());
                                        reader.hideContentProgressView();
                                        reader.setPageViewType(RhPDFPageViewType.VIEW);
                                        reader.popupBottomStatusMessage("文档已签署");
                                        reader.reloadDocument(fileResult, RhPDFReaderApi.ReloadType.SIGN);
                                    }
                                });
                            }
                        });
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of queueing behind them on the default serial executor.
                mSignServerAddStampTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAddStampVariables);
            } else {
                reader.hideContentProgressView();
                reader.setPageViewType(RhPDFPageViewType.VIEW);
                reader.popupBottomStatusMessage("印章服务器地址无效");
            }
        }
    }

    /**
     * Used for PAGING: it stores the options and submits at once, doing nothing when no stamp is
     * held.
     */
    private void postAddStampToDocumentFile(StampType type, StampStyle style, StampPagePosition position) {
        if (mAddStampVariables == null || mAddStampVariables.getStamp() == null) return;
        mAddStampVariables.setType(type);
        mAddStampVariables.setStyle(style);
        mAddStampVariables.setPagePosition(position);
        postAddStampToDocumentFile();
    }

    /**
     * Used for NORMAL and CHECKED: it stores the options, then hides exit, options and title and
     * shows the location-done button, so the user can place the stamp before submitting.
     */
    private void postAddStampToDocumentViewer(StampType type, StampStyle style, StampPagePosition position) {
        // Unlike the paging path, a missing stamp here ends stamp mode and shows a status message.
        if (mAddStampVariables == null || mAddStampVariables.getStamp() == null) {
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("选择的电子印章无效");
            return;
        }
        mAddStampVariables.setType(type);
        mAddStampVariables.setStyle(style);
        mAddStampVariables.setPagePosition(position);
        visibilityShow(mSignServerStampLocationDone);
        visibilityGone(mSignServerStampExit, mSignServerStampOptionsScrollView, mSignServerStampTitleView);
    }

    /**
     * Posted to the UI thread because it is reached from show() and from the login callback. It
     * makes the panel visible with the spinner on and the list off.
     */
    private void showSignServerStampListLoadingView(final String title) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSignServerStampTitleView.setText(title);
                visibilityShow(mSignServerStampView, mSignServerLoginProgress);
                visibilityGone(mSignServerStampList);
            }
        });
    }
}
