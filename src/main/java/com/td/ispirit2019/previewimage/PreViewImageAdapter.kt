package com.td.ispirit2019.previewimage

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * One page per image of the preview: each url (a local path or an http(s) address) is loaded by
 * Glide into a full-page image, fitted to the screen. A missing entry shows an empty page.
 */
class PreViewImageAdapter(private val urls: Array<String>, private val context: Context) : PagerAdapter() {

    override fun getCount() = urls.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = AppCompatImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Entries come from arrays built with arrayOfNulls, so one may still be null.
        val url: String? = urls[position]
        if (!url.isNullOrEmpty()) {
            Glide.with(context).load(url).into(image)
        }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
