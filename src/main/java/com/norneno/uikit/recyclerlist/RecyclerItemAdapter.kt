package com.norneno.uikit.recyclerlist

import androidx.recyclerview.widget.RecyclerView

/** An adapter over a fixed list of items. */
abstract class RecyclerItemAdapter<T, VH : RecyclerView.ViewHolder>(private val items: List<T>) : RecyclerView.Adapter<VH>() {

    abstract fun onBindItem(holder: VH?, position: Int)

    fun getItem(position: Int): T = items[position]

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) = onBindItem(holder, position)
}
