/*
 * Renders a list of network address entries in a RecyclerView, where each entry's own type field
 * picks between an address row and a footer row holding add and submit buttons. Address rows show
 * either a read-only summary or an editable form, depending on the entry's isEdit flag. Edit-mode
 * text watchers write every change straight back into the NetworkAddress objects held in
 * addressList, so the caller reads the edits from that same list. The three constructor callbacks
 * are handed to the holders, which invoke them on button clicks.
 */
package com.td.ispirit2019.ui.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.core.ext.getMMKVInt
import com.td.ispirit2019.R
import com.td.ispirit2019.listener.OnTextChangedListener
import com.td.ispirit2019.model.NetworkAddress
import kotlinx.android.synthetic.main.item_network_address.view.*
import kotlinx.android.synthetic.main.item_network_address_foot.view.*

class NetWorkAddressAdapter(
    var addressList: ArrayList<NetworkAddress>,
    val context: Context,
    private val addAddress: () -> Unit,
    private val submit: () -> Unit,
    private val moreClick: (Int, Int, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = NetworkAddress::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 gets the footer layout, and every other type value gets the address layout.
        return if (viewType == 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_network_address_foot, parent, false)
            FootViewHolder(view, addAddress, submit)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_network_address, parent, false)
            NetWorkViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return addressList.size
    }


    // The type comes from the data rather than the position, so the footer shows up wherever an
    // entry with type 1 sits in addressList.
    override fun getItemViewType(position: Int): Int {
        return addressList[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types other than 0 and 1 get a holder but nothing is bound to it.
        when (getItemViewType(position)) {
            0 -> {
                (holder as NetWorkViewHolder).apply {
                    bindData(addressList[position])
                    moreClick(position, moreClick)
                    // The watchers added in bindData are never removed and capture this entry, so
                    // a reused view would push its edits into several entries; marking the holder
                    // non-recyclable keeps each view tied to one entry.
                    holder.setIsRecyclable(false)
                }
            }
            // Submit is shown only when at least one entry is being edited, so a list with no
            // editing entries hides it.
            1 -> {
                (holder as FootViewHolder).isShowSubmit(addressList.any { el -> el.isEdit })
            }
        }
    }

    class NetWorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // While true, typing the LAN IP is mirrored into the mobile IP field
        var isNeedAutoInput = false
        /**
         * The listener captures the position given at bind time and passes the button's on-screen
         * x and y so the caller can anchor a popup there.
         */
        fun moreClick(position: Int, moreClick: (Int, Int, Int) -> Unit) {
            itemView.item_network_more.setOnClickListener {
                val location = IntArray(2)
                itemView.item_network_more.getLocationOnScreen(location)
                moreClick.invoke(position, location[0], location[1])
            }
        }

        /**
         * Any exception while binding is printed and swallowed, which can leave the row partly
         * filled.
         */
        fun bindData(networkAddress: NetworkAddress) {
            try {
                if (networkAddress.isEdit) {
                    if (TextUtils.isEmpty(networkAddress.name)) {
                        // A new entry with no name gets a default name built from the stored
                        // counter plus one; with nothing stored, the counter reads as 0 and the
                        // index becomes 1.
                        val index = getMMKVInt("network_address_index", 0) + 1
                        networkAddress.name = "网络${index}"
                        networkAddress.index = index
                    }
                    itemView.item_network_edit_ip.apply {
                        setText(networkAddress.ip)
                    }
                    itemView.item_network_edit_name.apply {
                        setText(networkAddress.name)
                    }
                    itemView.item_network_im_edit_ip.apply {
                        setText(networkAddress.imIp)
                    }
                    itemView.item_network_im_edit_port.apply {
                        setText(networkAddress.imPort)
                    }
                    // Mirroring starts on only when the mobile IP is empty at bind time, so an
                    // existing mobile IP is never overwritten by LAN IP typing.
                    isNeedAutoInput = TextUtils.isEmpty(networkAddress.imIp)

                    itemView.item_network_edit_ip.apply {
                        setOnClickListener {

                        }
                        addTextChangedListener(object : OnTextChangedListener {
                            override fun afterTextChanged(s: Editable?) {
                                networkAddress.ip = itemView.item_network_edit_ip.text.toString()
                                if (isNeedAutoInput)
                                    // Setting the mobile IP text also fires its own watcher below,
                                    // which copies the same value into imIp.
                                    itemView.item_network_im_edit_ip.setText(s)
                            }

                            override fun onTextChanged(s: String) {

                            }
                        })
                    }

                    itemView.item_network_im_edit_ip.apply {
                        setOnClickListener { }

                        addTextChangedListener(object : OnTextChangedListener {
                            override fun afterTextChanged(s: Editable?) {
                                networkAddress.imIp = itemView.item_network_im_edit_ip.text.toString()
                                // Clearing the mobile IP by hand turns mirroring back on, so the
                                // next LAN IP edit fills it again.
                                if (TextUtils.isEmpty(networkAddress.imIp))
                                    isNeedAutoInput = true
                            }

                            override fun onTextChanged(s: String) {
                            }
                        })
                    }

                    itemView.item_network_edit_ip.apply {
                        setOnClickListener {

                        }
                        onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
                            isNeedAutoInput = TextUtils.isEmpty(networkAddress.imIp)
                        }
                    }

                    itemView.item_network_im_edit_port.apply {
                        setOnClickListener { }

                        addTextChangedListener(object : OnTextChangedListener {
                            override fun afterTextChanged(s: Editable?) {
                                networkAddress.imPort = itemView.item_network_im_edit_port.text.toString()
                            }

                            override fun onTextChanged(s: String) {
                            }
                        })
                    }

                    itemView.item_network_edit_name.apply {
                        setOnClickListener { }

                        addTextChangedListener(object : OnTextChangedListener {
                            override fun afterTextChanged(s: Editable?) {
                                networkAddress.name = itemView.item_network_edit_name.text.toString()
                            }

                            override fun onTextChanged(s: String) {
                            }
                        })
                    }

                    // The row holds both layouts, and only one is visible at a time.
                    itemView.item_network_show.visibility = View.GONE
                    itemView.item_network_edit.visibility = View.VISIBLE
                } else {
                    itemView.item_network_show_ip.text = networkAddress.ip
                    itemView.item_network_show_name.text = networkAddress.name
                    // An empty port still leaves the colon, so the summary reads as the IP
                    // followed by ":".
                    itemView.item_network_show_im_ip.text = networkAddress.imIp + ":" + networkAddress.imPort
                    itemView.item_network_show.visibility = View.VISIBLE
                    itemView.item_network_edit.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    // The add and submit listeners are set once in init, since these callbacks do not depend on
    // position.
    class FootViewHolder(itemView: View, private val addAddress: () -> Unit, val submit: () -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.add_network_bg.setOnClickListener {
                addAddress.invoke()
            }
            itemView.item_network_submit.setOnClickListener {
                submit.invoke()
            }
        }

        fun isShowSubmit(flag: Boolean) {
            if (flag) {
                itemView.item_network_submit.visibility = View.VISIBLE
            } else {
                itemView.item_network_submit.visibility = View.GONE
            }
        }
    }
}
