/*
 * Acts as the single entry point that binds the PDF, MSO and OFD adapters to one host Activity, to
 * shared request settings and to an internal message channel. The constructor builds a random
 * event prefix, registers a receiver for it on a background thread and creates a poster for the
 * same prefix, so messages stay scoped to this agent. Incoming messages for that prefix are either
 * answered here, for download and upload interception, or handed on to the MSO and PDF adapters.
 * Initialization is delegated to the DocumentsLibrary singleton, and destroy tears down the PDF
 * and MSO adapters, the listeners, the receiver and the Activity reference.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.DownloadInterceptor;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhOfdApi;
import com.evtania.app.support.appcompat.RhPDFApi;
import com.evtania.app.support.appcompat.RhWPSApi;
import com.evtania.app.support.appcompat.SDKInitParams;
import com.evtania.app.support.appcompat.UploadInfo;
import com.evtania.app.support.appcompat.UploadInterceptor;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationEventListener;
import com.evtania.app.support.v8.V8Deprecated;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.RandomStringUtils;
import com.evtania.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序业务实现代理类
 */
public final class DocumentsCompatAgent extends V8DocumentLegacyApi implements RhDocumentApi, InternalMessageListener {

    public static final String TAG = "示例组件";


    /**
     * 组件配置
     */
    private Activity contextRef;

    /**
     * 各格式的接口适配器
     */
    private RhPDFApiAdapter mPdfApi;
    private RhWPSApiAdapter mMsoApi;
    private RhOfdApiAdapter mOfdApi;

    /**
     * 生命周期
     */
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * 请求相关的配置
     */
    private CustomFields mFormFields;
    private CustomFields mHttpHeaders;
    private CustomFields mHttpQueries;

    private DownloadInterceptor mDownloadInterceptor;
    private UploadInterceptor mUploadInterceptor;
    /**
     * Built once in the constructor; the receiver, the poster and the prefix check in
     * onReceiveInternalMessage all depend on it.
     */
    private String mEventPrefix;


    private FragmentManager mFragmentManagerAttached;
    private InternalMessagePoster mEvtMessagePoster;
    /**
     * Read and cleared only under this object's monitor, so the background registration and
     * unregisterMessageReceiver cannot interleave.
     */
    private InternalMessageReceiver messageReceiver;

    DocumentsCompatAgent(Activity context) {
        String appVersion = context.getString(R.string.mosdk_app_version_number);
        // Two random letters, the app version string and five random letters, all upper case; with
        // version 9 this gives something like AB9CDEFG. It must be set before createMessagePoster,
        // which reads this field.
        mEventPrefix = RandomStringUtils.randomAlphabetic(2).toUpperCase()
                + appVersion
                + RandomStringUtils.randomAlphabetic(5).toUpperCase();
        registerMessageReceiver(mEventPrefix);
        mEvtMessagePoster = createMessagePoster();
        this.contextRef = context;
        // The PDF and MSO adapters are built up front, while the OFD adapter is only built on the
        // first getOfdApi call.
        this.safeCreatePdfApi(context);
        this.safeCreateMSOApi(context);
    }

    @Override
    public RhDocumentApi addLifecycleListener(LifecycleListener lifecycleListener) {
        // Null and already-present listeners, compared by equals, are ignored, so each listener is
        // held once.
        if (lifecycleListener != null) {
            if (!lifecycleListeners.contains(lifecycleListener)) {
                lifecycleListeners.add(lifecycleListener);
            }
        }
        return this;
    }

    @Override
    public InternalMessagePoster createMessagePoster() {
        return new InternalMessagePoster(mEventPrefix);
    }

    @Override
    public void destroy() {

        // Only the PDF and MSO adapters are destroyed here.
        if (mPdfApi != null) {
            mPdfApi.destroy();
        }

        if (mMsoApi != null) {
            mMsoApi.destroy();
        }
        this.lifecycleListeners.clear();
        if (this.messageReceiver != null) {
            unregisterMessageReceiver();
        }
        // From here on getContext returns null, so the name, build and version getters fall back
        // to their built-in values.
        this.contextRef = null;
    }

