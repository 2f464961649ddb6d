package com.td.ispirit2019.presenter

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.github.promeg.pinyinhelper.Pinyin
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BasePresenter
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.CustomGroup
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.network.response.ResponseTransformer
import com.td.ispirit2019.network.schedulers.SchedulerProvider
import com.td.ispirit2019.ui.view.view.IMainView
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.push.RegisterPush
import com.tencent.mmkv.MMKV

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.io.FileOutputStream

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The main screen's server work: groups, online users, fonts, the workbench check, the push
 * token, scan results and logout. Requests run on io(); what touches the view runs on the main
 * thread.
 */
class MainPresenter : BasePresenter<IMainView>(), IMainPresenter {

    private val TAG = MainPresenter::class.java.simpleName
    private val compositeDisposable = CompositeDisposable()

    override fun detachView() {
        compositeDisposable.clear()
        super.detachView()
    }

    private fun add(disposable: Disposable?) {
        disposable?.let { compositeDisposable.add(it) }
    }

    /**
     * Keeps DataManager.onlineUsers to the server's keep_online answer (keys like "12_p2p") and
     * tells the screens to refresh.
     */
    override fun getOnlineUser() {
        add(ApiRetrofit.getInstance().userRequest
                ?.getUserOnlines()
                ?.compose(ResponseTransformer.handleResult<JSONObject>())
                ?.compose(SchedulerProvider.getInstance().applySchedulers())
                ?.subscribe({ response ->
                    DataManager.onlineUsers.clear()
                    for (device in response.keys) {
                        DataManager.onlineUsers.add(device.replace("_p2p", ""))
                    }
                    EventBus.getDefault().post(MainEvent(MainEvent.Event.REFRESH_ONLINE))
                }, { t ->
                    AppUtil.log(TAG, "获取在线人员失败 失败原因:" + t.message)
                }))
    }

    /**
     * Replaces the cached groups / discussion groups (ls_group/data.php) and the custom groups
     * (get_allgroup: data {"my": [...], "public": [...]}) with the server's lists.
     */
    override fun getAllGroup() {
        val request = ApiRetrofit.getInstance().userRequest ?: return
        add(request.getGroupList()
                .compose(ResponseTransformer.handleResult())
                .map { groups ->
                    for (group in groups) {
                        group.group_name_pinyin = Pinyin.toPinyin(group.group_name ?: "", "")
                    }
                    DaoManager.getInstance().saveGroups(groups)
                    groups.size
                }
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({ count ->
                    AppUtil.log(TAG, "群组数量:$count")
                }, { t ->
                    AppUtil.log(TAG, "获取群组失败 失败原因:" + t.message)
                }))
        add(request.getCustomGroupList()
                .compose(ResponseTransformer.handleResult())
                .map { data ->
                    val my = JSON.parseArray(data.getString("my") ?: "[]", CustomGroup::class.java) ?: listOf<CustomGroup>()
                    val public = JSON.parseArray(data.getString("public") ?: "[]", CustomGroup::class.java) ?: listOf<CustomGroup>()
                    // saveMyCustomGroup clears every custom group first, so it must go first.
                    DaoManager.getInstance().saveMyCustomGroup(my)
                    DaoManager.getInstance().savePublicCustomGroup(public)
                    my.size + public.size
                }
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({ count ->
                    AppUtil.log(TAG, "自定义群组数量:$count")
                }, { t ->
                    AppUtil.log(TAG, "获取自定义群组失败 失败原因:" + t.message)
                }))
    }

    /**
     * Logs out: the server session is destroyed (POST /mobile/relogin.php), local login and
     * message state are reset, and the view goes back to the login screen whether or not the
     * server answered.
     */
    override fun exitLogin() {
        val request = ApiRetrofit.getInstance().userRequest
        if (request == null) {
            finishExit()
            return
        }
        add(request.exitLogin()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({ finishExit() }, { t ->
                    AppUtil.log(TAG, "退出登录请求失败:" + t.message)
                    finishExit()
                }))
    }

