/*
 * Fills a RecyclerView with emotion icons from a list of names. EmotionUtils.getImgByName turns
 * each name into an image resource, and tapping an icon hands that same name back through the
 * EmoClick callback the caller supplies.
 */
package com.td.ispirit2019.chat.chat_emo_fragment

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R

/**
 * 表情
 */

class EmoAdapter(private val emoMaps: ArrayList<String>, private val emoClick: EmoClick) : RecyclerView.Adapter<EmoAdapter.EmoViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmoViewHolder {

        return EmoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_emotion, parent, false))
    }

    override fun getItemCount(): Int {

        return emoMaps.size
    }


    override fun onBindViewHolder(holder: EmoViewHolder, position: Int) {
        holder.image.setImageResource(EmotionUtils.getImgByName(emoMaps[position]))
        holder.image.setOnClickListener {
            // The listener reads emoMaps at the bound position when tapped, so it reports whatever
            // name sits at that index at the time of the tap.
            emoClick.onclick(emoMaps[position])
        }
    }


    inner class EmoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: AppCompatImageView = itemView.findViewById(R.id.item_emotion)
    }

    interface EmoClick {
        fun onclick(emoName: String)
    }

}
