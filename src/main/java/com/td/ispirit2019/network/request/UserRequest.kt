package com.td.ispirit2019.network.request

import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.network.response.Response
import com.td.ispirit2019.util.AppUtil
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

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
        @Part("ATTACHMENT") file: MultipartBody.Part,
        @Field("DEST_UID") sessionId:String,
        @Field("MESSAGE_TYPE") msgType: String,
        @Field("DURATION ") duration: String = "",
        @Field("ACTION") action: String = "set_upload"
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
        @Query("note_id") noteId: String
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

}
