/*
 * Fills the saved server address list from the bundled setting.json asset and stores the results
 * as MMKV key-values. The asset's showDefault flag goes to is_show_default. Its urls entries go to
 * address_list, and the entry marked selected goes to baseurl and address_index. A non-empty
 * address_list counts as already done, so later calls return at once.
 */
package com.td.ispirit2019.ui.util

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.td.core.ext.getMMKVString
import com.td.core.ext.putMMKVBool
import com.td.core.ext.putMMKVInt
import com.td.core.ext.putMMKVString
import com.td.core.util.AssetsUtil
import com.td.ispirit2019.model.NetworkAddress

/**
 * @Description: 登录util,登录后的网络地址等appinfo配置信息
 *
 */
object LoginUtil {

    /**
     * 初始化默认网络
     */
    fun initDefaultNetwork(context: Context){

        try {
            //如果初始化过，就不进行默认网络地址初始化
            if(!TextUtils.isEmpty(getMMKVString("address_list"))) {
                return
            }

            // An empty read skips parsing and leaves address_list empty, so the next call tries
            // again.
            val jsonString = AssetsUtil.readAssetsContent(context,"setting.json")

            //解析默认网络地址
            if (!TextUtils.isEmpty(jsonString)) {
                val netAddress: JSONObject = JSON.parseObject(jsonString)
                //保存是否显示默认网络信息
                putMMKVBool("is_show_default",netAddress.getBooleanValue("showDefault"))

                //默认网络地址列表
                val urlArray: JSONArray  = netAddress.getJSONArray("urls")

                // Position of the entry within urls, stored for the selected one; selecting the
                // third url gives address_index 2.
                var index =0

                val list = mutableListOf<NetworkAddress>()

                for (urlObj in urlArray){

                    val netItem = JSON.parseObject(urlObj.toString())
                    val address = NetworkAddress()
                    address.ip = netItem.getString("ip")
                    address.imIp = netItem.getString("imIp")
                    // Entries taken from the asset are marked as not editable.
                    address.isEdit = false
                    address.name = netItem.getString("name")
                    address.imPort = netItem.getString("imPort")

                    val selected = netItem.getBoolean("selected")
                    // If several entries are marked selected, the last one wins for both baseurl
                    // and address_index.
                    if(selected){
                        putMMKVString("baseurl",netItem.getString("ip"))
                        putMMKVInt("address_index",index)
                    }

                    list.add(address)
                    index++
                }
                //添加默认最后一个
                list.add(NetworkAddress(1))
                // Saved last, so an exception during parsing leaves address_list empty and the
                // next call repeats the whole seeding.
                putMMKVString("address_list",JSON.toJSONString(list))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
