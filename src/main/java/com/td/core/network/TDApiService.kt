/*
 * Retrofit endpoints: the two suspend calls return raw response bodies for the caller to parse,
 * while login's Call needs a converter that yields a JSONObject.
 */
package com.td.core.network

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface TDApiService {

    @GET("ispirit/org.php?utf8=1")
    suspend fun downloadPerson(): ResponseBody

    /**
     * A path starting with "/" resolves from the host root and ignores any path in the base URL.
     */
    @FormUrlEncoded
    @POST("/mobile/ls_group/data.php")
    suspend fun getGroupList(@Field("ATYPE") type: String = "group_list"): ResponseBody
    

    @POST("/mobile/login.php")
    fun login(@QueryMap map: MutableMap<String, String>): Call<JSONObject>

}
