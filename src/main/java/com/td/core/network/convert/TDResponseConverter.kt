/*
 * Parses the body as a JSON object and never throws for bad text: on failure, the raw text goes
 * under "data" beside a fixed "msg" message.
 */
package com.td.core.network.convert

import org.json.JSONObject

class TDResponseConverter : BaseResponseConverter<JSONObject>() {

    override fun parseJson(string: String): JSONObject {
        return try {
            JSONObject(string)
        } catch (e: Exception) {
            e.printStackTrace()
            val jsonObject = JSONObject()
            jsonObject.put("msg", "哎,服务器数据又出错啦!")
            jsonObject.put("data", string)
            jsonObject
        }
    }
}
