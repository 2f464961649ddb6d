/*
 * Hosts the app's main screen: five bottom tab buttons switch between fragments from
 * FragmentFactory inside one container, hiding and showing them instead of replacing them.
 * onCreate does the startup work in order: it opens a pending push link, offers a version update,
 * registers for EventBus, starts the IM connection, schedules timed work on the shared handler,
 * asks the presenter for data, and registers screen and network listeners. currentFragment and
 * currentFragmentType hold the visible tab; switchFragment and setSelected keep them in step,
 * onSaveInstanceState stores them, and onCreate restores them. Presenter callbacks and EventBus
 * events feed back into the UI. onDestroy undoes the registrations.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseActivity
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.chatview.ChatActivity
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.event.GroupEvent
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.listener.NetworkChangeListener
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.FragmentFactory
import com.td.ispirit2019.manager.FragmentType
import com.td.ispirit2019.manager.IMManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.presenter.IMainPresenter
import com.td.ispirit2019.presenter.MainPresenter
import com.td.ispirit2019.receiver.ScreenBroadcastReceiver
import com.td.ispirit2019.thread.DownLoadLogoThread
import com.td.ispirit2019.thread.UserOnlineRunnable
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.util.StringUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.dialog.LoginExitDialog
import com.td.ispirit2019.view.dialog.OKCancelDialog
import com.td.ispirit2019.view.dialog.UpdateDialog
import com.td.ispirit2019.view.fragment.WorkBeachFragment
import com.td.ispirit2019.view.view.IMainView
import com.td.ispirit2019.view.webview.WebViewActivity
import com.td.ispirit2019.view.webview.WorkBeachWebviewActivity
import com.tencent.mars.BaseEvent
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.Serializable
import kotlin.system.exitProcess
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the IMainView of the MainPresenter returned by createPresenter. Also receives
 * OKCancelDialog results, told apart by the tags "EXIT" and "CLEAN_CACHE".
 */
class MainActivity : BaseActivity<IMainView, IMainPresenter>(), IMainView, OKCancelDialog.OnResult {

