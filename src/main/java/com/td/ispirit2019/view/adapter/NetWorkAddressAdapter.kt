/*
 * Shows a list of network address entries where each entry's type chooses either an address row
 * (0) or a footer (1), so the footer is itself an element of addressList. Rows in edit mode bind
 * editable fields whose TextWatchers write straight back into the same NetworkAddress objects, so
 * the list the caller passed in holds the edited values. Rows not in edit mode show read-only
 * text. The footer's add and submit buttons call the caller's callbacks, and submit is shown only
 * while at least one entry is being edited.
 */
package com.td.ispirit2019.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.td.ispirit2019.R
import com.td.ispirit2019.model.NetworkAddress
import com.tencent.mmkv.MMKV

import java.util.ArrayList

class NetWorkAddressAdapter(var addressList: ArrayList<NetworkAddress>, val context: Context, private val addAddress: () -> Unit, private val submit: () -> Unit, private val moreClick: (index: Int, x: Int, y: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private val TAG = NetworkAddress::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type of 1 gets the footer holder with the two footer callbacks; any other value
        // gets an address row holder.
        return if (viewType == 1) FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_network_address_foot, parent, false), addAddress, submit)
        else NetWorkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_network_address, parent, false))
    }

    override fun getItemCount() = addressList.size

    /**
     * The view type comes straight from the entry's own type field, so the caller decides where
     * the footer sits by where it puts the type-1 entry in addressList.
     */
    override fun getItemViewType(position: Int): Int {
        val networkAddress = addressList[position]
        return networkAddress.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            holder as NetWorkViewHolder
            val networkAddress = addressList[position]
            holder.bindData(networkAddress)
            holder.moreClick(position, moreClick)
            // bindData adds new TextWatchers on every bind without removing old ones, so this
            // holder is kept from being reused for another position, where stale watchers would
            // write into the wrong entry.
            holder.setIsRecyclable(false)
        } else if (getItemViewType(position) == 1) {
            // Checks whether any entry is in edit mode. return@forEach only skips to the next
            // element and does not end the loop, but the result is the same: for [shown row,
            // edited row, footer] isShow becomes true.
            var isShow = false
            addressList.forEach {
                if (it.isEdit) {
                    isShow = true
                    return@forEach
                }
            }
            (holder as FootViewHolder).isShowSubmit(isShow)
        }
    }

    class NetWorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * While true, text typed into the IP field is copied into the IM IP field; it is
         * recomputed from whether the entry's imIp is empty.
         */
        private var isNeedAutoInput = false

        fun moreClick(position: Int, moreClick: ((index: Int, x: Int, y: Int) -> (Unit))) {
            // The position is captured at bind time, and the icon's on-screen x and y are passed
            // along so the caller can place something next to the icon.
            itemView.findViewById<AppCompatImageView>(R.id.item_network_more).setOnClickListener {
                val location = IntArray(2)
                itemView.findViewById<AppCompatImageView>(R.id.item_network_more).getLocationOnScreen(location)
                moreClick(position, location[0], location[1])
            }

        }

        @SuppressLint("CheckResult", "SetTextI18n")
        fun bindData(networkAddress: NetworkAddress) {
            try {
                if (networkAddress.isEdit) {
                    if (TextUtils.isEmpty(networkAddress.name)) {
                        // The next number is the stored "network_address_index" value plus one,
                        // defaulting to 0, so with nothing stored the name becomes "网络1". If the
                        // stored value is 3, the name is "网络4" and index is 4. The counter is only
                        // read here.
                        val nextIndex = MMKV.defaultMMKV().decodeInt("network_address_index", 0) + 1
                        networkAddress.name = "网络$nextIndex"
                        networkAddress.index = nextIndex
                    }
                    // These setText calls come before this call adds its watchers, so they do not
                    // fire the watchers added below.
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_ip).setText(networkAddress.ip)
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_name).setText(networkAddress.name)
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_ip).setText(networkAddress.imIp)
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_port).setText(networkAddress.imPort)
                    isNeedAutoInput = TextUtils.isEmpty(networkAddress.imIp)
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_ip).setOnClickListener { }
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_ip).addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            networkAddress.ip = itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_ip).text.toString()
                            // Setting the IM IP text fires that field's watcher, which copies the
                            // text into imIp. Example: with imIp empty, typing "10" here shows
                            // "10" in the IM IP field and sets imIp to "10". Mirroring keeps going
                            // until the focus listener below recomputes the flag from the now
                            // non-empty imIp.
                            if (isNeedAutoInput)
                                itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_ip).setText(s)
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_ip).setOnClickListener { }
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_ip).addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            networkAddress.imIp = itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_ip).text.toString()
                            // This only ever turns mirroring on. Clearing the IM IP field makes
                            // later typing in the IP field fill it again.
                            if (TextUtils.isEmpty(networkAddress.imIp))
                                isNeedAutoInput = true
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_ip).setOnClickListener {
                    }
                    // The flag is recomputed whenever the IP field gains or loses focus, so
                    // mirroring stops once imIp holds text at that moment.
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_ip).setOnFocusChangeListener { _, _ ->
                        isNeedAutoInput = TextUtils.isEmpty(networkAddress.imIp)
                    }
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_port).setOnClickListener { }
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_port).addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            networkAddress.imPort = itemView.findViewById<AppCompatEditText>(R.id.item_network_im_edit_port).text.toString()
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_name).setOnClickListener { }
                    itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_name).addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {

                            networkAddress.name = itemView.findViewById<AppCompatEditText>(R.id.item_network_edit_name).text.toString()
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })
                    // The row layout holds both an edit group and a show group, and exactly one of
                    // them is made visible for each bind.
                    itemView.findViewById<ConstraintLayout>(R.id.item_network_show).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.item_network_edit).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.item_network_show_ip).text = networkAddress.ip
                    itemView.findViewById<AppCompatTextView>(R.id.item_network_show_name).text = networkAddress.name
                    // The IM address and port are joined with a colon. If either is empty, the
                    // colon still shows.
                    itemView.findViewById<AppCompatTextView>(R.id.item_network_show_im_ip).text = "${networkAddress.imIp}:${networkAddress.imPort}"
                    itemView.findViewById<ConstraintLayout>(R.id.item_network_show).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.item_network_edit).visibility = View.GONE
                }
            } catch (e: Exception) {
                // Any exception while binding is printed and swallowed, so the row can stay partly
                // filled.
                e.printStackTrace()
            }

        }
    }

    class FootViewHolder(itemView: View, private val addAddress: () -> Unit, val submit: () -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * The listeners are set once when the footer is created and call the callbacks the adapter
         * received in its constructor.
         */
        init {
            itemView.findViewById<LinearLayout>(R.id.add_network_bg).setOnClickListener {
                addAddress()
            }
            itemView.findViewById<AppCompatButton>(R.id.item_network_submit).setOnClickListener {
                submit()
            }
        }

        fun isShowSubmit(flag: Boolean) {
            // GONE takes the submit button out of the layout rather than only hiding it, so the
            // footer shrinks when no entry is being edited.
            if (flag) itemView.findViewById<AppCompatButton>(R.id.item_network_submit).visibility = View.VISIBLE
            else itemView.findViewById<AppCompatButton>(R.id.item_network_submit).visibility = View.GONE

        }

    }
}
