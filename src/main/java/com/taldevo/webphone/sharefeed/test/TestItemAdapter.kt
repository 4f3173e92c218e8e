package com.taldevo.webphone.sharefeed.test

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One entry of the debug feed screen's action list: its label and what a tap on it does.
 */
class TestAction(val name: String, val clickListener: View.OnClickListener)

/**
 * Lists the debug feed screen's actions, one tappable row each.
 */
class TestItemAdapter(private val items: List<TestAction>, context: Context) :
    RecyclerView.Adapter<TestItemAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    class ViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val action = items[position]
        holder.label.text = action.name
        holder.label.setOnClickListener(action.clickListener)
    }

    override fun getItemCount(): Int = items.size
}
