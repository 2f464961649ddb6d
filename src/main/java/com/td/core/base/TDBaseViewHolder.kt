/*
 * Plain ViewHolder that TDBaseRecyclerAdapter creates for every row's inflated view.
 */
package com.td.core.base

import android.support.v7.widget.RecyclerView
import android.view.View

class TDBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