    @Override
    public String getSDKName() {
        Context context = getContext();
        if (context != null) {
            return context.getString(R.string.mosdk_app_name);
        }
        return "示例文档查看器";
    }

    @Override
    public String getBuildNumber() {
        Context context = getContext();
        if (context != null) {
            return context.getString(R.string.mosdk_app_build_info);
        }
        return "9.0";
    }

    @Override
    public int getSDKVersion() {
        Context context = getContext();
        // Falls back to 9 when there is no context or the version string is not a plain integer.
        // For example, "9" gives 9, while "9.1" throws NumberFormatException, which is caught and
        // leaves 9.
        int result = 9;
        if (context != null) {
            try {
                String versionString = context.getString(R.string.mosdk_app_version_number);
                result = Integer.valueOf(versionString);
            } catch (Throwable ignore) {
                // 忽略
            }
        }
        return result;
    }

    @Override
    public Activity getContext() {
        return contextRef;
    }

    @Override
    public String getCurrentEventPrefix() {
        return mEventPrefix;
    }

    @Override
    public List<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    public PDFViewContext getPDFViewContext() {
        // Goes through getPDFApi, which builds a new PDF adapter if the current one is not
        // initialized.
        return this.getPDFApi().getPDFViewContext();
    }

    @Override
    @V8Deprecated
    @Deprecated
    public PDFViewContext getViewContext() {
        return getPDFViewContext();
    }

    private DocumentsLibrary getLibrary() {
        return DocumentsLibrary.getInstance();
    }

    //============================================================================//
    //===================            初始化                ==========================//

    @Override
    public SDKInitParams getInitParams() {
        return getLibrary().getInitParams();
    }

    public DocumentsCompatAgent init(Product product, String sdkLicense, String sdkUserInfo) {
        return initialize(product, sdkLicense, sdkUserInfo);
    }

    @Override
    public DocumentsCompatAgent initialize(String sdkLicense) {
        // Each of these initialize overloads passes the current Activity to the shared library
        // instance; after destroy that Activity is null.
        getLibrary().initialize(getContext(), sdkLicense);
        return this;
    }

    @Override
    public DocumentsCompatAgent initialize(Product product, String sdkLicense) {
        getLibrary().initialize(getContext(), product, sdkLicense);
        return this;
    }

    @Override
    public DocumentsCompatAgent initialize(Product product, String sdkLicense, String sdkUserInfo) {
        getLibrary().initialize(getContext(), product, sdkLicense, sdkUserInfo);
        return this;
    }

    @Override
    public RhDocumentApi initialize(String sdkLicense, String sdkUserInfo) {
        // With no product given, OFFICE_ENT is used.
        getLibrary().initialize(getContext(), Product.OFFICE_ENT, sdkLicense, sdkUserInfo);
        return this;
    }

    @Override
    public RhDocumentApi init(String sdkLicense, String sdkUserInfo) {
        return initialize(Product.OFFICE_ENT, sdkUserInfo, sdkLicense);
    }


    @Override
    public boolean isInitialized() {
        return getLibrary().isInitialized();
    }


    //============================================================================//
    //===================        内部事件与消息           ==========================//

    @Override
    public void onReceiveInternalMessage(String eventPrefix, String eventSource, String action, Bundle data) {
        // Only messages whose prefix matches the PDF event name derived from this agent's prefix
        // are handled. The two intercept checks are answered here, and every other action is
        // offered to the MSO adapter and then to the PDF adapter, each receiving it only if its
        // accept returns true.
        if (StringUtils.equals(RhPDFEvents.of(mEventPrefix), eventPrefix)) {
            if ("DownloadInterceptCheck".equals(action)) {
                interceptDownload(data);
            } else if ("UploadInterceptCheck".equals(action)) {
                interceptUpload(data);
            } else {
                RhWPSApi msoApi = getMSOApi();
                if (msoApi != null) {
                    // Both adapters must also implement RhSDKAdapter, or these casts throw
                    // ClassCastException.
                    RhSDKAdapter api = (RhSDKAdapter) msoApi;
                    if (api.accept(eventPrefix, action)) {
                        api.onReceiveInternalMessage(eventPrefix, eventSource, action, data);
                    }
                }

                RhPDFApi pdfApi = getPDFApi();
                if (pdfApi != null) {
                    RhSDKAdapter api = (RhSDKAdapter) pdfApi;
                    if (api.accept(eventPrefix, action)) {
                        api.onReceiveInternalMessage(eventPrefix, eventSource, action, data);
                    }
                }
            }
        }
    }

