/*
 * Edits the list of server addresses that is stored as JSON under the MMKV key "address_list".
 * onCreate loads that list, or two default entries when nothing is stored, and hands it to
 * NetWorkAddressAdapter with callbacks for add, submit and the more menu. The more menu opens
 * NetworkManagerMoreDialog, which reports back through onEditClick or onDeleteClick with the row
 * position. submit checks and normalizes every entry that has an IP, derives its imIp host, saves
 * the result and finishes with RESULT_OK. Any invalid entry stops submit with a toast, and nothing
 * is saved.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.NetWorkManager
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.adapter.NetWorkAddressAdapter
import com.td.ispirit2019.view.dialog.NetworkManagerMoreDialog
import com.tencent.mmkv.MMKV
import java.util.Locale

class NetworkSettingActivity : AppCompatActivity(),NetworkManagerMoreDialog.NetworkMoreCallback {
    /**
     * Marks the row as editable and redraws the whole list so that row changes to edit mode;
     * nothing is saved until submit.
     */
    override fun onEditClick(position: Int) {
        addressList[position].isEdit = true
       adapter?.notifyDataSetChanged()
    }

    /**
     * A delete is saved at once, unlike an edit, which only reaches storage through submit.
     */
    override fun onDeleteClick(position: Int) {
        addressList.removeAt(position)
        MMKV.defaultMMKV().encode("address_list", JSON.toJSONString(addressList))
        adapter?.notifyDataSetChanged()
    }

    private var adapter: NetWorkAddressAdapter? = null
    /**
     * The last element is kept at the end: new rows are inserted before it, and submit always
     * appends it unchecked.
     */
    private var addressList = ArrayList<NetworkAddress>()
    private var addressListStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_setting)
        addressListStr = MMKV.defaultMMKV().decodeString("address_list","")
        // The default test-network banner stays hidden once the user has dismissed it; the flag
        // defaults to true.
        if(!MMKV.defaultMMKV().decodeBool("is_show_default",true)){
            findViewById<ConstraintLayout>(R.id.oa_test_network).visibility = View.GONE
        }
        if(TextUtils.isEmpty(addressListStr)){
           // First start: one blank entry plus NetworkAddress(1), which stays the final element.
           addressList.add(NetworkAddress())
           addressList.add(NetworkAddress(1))
        } else {
           addressList.addAll(JSON.parseArray(addressListStr, NetworkAddress::class.java))
        }
        findViewById<AppCompatImageView>(R.id.oa_test_address_delete).setOnClickListener {
            MMKV.defaultMMKV().encode("is_show_default",false)
            findViewById<ConstraintLayout>(R.id.oa_test_network).visibility = View.GONE
        }
        // The callbacks are add row, submit, and more menu; the last one carries the row position
        // and the screen coordinates used to place the dialog.
        adapter = NetWorkAddressAdapter(addressList,this,
            { networkAddClick() },{ submit() },{ position: Int, x: Int, y: Int -> moreClick(position,x,y) })
        findViewById<RecyclerView>(R.id.network_address_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.network_address_list).adapter = adapter

        findViewById<AppCompatImageView>(R.id.network_back).setOnClickListener {
            finish()
        }
    }

    private fun networkAddClick(){
        // The counter lives in MMKV, so it keeps growing across restarts.
        var index = MMKV.defaultMMKV().decodeInt("network_address_index",0)
        index ++
        MMKV.defaultMMKV().encode("network_address_index",index)
        // New entries go before the last item of the list
        addressList.add(addressList.size - 1,NetworkAddress())
        // After insertion the new row sits at size - 2; for example, a list of 2 becomes 3 with
        // the new row at index 1.
        adapter?.notifyItemInserted(addressList.size - 2)
    }

    private fun submit(){
        // Only entries with a non-empty ip are kept; blank rows are dropped from the saved list.
        val tempList: ArrayList<NetworkAddress> = ArrayList()
        for(address in addressList){
            try{
                if(!TextUtils.isEmpty(address.ip)){
                    if(TextUtils.isEmpty(address.name)){
                        // An unnamed entry gets a name built from its index.
                        address.name = "网络${address.index}"
                    }
                    // NetWorkManager.validIPAddressAll decides the branch; any result other than
                    // "ipv4" or "ipv6" is rejected below.
                    if(NetWorkManager.validIPAddressAll(address.ip) == "ipv4"){
                        if(TextUtils.isEmpty(address.imIp)){
                            val uri: Uri = Uri.parse(address.ip)
                            address.imIp = uri.host
                        }
                    }else if(NetWorkManager.validIPAddressAll(address.ip) == "ipv6"){
                        if(TextUtils.isEmpty(address.imIp)){
                            if(address.imIp.toLowerCase(Locale.CHINA).startsWith("http")){
                                address.imIp = address.ip.replaceFirst("http://","")
                                address.imIp = address.ip.replaceFirst("https://","")
                            } else {
                                address.imIp = address.ip
                            }
                        }
                        if(address.ip.contains("[") && address.ip.contains("]")){
                            address.ip = address.ip.replaceFirst("[","").replace("]","")
                        }
                    } else {
                        ToastUtil.showLong("网络${address.index}地址配置错误")
                        // Entries handled before this one stay changed in memory, but nothing is
                        // saved and the screen stays open.
                        return
                    }
                    if(!address.imIp.toLowerCase(Locale.CHINA).startsWith("http")){
                        address.imIp = "http://" + address.imIp
                    }
                    val uri: Uri = Uri.parse(address.imIp)
                    address.imIp = uri.host
                    address.isEdit = false
                    tempList.add(address)
                }
            } catch (e: Exception) {
                // A parse failure aborts the submit the same way as an unknown address format.
                ToastUtil.showLong("网络${address.index}地址配置错误")
               e.printStackTrace()
                return
            }

        }
        tempList.add(addressList[addressList.size-1])
        MMKV.defaultMMKV().encode("address_list", JSON.toJSONString(tempList))
        // The caller sees RESULT_OK only after the list has been saved.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun moreClick(position:Int ,x:Int ,y:Int){
        val mDialog = NetworkManagerMoreDialog()
        val bundle = Bundle()
        // The dialog reads x, y and position from its arguments and reports its choice through
        // NetworkMoreCallback.
        bundle.putInt("x", x)
        bundle.putInt("y", y)
        bundle.putInt("position", position)
        mDialog.arguments = bundle
        mDialog.show(supportFragmentManager,"")
    }

    override fun onDestroy() {
        super.onDestroy()
         // Logs a normal close of this screen.
         AppUtil.log("devlog","NetworkSettingActivity 正常关闭")
    }
    companion object {
        private val TAG = NetworkSettingActivity::class.java.simpleName
    }
}
