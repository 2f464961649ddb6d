/*
 * Base activity that chooses between a phone and a tablet layout, forwards local broadcasts to a
 * subclass hook and queues UI work on the main thread. onCreate creates the session and the
 * immersive helper, registers a receiver for an event scope taken from the intent, and only then
 * calls the parent's onCreate. postOnPermissionsGranted sets the tablet flag, then calls
 * onCreateView and onViewCreated; onViewCreated picks setupDeviceAsTablet or setupDeviceAsPhone
 * and calls onViewInitialized only on the first pass. reloadAllViews repeats that sequence, but it
 * reaches onViewCreated only after the first initialization has set mLayoutInflated. Toasts,
 * delayed finishes and visibility changes are all queued on the main looper.
 */
package com.evtania.app.base.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.evtania.app.enumeration.UIViewType;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.session.ContextSession;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.ScreenUtils;
import com.evtania.app.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 界面兼容基类
 */
public abstract class UICompatActivity extends AbstractCompatActivity implements UIImmersiveView {

    /**
     * Created in onCreate and set to null in onDestroy. The immersive-mode methods below check it
     * for null and return false once it is gone.
     */
    private UIImmersiveViewImpl uiImmersiveView;
    /**
     * Registered in onCreate under an action built from the event scope and unregistered in
     * onDestroy. It passes every matching intent to handleInternalMessage.
     */
    private BroadcastReceiver mInternalMessageReceiver;
    /**
     * 内置的会话ID
     */
    protected SerializableSessionId mSessionId;
    /**
     * 当前视图类型：平板或手机
     */
    private UIViewType mCurrentViewType = UIViewType.TABLET;
    /**
     * 用户界面样式布局
     */
    private AtomicBoolean mIsTabletLayout = new AtomicBoolean(false);
    /**
     * View 初始化
     */
    private AtomicBoolean mLayoutInflated = new AtomicBoolean(false);


