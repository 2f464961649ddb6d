package com.td.ispirit2019.network.request

import okhttp3.MultipartBody
import retrofit2.http.Field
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
        @Field("DEST_UID") destUid: String,
        @Field("MESSAGE_TYPE") messageType: String,
        @Field("DURATION") duration: String,
        @Field("ACTION") action: String = "set_upload",
        @Field("TYPE") type: String = "mobile",
        @Part("ATTACHMENT") file: MultipartBody.Part
    )
}
