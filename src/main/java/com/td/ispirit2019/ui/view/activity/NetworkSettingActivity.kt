/*
 * Edits the list of server addresses that is stored as a JSON array under "address_list" in MMKV.
 * On creation the stored list is parsed; if nothing is stored, the list is seeded with
 * NetworkAddress() and NetworkAddress(1). New rows are inserted before the last entry, and submit
 * appends that last entry to the saved list as it stands. The adapter reports add, submit and
 * "more" clicks, and the more dialog reports edit and delete through the callback methods, which
 * use indexes into addressList. submit checks and normalizes every entry that has an ip, saves the
 * result and finishes with RESULT_OK; if any entry is invalid it stops with a toast and saves
 * nothing.
 */
package com.td.ispirit2019.ui.view.activity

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
import com.td.core.ext.getMMKVBool
import com.td.core.ext.getMMKVInt
import com.td.core.ext.getMMKVString
import com.td.core.ext.putMMKVBool
import com.td.core.ext.putMMKVInt
import com.td.core.ext.putMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.ui.view.adapter.NetWorkAddressAdapter
import com.td.ispirit2019.ui.view.dialog.NetworkManagerMoreDialog
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.NetworkUtil
import com.td.ispirit2019.util.ToastUtil
import java.util.Locale

class NetworkSettingActivity : AppCompatActivity(), NetworkManagerMoreDialog.NetworkMoreCallback {


    private var adapter: NetWorkAddressAdapter? = null
    /**
     * This is the single list shown by the adapter and changed by index in every callback, so
     * positions must refer to this list.
     */
    private var addressList = ArrayList<NetworkAddress>()
    private var addressListStr = ""

    override fun onEditClick(position: Int) {
        // Only the flag is set here, and the adapter decides how an editing row is drawn. Nothing
        // is saved until submit.
        addressList[position].isEdit = true
        adapter?.notifyDataSetChanged()
    }

    /**
     * 删除
     */
    override fun onDeleteClick(position: Int) {
        addressList.removeAt(position)
        // Unlike edits, a delete is saved immediately by serializing the whole current list.
        putMMKVString(this, "address_list", JSON.toJSONString(addressList))
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_setting)
        addressListStr = getMMKVString(this, "address_list", "")
        // The default is true. After the user deletes the test block, false is stored, so the
        // block stays hidden on later launches too.
        val showDefault = getMMKVBool(this, "is_show_default", true)
        if (!showDefault) {
            findViewById<ConstraintLayout>(R.id.oa_test_network).visibility = View.GONE
        }
        if (TextUtils.isEmpty(addressListStr)) {
            addressList.add(NetworkAddress())
            addressList.add(NetworkAddress(1))
        } else {
            addressList.addAll(JSON.parseArray(addressListStr, NetworkAddress::class.java))
        }
        findViewById<AppCompatImageView>(R.id.oa_test_address_delete).setOnClickListener {
            putMMKVBool(this, "is_show_default", false)
            findViewById<ConstraintLayout>(R.id.oa_test_network).visibility = View.GONE
        }
        adapter = NetWorkAddressAdapter(addressList, this, {
            networkAddClick()
        }, {
            submit()
        }, { position, locationX, locationY ->
            moreClick(position, locationX, locationY)
        })
        findViewById<RecyclerView>(R.id.network_address_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.network_address_list).adapter = adapter
        findViewById<AppCompatImageView>(R.id.network_back).setOnClickListener { finish() }
    }

    private fun networkAddClick() {
        // The stored counter goes up on every add, for example from 3 to 4, even if the new row is
        // never submitted.
        val index = getMMKVInt(this, "network_address_index", 0)
        putMMKVInt(this, "network_address_index", index + 1)
        // With two entries, the new row goes to index 1 and the old last entry moves to index 2.
        // notifyItemInserted(size - 2) then names index 1.
        addressList.add(addressList.size - 1, NetworkAddress())
        adapter?.notifyItemInserted(addressList.size - 2)
    }

    private fun submit() {
        // Only entries with a non-empty ip are collected, so blank rows are dropped from the saved
        // list.
        val submitAddressList = ArrayList<NetworkAddress>()
        for (address in addressList) {
            try {
                if (!TextUtils.isEmpty(address.ip)) {
                    if (TextUtils.isEmpty(address.name)) {
                        // An entry without a name gets the fixed prefix followed by its index, for
                        // example the prefix plus "2".
                        address.name = "网络" + address.index
                    }
                    when {
                        // The string returned by validIPAddressAll picks the branch. Anything
                        // other than "ipv4" or "ipv6" shows a toast and returns before saving, but
                        // entries handled earlier in the loop keep their in-memory changes.
                        NetworkUtil.validIPAddressAll(address.ip) == "ipv4" -> {
                            if (TextUtils.isEmpty(address.imIp)) {
                                address.imIp = Uri.parse(address.ip).host
                            }
                        }
                        NetworkUtil.validIPAddressAll(address.ip) == "ipv6" -> {
                            if (TextUtils.isEmpty(address.imIp)) {
                                if (address.imIp.toLowerCase(Locale.CHINA).startsWith("http")) {
                                    address.imIp = address.ip.replaceFirst("http://", "")
                                    address.imIp = address.ip.replaceFirst("https://", "")
                                } else {
                                    address.imIp = address.ip
                                }
                            }
                            // Brackets are removed from an ipv6 literal, so "[fe80::1]" is stored
                            // as "fe80::1".
                            if (address.ip.contains("[") && address.ip.contains("]")) {
                                address.ip = address.ip.replaceFirst("[", "").replace("]", "")
                            }
                        }
                        else -> {
                            ToastUtil.showLong("网络" + address.index + "地址配置错误")
                            return
                        }
                    }
                    if (!address.imIp.toLowerCase(Locale.CHINA).startsWith("http")) {
                        address.imIp = "http://" + address.imIp
                    }
                    address.imIp = Uri.parse(address.imIp).host
                    address.isEdit = false
                    submitAddressList.add(address)
                }
            } catch (e: Exception) {
                ToastUtil.showLong("网络" + address.index + "地址配置错误")
                e.printStackTrace()
                return
            }
        }
        // The last entry is appended without the checks above, even if its ip is empty, so it
        // stays last in the saved list.
        submitAddressList.add(addressList[addressList.size - 1])
        putMMKVString(this, "address_list", JSON.toJSONString(submitAddressList))
        // The result carries no data, so the caller must read "address_list" from storage again.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun moreClick(position: Int, locationX: Int, locationY: Int) {
        // The row position sent to the dialog comes back later as an index into addressList. It
        // must still match the list when onEditClick or onDeleteClick runs.
        val moreDialog = NetworkManagerMoreDialog()
        val bundle = Bundle()
        bundle.putInt("x", locationX)
        bundle.putInt("y", locationY)
        bundle.putInt("position", position)
        moreDialog.arguments = bundle
        moreDialog.show(supportFragmentManager, "")
    }

    companion object {
        private val TAG = NetworkSettingActivity::class.java.simpleName
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtil.log("zzrlog", "NetworkSettingActivity 正常关闭")
    }
}
