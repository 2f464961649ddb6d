/*
 * Declares Retrofit endpoints for login, the APK download and the address-book download. Each
 * endpoint returns the raw ResponseBody as an Observable, and the caller parses it.
 */
package com.td.ispirit2019.network.request

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface LoginRequest {
    /**
     * Form-encoded: every field is sent, and unset arguments go as their defaults, such as P_VER=6
     * and encode_type=1.
     */
    @FormUrlEncoded
    @POST("/mobile/login.php")
    fun login(
        @Field("USERNAME") userName: String = "",
        @Field("PASSWORD") pwd: String = "",
        @Field("P_VER") p_ver: String = "6",
        @Field("C_VER") c_ver: String = "",
        @Field("encode_type") encode_type: String = "1",
        @Field("MOBIL_NO") mobile_no: String = "",
        @Field("DEVICE_NUMBER") device_number: String = ""
    ): Observable<ResponseBody>

    //下载apk
    @GET
    fun downLoadApk(@Url fileUrl: String): Observable<ResponseBody>

    //下载通讯录
    @POST("/ispirit/org.php?utf8=1")
    fun downUser(): Observable<ResponseBody>

    //下载通讯录
    @POST("/ispirit/org.php?utf8=1")
    fun downUserUTF8(): Observable<ResponseBody>
}
