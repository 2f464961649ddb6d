package com.td.core.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * A RecyclerView adapter over a list: each holder's view is inflated from getResourceId(viewType);
 * subclasses bind rows in onBindViewHolder.
 */
abstract class TDBaseRecyclerAdapter<T>(val data: List<T>) : RecyclerView.Adapter<TDBaseViewHolder>() {

    abstract fun getResourceId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TDBaseViewHolder =
        TDBaseViewHolder(LayoutInflater.from(parent.context).inflate(getResourceId(viewType), parent, false))

    override fun getItemCount(): Int = data.size
}
