package com.td.ispirit2019.network.request

import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.network.response.Response
import com.td.ispirit2019.util.AppUtil
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Most calls post to interface.php and pick the operation through the ACTION field, whose default
 * fixes it. Passing another value sends a different operation to the same path.
 */
interface UserRequest {

    /**
     * The group list has its own data.php path, where ATYPE rather than ACTION picks the
     * operation, and is parsed into Group items.
     */
    @FormUrlEncoded
    @POST("/mobile/ls_group/data.php")
    fun getGroupList(
        @Field("ATYPE") atype: String = "group_list"
    ): Observable<Response<List<Group>>>

    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun getCustomGroupList(
        @Field("ACTION") action: String = "get_allgroup"
    ): Observable<Response<JSONObject>>

    /**
     * The user is picked by the lowercase uid field, and the result comes back as an untyped
     * JSONObject.
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun getUserInfo(
        @Field("uid") userId: String,
        @Field("ACTION") aType: String = "get_userinfo"
    ): Observable<Response<JSONObject>>


    /**
     * The session_id default calls AppUtil.getSession() on every call, because Kotlin evaluates
     * defaults at call time; aiChat does the same. pass0 carries the old password and pass the new
     * one.
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun updatePwd(
        @Field("uid") uid:String,
        @Field("pass0")oldPwd:String,
        @Field("pass")newPwd:String,
        @Field("session_id") sessionId: String = AppUtil.getSession(),
        @Field("ACTION") action: String = "up_pass"
    ):Observable<Response<JSONObject>>
    /**
     * 保持在线
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun getUserOnlines(
        @Field("ACTION") action: String = "keep_online",
        @Field("CLIENT") client:String = "6"
    ): Observable<Response<JSONObject>>

    /**
     * 上传聊天语音、图片文件
     */
    @Multipart
    @POST("/ispirit/im/upload.php")
    fun chatUploadFile(
        @Part file: MultipartBody.Part,
        @Part("DEST_UID") sessionId:String,
        @Part("MESSAGE_TYPE") msgType: String,
        @Part("DURATION") duration: String = "",
        @Part("ACTION") action: String = "set_upload"
    ): Observable<JSONObject>


    /**
     * 修改签名
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun updateSignature(
        @Field("uid") uid: String,
        @Field("my_status") signature:String,
        @Field("ACTION") action: String = "set_my_status"
    ): Observable<ResponseBody>



    @Multipart
    @POST("/module/upload/upload.php")
    fun webviewUploadImage(
        @Part file: MultipartBody.Part
    ): Observable<JSONObject>

    /**
     * ai 聊天
     */
    @FormUrlEncoded
    @POST("/mobile/api/chat.php")
    fun aiChat(
        @Field("inputText") msg: String,
        @Field("session_id") sessionId:String = AppUtil.getSession(),
        @Field("ACTION") action: String = "dialogue"
    ):Observable<JSONObject>

    /**
     * 增加笔记
     */
    @FormUrlEncoded
    @POST("/general/ipanel/note/action.php")
    fun addNote(
        @Field("content") content: String,
        @Field("color") color:String,
        @Field("app") app: String = "mobile",
        @Field("action") action: String = "add"
    ):Observable<JSONObject>


    /**
     * 群组建群
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun createDisc(
        @Field("DISC_GROUP_UID") discUids: String,
        @Field("DISC_GROUP_NAME") discName:String,
        @Field("ACTION") action: String = "disc_group_new"
    ): Call<String>

    /**
     * 获取笔记
     */
    @GET("/general/ipanel/note/action.php?app=mobile&action=get_one")
    fun getNote(
        @Query("note_id") noteId: String,
        @Query("P") session: String = AppUtil.getSession()
    ):Observable<JSONObject>

    /**
     * 编辑笔记
     */
    @FormUrlEncoded
    @POST("/general/ipanel/note/action.php")
    fun editNote(
        @Field("note_id") noteId: String,
        @Field("content") content: String,
        @Field("color") color:String,
        @Field("app") app: String = "mobile",
        @Field("action") action: String = "update"
    ):Observable<JSONObject>


    /**
     * 会议扫码签到接口
     */
    @FormUrlEncoded
    @POST("/general/appbuilder/web/meeting/meetingapply/meetingcodescan")
    fun meetingIn(
        @Field("codetime") codetime: String,
        @Field("codeuid") codeuid:String,
        @Field("m_id") m_id: String,
        @Field("uid") uid: String
    ):Observable<Response<JSONObject>>


    /**
     * 申请移动办公(文档编辑)授权; the reply is JSON with "status" ("ok" = request accepted) and
     * "msg".
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun applyLog(
        @Field("ACTION") action: String = "ntko_apply"
    ): Observable<ResponseBody>

    /**
     * 扫码登录 (PC / Mac / web client): ACTION "code_scan" reports the scan, "confirm" confirms
     * the login. The reply is JSON with "status" ("0" = failure).
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun codeScan(
        @Field("codeuid") codeuid: String,
        @Field("source") source: String,
        @Field("ACTION") action: String = "code_scan"
    ): Observable<JSONObject>

    /**
     * 上传附件: the multipart body carries "file" and "html_link"; the session goes as cookies.
     */
    @POST("/module/upload/upload.php")
    fun uploadFile(
        @Body body: MultipartBody
    ): Call<ResponseBody>

    /**
     * 下载文件: url is absolute (or relative to the OA address) and already carries the session.
     */
    @Streaming
    @GET
    fun downLoadFile(
        @Url url: String
    ): Call<ResponseBody>

    /**
     * 获取全部笔记: JSON with "code" and "data" (a list of notes).
     */
    @GET("/general/ipanel/note/action.php?app=mobile&action=get_multi&order_by=0")
    fun getAllNote(
        @Query("P") session: String = AppUtil.getSession()
    ): Observable<JSONObject>

    /**
     * 删除笔记: ids is a comma-separated list of note ids.
     */
    @GET("/general/ipanel/note/action.php?app=mobile&action=delete")
    fun deleteNote(
        @Query("note_id_str") ids: String,
        @Query("P") session: String = AppUtil.getSession()
    ): Observable<JSONObject>

    /**
     * 密码规则说明: JSON with "status" (1 = ok) and "msg" (the rule text).
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun getPwdInfo(
        @Field("ACTION") action: String = "get_pwd_info"
    ): Observable<ResponseBody>

    /**
     * 手写签批字体列表: data is a list of {"name": file name, "url": path on the OA server}.
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun getFontList(
        @Field("ACTION") action: String = "get_font_list"
    ): Observable<Response<List<JSONObject>>>

    /**
     * 上传推送 token, so the OA server can reach this device through the vendor push service.
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun uploadPushToken(
        @Field("push_token") token: String,
        @Field("push_type") type: String,
        @Field("CLIENT") client: String = "6",
        @Field("ACTION") action: String = "set_push_token"
    ): Observable<ResponseBody>

    /**
     * 当前工作台: data is {"workBenchId", "workBenchUrl", "workBenchTitle"}; an empty
     * workBenchId means the user has no workbench (any more).
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun getWorkBench(
        @Field("ACTION") action: String = "get_workbench"
    ): Observable<Response<JSONObject>>

    /**
     * 退出登录: destroys the session on the OA server.
     */
    @FormUrlEncoded
    @POST("/mobile/relogin.php")
    fun exitLogin(
        @Field("ATYPE") atype: String = "destroy"
    ): Observable<ResponseBody>

}
