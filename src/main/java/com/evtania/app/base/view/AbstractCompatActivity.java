/*
 * Base activity that chooses a theme, manages a fixed list of runtime permissions, and offers
 * typed access to intent extras and a private preferences file. onCreate first sets a theme built
 * from the last OEM theme row in the database, or a light or dark default chosen by the night-mode
 * preference, and then checks permissions. If everything is granted, the subclass hook
 * postOnPermissionsGranted runs; otherwise the system request is made. The request result, a
 * return from app settings, and onResume all feed back into the same check. mThemeCached, filled
 * during theme selection, drives the color getters.
 */
package com.evtania.app.base.view;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources.NotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.evtania.app.R;
import com.evtania.app.base.model.PermissionRequirement;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.database.helper.OEMThemeDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.utils.res.AppCompatResource;
import com.evtania.app.utils.res.AppCompatResourceImpl;
import com.evtania.app.vm.OEMTheme;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 在这里统一获取最外层的父主题重设主题和获取权限相关的操作
 */
public abstract class AbstractCompatActivity extends AppCompatActivity implements UIActivity {

    /**
     * Request code for the app-details settings screen; onActivityResult matches on it to re-run
     * the permission check when the user comes back.
     */
    public static final int REQUEST_APP_SETTINGS = 1009;
    public static final String TAG = "软航移动";
    public static final String UI_PREFERENCES_KEY = "MOSDKUIConfigs";
    /**
     * Resolves to "MOSDKUIConfigs.NightMode", stored in the same preferences file that it
     * prefixes.
     */
    public static final String NIGHT_MOD_KEY = UI_PREFERENCES_KEY + ".NightMode";
    protected final PermissionRequirement PERMISSION_REQUIREMENT = PermissionRequirement.getInstance();
    protected static final int PERMISSIONS_REQUEST_CODE = 1;
    protected OEMTheme mThemeCached;
    /**
     * Kept so the granted callback can be replayed later from onResume or from the permission
     * result with the same state onCreate received.
     */
    private Bundle mLastSavedInstanceState;
    private AlertDialog rationalPermissionDialog;
    /**
     * Set once the granted callback has run, so onResume does not run it a second time; cleared in
     * onDestroy.
     */
    private boolean mPermissionGrantedCalled;

