package com.td.ispirit2019.network.request

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ChatRequest {
    /**
     * ACTION and TYPE have fixed defaults; callers supply the target, message type, duration and
     * attachment.
     */
    @Multipart
    @POST("/ispirit/interface/interface.php")
    fun uploadChatFile(
        @Part("DEST_UID") destUid: String,
        @Part("MESSAGE_TYPE") messageType: String,
        @Part("DURATION") duration: String,
        @Part("ACTION") action: String = "set_upload",
        @Part("TYPE") type: String = "mobile",
        @Part file: MultipartBody.Part
    ): Observable<ResponseBody>

    /**
     * 转发前检查禁言: groupIds and discIds are comma-separated group / discussion-group ids
     * (each with a trailing comma). A null uid or toIds is left out of the form (the server then
     * uses the session's user). The reply is JSON with "status" ("1" = checked) and "msg", which
     * names the muted targets or is empty when none is muted.
     */
    @FormUrlEncoded
    @POST("/ispirit/interface/interface.php")
    fun checkForbidden(
        @Field("uid") uid: String?,
        @Field("to_id") toIds: String?,
        @Field("group_ids") groupIds: String,
        @Field("disc_ids") discIds: String,
        @Field("ACTION") action: String = "check_forbidden"
    ): Observable<ResponseBody>
}
