/*
 * Process-wide singleton that starts the document SDK, tracks the agents and embedded PDF readers
 * it hands out, and tears them down again. Every initialize and init overload builds an
 * SDKInitParams and ends in initOnBackgroundThread. That method runs Bootstrap.initialize off the
 * UI thread, maps the result to a status code and reports it to each registered
 * LibraryInitializationCallback. newSDKInstance creates DocumentsCompatAgent objects and announces
 * them to instance callbacks, and destroy later releases those agents, notifies destroy callbacks
 * and unloads native code. embedReader and removeReader maintain a map from API instances to
 * DetachedReader entries, while retrieveLicense and refreshLicense query licence state through
 * Bootstrap and Provision.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtania.app.base.Bootstrap;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.activation.PseudoId;
import com.evtania.app.exceptions.FloatingNumberExceedException;
import com.evtania.app.exceptions.InvalidLicenseException;
import com.evtania.app.exceptions.InvalidSDKInitializedState;
import com.evtania.app.exceptions.LicenseExpiredException;
import com.evtania.app.exceptions.LicenseFailedException;
import com.evtania.app.exceptions.LicenseLockedException;
import com.evtania.app.exceptions.LicenseNotFoundException;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.support.appcompat.DocumentDataRegister;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ProvisionAPI;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.SDKInitParams;
import com.evtania.app.support.v8.V8Deprecated;
import com.evtania.app.support.v8.V8DocumentsLibrary;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.ThreadUtils;
import com.evtania.app.vm.AppSerialNumbers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class DocumentsLibrary extends DocumentDataRegister implements V8DocumentsLibrary {

    static {
        // Java runs static initializers in textual order, so native libraries are loaded before
        // the later block calls Bootstrap.getInstance and creates the singleton.
        NativesHelper.load();
    }

    /**
     * RhLogger copies this into its own TAG, so all of its messages appear under this tag.
     */
    public static final String TAG = "DocSdk";
    public static final String SCHEMA = "rhmo";
    public static final String HOST = "open.sdk.example";

    /**
     * Shared Bootstrap that initOnBackgroundThread initializes and whose status it checks; the
     * debug switches act on the separate Holder instance, not on this one.
     */
    private static Bootstrap mBootstrap;
    private static final DocumentsLibrary mSDKInstance;

    /**
     * Replaced on every initialize call, before the early-return checks, and read by the
     * background task when it runs.
     */
    private SDKInitParams mInitParams;

    /**
     * Set true when the background task finishes, whether Bootstrap succeeded or failed, so it
     * means that an attempt completed, not that a licence is valid.
     */
    private boolean mInitialized;
    /**
     * Deduplicated with equals on add; destroy does not clear this list.
     */
    private List<LibraryInitializationCallback> mLibInitCallbacks;
    /**
     * Holds at most one entry per SDK context, compared with equals, and is emptied by each
     * destroy.
     */
    private List<DestroyCallback> mDestroyCallbacks;
    private List<InstanceCallback> mInstanceCallbacks;
    /**
     * Every agent created by newSDKInstance; destroy calls destroy on each one and empties the
     * list, and refreshLicense looks only at the first.
     */
    private List<DocumentsCompatAgent> mSDKReferences;

    /**
     * Embedded readers keyed by the API instance given to embedReader; filled on the main looper
     * and trimmed by removeReader.
     */
    private Map<RhDocumentApi, DetachedReader> mDetachedReaders;

    static {
        mBootstrap = Bootstrap.getInstance();
        mSDKInstance = new DocumentsLibrary();
    }

    private DocumentsLibrary() {
        mLibInitCallbacks = new ArrayList<>();
        mDestroyCallbacks = new ArrayList<>();
        mInstanceCallbacks = new ArrayList<>();
        mSDKReferences = new ArrayList<>();
        mDetachedReaders = new HashMap<>();
    }

    /**
     * Always the same object, created in the static initializer.
     */
    public static DocumentsLibrary getInstance() {
        return mSDKInstance;
    }

    @Override
    public SDKInitParams getInitParams() {
        return mInitParams;
    }

    @Override
    public void initialize(Context context, String applicationKey) {
        SDKInitParams initParams = new SDKInitParams(context, applicationKey);
        initOnBackgroundThread(context, initParams);
    }

    @Override
    public void initialize(Context context, Product product, String applicationKey) {
        SDKInitParams initParams = new SDKInitParams(context, applicationKey, product);
        initOnBackgroundThread(context, initParams);
    }

    @Override
    public void initialize(Context context, Product product, String wpsSerialNumber, String applicationKey) {
        SDKInitParams initParams = new SDKInitParams(context, applicationKey, product);
        // Only this overload records a WPS serial number; the other paths leave it to
        // SDKInitParams.
        initParams.setWPSAppSerialNumber(wpsSerialNumber);
        initOnBackgroundThread(context, initParams);
    }

    @Override
    public void initialize(Context context, String wpsAppSerialNumber, String appKey) {
        // Parameter order differs from init(Context, String, String), where the key comes first;
        // both end in the same four-argument call with Product.OFFICE_ENT.
        initialize(context, Product.OFFICE_ENT, wpsAppSerialNumber, appKey);
    }

    @Override
    public void init(Context context, String appKey, String wpsAppSerialNumber) {
        initialize(context, Product.OFFICE_ENT, wpsAppSerialNumber, appKey);
    }

    @Override
    public void init(Context context, Product product, String wpsAppSerialNumber, String appKey) {
        initialize(context, product, wpsAppSerialNumber, appKey);
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * 不会在主线程初始化SDK
     *
     * @param context     Context
     * @param initParams  初始化配置参数
     */
    private void initOnBackgroundThread(Context context, SDKInitParams initParams) {

        // Stored before the checks below, so a call that returns early still replaces what
        // getInitParams returns.
        mInitParams = initParams;

        // Once an attempt has finished, further calls start no task and fire no callbacks.
        if (mInitialized) {
            return;
        }

        // A Bootstrap status of "999" also stops the call before any task starts, so no callback
        // runs.
        if ("999".equals(mBootstrap.getStatus())) {
            return;
        }

        // doInBackground runs on an AsyncTask worker thread, so initialization callbacks are
        // invoked there and not on the UI thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // The result is inspected by type: a String equal to "ok" in any case means
                // success, and anything else is a failure whose Throwable, if it is one, goes to
                // the callbacks.
                Object r = mBootstrap.initialize(context,
                        mInitParams.getProvisionAPI(),
                        mInitParams.getProductName(),
                        mInitParams.getApplicationKey());

                // Codes passed to onLibraryInitialized are 0 for success, 1 to 7 for each
                // recognised exception and 8 for anything else; every branch overwrites -1.
                int initialized = -1;
                Throwable exception = null;

                // toLowerCase means "OK" or "Ok" also count as success.
                if (r instanceof String && "ok".equals(String.valueOf(r).toLowerCase())) {

                    RhLogger.d("SDK 实例已创建 - " + r + ", " + String.valueOf(mBootstrap.getStatus()) + ", " + String.valueOf(context));

                    initialized = 0;

                    // A fresh Provision is created here only to print licence details when
                    // internal messages are on.
                    if (RhLogger.printInternalMessage) {
                        Provision provision = new Provision();
                        provision.print();
                    }
                } else {

                    // Captured for any Throwable, including one that later falls through to code
                    // 8.
                    if (r instanceof Throwable) {
                        exception = (Throwable) r;
                    }

                    // The first matching instanceof decides the code; for example, a
                    // LicenseExpiredException yields 4 and is also passed on as the throwable.
                    if (r instanceof InvalidLicenseException) {
                        initialized = 1;
                        RhLogger.d("SDK 初始化失败 - 无效的授权");
                    } else if (r instanceof FloatingNumberExceedException) {
                        initialized = 2;
                        RhLogger.d("SDK 初始化失败 - 序列号授权数余量不足，无法在新设备上激活");
                    } else if (r instanceof LicenseFailedException) {
                        initialized = 3;
                        RhLogger.d("SDK 初始化失败 - 在新设备上激活失败, 可能原因为: " + ((LicenseFailedException) r).getMessage());
                    } else if (r instanceof LicenseExpiredException) {
                        initialized = 4;
                        RhLogger.d("SDK 初始化失败 - 授权已过期");
                    } else if (r instanceof LicenseLockedException) {
                        initialized = 5;
                        RhLogger.d("SDK 初始化失败 - 授权已锁定");
                    } else if (r instanceof LicenseNotFoundException) {
                        initialized = 6;
                        RhLogger.d("SDK 初始化失败 - 授权不存在");
                    } else if (r instanceof InvalidSDKInitializedState) {
                        RhLogger.d("SDK 初始化失败 - 状态异常 - " + ((InvalidSDKInitializedState) r).getMessage());
                        initialized = 7;
                    } else {
                        // Non-Throwable results other than "ok", such as null or another string,
                        // end up here with code 8 and a null throwable.
                        RhLogger.d("SDK 初始化失败 ");
                        initialized = 8;
                    }
                }

                // Set on failure as well, so a failed attempt is not retried through initialize.
                mInitialized = true;

                // Listeners added after this loop has run are never called for this attempt.
                for (LibraryInitializationCallback callback : mLibInitCallbacks) {
                    if (callback != null) {
                        callback.onLibraryInitialized(initialized, exception);
                    }
                }

                return null;
            }
        }.execute();

    }

    @V8Deprecated
    @Deprecated
    public void activate(Context context, Product product, ActivationCallback callback) {
        // Always reports false and does not touch the licence.
        if (callback != null) {
            callback.onActivation(false);
        }
    }

    @V8Deprecated
    @Deprecated
    public void activate(Context context, AppSerialNumbers asn, ActivationCallback callback) {
        if (callback != null) {
            // The serial number from asn fills the applicationKey parameter of the five-argument
            // overload, and the product string goes through Product.safeGet.
            activate(context, Product.safeGet(asn.getProduct()), asn.getSerialNumber(), asn.getWpsSerialNumber(), callback);
        }
    }

    /**
     * @param context
     * @param product           产品名称
     * @param applicationKey 应用唯一标识
     * @param wpsSerialNumber   office 组件授权序列号
     * @param callback          激活结果回调
     */
    @V8Deprecated
    @Deprecated
    public void activate(Context context, Product product, String applicationKey, String wpsSerialNumber, final ActivationCallback callback) {

        // product and wpsSerialNumber are not used; a retrieved valid licence gives true, a
        // missing or invalid one gives false, and nothing is reported if retrieveLicense makes no
        // callback.
        if (callback != null) {

            retrieveLicense(context, applicationKey, new LicenseCallback() {
                @Override
                public void onLicenseNotFound() {
                    callback.onActivation(false);
                }

                @Override
                public void onLicenseNotValid(String message) {
                    callback.onActivation(false);
                }

                @Override
                public void onLicenseRetrieved(String org, String product, int floatCount, int singleCount, Date expired) {
                    callback.onActivation(true);
                }
            });
        }
    }

    public void addLibraryInitializationCallback(LibraryInitializationCallback callback) {
        // Nulls and equal duplicates are dropped; register before initializing, because the list
        // is read only once, when the background task finishes.
        if (callback != null && !mLibInitCallbacks.contains(callback)) {
            mLibInitCallbacks.add(callback);
        }
    }

    public void addSDKDestroyCallback(DestroyCallback callback) {
        // A null context is rejected, which also keeps the equals call in the loop below from
        // receiving a null receiver.
        if (callback == null || callback.getSDKContext() == null) {
            return;
        }

        boolean existed = false;
        for (DestroyCallback destroyCallback : mDestroyCallbacks) {
            // A second callback with an equal context is ignored even if it is a different object.
            if (destroyCallback.getSDKContext().equals(callback.getSDKContext())) {
                existed = true;
                break;
            }
        }

        if (!existed) {
            mDestroyCallbacks.add(callback);
        }
    }

    public void addSDKInstanceCallback(InstanceCallback callback) {
        // Nulls and equal duplicates are dropped; newSDKInstance notifies these callbacks
        // synchronously.
        if (callback != null && !mInstanceCallbacks.contains(callback)) {
            mInstanceCallbacks.add(callback);
        }
    }

    public void clearDKInstanceCallback() {
        mInstanceCallbacks.clear();
    }

    @Deprecated
    public void destroy(Context context) {
        destroy();
    }

    public void destroy() {
        // Agents are destroyed before native libraries are unloaded. Each destroy callback gets
        // onSDKDestroy, with its own context and the SDK's application context, before destroy
        // callbacks are cleared. Init callbacks and detached readers are kept.
        if (mSDKReferences != null && !mSDKReferences.isEmpty()) {
            for (DocumentsCompatAgent agent : mSDKReferences) {
                agent.destroy();
            }
            mSDKReferences.clear();
        }

        // Instance callbacks are dropped before destroy callbacks run, so no creation notice is
        // sent from inside onSDKDestroy.
        mInstanceCallbacks.clear();
        for (DestroyCallback callback : mDestroyCallbacks) {
            callback.onSDKDestroy(new ContextReference(callback.getSDKContext(), ContextUtils.getApplicationContext()));
        }
        mDestroyCallbacks.clear();

        // mInitialized and mInitParams are left unchanged, so a later initialize call still
        // returns early; native libraries are unloaded last, after agents and callbacks are done.
        ContextUtils.destroy();
        NativesHelper.unload();
    }

    /**
     * These switches act on the Holder's own Bootstrap and Provision instances; each returns this
     * so calls can be chained.
     */
    public DocumentsLibrary disableDebug() {
        Holder.mBootstrap.disableDebug();
        return this;
    }

    public DocumentsLibrary disableOfflineProvision() {
        Holder.mProvision.disableOfflineProvision();
        return this;
    }

    public DocumentsLibrary enableDebug() {
        Holder.mBootstrap.enableDebug();
        return this;
    }

    public DocumentsLibrary enableOfflineProvision(String serialNumber, String wpsKey) {
        Holder.mProvision.enableOfflineProvision(serialNumber, wpsKey);
        return this;
    }

    public DocumentsLibrary enableOfflineProvision(String serialNumber) {
        // Passes null as the WPS key.
        Holder.mProvision.enableOfflineProvision(serialNumber, null);
        return this;
    }

    public String getPseudoDeviceId() {
        return PseudoId.createApplicationId();
    }

    @V8Deprecated
    @Deprecated
    public int getReferenceCount() {
        // Counts agents created since the last destroy.
        return mSDKReferences.size();
    }

    public Map<RhDocumentApi, DetachedReader> getDetachedReaders() {
        // Returns the internal map itself, so changes made by callers affect getDetachedReader and
        // removeReader.
        return mDetachedReaders;
    }

    /**
     * Finds the key by scanning with equals rather than calling get, skipping null keys; returns
     * null for an empty map or when there is no match.
     */
    DetachedReader getDetachedReader(RhDocumentApi documentSdkInstance) {
        if (mDetachedReaders.isEmpty()) {
            return null;
        }

        RhDocumentApi that = null;
        Iterator<RhDocumentApi> iterator = mDetachedReaders.keySet().iterator();
        while (iterator.hasNext()) {
            RhDocumentApi api = iterator.next();
            if (api != null && api.equals(documentSdkInstance)) {
                that = api;
                break;
            }
        }

        if (that != null) {
            return mDetachedReaders.get(that);
        }

        return null;
    }

    /**
     * 分离模式
     *
     * @param parentActivity     上下文环境
     * @param rootView           外部UI
     * @param documentSdkInstance 实例
     */
    public void embedReader(final Activity parentActivity, final ViewGroup rootView, final RhDocumentApi documentSdkInstance) {
        // Must be called on the UI thread; the work is still posted, so getDetachedReader returns
        // null until the posted runnable has run.
        ThreadUtils.assertOnUiThread();

        if (documentSdkInstance == null) {
            RhLogger.e("Invalid document sdk instance");
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Existing children are cleared so the new reader fills rootView alone.
                if (rootView.getChildCount() > 0) {
                    rootView.removeAllViews();
                }

                RhPDFReader reader = new RhPDFReader(parentActivity);
                rootView.addView(reader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                DetachedReader element = new DetachedReader(parentActivity, rootView, reader);
                // Replaces any earlier entry for an equal key.
                mDetachedReaders.put(documentSdkInstance, element);
            }
        });
    }

    void removeReader(RhDocumentApi documentSdkInstance) {
        // The reader's views are removed and the reader destroyed before its entry leaves the map;
        // the same equals scan finds the exact stored key to remove.
        ThreadUtils.assertOnUiThread();

        DetachedReader reader = getDetachedReader(documentSdkInstance);
        if (reader != null) {
            reader.remove();
        }

        RhDocumentApi that = null;
        Iterator<RhDocumentApi> iterator = mDetachedReaders.keySet().iterator();
        while (iterator.hasNext()) {
            RhDocumentApi api = iterator.next();
            if (api != null && api.equals(documentSdkInstance)) {
                that = api;
                break;
            }
        }

        if (that != null) {
            mDetachedReaders.remove(that);
        }
    }

    @V8Deprecated
    @Deprecated
    public List<String> listAllParticipants(Context context) {
        return listAllDocflowParticipants();
    }

    public DocumentsCompatAgent newSDKInstance(Activity parentActivity) {
        // The application context is recorded before the agent is created; the agent stays in
        // mSDKReferences until destroy, and callbacks run on the calling thread.
        ContextUtils.initApplicationContext(parentActivity.getApplicationContext());

        DocumentsCompatAgent documentSdkInstance
                = new DocumentsCompatAgent(parentActivity);
        mSDKReferences.add(documentSdkInstance);

        for (InstanceCallback callback : this.mInstanceCallbacks) {
            if (callback != null) {
                callback.onCreateSDKInstance(documentSdkInstance);
            }
        }

        return documentSdkInstance;
    }

    /**
     * 重新获取授权
     */
    public void refreshLicense(Context context) {
        // Uses only the first agent: if it is initialized and has init params, its application key
        // is checked, and with a null callback the outcome is not reported.
        if (mSDKReferences == null || mSDKReferences.isEmpty()) {
            return;
        }

        DocumentsCompatAgent compat = mSDKReferences.get(0);
        if (compat.isInitialized() && compat.getInitParams() != null) {
            retrieveLicense(context, compat.getInitParams().getApplicationKey(), null);
        }
    }

    @V8Deprecated
    @Deprecated
    public void removeAllParticipants(Context context) {
        removeAllDocflowParticipants();
    }

    @V8Deprecated
    @Deprecated
    public void removeParticipant(Context context, String participant) {
        removeDocflowParticipant(participant);
    }

    public void removeSDKInstanceCallback(InstanceCallback callback) {
        if (callback != null) {
            mInstanceCallbacks.remove(callback);
        }
    }

    public void retrieveLicense(@Deprecated Context context, @Deprecated String applicationKey, LicenseCallback callback) {

        // Runs synchronously on the calling thread with OFFICE_ENT and the ADVANCED provision
        // level, whatever product the SDK was initialized with.
        Bootstrap bootstrap = Bootstrap.getInstance();

        final String productName = Product.OFFICE_ENT.name();

        final int provisionAPI = ProvisionAPI.ADVANCED.getLevel();

        Object result = bootstrap.initialize(context, provisionAPI, productName, applicationKey);
        if (result instanceof String && String.valueOf(result).toLowerCase().equals("ok")) { //初始化成功

            callbackLicenseResult(callback);

        } else { //初始化失败

            if (callback != null) {

                // Failures that are not Exceptions, including null, produce no callback at all.
                if (result instanceof Exception) {

                    if (result instanceof LicenseNotFoundException) {
                        callback.onLicenseNotFound();
                    } else {
                        // For example, a LicenseExpiredException with message "expired" becomes
                        // "LicenseExpiredException: expired".
                        String message = result.getClass().getSimpleName() + ": " + ((Exception) result).getMessage();
                        callback.onLicenseNotValid(message);
                    }
                }
            }
        }
    }

    @V8Deprecated
    @Deprecated
    public void setParticipant(Context context, String participant) {
        setDocflowParticipant(participant);
    }

    /**
     * Reads licence details from a new Provision: a valid licence reports organisation, product,
     * floating and fixed counts and expiry; NOT_FOUND maps to onLicenseNotFound, and any other
     * invalid state maps to its short string.
     */
    private void callbackLicenseResult(LicenseCallback callback) {
        if (callback != null) {
            Provision provision = new Provision();
            Licensed licensed = provision.getLicensed();
            if (licensed.valid()) {
                String orgName = provision.getCorporationName();
                String productName = provision.getProductName();
                int floatCount = provision.getFloatingValue();
                int singleCount = provision.getFixedValue();
                Date expired = provision.getExpiresDate();
                callback.onLicenseRetrieved(orgName, productName, floatCount, singleCount, expired);
            } else {
                if (Licensed.NOT_FOUND.equals(licensed)) {
                    callback.onLicenseNotFound();
                } else {
                    callback.onLicenseNotValid(Licensed.toShortString(licensed));
                }
            }
        }
    }

    public void initDocflow(Context context, String packageName, String cordovaClass, String narrowClass, String actClass) {

    }

    public void setDocflowParticipant(String appKey) {

    }

    public List<String> listAllDocflowParticipants() {
        return null;
    }

    public void removeDocflowParticipant(String label) {

    }

    public void removeAllDocflowParticipants() {

    }

    /**
     * status uses the 0 to 8 codes set in initOnBackgroundThread; throwable is null on success.
     */
    public interface LibraryInitializationCallback {
        void onLibraryInitialized(int status, Throwable throwable);
    }

    /**
     * getSDKContext must be non-null to register and serves as the deduplication key.
     */
    public interface DestroyCallback {
        Context getSDKContext();

        void onSDKDestroy(ContextReference contextReference);
    }

    public interface InstanceCallback {
        void onCreateSDKInstance(DocumentsCompatAgent compat);
    }

    public interface ActivationCallback {
        void onActivation(boolean activated);
    }

    public interface LicenseCallback {
        void onLicenseNotFound();

        void onLicenseNotValid(String message);

        void onLicenseRetrieved(String orgName, String productName, int floatCount, int singleCount, Date expired);
    }

    /**
     * The JVM initializes this class on its first use, so these instances are created only when a
     * debug or offline-provision setter is first called.
     */
    private static class Holder {
        private static Provision mProvision = new Provision();
        private static Bootstrap mBootstrap = new Bootstrap();
    }

    /**
     * destroyed is the callback's own SDK context; top is the application context at destroy time.
     */
    public static class ContextReference {
        private final Context destroyed;
        private final Context top;

        ContextReference(Context destroyed, Context top) {
            this.destroyed = destroyed;
            this.top = top;
        }

        public Context getDestroyed() {
            return destroyed;
        }

        public Context getTop() {
            return top;
        }
    }

    /**
     * The reader is held only weakly, so after it is collected getReader returns null and remove
     * does nothing, leaving rootView untouched.
     */
    public static class DetachedReader {
        private final Activity parentActivity;
        private final ViewGroup rootView;
        private final WeakReference<RhPDFReaderApi> readerRef;

        DetachedReader(Activity parentActivity, ViewGroup rootView, RhPDFReaderApi pdfReader) {
            this.parentActivity = parentActivity;
            this.rootView = rootView;
            this.readerRef = new WeakReference<RhPDFReaderApi>(pdfReader);
        }

        Activity getParentActivity() {
            return parentActivity;
        }

        public ViewGroup getRootView() {
            return rootView;
        }

        public RhPDFReaderApi getReader() {
            return readerRef.get();
        }

        public void remove() {
            RhPDFReaderApi reader = readerRef.get();
            // Views are cleared before reader.destroy, and only while the reader is still
            // reachable.
            if (reader != null) {
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                reader.destroy();
            }
        }
    }
}