    static {
        //解决Low版本兼容矢量图的问题
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Runs on every construction, before any lifecycle call, so the required list is filled before
     * onCreate checks it.
     */
    public AbstractCompatActivity() {
        //校验权限, 仅对一些特殊的系统需要的权限进行校验
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.INTERNET);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.READ_PHONE_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.ACCESS_WIFI_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public SharedPreferences getUiSharedPreferences() {
        // The application context is used, so every activity built on this class reads and writes
        // the same MODE_PRIVATE file.
        return getApplicationContext().getSharedPreferences(UI_PREFERENCES_KEY, MODE_PRIVATE);
    }

    public String getStringExtra(String name, String defaultValue) {
        final String content = getIntent().getStringExtra(name);
        // Intent.getStringExtra has no default overload, so a missing extra (null) is mapped to
        // the caller's default here.
        return content == null ? defaultValue : content;
    }

    public String getStringPreference(String name, String defaultValue) {
        return getUiSharedPreferences().getString(name, defaultValue);
    }

    public void saveBooleanPreference(String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a read right after sees the new value.
        getUiSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void saveFloatPreference(String key, float value) {
        getUiSharedPreferences().edit().putFloat(key, value).apply();
    }

    public void saveIntPreference(String key, int value) {
        getUiSharedPreferences().edit().putInt(key, value).apply();
    }

    public void saveLongPreference(String key, long value) {
        getUiSharedPreferences().edit().putLong(key, value).apply();
    }

    public void saveStringPreference(String key, String value) {
        getUiSharedPreferences().edit().putString(key, value).apply();
    }

    public int getIntPreference(String name, int defaultValue) {
        return getUiSharedPreferences().getInt(name, defaultValue);
    }

    public long getLongPreference(String name, long defaultValue) {
        return getUiSharedPreferences().getLong(name, defaultValue);
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        return getIntent().getBooleanExtra(name, defaultValue);
    }

    public boolean getBooleanPreference(String name, boolean defaultValue) {
        return getUiSharedPreferences().getBoolean(name, defaultValue);
    }

    public Bundle getExtras() {
        return getIntent().getExtras();
    }

    public float getFloatPreference(String name, float defaultValue) {
        return getUiSharedPreferences().getFloat(name, defaultValue);
    }

    public int getIntExtra(String name, int defaultValue) {
        return getIntent().getIntExtra(name, defaultValue);
    }

    public <T extends Parcelable> T getParcelableExtra(String name) {
        return getIntent().getParcelableExtra(name);
    }

    public <T extends Parcelable> T getParcelableExtra(String name, T defaultValue) {
        // The result type is inferred from the caller's target, so a stored Parcelable of another
        // type fails only when the caller uses it.
        final T preference = getIntent().getParcelableExtra(name);
        return preference == null ? defaultValue : preference;
    }

    /**
     * @return true表示当前启用夜间模式
     */
    public boolean isNightModeEnabled() {
        return getBooleanPreference(NIGHT_MOD_KEY, false);
    }

    public void enableNightMode(boolean value) {
        saveBooleanPreference(NIGHT_MOD_KEY, value);
    }

    /**
     * 说明:数据库中与之对应的一行
     *
     * @return {@link OEMTheme}
     */
    protected OEMTheme queryOEMTheme() {
        final SQLiteDbHelper sqlDbHelper = new SQLiteDbHelper(this);
        // The table is created if needed before queryAll, so the first launch on an empty database
        // reaches the null return instead of failing.
        OEMThemeDbHelper dbHelper = sqlDbHelper.getOEMThemeDbHelper();
        dbHelper.createTableIfNotExists();
        List<OEMTheme> list = dbHelper.queryAll();
        if (list != null && list.size() > 0) {
            // With several rows, the last one in query order wins; for example, with three rows
            // the one at index 2 is returned.
            return list.get(list.size() - 1);
        }
        return null;
    }

    public final boolean hasOEMTheme() {
        return this.mThemeCached != null;
    }

    public final OEMTheme getOEMTheme() {
        return this.mThemeCached;
    }

    protected int overrideViewTheme() {
        final AppCompatResource res = AppCompatResourceImpl.of(this);
        // Must run before any color getter, because hasOEMTheme and the getters read this cache.
        mThemeCached = queryOEMTheme();
        if (mThemeCached != null) {
            String vendor = mThemeCached.getVendor();
            String name = mThemeCached.getName();
            // With vendor "V", name "N" and the default view name, this looks up the style
            // "MOSDKAppTheme.OEM.V.N.Default".
            String style = "MOSDKAppTheme.OEM." +
                    vendor +
                    "." +
                    name +
                    "." +
                    getViewNameForTheme();
            try {
                int resId = res.style(style);
                Log.i(TAG, "自定义主题的名称: " + getResources().getResourceName(resId));
                return resId;
            } catch (NotFoundException e) {
                // A missing OEM style is only logged; control falls through to the default light
                // or dark theme below.
                Log.e(TAG, "获取自定义主题失败: " + style);
            }
        }
        String style;
        if (isNightModeEnabled()) {
            style = "MOSDKAppTheme.PDFViewer.Dark";
        } else {
            style = "MOSDKAppTheme.PDFViewer";
        }
        return res.style(style);
    }

    public int getPrimaryColor() {
        // Returns a color resource id, not a color value; the matching *Int method resolves it.
        // With no OEM theme or a missing resource, this default id is kept.
        int res = R.color.mosdk_pdf_primary;
        if (hasOEMTheme()) {
            try {
                // Vendor and name are lowercased; for example, vendor "V" and name "N" look up
                // "mosdk_v_n_primary_color".
                res = AppCompatResourceImpl.of(this).color("mosdk_"
                        + mThemeCached.getVendor().toLowerCase() + "_" +
                        mThemeCached.getName().toLowerCase() + "_primary_color");
            } catch (NotFoundException e) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return res;
    }

    public int getPrimaryColorInt() {
        return ContextCompat.getColor(this, getPrimaryColor());
    }

    public int getPrimaryDarkColor() {
        int res = R.color.mosdk_pdf_primary_dark;
        if (hasOEMTheme()) {
            try {
                res = AppCompatResourceImpl.of(this).color("mosdk_"
                        + mThemeCached.getVendor().toLowerCase() + "_" +
                        mThemeCached.getName().toLowerCase() + "_primary_dark_color");
            } catch (NotFoundException e) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return res;
    }

    public int getPrimaryDarkColorInt() {
        return ContextCompat.getColor(this, getPrimaryDarkColor());
    }

    public int getPrimaryControlColor() {
        int res = R.color.mosdk_pdf_primary_control;
        if (hasOEMTheme()) {
            try {
                res = AppCompatResourceImpl.of(this).color("mosdk_"
                        + mThemeCached.getVendor().toLowerCase() + "_" +
                        mThemeCached.getName().toLowerCase() + "_primary_control_color");
            } catch (NotFoundException e) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return res;
    }

    public int getPrimaryControlColorInt() {
        return ContextCompat.getColor(this, getPrimaryControlColor());
    }

    public int getAccentColor() {
        int res = R.color.mosdk_pdf_accent;
        if (hasOEMTheme()) {
            try {
                res = AppCompatResourceImpl.of(this).color("mosdk_"
                        + mThemeCached.getVendor().toLowerCase() + "_" +
                        mThemeCached.getName().toLowerCase() + "_accent_color");
            } catch (NotFoundException e) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return res;
    }

    public int getAccentColorInt() {
        return ContextCompat.getColor(this, getAccentColor());
    }

    public int getControllerActivatedColor() {
        // With no OEM-specific resource, the activated controller color falls back to the accent
        // color resource.
        int res = R.color.mosdk_pdf_accent;
        if (hasOEMTheme()) {
            try {
                res = AppCompatResourceImpl.of(this).color("mosdk_"
                        + mThemeCached.getVendor().toLowerCase() + "_" +
                        mThemeCached.getName().toLowerCase() + "_controller_activated_color");
            } catch (NotFoundException e) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return res;
    }

    public int getControllerActivatedColorInt() {
        return ContextCompat.getColor(this, getControllerActivatedColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views created during creation already
        // use it.
        setTheme(overrideViewTheme());
        super.onCreate(savedInstanceState);
        mLastSavedInstanceState = savedInstanceState;
        checkPermission();
        // If all permissions are already held, the subclass starts at once with the state it was
        // created with.
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            onPermissionsGranted(savedInstanceState);
        } else {
            requestPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APP_SETTINGS) {
            checkPermission();
            postCheckPermissions();
        }
    }

    @Override
    protected void onResume() {
        // Rechecked on every resume, because the user may have changed permissions in settings
        // while the activity was in the background.
        checkPermission();
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            // A rationale dialog that is still open is closed once the missing permissions have
            // been granted outside it.
            if (this.rationalPermissionDialog != null && this.rationalPermissionDialog.isShowing()) {
                this.rationalPermissionDialog.dismiss();
            }
            //保证在用户接受权限清单的情况下, 仅仅调用一次
            if (!mPermissionGrantedCalled) {
                onPermissionsGranted(getLastSavedInstanceState());
            }
        }
        // Permission handling runs before super.onResume, so the granted callback finishes before
        // the rest of the resume chain.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPermissionGrantedCalled = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pending is cleared and rebuilt from every result. Each permission is re-added
        // if it is required and was refused.
        if (PERMISSIONS_REQUEST_CODE == requestCode && grantResults.length > 0) {
            // Only results for this activity's request code with a non-empty result array rebuild
            // the pending list.
            PERMISSION_REQUIREMENT.clearPending();
            //需要先清空, 再重新赋值
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                String permission = permissions[i];
                boolean isPermissionGrant = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                // Refused permissions that are not in the required list are ignored and never
                // block the activity.
                for (String req : PERMISSION_REQUIREMENT.getRequired()) {
                    if (req.equals(permission)) {
                        if (!isPermissionGrant) {
                            PERMISSION_REQUIREMENT.addToPending(permission);
                        }
                    }
                }
            }
        }
        // Runs after either branch and decides between the granted callback and the rationale
        // dialog.
        postCheckPermissions();
    }

    /**
     * 检查权限
     */
    protected void checkPermission() {
        // Pending is emptied first, so it ends up holding only the required permissions that are
        // still denied right now.
        PERMISSION_REQUIREMENT.clearPending();
        PermissionRequirement req = getPermissions();
        for (String permission : req.getRequired()) {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                req.addToPending(permission);
            }
        }
    }

    protected PermissionRequirement getPermissions() {
        return PERMISSION_REQUIREMENT;
    }

    /**
     * 检查完成权限, 则正式请求权限
     */
    protected void requestPermission() {
        if (!PERMISSION_REQUIREMENT.permissionGranted()) {
            // Only the pending subset is requested; the answer comes back through
            // onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, PERMISSION_REQUIREMENT.getPending().toArray(new String[]{}), PERMISSIONS_REQUEST_CODE);
        }
    }

    Bundle getLastSavedInstanceState() {
        // On a fresh start savedInstanceState is null, so the intent extras are handed to the
        // subclass instead.
        if (mLastSavedInstanceState == null) {
            return getIntent().getExtras();
        }
        return mLastSavedInstanceState;
    }

    private void onPermissionsGranted(Bundle savedInstanceState) {
        // The flag is set before the subclass hook runs, so a resume during the hook does not
        // trigger it again.
        mPermissionGrantedCalled = true;
        postOnPermissionsGranted(savedInstanceState);
    }

    /**
     * 完成权限, 检查权限是否完整
     */
    protected void postCheckPermissions() {
        // Callers must run checkPermission or rebuild the pending list first; this method only
        // reads the current state.
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            onPermissionsGranted(getLastSavedInstanceState());
        } else {
            //权限获取失败
            postOnPermissionsDenied();
            //向用户说明, 为何需要授予某些权限
            rationalPermissionDialog = AppCompatAlertDialog.showAlert(
                    this,
                    getString(R.string.mosdk_wait_permission_grant),
                    "应用需要请求您设备权限",
                    "确定",
                    new RationalPermissionReqHandler(this));
        }
    }

    /**
     * Supplies the final segment of the OEM style name; subclasses return their own view name to
     * get a per-screen OEM style.
     */
    protected String getViewNameForTheme() {
        return "Default";
    }

    /**
     * Default does nothing; it is called when permissions are still missing and again when the
     * rationale dialog is cancelled.
     */
    protected void postOnPermissionsDenied() {

    }

    protected abstract void postOnPermissionsGranted(Bundle savedInstanceState);

    /**
     * Receives the rationale dialog's button result. It holds the activity only weakly, so a
     * pending message does not keep a destroyed activity in memory.
     */
    private static class RationalPermissionReqHandler extends Handler {

        protected WeakReference<AbstractCompatActivity> context;

        RationalPermissionReqHandler(AbstractCompatActivity activity) {
            context = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped, which keeps the
            // handlers below from getting a null activity.
            if (getContext() == null) return;
            // OK is the confirm button; any other value is treated as cancel.
            switch (msg.what) {
                // 确定
                case AppCompatAlertDialog.OK:
                    handleOKInternal();
                    break;
                default:
                    handleCancelInternal();
                    break;
            }
        }

        protected void handleCancelInternal() {
            AbstractCompatActivity self = getContext();
            // After a cancel, the denied hook runs and no further request is made; the activity
            // stays without permissions until the next resume check.
            self.toast("应用权限请求失败");
            self.postOnPermissionsDenied();
        }

        protected void handleOKInternal() {
            AbstractCompatActivity self = getContext();
            // 跳转到应用设置界面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package URI opens the details page of this app; the result returns through
            // onActivityResult with REQUEST_APP_SETTINGS.
            intent.setData(Uri.parse("package:" + self.getPackageName()));
            self.startActivityForResult(intent, REQUEST_APP_SETTINGS);
        }

        AbstractCompatActivity getContext() {
            return context.get();
        }
    }

}
