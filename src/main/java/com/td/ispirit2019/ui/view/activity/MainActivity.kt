/*
 * Hosts the main screen after login. A bottom bar of five buttons switches one frame between
 * fragments taken from FragmentFactory; each fragment is added once and afterwards only shown or
 * hidden. onCreate runs start-up in a fixed order: it reads flags left in MMKV (pending push, new
 * version, file to share), starts the IM connection, schedules the online-user runnable, restores
 * or picks the first page, asks the presenter for groups, fonts and online users, and registers a
 * network callback. currentFragment and currentFragmentType are the state that switching,
 * watermark choice, activity results and saved state read. EventBus events drive the unread badge,
 * the watermark, closing and the login-exit dialog, and onDestroy undoes every registration.
 */
package com.td.ispirit2019.ui.view.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.View
import com.alibaba.fastjson.JSON
import com.td.core.ext.gotoPage
import com.td.core.ext.getMMKVBool
import com.td.core.ext.getMMKVString
import com.td.core.ext.putMMKVBool
import com.td.core.ext.removeMMKVValueForKey
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseActivity
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.listener.NetworkChangeListener
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.FragmentFactory
import com.td.ispirit2019.manager.FragmentType
import com.td.ispirit2019.manager.IMManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.presenter.IMainPresenter
import com.td.ispirit2019.presenter.MainPresenter
import com.td.ispirit2019.thread.DownLoadLogoThread
import com.td.ispirit2019.thread.UserOnlineRunnable
import com.td.ispirit2019.ui.dialog.ConfirmDialog
import com.td.ispirit2019.ui.view.dialog.LoginExitDialog
import com.td.ispirit2019.ui.view.dialog.OKCancelDialog
import com.td.ispirit2019.ui.view.dialog.ScanLoginDialogFragment
import com.td.ispirit2019.ui.view.dialog.UpdateDialog
import com.td.ispirit2019.ui.view.fragment.TodoFragment
import com.td.ispirit2019.ui.view.fragment.WorkBeachFragment
import com.td.ispirit2019.ui.view.view.IMainView
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.ui.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.util.AppUtil
import com.tencent.mars.BaseEvent
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<IMainView, IMainPresenter>(), IMainView, OKCancelDialog.OnResult {

    companion object {
        /**
         * A no-argument Handler binds to the looper of the thread that first loads the companion.
         * It is shared by every instance of this activity, so removeCallbacksAndMessages(null) in
         * onDestroy clears everything posted on it, including the delayed push-token upload.
         */
        val handler = Handler()
        const val CURRENT_FRAGMENT = "currentFragment"
        const val CURRENT_FRAGMENTTYPE = "currentFragmentType"
        /**
         * Request code for the password-change page. A RESULT_OK from it sends the user back to
         * LoginActivity.
         */
        const val UPDATE_PWD_REQUEST_CODE = 1
        const val WORK_BENCH_RQUEST_CODE = 1000
        /**
         * Custom result code, checked only together with WORK_BENCH_RQUEST_CODE. It makes the
         * presenter re-check whether the workbench is disabled.
         */
        const val WORK_BENCH_RESPONSE_CANCEL = 2001
    }


    private val TAG: String = MainActivity::class.java.simpleName
    private var currentFragmentType: FragmentType? = null
    private var currentFragment: Fragment? = null
    private var onlineRunnable: UserOnlineRunnable? = UserOnlineRunnable()
    private lateinit var btnArray: Array<AppCompatButton>
    /**
     * Set to true only by exitLogin and exitToAutoLogin, and read by onDestroy to decide whether a
     * teardown error may kill the process.
     */
    private var isRelogin: Boolean = false
    private var networkChangeListener: NetworkChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)

        // Must be filled before any call to setSelected, which hands this lateinit array to
        // setBtnSelctedStatus. Both homeSwitch paths below come after this line.
        btnArray = arrayOf(
                main_btn_home,
                main_btn_me,
                main_btn_msg,
                main_btn_todo,
                main_btn_userlist)
        checkPush()
        checkUpdate()
        checkSendFile()
        btnArray.forEach {
            setBottomSize(it)
        }
        IMManager.getInstant().startConn()
        isRelogin = false
        // First run of the online-user runnable, 90 000 ms = 90 s after creation, on the shared
        // handler.
        handler.postDelayed(onlineRunnable, 90000)
        // On a fresh start homeSwitch runs only for its side effect of reloading the workbench
        // page. On a restore, the saved fragment instance and tab type come back from the bundle
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            homeSwitch()
        } else {
            currentFragment = supportFragmentManager.getFragment(savedInstanceState, CURRENT_FRAGMENT)
            currentFragmentType = savedInstanceState.getSerializable(CURRENT_FRAGMENTTYPE) as FragmentType?

            if (currentFragmentType != null) {
                setSelected(currentFragmentType!!)
            }
        }
        // Runs on both paths, so the home or workbench tab is switched to and selected after a
        // restore as well.
        setBtnListener(homeSwitch())
        main_btn_userlist.setOnClickListener {
            setBtnListener(FragmentType.ORIGANIZATION)
        }
        main_btn_home.setOnClickListener {
            setBtnListener(homeSwitch())
        }
        main_btn_me.setOnClickListener {
            setBtnListener(FragmentType.MY)
        }
        main_btn_msg.setOnClickListener {
            // The message tab reads its watermark switch from "mobile_sms"; every other tab uses
            // the default "mobile_modules".
            setBtnListener(FragmentType.MSG, "mobile_sms")
        }
        main_btn_todo.setOnClickListener {
            setBtnListener(FragmentType.TODO)
        }
        // Only when checkDaoSession returns true are the DAO session initialised and the Retrofit
        // network manager reset.
        if (DaoManager.getInstance().checkDaoSession()) {
            DaoManager.getInstance().initDaoSession()
            ApiRetrofit.getInstance().resetNetworkManager()
        }
        presenter?.getAllGroup()
        presenter?.isDisableWorkBeanch()
        presenter?.getAllFont()
        presenter?.getOnlineUser()
        // The push-token upload waits 3 * 1000 = 3000 ms. If onDestroy clears the handler first,
        // it never runs.
        handler.postDelayed({
            presenter?.uploadPushToken(this@MainActivity)
        }, 3 * 1000)
        DataManager.cacheDeptStructus()
        val logoUrl = getMMKVString(this, "logo_url")
        val companyLogoUrl = getMMKVString(this, "screen_url")
        val downLoadLogoThread = DownLoadLogoThread(AppUtil.getLoginIp(), companyLogoUrl, logoUrl)
        Thread(downLoadLogoThread).start()
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = NetworkRequest.Builder()
        networkChangeListener = NetworkChangeListener()
        // The callback stays registered until networkChangeDestory runs in onDestroy.
        manager.requestNetwork(builder.build(), networkChangeListener)


    }

    private fun checkSendFile() {
        // The flag is only read here, not cleared, so ShareSelectUserActivity opens on every
        // creation while it stays true.
        val needSendFile = getMMKVBool(this, "needSendFile")
        if (needSendFile) {
            val intent = Intent(this, ShareSelectUserActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Switches the tab, then picks the watermark from the MMKV key named by cacheType. Only the
     * string "1" shows it; any other value, or a missing one, hides it. Example: the message tab
     * reads "mobile_sms", so "0" there hides the mark while other tabs may still show it.
     */
    private fun setBtnListener(fragmentType: FragmentType, cacheType: String = "mobile_modules") {
        switchFragment(fragmentType)
        val moduleType = getMMKVString(this, cacheType)
        if (moduleType == "1") {
            showWaterMark()
        } else {
            hiddenWaterMark()
        }
    }


    private fun networkChangeDestory() {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Needs networkChangeListener to still be the callback registered in onCreate. The field
        // is nulled afterwards.
        manager.unregisterNetworkCallback(networkChangeListener)
        networkChangeListener = null
    }

    private fun setBottomSize(button: AppCompatButton) {
        // compoundDrawables is ordered left, top, right, bottom. Index 1 is the top icon, so every
        // bar button must have a top drawable or the non-null assignment throws. The icon is
        // resized to a 22 dp square and the other three sides are kept.
        val drawables = button.compoundDrawables
        val itemDrawable: Drawable = drawables[1]//获取图标
        itemDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dp_22),
                resources.getDimensionPixelSize(R.dimen.dp_22))
        button.setCompoundDrawables(drawables[0], itemDrawable, drawables[2], drawables[3])
    }

    override fun closeMain() {
        this.finish()
    }

    override fun onPause() {
        try {
            super.onPause()
            // BaseEvent is told the app left the foreground. onStart and onResume report the
            // return, and exceptions in all of them are only printed.
            BaseEvent.onForeground(false)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            BaseEvent.onForeground(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        try {
            super.onStart()
            // Matches the current page against the factory's message fragment. On the message tab,
            // "mobile_sms" both shows and hides the watermark. Elsewhere "mobile_modules" can only
            // show it; this branch never hides it.
            if (currentFragment == FragmentFactory.getInstance().getFragment(FragmentType.MSG)) {
                val moduleType = getMMKVString(this@MainActivity, "mobile_sms")
                if (moduleType == "1") {
                    showWaterMark()
                } else {
                    hiddenWaterMark()
                }
            } else {
                val moduleType = getMMKVString(this@MainActivity, "mobile_modules")
                if (moduleType == "1") {
                    showWaterMark()
                }
            }
            BaseEvent.onForeground(true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun exitLogin() {
        // Setting isRelogin before finish() lets onDestroy skip System.exit on an error, so the
        // LoginActivity started here survives. The "login_state" extra tells LoginActivity
        // "relogin" apart from "auto_login".
        isRelogin = true
        val intent = Intent(this@MainActivity, LoginActivity::class.java)
        intent.putExtra("login_state", "relogin")
        startActivity(intent)
        this@MainActivity.finish()
    }

    fun exitToAutoLogin() {
        isRelogin = true
        val intent = Intent(this@MainActivity, LoginActivity::class.java)
        intent.putExtra("login_state", "auto_login")
        startActivity(intent)
        this@MainActivity.finish()
    }

    /**
     * The bar selection changes before the lookup, so a null fragment from the factory leaves the
     * new button highlighted and the frame unchanged. The three cases are: no current page (add if
     * needed, then show); the same instance (nothing to do); a different page (add or show the
     * target and hide the current one in one transaction). commitAllowingStateLoss lets a switch
     * after onSaveInstanceState go through instead of throwing.
     */
    private fun switchFragment(fragmentType: FragmentType) {
        try {
            setSelected(fragmentType)
            val targetFragment = FragmentFactory.getInstance().getFragment(fragmentType)
                    ?: return
            if (currentFragment == null) {
                if (!targetFragment.isAdded) {
                    supportFragmentManager.beginTransaction()
                            .add(R.id.frame_container, targetFragment)
                            .show(targetFragment)
                            .commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction()
                            .show(targetFragment)
                            .commitAllowingStateLoss()
                }
                currentFragment = targetFragment
                return
            }
            // Identity comparison, because the factory hands back the same instance for a given
            // type.
            if (currentFragment === targetFragment) {
                return
            }
            if (!targetFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                        .add(R.id.frame_container, targetFragment)
                        .show(targetFragment)
                        .hide(currentFragment!!)
                        .commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction()
                        .show(targetFragment)
                        .hide(currentFragment!!)
                        .commitAllowingStateLoss()
            }
            currentFragment = targetFragment
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Records the tab type saved by onSaveInstanceState. WORKBENCH and HOME both light up the home
     * button.
     */
    private fun setSelected(fragmentType: FragmentType) {
        currentFragmentType = fragmentType
        when (fragmentType) {
            FragmentType.WORKBENCH, FragmentType.HOME -> {
                setBtnSelctedStatus(btnArray, main_btn_home)
            }
            FragmentType.MSG -> {
                setBtnSelctedStatus(btnArray, main_btn_msg)
            }
            FragmentType.ORIGANIZATION -> {
                setBtnSelctedStatus(btnArray, main_btn_userlist)
            }
            FragmentType.TODO -> {
                setBtnSelctedStatus(btnArray, main_btn_todo)
            }
            FragmentType.MY -> {
                setBtnSelctedStatus(btnArray, main_btn_me)
            }
        }
    }

    /**
     * Resets every button to unselected grey, then marks only the chosen one selected and blue, so
     * exactly one button is highlighted.
     */
    private fun setBtnSelctedStatus(btns: Array<AppCompatButton>, selected: AppCompatButton) {
        btns.forEach {
            it.isSelected = false
            it.setTextColor(Color.parseColor("#666666"))
        }
        selected.isSelected = true
        selected.setTextColor(Color.parseColor("#0e86fe"))
    }

    override fun onBackPressed() {
        // Back never finishes this activity. With false, the task moves to the background only
        // when this activity is the task's root.
        moveTaskToBack(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Each branch needs both the request code and the result code. The literal 100 is the
            // scan request, whose "SCAN_RESULT" extra may be null when passed on.
            if (requestCode == UPDATE_PWD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                //重新登录
                gotoPage(this@MainActivity, LoginActivity::class.java)
                this@MainActivity.finish()
            } else if (requestCode == WORK_BENCH_RQUEST_CODE && resultCode == Activity.RESULT_OK) {
                setBtnListener(homeSwitch())
            } else if (requestCode == WORK_BENCH_RQUEST_CODE && resultCode == WORK_BENCH_RESPONSE_CANCEL) {
                presenter?.isDisableWorkBeanch()
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                presenter?.scanResult(data?.getStringExtra("SCAN_RESULT"))
            }
            // Pickers started by the todo or workbench page's bridge answer here.
            (currentFragment as? TodoFragment)?.function?.onActivity(requestCode, resultCode, data)
            (currentFragment as? WorkBeachFragment)?.function?.onActivity(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 未设置工作台时打开首页，否则刷新并打开工作台
     * @return 要打开的Fragment类型
     */
    private fun homeSwitch(): FragmentType {
        // The key is the UUID of the login IP and the stored "login_username", followed by
        // "workBenchId". The default "-1" means no workbench. Any other stored value selects
        // WORKBENCH and reloads its URL, and the factory's WORKBENCH fragment must be a
        // WorkBeachFragment or the cast throws.
        var homeSwitch = FragmentType.HOME
        val workBenchUrl = getMMKVString(this@MainActivity, AppUtil.getUUIDStr(AppUtil.getLoginIp(), getMMKVString(this@MainActivity, "login_username")) + "workBenchId", "-1")
        if ("-1" != workBenchUrl) {
            homeSwitch = FragmentType.WORKBENCH
            (FragmentFactory.getInstance().getFragment(FragmentType.WORKBENCH) as WorkBeachFragment).reloadUrl()
        }

        return homeSwitch
    }

    override fun onOk(tag: String) {
        // Callback from OKCancelDialog. Only the "EXIT" tag is acted on; other tags are ignored.
        if (tag == "EXIT") {
            presenter?.exitLogin()
        }
    }


    override fun disableWorkBeanch() {
        try {
            // Re-picks the first tab only while the home page is showing, so a workbench
            // configured meanwhile replaces home. If another tab is showing, this does nothing.
            if (currentFragment == FragmentFactory.getInstance().getFragment(FragmentType.HOME)) {
                setBtnListener(homeSwitch())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun createPresenter(): IMainPresenter = MainPresenter()

    /**
     * ScanLoginDialogFragment receives the code and its source under the keys "codeId" and
     * "source".
     */
    override fun showScanLoginDialog(codeuid: String, source: String) {
        val scanDialog = ScanLoginDialogFragment()
        val arguments = Bundle()
        arguments.putString("codeId", codeuid)
        arguments.putString("source", source)
        scanDialog.arguments = arguments
        scanDialog.show(supportFragmentManager, "SCAN_LOGIN_DIALOG")
    }

    override fun startWebView(url: String) {
        val intent = Intent(this, WebViewOpenOtherActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Any Throwable during teardown ends the process with System.exit(0), unless exitLogin or
     * exitToAutoLogin set isRelogin first. That check keeps the LoginActivity they just started alive.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            // The Mars service proxy is torn down only if an instance exists.
            if (MarsServiceProxy.inst != null) {
                MarsServiceProxy.inst.onDestory()
            }
            DataManager.clearOnlineUser()
            DataManager.clearDept()
            currentFragment = null
            EventBus.getDefault().unregister(this)
            BaseApplication.setLogin(false)
            networkChangeDestory()
            FragmentFactory.getInstance().destoryFragment(supportFragmentManager)
            // Order matters here: the runnable is stopped, then its pending post is removed, then
            // every remaining message on the shared handler is cleared. Only after that is the
            // reference dropped.
            if (onlineRunnable != null) {
                onlineRunnable!!.stopRunnable()
            }
            handler.removeCallbacks(onlineRunnable)
            handler.removeCallbacksAndMessages(null)
            onlineRunnable = null
            AppUtil.log(TAG, "mainactivity 正常退出")
        } catch (th: Throwable) {
            th.printStackTrace()
            AppUtil.log(TAG, "mainactivity onDestory报错,错误原因:" + th.message)
            if (!isRelogin) {
                System.exit(0)
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        try {
            // The fragment is saved only when one is showing. putFragment throws if that fragment
            // is not attached to this manager, and the catch swallows the error.
            if (currentFragment != null && outState != null) {
                supportFragmentManager.putFragment(outState, CURRENT_FRAGMENT, currentFragment!!)
                outState.putSerializable(CURRENT_FRAGMENTTYPE, currentFragmentType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageFragment(event: MessageEvent) {
        // The badge follows MessageManager's unread check each time the session list is refreshed;
        // other message events are ignored.
        if (event.event == MessageEvent.Event.REFRESH_SESSION_LIST) {
            if (MessageManager.getInstant().unreadCount()) {
                main_msg_unread.visibility = View.VISIBLE
            } else {
                main_msg_unread.visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainManager(event: MainEvent) {
        // Once the watermark is ready it is built and then shown if "mobile_modules" is "1". It is
        // not hidden otherwise, and the message tab's "mobile_sms" key is not consulted here.
        if (event.event == MainEvent.Event.WATER_MARK_READY) {
            initWaterMark()
            val moduleType = getMMKVString(this@MainActivity, "mobile_modules")
            if (moduleType == "1") {
                showWaterMark()
            }
        } else if (event.event == MainEvent.Event.APP_CRASH) {
            finish()
        } else if (event.event == MainEvent.Event.LOGIN_EXIT) {
            // The task is brought forward first so the login-exit dialog appears in front.
            // commitAllowingStateLoss lets the dialog be added even after the state was saved.
            moveTaskToFront()
            val dialog = LoginExitDialog()
            supportFragmentManager.beginTransaction().add(dialog, "loginexit").commitAllowingStateLoss()
        }
    }

    private fun moveTaskToFront() {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans up to 100 tasks and moves the first one whose top activity belongs to this
        // package. Since API 21, getRunningTasks returns only the caller's own tasks.
        val recentTasks = am.getRunningTasks(100)
        for (ix in recentTasks.indices) {
            if (recentTasks[ix].topActivity.packageName == packageName) {
                am.moveTaskToFront(recentTasks[ix].id, 0)
                break
            }

        }
    }

    private fun checkUpdate() {
        // Stored as the string "true", not a boolean. Only the confirm button opens UpdateDialog;
        // cancelling just closes the prompt.
        val hasNewVersion = getMMKVString(this, "has_newversion")
        if ("true" == hasNewVersion) {
            val dialog = ConfirmDialog.create(object : ConfirmDialog.ConfirmResult {
                override fun onOk(tag: String, editText: String) {
                    val dialog = UpdateDialog()
                    dialog.show(supportFragmentManager, "UPDATE")
                }
            })
            val bundle = Bundle()
            bundle.putString("dialog_msg", this@MainActivity.getString(R.string.localversion_lower))
            bundle.putString("dialog_ok_text", "马上升级")
            bundle.putString("dialog_cancel_text", "我知道了")
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "BIND_DEVICE")
        }
    }

    private fun checkPush() {
        try {
            // Both the flag and the stored JSON are cleared before parsing, so a bad payload is
            // dropped once and not retried on the next launch. A missing "remind_url" throws and
            // is swallowed by the catch. Only URLs with one of the three prefixes open
            // WebViewActivity; any other URL is ignored.
            if (getMMKVBool(this@MainActivity, "needOpenPush")) {
                putMMKVBool(this@MainActivity, "needOpenPush", false)
                val pushJson = getMMKVString(this@MainActivity, "pushJson")
                removeMMKVValueForKey(this@MainActivity, "pushJson")
                val jsonObject = JSON.parseObject(pushJson)
                var remind_url: String = jsonObject.getString("remind_url")
                if (remind_url.startsWith("/pda")
                        || remind_url.startsWith("/mobile")
                        || remind_url.startsWith("general/system/oauth_register/ask/link.php")) {
                    val intent = Intent(this@MainActivity, WebViewActivity::class.java)
                    intent.putExtra("url", remind_url)
                    this@MainActivity.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
