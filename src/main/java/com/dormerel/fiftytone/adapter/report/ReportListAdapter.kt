/*
 * Displays a plain list of strings, putting each string into the text view of an item_report_list
 * row.
 */
package com.dormerel.fiftytone.adapter.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormerel.fiftytone.R

class ReportListAdapter(private val context: Context, private val data: List<String>) :
    RecyclerView.Adapter<ReportListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_report_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind overwrites the text, so a recycled row never keeps a previous string.
        holder.tv.text = data[position]
    }

    /**
     * An empty list yields no rows.
     */
    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_report_name)
    }
}