    /**
     * The window flag, session, receiver and immersive helper are all set before super.onCreate
     * runs, so those fields already exist for anything the parent class does during its own
     * creation.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mSessionId = new ContextSession(UICompatActivity.this);
        /**
         * 创建内部消息处理广播接受者
         */
        mInternalMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                /**
                 * 交由子类处理内部消息
                 */
                handleInternalMessage(intent);
            }
        };
        
        // The scope comes from the "events.prefix" extra. If that extra is missing, the receiver
        // listens on the action built from "all".
        String eventScope = getStringExtra("events.prefix", "all");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mInternalMessageReceiver, new IntentFilter(RhPDFEvents.of(eventScope)));
        // Hook for subclasses to register more receivers on the same manager. Undo those
        // registrations in onDestroyLocalBroadcastManager.
        onCreateLocalBroadcastManager(localBroadcastManager);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        uiImmersiveView = new UIImmersiveViewImpl(this, false);
        super.onCreate(savedInstanceState);
    }

    /**
     * The order is fixed because the tablet flag must be set before onCreateView and onViewCreated
     * read it through isTabletLayout.
     */
    @Override
    protected void postOnPermissionsGranted(@Nullable Bundle savedInstanceState) {
        determineLayoutType();
        onCreateView(savedInstanceState);
        onViewCreated(getResources().getConfiguration());
    }

    /**
     * Example with the default makePhoneViewWhenPortrait of true: a tablet in portrait gives false
     * and the phone layout; the same tablet in landscape gives true; a phone gives false in either
     * orientation.
     */
    private void determineLayoutType() {
        boolean portrait = ScreenUtils.isPortrait(this);
        //布局样式调整:根据屏幕方向确定在竖屏时是否强制以手机方式来显示
        boolean useTabletAsPhone = makePhoneViewWhenPortrait() && portrait;
        if (useTabletAsPhone) {
            mIsTabletLayout.set(false);
        } else {
            boolean tablet = ScreenUtils.isTablet(getApplicationContext());
            mIsTabletLayout.set(tablet);
        }
    }

    protected void onCreateLocalBroadcastManager(LocalBroadcastManager localBroadcastManager) {
    }

    protected void onDestroyLocalBroadcastManager(LocalBroadcastManager localBroadcastManager) {
    }

    @Override
    protected void onDestroy() {
        // This check stops teardown from unregistering a receiver that was never created.
        if(mInternalMessageReceiver != null){
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(mInternalMessageReceiver);
            onDestroyLocalBroadcastManager(localBroadcastManager);
        }
        // The session to destroy comes from getSessionId, so a subclass that overrides that method
        // decides which session is destroyed.
        getSessionId().destroy();
        uiImmersiveView = null;
        super.onDestroy();
        // Asks the runtime to run the finalizers of objects that are waiting for finalization.
        System.runFinalization();
    }

    /**
     * 针对竖屏状态优先以手机(Phone)视图类型展现，否则以平板(Tablet)样式展现
     * @return boolean
     */
    protected boolean makePhoneViewWhenPortrait() {
        // Override to return false if tablets should keep the tablet layout in portrait.
        return true;
    }

    /**
     * 处理从内部广播接收到的数据
     *
     * @param intent intent
     */
    protected void handleInternalMessage(Intent intent) {

    }

    /**
     * 视图初始化
     *
     * @param configuration
     */
    protected void onViewCreated(Configuration configuration) {
        // Runs on every layout pass, including reloads, so both setup methods must handle being
        // called again on an activity whose views are already built.
        if (isTabletLayout()) {
            mCurrentViewType = UIViewType.TABLET;
            /**
             * 设备类型为平板，调用平板端样式视图的初始化
             */
            setupDeviceAsTablet(configuration);
        } else {
            mCurrentViewType = UIViewType.PHONE;
            /**
             * 设备类型为手机，调用手机端样式视图的初始化
             */
            setupDeviceAsPhone(configuration);
        }

        /**
         * 视图初始化完成
         */
        if (!mLayoutInflated.get()) {
            // Reached only while mLayoutInflated is false. The flag is set by onViewInitialized,
            // so a subclass override that skips super keeps this call running on every pass and
            // stops reloadAllViews from ever reaching onViewCreated.
            onViewInitialized(configuration);
        }
    }

    protected void onViewInitialized(Configuration configuration) {
        mLayoutInflated.set(true);
    }

    protected void onCreateView(@Nullable Bundle savedInstanceState) {
    }


    /**
     * 以平板样式初始化
     *
     * @param configuration
     */
    protected void setupDeviceAsTablet(Configuration configuration) {
    }

    /**
     * 以手机样式初始化
     *
     * @param configuration
     */
    protected void setupDeviceAsPhone(Configuration configuration) {
    }

    /**
     * 在主线程显示Toast
     *
     * @param msg
     */
    @Override
    public void toast(String msg) {
        // Each call makes a new handler bound to the main looper, so the toast is shown on the UI
        // thread even when called from a worker thread. The night-mode flag is read at the moment
        // of the call.
        MainThreadHandler mainThreadHandler = new MainThreadHandler(UICompatActivity.this, isNightModeEnabled());
        mainThreadHandler.toast(msg);
    }

    /**
     * 设置点击事件
     *
     * @param listener 点击事件
     * @param views    控件数组
     */
    public void applyClickListener(View.OnClickListener listener, View... views) {
        // A null or empty array does nothing. A null element inside the array throws
        // NullPointerException at setOnClickListener.
        if (views != null && views.length > 0) {
            for (View v : views) {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * 更新额外对象
     *
     * @param name      名称
     * @param extraData 附加数据
     */
    public void updateExtra(String name, Parcelable extraData) {
        // Changes the extras of the intent that getIntent returns, so later reads of that intent
        // in this activity see the new value.
        getIntent().putExtra(name, extraData);
    }

    /**
     * 显示Toast并关闭界面
     *
     * @param msgString 消息字符串
     */
    public void finishWithMessage(final String msgString) {
        // The toast and the finish go to the same main looper, with the finish delayed 20 ms, so
        // the toast is queued before the activity finishes.
        toast(msgString);
        MainThreadHandler mainThreadHandler = new MainThreadHandler(UICompatActivity.this, isNightModeEnabled());
        mainThreadHandler.finishActivityDelayed(20);
    }

    /**
     * 关闭界面
     *
     * @param delayedTimeInMS 关闭延迟时间
     */
    public void finishWithDelay(int delayedTimeInMS) {
        MainThreadHandler mainThreadHandler = new MainThreadHandler(UICompatActivity.this, isNightModeEnabled());
        mainThreadHandler.finishActivityDelayed(delayedTimeInMS);
    }


    @Override
    public SerializableSessionId getSessionId() {
        // Set in onCreate, so this returns null if called before then.
        return mSessionId;
    }

    @Override
    public UIViewType getViewType() {
        return mCurrentViewType;
    }

    @Override
    public boolean isTabletLayout() {
        return mIsTabletLayout.get();
    }

    @Override
    public Toolbar getToolbar() {
        // Returns null unless a subclass overrides it; the same holds for getRootView.
        return null;
    }

    @Override
    public View getRootView() {
        return null;
    }


    /**
     * 主线程处理机制
     */
    private static class MainThreadHandler extends android.os.Handler {
        /**
         * Captured when the handler is created, so a later change to night mode does not affect
         * messages already posted.
         */
        private boolean nightMode;
        /**
         * A weak reference, so a queued message does not keep the activity reachable. If the
         * activity has been collected by the time the message runs, the toast or finish is
         * skipped.
         */
        private WeakReference<Context> contextRef;

        /**
         * @param context Context
         * @param nightMode boolean
         */
        MainThreadHandler(Context context, boolean nightMode) {
            super(Looper.getMainLooper());
            this.contextRef = new WeakReference<>(context);
            this.nightMode = nightMode;
        }

        void toast(final String message) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (contextRef != null && contextRef.get() != null) {
                        UIHelper.toast(contextRef.get(), message, nightMode);
                    }
                }
            });
        }
        /**
         * 延迟关闭Activity
         */
        void finishActivityDelayed(long delayed) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // instanceof is false for a cleared reference, so a collected or non-Activity
                    // context is ignored.
                    if (contextRef != null && contextRef.get() instanceof Activity) {
                        ((Activity) contextRef.get()).finish();
                    }
                }
            }, delayed);
        }
        /**
         * 关闭Activity
         */
        void finishActivity() {
            // A zero delay still goes through the queue, so the finish runs after any messages
            // already waiting.
            this.finishActivityDelayed(0);
        }
    }


    /**
     * 在主线程执行代码
     *
     * @param action 代码块
     */
    @Override
    public void post(Runnable action) {
        // A null action is ignored. The action is always queued, even when called on the main
        // thread, so it runs after the current message and not right away.
        if (action != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(action);
        }
    }

    /**
     * 在主线程延迟执行代码
     *
     * @param action      代码块
     * @param delayMillis 延迟
     */
    @Override
    public void postDelayed(Runnable action, long delayMillis) {
        if (action != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(action, delayMillis);
        }
    }


    @Override
    public final void reloadAllViews() {
        // Runs the layout choice and view creation again, but calls onViewCreated only after the
        // first initialization. Unlike the Configuration overload, it passes null, so setup
        // methods reached from here must accept a null configuration.
        determineLayoutType();
        onCreateView(getLastSavedInstanceState());
        if (mLayoutInflated.get()) {
            onViewCreated(null);
        }
    }

    @Override
    public void visibilityShow(View... vs) {
        if (vs != null && vs.length > 0) {
            for (View v : vs) {
                visibilityShow(v);
            }
        }
    }

    @Override

    public void visibilityShow(final View v) {
        // The change is posted even when called on the main thread, so it takes effect after the
        // current message, not when this returns. Show, hide and gone calls all use the main
        // looper and are applied in the order they were made.
        if (v != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 控件不显示，但是占位
     * @param v
     */
    @Override
    public void visibilityHide(final View v) {
        if (v != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 控件不显示，且不占位
     * @param v
     */
    @Override
    public void visibilityGone(final View v) {
        if (v != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.GONE);
                }

            });
        }
    }

    @Override
    public void visibilityHide(View... vs) {
        // Null elements are skipped by the single-view overload, which ignores null.
        if (vs != null && vs.length > 0) {
            for (View v : vs) {
                visibilityHide(v);
            }
        }
    }
    @Override
    public void visibilityGone(View... vs) {
        if (vs != null && vs.length > 0) {
            for (View v : vs) {
                visibilityGone(v);
            }
        }
    }


    @Override
    public void toast(int msgRes) {
        // The string is looked up on the calling thread; only the display of the toast is posted.
        String message = getString(msgRes);
        MainThreadHandler mainThreadHandler = new MainThreadHandler(UICompatActivity.this, isNightModeEnabled());
        mainThreadHandler.toast(message);
    }


    @Override
    public final void reloadAllViews(Configuration configuration) {
        determineLayoutType();
        onCreateView(getLastSavedInstanceState());
        if (mLayoutInflated.get()) {
            // A null configuration is replaced by the current resource configuration, so setup
            // methods reached from this path get a non-null one.
            if(configuration == null){
                configuration = getResources().getConfiguration();
            }
            onViewCreated(configuration);
        }
    }

    @Override
    public boolean activeImmersiveMode() {
        // Delegates to the helper created in onCreate, and returns false after onDestroy has
        // cleared it.
        if (uiImmersiveView != null) {
            return uiImmersiveView.activeImmersiveMode();
        } else {
            return false;
        }
    }

    @Override
    public boolean deActiveImmersiveMode() {
        if (uiImmersiveView != null) {
            return uiImmersiveView.deActiveImmersiveMode();
        } else {
            return false;
        }
    }

    @Override
    public boolean isImmersiveModeActivated() {
        if (uiImmersiveView != null) {
            return uiImmersiveView.isImmersiveModeActivated();
        } else {
            return false;
        }
    }

    @Override
    public void toggleImmersiveMode() {
        // Does nothing once the helper has been cleared.
        if (uiImmersiveView != null) {
            uiImmersiveView.toggleImmersiveMode();
        }
    }
}