    /**
     * Dispatches on the dialog tag. "EXIT" hands logout to the presenter, "CLEAN_CACHE" empties
     * the image cache folder, and any other tag does nothing. Exceptions are only printed.
     */
    override fun onOk(tag: String?) {
        try {
            if (tag == "EXIT") {
                presenter?.exitLogin()
            } else if (tag == "CLEAN_CACHE") {
                val file = File(FileConstant.image)
                if (file.exists()) {
                    // listFiles returns null when the path is not a readable directory, hence the
                    // safe call. Only entries directly inside the folder are deleted, and
                    // File.delete returns false without throwing on a non-empty subdirectory.
                    file.listFiles()?.forEach { it?.delete() }
                }
                ToastUtil.showShort("清除成功")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling either dialog needs no action.
     */
    override fun onCancel(tag: String?) {
    }

    companion object {
        /**
         * Handler() binds to the Looper of the thread that first initializes this companion. It is
         * shared by every MainActivity instance, so onDestroy's removeCallbacksAndMessages(null)
         * drops every pending post on it.
         */
        val handler = Handler()
        /**
         * Bundle keys that onSaveInstanceState writes and onCreate reads back when restoring the
         * visible tab.
         */
        const val CURRENT_FRAGMENT = "currentFragment"
        const val CURRENT_FRAGMENTTYPE = "currentFragmentType"
        //          协同工作台返回结果
        const val WORK_BENCH_RQUEST_CODE = 1000
        /**
         * onActivityResult treats RESULT_OK for this code as a finished password change: it sends
         * the user to LoginActivity and finishes this activity.
         */
        const val UPDATE_PWD_REQUEST_CODE = 1
    }

    private val TAG = MainActivity::class.java.simpleName
    /**
     * The fragment now shown in frame_container. It is compared by identity with the instances
     * FragmentFactory hands out.
     */
    private var currentFragment: Fragment? = null
    /**
     * Tab type matching currentFragment. Only setSelected writes it.
     */
    private var currentFragmentType: FragmentType? = null
    /**
     * Posted 90 s after onCreate; onDestroy stops it, removes it from the handler and clears it.
     */
    private var onlineRunnable: UserOnlineRunnable? = UserOnlineRunnable()
    private var screenReceiver: ScreenBroadcastReceiver? = null
    private var connectionReceiver: BroadcastReceiver? = null
    /**
     * Set to true only by exitLogin. When onDestroy fails, it skips exitProcess only while this
     * flag is true.
     */
    private var isRelogin: Boolean = false
    /**
     * 网络状态监听器
     */
    private var networkChangeListener: NetworkChangeListener? = null

    /**
     * compoundDrawables is ordered left, top, right, bottom, so index 1 is the icon above the
     * label and the layout must define it. setCompoundDrawables uses the bounds as given, so the
     * icon is drawn at a dp_20 square whatever its intrinsic size.
     */
    private fun setBottomSize(button: AppCompatButton) {
        val drawableCompoundDrawable = button.compoundDrawables
        drawableCompoundDrawable[1].setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dp_20),
                resources.getDimensionPixelSize(R.dimen.dp_20))
        button.setCompoundDrawables(drawableCompoundDrawable[0],
                drawableCompoundDrawable[1],
                drawableCompoundDrawable[2],
                drawableCompoundDrawable[3]
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        try {
            // The push flag and payload are cleared before parsing, so a bad payload is consumed
            // once and not retried on every launch. Only relative links starting with "/pda" or
            // "/mobile" open WebViewActivity. A missing remind_url throws, and the catch below
            // absorbs it.
            if (MMKV.defaultMMKV().decodeBool("needOpenPush")) {
                MMKV.defaultMMKV().encode("needOpenPush", false)
                val pushJson = MMKV.defaultMMKV().decodeString("pushJson")
                MMKV.defaultMMKV().removeValueForKey("pushJson")
                val jsonObject = JSON.parseObject(pushJson)
                val url = jsonObject.getString("remind_url")
                if (url.startsWith("/pda") || url.startsWith("/mobile")) {
                    val intent = Intent(this@MainActivity, WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The new-version flag is stored as the string "true", not as a boolean.
        if ("true" == MMKV.defaultMMKV().decodeString("has_newversion")) {
            updateDialog()
        }

        // Registers the @Subscribe methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this)
        IMManager.instant.startConn()
        isRelogin = false
        // 开始启动定时器
        handler.postDelayed(onlineRunnable, 90000L)
        val mainTitle = findViewById<AppCompatTextView>(R.id.main_title)
        mainTitle.text = MMKV.defaultMMKV().decodeString("app_title")

        try {
            // On a fresh start homeSwitch picks the home page or the workbench. On recreation the
            // fragment manager has already restored the saved fragment and its visibility, so only
            // the field and the button highlight are rebuilt, with no transaction.
            if (savedInstanceState == null) {
                // 启动选择工作台还是首页
                homeSwitch()
            } else {
                currentFragment = supportFragmentManager.getFragment(savedInstanceState, CURRENT_FRAGMENT)
                currentFragmentType = savedInstanceState.getSerializable(CURRENT_FRAGMENTTYPE) as FragmentType?
                currentFragmentType?.let {
                    setSelected(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Gives all five tab buttons the same icon size.
        setBottomSize(findViewById(R.id.main_btn_home))
        setBottomSize(findViewById(R.id.main_btn_me))
        setBottomSize(findViewById(R.id.main_btn_msg))
        setBottomSize(findViewById(R.id.main_btn_todo))
        setBottomSize(findViewById(R.id.main_btn_userlist))

        // Each tab listener resets the title and sets the watermark from the mobile_modules flag
        // before switching. The message tab uses mobile_sms instead.
        findViewById<View>(R.id.main_btn_userlist).setOnClickListener {
            needShowWaterMark()
            mainTitle.text = MMKV.defaultMMKV().decodeString("app_title")
            switchFragment(FragmentType.ORIGANIZATION)
        }

        findViewById<View>(R.id.main_btn_home).setOnClickListener {
            mainTitle.text = MMKV.defaultMMKV().decodeString("app_title")
            needShowWaterMark()
            // Goes through homeSwitch, which may show WORKBENCH and replace the title just set.
            homeSwitch()
        }

        findViewById<View>(R.id.main_btn_me).setOnClickListener {
            mainTitle.text = MMKV.defaultMMKV().decodeString("app_title")
            needShowWaterMark()
            switchFragment(FragmentType.MY)
        }

        findViewById<View>(R.id.main_btn_msg).setOnClickListener {
            mainTitle.text = MMKV.defaultMMKV().decodeString("app_title")
            if ("1" == MMKV.defaultMMKV().decodeString("mobile_sms")) {
                showWaterMark()
            } else {
                hiddenWaterMark()
            }
            switchFragment(FragmentType.MSG)
        }

        findViewById<View>(R.id.main_btn_todo).setOnClickListener {
            mainTitle.text = MMKV.defaultMMKV().decodeString("app_title")
            needShowWaterMark()
            switchFragment(FragmentType.TODO)
        }

        // Only when checkDaoSession returns true is the database session initialized and the
        // network manager reset.
        if (DaoManager.getInstance().checkDaoSession()) {
            DaoManager.getInstance().initDaoSession()
            NetWorkManager.instance.resetNetworkManager()
        }

        presenter?.getAllGroup()
        presenter?.getOnlineUser()
        // May later call back disableWorkBeanch, which refreshes the home tab.
        presenter?.isDisableWorkBeanch()

        // The push token upload waits 10 * 1000 = 10000 ms. Because it is posted on the shared
        // handler, onDestroy's removeCallbacksAndMessages cancels it if it has not run yet.
        handler.postDelayed({
            presenter?.uploadPushToken(this)
        }, 10 * 1000L)

        DataManager.cacheDeptStructus()

        val loginLogo = MMKV.defaultMMKV().decodeString("login_logo")
        val welcomeLogo = MMKV.defaultMMKV().decodeString("welcome_logo")

        // Logos are fetched on a plain background thread that is not tied to this activity's
        // lifecycle.
        val downLoadLogoThread = Thread(DownLoadLogoThread(AppUtil.loginIp, welcomeLogo, loginLogo))
        downLoadLogoThread.start()

        screenReceiver = ScreenBroadcastReceiver()
        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_USER_PRESENT)
        // Screen on, off and unlock broadcasts go to ScreenBroadcastReceiver; onDestroy
        // unregisters it.
        registerReceiver(screenReceiver, screenFilter)
        try {
            // API 21 and above uses a ConnectivityManager callback with a default NetworkRequest,
            // and older releases use the CONNECTIVITY_ACTION broadcast. networkChangeDestory
            // repeats this same version test so the matching unregister runs. A failure here is
            // logged, not rethrown.
            if (Build.VERSION.SDK_INT >= 21) {
                //5.0网络监听
                val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                networkChangeListener = NetworkChangeListener()
                manager.requestNetwork(NetworkRequest.Builder().build(), networkChangeListener!!)
            } else {
                //5.0以下网络监听
                connectionReceiver = BaseEvent.ConnectionReceiver()
                val wifiFilter = IntentFilter()
                wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                registerReceiver(connectionReceiver, wifiFilter)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.log(TAG, "获取设备网络状态失败,失败原因:" + e.message)
        }

    }

    /**
     * Shows or hides the watermark from the mobile_modules flag ("1" shows it).
     */
    private fun needShowWaterMark() {
        if ("1" == MMKV.defaultMMKV().decodeString("mobile_modules")) {
            showWaterMark()
        } else {
            hiddenWaterMark()
        }
    }

    /**
     * 注销网络监听
     */
    private fun networkChangeDestory() {
        // Must branch on the same SDK test as onCreate's registration, because each branch
        // releases a different kind of listener.
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0网络监听
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.unregisterNetworkCallback(networkChangeListener!!)
            networkChangeListener = null
        } else {
            //5.0以下网络监听
            unregisterReceiver(connectionReceiver)
            connectionReceiver = null
        }
    }

    /**
     * Tells BaseEvent the app left the foreground. A Throwable from super is printed, not
     * propagated.
     */
    override fun onPause() {
        try {
            super.onPause()
            BaseEvent.onForeground(false)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            BaseEvent.onForeground(true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Re-applies the watermark on return. The message tab follows mobile_sms in both directions.
     * Other tabs only show it when mobile_modules is "1" and never hide it here. The foreground
     * state is also reported, as in onResume.
     */
    override fun onStart() {
        try {
            super.onStart()
            if (currentFragment == FragmentFactory.instance.getFragment(FragmentType.MSG)) {
                if ("1" == MMKV.defaultMMKV().decodeString("mobile_sms")) {
                    showWaterMark()
                } else {
                    hiddenWaterMark()
                }
            } else {
                if ("1" == MMKV.defaultMMKV().decodeString("mobile_modules")) {
                    showWaterMark()
                }
            }
            BaseEvent.onForeground(true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * 切换fragment
     */
    private fun switchFragment(targetFragmentType: FragmentType) {
        // setSelected runs first, so the buttons change even if the factory returns null. With no
        // current fragment, the target is added if needed and shown. With a different current
        // fragment, the target is added or shown and the current one hidden in one transaction.
        // Selecting the same fragment does nothing. Example: HOME is shown and MY is tapped for
        // the first time, so MY is added and shown and HOME hidden; tapping HOME later only shows
        // HOME and hides MY.
        try {
            this.setSelected(targetFragmentType)
            val targetFragment = FragmentFactory.instance.getFragment(targetFragmentType)
            if (targetFragment == null) {
                return
            }
            //优化fragment切换
            if (currentFragment == null) {
                if (!targetFragment.isAdded) {
                    // commitAllowingStateLoss lets this run after state was saved, for example
                    // from onActivityResult, instead of throwing; the transaction may then be
                    // missing after a restore.
                    supportFragmentManager
                            .beginTransaction().add(R.id.frame_container, targetFragment)
                            .show(targetFragment).commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction().show(targetFragment).commitAllowingStateLoss()
                }
                currentFragment = targetFragment
            } else if (currentFragment !== targetFragment) {
                if (!targetFragment.isAdded) { // 先判断是否被add过
                    supportFragmentManager
                            .beginTransaction().add(R.id.frame_container, targetFragment)
                            .show(targetFragment).hide(currentFragment!!)
                            .commitAllowingStateLoss() // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    supportFragmentManager
                            .beginTransaction().show(targetFragment) // 显示下一个
                            .hide(currentFragment!!).commitAllowingStateLoss() // 隐藏当前的fragment
                }
                currentFragment = targetFragment
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置被选中的事件Btn
     */
    private fun setSelected(fragmentType: FragmentType) {
        this.currentFragmentType = fragmentType

        val homeBtn = findViewById<AppCompatButton>(R.id.main_btn_home)
        homeBtn.isSelected = false

        val msgBtn = findViewById<AppCompatButton>(R.id.main_btn_msg)
        msgBtn.isSelected = false

        val contactBtn = findViewById<AppCompatButton>(R.id.main_btn_userlist)
        contactBtn.isSelected = false

        val eventBtn = findViewById<AppCompatButton>(R.id.main_btn_todo)
        eventBtn.isSelected = false

        val meBtn = findViewById<AppCompatButton>(R.id.main_btn_me)
        meBtn.isSelected = false

        val colorMask = Color.parseColor("#666666")
        findViewById<AppCompatButton>(R.id.main_btn_home).setTextColor(colorMask)
        findViewById<AppCompatButton>(R.id.main_btn_msg).setTextColor(colorMask)
        findViewById<AppCompatButton>(R.id.main_btn_userlist).setTextColor(colorMask)
        findViewById<AppCompatButton>(R.id.main_btn_todo).setTextColor(colorMask)
        findViewById<AppCompatButton>(R.id.main_btn_me).setTextColor(colorMask)

        val title = findViewById<AppCompatImageView>(R.id.main_menu)
        title.visibility = View.GONE
        when (fragmentType) {
            FragmentType.HOME, FragmentType.WORKBENCH -> {
                homeBtn.isSelected = true
                homeBtn.setTextColor(Color.parseColor("#0e86fe"))
                // 国内OA隐藏工作台按钮
                if (MMKV.defaultMMKV().decodeInt("oa_domestic", 0) != 0) {
                    findViewById<AppCompatImageView>(R.id.main_menu).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.main_menu).visibility = View.VISIBLE
                }
                findViewById<AppCompatImageView>(R.id.main_menu).setImageResource(R.mipmap.work_beach_icon)
                findViewById<AppCompatImageView>(R.id.main_menu).setOnClickListener {
                    // The result comes back under WORK_BENCH_RQUEST_CODE and is handled in
                    // onActivityResult.
                    AppUtil.goToPageForResult(this@MainActivity, WorkBeachWebviewActivity::class.java, WORK_BENCH_RQUEST_CODE)
                }
            }
            FragmentType.MSG -> {
                msgBtn.isSelected = true
                findViewById<AppCompatImageView>(R.id.main_menu).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.main_menu).setImageResource(R.mipmap.chat_create_disc)
                findViewById<AppCompatImageView>(R.id.main_menu).setOnClickListener {
                    // 点击创建聊天
                    val i = Intent(this@MainActivity, ChooseUserActivity::class.java)
                    // The picker starts with the current user's id; its result returns under
                    // request code 1001.
                    i.putExtra("chooseusers", DataManager.current_id.toString())
                    i.putExtra("action", "newDisc")
                    i.putExtra("whilteList", true)
                    i.putExtra("title", "发起聊天")
                    startActivityForResult(i,1001)
                }
                findViewById<AppCompatButton>(R.id.main_btn_msg).setTextColor(Color.parseColor("#0e86fe"))
            }
            FragmentType.ORIGANIZATION -> {
                contactBtn.isSelected = true
                findViewById<AppCompatButton>(R.id.main_btn_userlist).setTextColor(Color.parseColor("#0e86fe"))
            }
            FragmentType.TODO -> {
                eventBtn.isSelected = true
                findViewById<AppCompatImageView>(R.id.main_menu).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.main_menu).setImageResource(R.mipmap.todo_setting_icon)
                findViewById<AppCompatImageView>(R.id.main_menu).setOnClickListener {
                    // 点击待办设置
                    val i = Intent(this@MainActivity, WebViewActivity::class.java)
                    i.putExtra("url", "/pda/todo/setting.php#setting")
                    startActivity(i)
                }
                findViewById<AppCompatButton>(R.id.main_btn_todo).setTextColor(Color.parseColor("#0e86fe"))
            }
            FragmentType.MY -> {
                meBtn.isSelected = true
                findViewById<AppCompatButton>(R.id.main_btn_me).setTextColor(Color.parseColor("#0e86fe"))
            }
            else -> {
            }
        }
    }

    /**
     * For code 1001, the chosen ids arrive as one delimited string. A single id that is the
     * current user only shows a toast. A single other id opens a one-to-one chat, for example
     * "42_p2p". Several ids go to discName after the current user is added. An empty or missing
     * choice shows a toast. A non-numeric id throws, and the catch below absorbs it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("chooseuser"))) {
                    var users = data.getStringExtra("chooseuser")
                    val userLists = StringUtil.idStrToArray(users)
                    if (userLists.size == 1) {
                        if(userLists[0].toInt() == DataManager.current_id){
                            ToastUtil.showShort("未选择其他人员!")
                            return
                        }
                        // Switches to the message tab first, so returning from the chat lands
                        // there.
                        switchFragment(FragmentType.MSG)
                        val intent = Intent(this, ChatActivity::class.java)
                        intent.putExtra("sessionId", "${userLists[0].toInt()}_p2p")
                        startActivity(intent)
                    } else {
                        // Commas on both sides make this match whole ids only. For users "3,15"
                        // and current id 5, ",3,15," does not contain ",5,", so the string becomes
                        // "3,15,5,". With current id 15 it is left as it is.
                        if (("," + users + ",").contains("," + DataManager.current_id + ",")) {

                        } else {
                            users = "$users,${DataManager.current_id},"
                        }
                        discName(users)
                    }
                }else{
                    ToastUtil.show("未选择人员", 1000)
                    return
                }
            }else if(requestCode ==UPDATE_PWD_REQUEST_CODE && resultCode ==Activity.RESULT_OK){
                AppUtil.goToPage(this@MainActivity, LoginActivity::class.java)
                finish()
            }else if (requestCode ==WORK_BENCH_RQUEST_CODE && resultCode == Activity.RESULT_OK){
                // 协同工作台 更换地址
                homeSwitch()
            }else if (requestCode ==WORK_BENCH_RQUEST_CODE && resultCode == 1234){
                presenter?.isDisableWorkBeanch()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 首页跳转
     */
    private fun homeSwitch() {

        // 是否是自定义工作台
        val ip = AppUtil.loginIp
        // The workbench setting is kept per account: the key prefix comes from the login address
        // and username. The default -1 means no workbench, so the home page is shown.
        val userId = MMKV.defaultMMKV().decodeString("login_username")
        val uuid = AppUtil.getUUIDStr(ip, userId)
        val workBenchId = MMKV.defaultMMKV().decodeInt("${uuid}workBenchId", -1)


        //      工作台是否显示
        if (workBenchId == -1) {
            // 首页
            findViewById<AppCompatTextView>(R.id.main_title).text = MMKV.defaultMMKV().decodeString("app_title")
            switchFragment(FragmentType.HOME)
        } else {
            // 工作台
            switchFragment(FragmentType.WORKBENCH)
            // Any other id shows WORKBENCH, sets the stored title for that account and reloads the
            // shared WorkBeachFragment instance.
            val workBenchTitle = MMKV.defaultMMKV().decodeString("${uuid}workBenchTitle")
            findViewById<AppCompatTextView>(R.id.main_title).text = workBenchTitle
            (FragmentFactory.instance.getFragment(FragmentType.WORKBENCH) as WorkBeachFragment).reloadUrl()
        }
    }

    /**
     * 选择创建多人聊天组成员后 ,为该聊天起个名称
     */
    private fun discName(users: String) {
        // Builds a centered naming dialog for the new group. OK with a non-empty name calls
        // presenter.createDisc and closes the dialog. Cancel only closes it, and clean empties the
        // field.
        val context = this@MainActivity
        //创建dialog并设置样式主题
        val dialog = Dialog(context, R.style.MyDialogStyleBottom)
        //设置内容界面
        dialog.window?.setContentView(R.layout.dialog_create_disc)
        dialog.setCanceledOnTouchOutside(false)//点击外部是否可取消
        //对底部弹出框的宽高进行设置
        val window = dialog.window!!
        val lp = window.attributes
        dialog.setTitle(null)
        dialog.show()
        val createGroupName = dialog.findViewById<View>(R.id.dialog_create_name) as EditText
        createGroupName.isFocusable = true

        val ok = dialog.findViewById<View>(R.id.dialog_create_ok) as TextView
        val cancel = dialog.findViewById<View>(R.id.dialog_create_canel) as TextView

        val clean = dialog.findViewById<AppCompatImageView>(R.id.dialog_create_clean)

        clean.setOnClickListener {
            createGroupName.setText("")
        }

        ok.setOnClickListener {
            // Any text, even spaces only, counts as non-empty.
            if (createGroupName.text.isNotEmpty()) {
                // 提交创建
                presenter?.createDisc(users, createGroupName.text.toString())
                dialog.dismiss()
            } else {
                ToastUtil.show("请输入讨论组名称", 1000)
            }
        }

        cancel.setOnClickListener { dialog.dismiss() }

        window.setGravity(Gravity.CENTER)
        lp.width = (ScreenUtil.getScreenWidth(context) * 0.9).toInt()
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // 将属性设置给窗体
        window.attributes = lp

    }

    /*
     * 创建讨论组成功后
     */
    override fun createDiscSuccess(groupId: String) {
        // runOnUiThread lets the presenter call this from any thread. The group chat session id
        // uses the "_lsgroup" suffix, for example "17_lsgroup".
        runOnUiThread {
            ToastUtil.showLong("创建成功")
            gotoChat("${groupId}_lsgroup")
        }
    }

    /**
     * 创建讨论组失败,返回原因
     */
    override fun onError(message: String) {
        // Shows the presenter's message in an alert on the UI thread. Any exception while showing
        // it is only printed.
        runOnUiThread {
            try {
                AlertDialog.Builder(this@MainActivity).setMessage(message)
                        .setTitle("警告").create().show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only when the home fragment is on screen is homeSwitch run again, so the workbench choice
     * and the title are re-read. Other tabs are left unchanged.
     */
    override fun disableWorkBeanch() {
        try {
            // 更换标题
            if (currentFragment == FragmentFactory.instance.getFragment(FragmentType.HOME)) {
                homeSwitch()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clean-up order: the Mars service, the fragment reference, EventBus, the login flag, both
     * kinds of receiver, the factory's fragments, then the online runnable and every post on the
     * shared handler. All steps share one try, so a failure skips the steps after it. The failure
     * is logged and, unless this is a relogin, the process ends.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            if (MarsServiceProxy.inst != null) {
                MarsServiceProxy.inst.onDestory()

            }
            currentFragment = null
            EventBus.getDefault().unregister(this)
            BaseApplication.login = false
            unregisterReceiver(screenReceiver)
            networkChangeDestory()
            FragmentFactory.instance.destoryFragment(supportFragmentManager)
            onlineRunnable?.stopRunnable()
            handler.removeCallbacks(onlineRunnable)
            handler.removeCallbacksAndMessages(null)
            onlineRunnable = null
            AppUtil.log(TAG, "mainactivity 正常退出")
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.log(TAG, "mainactivity onDestory报错,错误原因:" + e.message)
            if (!isRelogin) {
                exitProcess(0)
            }
        }

    }

    /**
     * Both entries are written only when a fragment is visible; otherwise a recreated activity
     * falls back to nothing selected.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        try {
            if (currentFragment != null && outState != null) {
                supportFragmentManager.putFragment(outState, CURRENT_FRAGMENT, currentFragment!!)
                outState.putSerializable(CURRENT_FRAGMENTTYPE, currentFragmentType as Serializable?)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the posting thread. notifyAll must be called while holding the monitor, or it throws
     * IllegalMonitorStateException, hence the synchronized block. The cast to Object is needed
     * because Kotlin's Any does not expose notifyAll. It wakes every thread waiting on
     * createDiscObj once a new group is added.
     */
    @Subscribe
    fun ongroupEvent(groupEvent: GroupEvent) {
        if (groupEvent.event === GroupEvent.Event.ADD_NEWGROUP) {
            synchronized(IMainPresenter.createDiscObj) {
                try {
                    (IMainPresenter.createDiscObj as Object).notifyAll()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageFragment(event: MessageEvent) {
        // Shows the unread badge on the message tab whenever unreadCount reports true.
        if (event.event === MessageEvent.Event.REFRESH_SESSION_LIST) {

            if (MessageManager.instant.unreadCount()) {
                findViewById<AppCompatTextView>(R.id.main_msg_unread).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.main_msg_unread).visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainManager(event: MainEvent) {
        // WATER_MARK_READY builds the watermark and shows it only when mobile_modules is "1".
        // APP_CRASH closes this activity. LOGIN_EXIT brings the app forward and adds
        // LoginExitDialog with commitAllowingStateLoss, so it also works while the activity is
        // stopped.
        if (event.event === MainEvent.Event.WATER_MARK_READY) {
            initWaterMark()
            if ("1" == MMKV.defaultMMKV().decodeString("mobile_modules")) {
                showWaterMark()
            }
        } else if (event.event === MainEvent.Event.APP_CRASH) {
            finish()
        } else if (event.event === MainEvent.Event.LOGIN_EXIT) {
            moveTaskToFront()
            supportFragmentManager.beginTransaction().add(LoginExitDialog(), "loginexit").commitAllowingStateLoss()
        }
    }

    /**
     * Looks at up to 100 running tasks and moves the first one whose top activity belongs to this
     * package to the front. Since API 21 getRunningTasks is deprecated and returns mostly the
     * caller's own tasks.
     */
    private fun moveTaskToFront() {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (recentInfo in am.getRunningTasks(100)) {
            if (recentInfo.topActivity.packageName == packageName) {
                am.moveTaskToFront(recentInfo.id, 0)
                break

            }
        }
    }

    override fun createPresenter(): IMainPresenter {
        return MainPresenter()
    }

    /**
     * A non-cancelable prompt. The positive button opens UpdateDialog under the tag "UPDATE", and
     * the negative button only closes it.
     */
    private fun updateDialog() {
        AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
                .setMessage(getString(R.string.localversion_lower))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("马上升级"
                ) { dialog, _ ->
                    dialog.dismiss()
                    val updateDialog = UpdateDialog()
                    updateDialog.show(supportFragmentManager, "UPDATE")
                }.setNegativeButton("我知道了") { dialog, _ -> dialog.dismiss() }.show()
    }

    /**
     * Lets the presenter close the main screen.
     */
    override fun closeMain() {
        finish()
    }

    /**
     * isRelogin is set before finish(), so if onDestroy then fails, the process is not ended while
     * LoginActivity starts in "relogin" state.
     */
    override fun exitLogin() {
        isRelogin = true
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("login_state", "relogin")
        startActivity(intent)
        finish()
    }

    override fun gotoChat(sessionId: String) {
        val intent = Intent(this@MainActivity, ChatActivity::class.java)
        intent.putExtra("sessionId", sessionId)
        startActivity(intent)
    }

    /**
     * Back sends the whole task to the background instead of finishing, so onDestroy does not run
     * and the connections and timers stay alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(false)
    }

}