    @Override
    public RhDocumentApi removeLifecycleListener(LifecycleListener lifecycleListener) {
        if (lifecycleListener != null) {
            if (lifecycleListeners.contains(lifecycleListener)) {
                lifecycleListeners.remove(lifecycleListener);
            }
        }
        return this;
    }

    @Override
    public void setCustomNavigationEventListener(PDFCustomNavigationEventListener listener) {
        this.getPDFApi().setCustomNavigationEventListener(listener);
    }

    @Override
    public void setFragmentManager(FragmentManager fm) {
        this.mFragmentManagerAttached = fm;
    }

    public DocumentsCompatAgent setLifecycleListener(LifecycleListener lifecycleListener) {
        // Replaces any listeners with just this one; passing null leaves the list empty.
        this.lifecycleListeners.clear();
        addLifecycleListener(lifecycleListener);
        return this;
    }

    //============================================================================//
    //===================        Menu菜单接口回调           ==========================//

    @Override
    public <L extends PDFAssistiveTouchMenuEventListener> RhDocumentApi setPDFAssistiveTouchMenuEventListener(L l) {
        this.getPDFApi().setPDFAssistiveTouchMenuEventListener(l);
        return this;
    }

    @Override
    public <L extends PDFCustomNavigationEventListener> RhDocumentApi setPDFCustomNavigationTabEventListener(L l) {
        this.setCustomNavigationEventListener(l);
        return this;
    }

    //DownloadInterceptCheck

    private void interceptDownload(Bundle data) {
        // With no Bundle, nothing is sent back. Otherwise a reply always goes to InternalEvent.All
        // with the same Bundle: it carries the interceptor's result and a call flag of 1, or the
        // original info and a flag of 0 when no interceptor is set.
        if (data != null) {
            DownloadInfo in = data.getParcelable("DownloadInfo");
            if (mDownloadInterceptor != null) {
                DownloadInfo out = mDownloadInterceptor.beforeDownload(in);
                data.putParcelable("DownloadInfo", out);
                data.putInt("DownloadInterceptCall", 1);
                mEvtMessagePoster.sendContextMessage(getContext(),
                        "InternalEvent.All",
                        "DownloadInterceptChecked",
                        data);

            } else {
                data.putInt("DownloadInterceptCall", 0);
                mEvtMessagePoster.sendContextMessage(getContext(),
                        "InternalEvent.All",
                        "DownloadInterceptChecked",
                        data);
            }
        }
    }

    private void interceptUpload(Bundle data) {
        if (data != null) {
            // Mirrors interceptDownload, using the UploadInfo key and the UploadInterceptCall
            // flag.
            UploadInfo in = data.getParcelable("UploadInfo");
            if (mUploadInterceptor != null) {
                UploadInfo out = mUploadInterceptor.beforeUpload(in);
                data.putParcelable("UploadInfo", out);
                data.putInt("UploadInterceptCall", 1);
                mEvtMessagePoster.sendContextMessage(getContext(),
                        "InternalEvent.All",
                        "UploadInterceptChecked",
                        data);
            } else {
                data.putInt("UploadInterceptCall", 0);
                mEvtMessagePoster.sendContextMessage(getContext(),
                        "InternalEvent.All",
                        "UploadInterceptChecked",
                        data);
            }
        }
    }


    @Override
    public boolean accept(String eventPrefix, String eventName) {
        // Always true, so this agent takes every event offered to it.
        return true;
    }