    private fun finishExit() {
        try {
            BaseApplication.setLogin(false)
            MessageManager.getInstant().reset()
            ChatDataCore.getInstant().reset()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getView()?.get()?.exitLogin()
    }

    /**
     * Asks the server for the user's workbench. When there is none any more, the stored choice is
     * dropped ("-1") and the view switches back to the home page; otherwise the stored id, url
     * and title are brought up to date.
     */
    override fun isDisableWorkBeanch() {
        val request = ApiRetrofit.getInstance().userRequest ?: return
        val prefix = AppUtil.getUUIDStr(AppUtil.getLoginIp(), MMKV.defaultMMKV().decodeString("login_username"))
        add(request.getWorkBench()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({ response ->
                    val data = response.data
                    val workBenchId = data?.getString("workBenchId")
                    if (response.status == "1" && !TextUtils.isEmpty(workBenchId) && workBenchId != "-1") {
                        MMKV.defaultMMKV().encode(prefix + "workBenchId", workBenchId)
                        MMKV.defaultMMKV().encode(prefix + "workBenchUrl", data.getString("workBenchUrl") ?: "")
                        MMKV.defaultMMKV().encode(prefix + "workBenchTitle", data.getString("workBenchTitle") ?: "")
                    } else {
                        MMKV.defaultMMKV().encode(prefix + "workBenchId", "-1")
                        getView()?.get()?.disableWorkBeanch()
                    }
                }, { t ->
                    AppUtil.log(TAG, "获取工作台失败 失败原因:" + t.message)
                }))
    }

    /**
     * Creates a discussion group (ACTION=disc_group_new); the group itself arrives over IM.
     */
    override fun createDisc(chooseuser: String, name: String) {
        val request = ApiRetrofit.getInstance().userRequest ?: return
        request.createDisc(chooseuser, name).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val json = JSON.parseObject(response.body())
                    if (json.getString("status") != "1") {
                        ToastUtil.showShort(json.getString("msg") ?: "创建讨论组失败")
                    }
                } catch (e: Exception) {
                    ToastUtil.showShort("创建讨论组失败")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtil.showShort("创建讨论组失败")
            }
        })
    }

    /**
     * Sends the vendor push token (RegisterPush) to the OA server; nothing is sent without one.
     */
    override fun uploadPushToken(context: Context) {
        val token = RegisterPush.getPushToken(context)
        if (TextUtils.isEmpty(token)) return
        add(ApiRetrofit.getInstance().userRequest
                ?.uploadPushToken(token, RegisterPush.getPushType())
                ?.compose(SchedulerProvider.getInstance().applySchedulers())
                ?.subscribe({
                    AppUtil.log(TAG, "推送token上传成功")
                }, { t ->
                    AppUtil.log(TAG, "推送token上传失败:" + t.message)
                }))
    }

    /**
     * Downloads the handwriting fonts the server lists into FileConstant.font; fonts already
     * there are kept.
     */
    override fun getAllFont() {
        val request = ApiRetrofit.getInstance().userRequest ?: return
        add(request.getFontList()
                .compose(ResponseTransformer.handleResult())
                .flatMap { fonts -> Observable.fromIterable(fonts) }
                .filter { font ->
                    val name = font.getString("name")
                    !TextUtils.isEmpty(name) && !TextUtils.isEmpty(font.getString("url")) &&
                            !File(FileConstant.font, File(name).name).exists()
                }
                .map { font -> downloadFont(font.getString("url"), File(FileConstant.font, File(font.getString("name")).name)) }
                .subscribeOn(SchedulerProvider.getInstance().io())
                .subscribe({ file ->
                    AppUtil.log(TAG, "字体下载完成:" + file.name)
                }, { t ->
                    AppUtil.log(TAG, "字体下载失败:" + t.message)
                }))
    }

    private fun downloadFont(url: String, target: File): File {
        val fullUrl = if (url.startsWith("http")) url else AppUtil.getLoginIp() + "/" + url.trimStart('/')
        val sep = if (fullUrl.contains("?")) "&" else "?"
        val request = ApiRetrofit.getInstance().getUserRequest() ?: throw IllegalStateException("no server")
        val response = request.downLoadFile(fullUrl + sep + "PHPSESSID=" + AppUtil.getSession() + "&P=" + AppUtil.getSession()).execute()
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw IllegalStateException("HTTP " + response.code() + " " + fullUrl)
        }
        target.parentFile?.mkdirs()
        val temp = File(target.path + ".tmp")
        body.byteStream().use { input ->
            FileOutputStream(temp).use { output -> input.copyTo(output) }
        }
        if (!temp.renameTo(target)) {
            temp.delete()
            throw IllegalStateException("cannot save " + target.path)
        }
        return target
    }

    /**
     * Handles a scanned QR code: a web address opens in the web view, a client login code
     * ({"codeuid", "source"}) asks the user to confirm the login after reporting the scan, a
     * meeting code ({"codetime", "codeuid", "m_id"}) signs the user in to the meeting.
     */
    override fun scanResult(result: String?) {
        if (TextUtils.isEmpty(result)) return
        val text = result!!.trim()
        if (text.startsWith("http://") || text.startsWith("https://")) {
            getView()?.get()?.startWebView(text)
            return
        }
        val json: JSONObject? = try {
            JSON.parseObject(text)
        } catch (e: Exception) {
            null
        }
        when {
            json == null -> ToastUtil.showShort("无法识别的二维码")
            json.containsKey("m_id") -> UserPresenter.getInstance().meetingIn(json)
            json.containsKey("codeuid") && json.containsKey("source") ->
                UserPresenter.getInstance().codeScan(json) { codeuid, source ->
                    getView()?.get()?.showScanLoginDialog(codeuid, source)
                }
            else -> ToastUtil.showShort("无法识别的二维码")
        }
    }
}