    @Override
    public void setDownloadInterceptor(DownloadInterceptor interceptor) {
        this.mDownloadInterceptor = interceptor;
    }

    @Override
    public DownloadInterceptor getDownloadInterceptor() {
        return this.mDownloadInterceptor;
    }

    @Override
    public UploadInterceptor getUploadInterceptor() {
        return mUploadInterceptor;
    }

    @Override
    public void setUploadInterceptor(UploadInterceptor mUploadInterceptor) {
        this.mUploadInterceptor = mUploadInterceptor;
    }

    //============================================================================//
    //===================             请求配置                ==========================//

    @Override
    public CustomFields getCustomFields() {
        return mFormFields;
    }

    @Override
    public CustomFields getHttpHeaders() {
        return mHttpHeaders;
    }

    @Override
    public CustomFields getUrlRequestQueries() {
        return mHttpQueries;
    }

    public DocumentsCompatAgent withCustomFields(CustomFields customFields) {
        // Stores the given object itself, so later changes by the caller show through
        // getCustomFields; the value is null until one is set, and the header and query setters
        // below work the same way.
        this.mFormFields = customFields;
        return this;
    }

    public DocumentsCompatAgent withHttpHeaders(CustomFields headers) {
        this.mHttpHeaders = headers;
        return this;
    }

    public DocumentsCompatAgent withHttpQueries(CustomFields queryStrings) {
        this.mHttpQueries = queryStrings;
        return this;
    }


    //============================================================================//
    //===================          依赖功能的本地实现         ==========================//

    @Override
    RhWPSApi getMSOApi() {
        // Each of these getters reruns the safeCreate check, so while an adapter reports not
        // initialized, every call builds a fresh one and anything set on the earlier instance
        // stays on that instance.
        return safeCreateMSOApi(getContext());
    }

    @Override
    RhOfdApi getOfdApi() {
        return safeCreateOfdApi(getContext());
    }

    @Override
    RhPDFApi getPDFApi() {
        return safeCreatePdfApi(getContext());
    }

    private void registerMessageReceiver(String eventPrefix) {
        final Context context = ContextUtils.getApplicationContext();
        final InternalMessageReceiver receiver = new InternalMessageReceiver(eventPrefix);
        messageReceiver = receiver;
        final DocumentsCompatAgent thisLib = this;
        // Registration runs on a new thread with the application context. Holding this object's
        // monitor and checking that messageReceiver is still this receiver means a receiver
        // already unregistered by destroy is never registered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (thisLib) {
                    if (messageReceiver == receiver) {
                        receiver.registerInternalEvents(context, thisLib);
                    }
                }
            }
        }).start();
    }

    private RhWPSApi safeCreateMSOApi(Activity context) {
        // Reuses the adapter only while it reports initialized; otherwise a new adapter bound to
        // the given Activity and this agent replaces it.
        if (mMsoApi != null && mMsoApi.isInitialized()) {
            return mMsoApi;
        } else {
            mMsoApi = new RhWPSApiAdapter(context, this);
            return mMsoApi;
        }
    }

    private RhOfdApi safeCreateOfdApi(Activity context) {
        if (mOfdApi != null && mOfdApi.isInitialized()) {
            return mOfdApi;
        } else {
            mOfdApi = new RhOfdApiAdapter(context, this);
            return mOfdApi;
        }
    }

    private RhPDFApi safeCreatePdfApi(Activity context) {
        if (mPdfApi != null && mPdfApi.isInitialized()) {
            return mPdfApi;
        } else {
            mPdfApi = new RhPDFApiAdapter(context, this);
            return mPdfApi;
        }
    }

    /**
     * Synchronized on this object, matching the registration thread. If there is no application
     * context, the receiver stays registered and the field is kept.
     */
    private synchronized void unregisterMessageReceiver() {
        Context context = ContextUtils.getApplicationContext();
        if (context != null) {
            messageReceiver.unregister(context);
            messageReceiver = null;
        }
    }
}
