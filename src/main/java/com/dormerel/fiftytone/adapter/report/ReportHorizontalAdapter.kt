/*
 * Shows a strip of selectable row names from data and highlights the item at choiceNum with
 * larger, bold text. A tap stores the tapped position in choiceNum, rebinds all rows so both the
 * old and the new choice restyle, and passes the position to handler as the message's what value.
 */
package com.dormerel.fiftytone.adapter.report

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.ReportBean

class ReportHorizontalAdapter(private val context: Context,
                              private val data: List<ReportBean.RvBean>,
                              private val handler: Handler,
                              private var choiceNum:Int) :
    RecyclerView.Adapter<ReportHorizontalAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_report_horizontal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // With choiceNum 2, position 2 gets 20 sp bold text and all other rows get 16 sp regular
        // text.
        if (choiceNum == position) {
            holder.tvName.textSize = 20f
            val tp = holder.tvName.paint
            tp.isFakeBoldText = true
        } else {
            holder.tvName.textSize = 16f
            val tp = holder.tvName.paint
            tp.isFakeBoldText = false
        }
        // Only the last item hides its right-hand divider; with a single item, position 0 is both
        // first and last.
        if (position == data.size - 1) {
            holder.vRight.visibility = View.GONE
        } else {
            holder.vRight.visibility = View.VISIBLE
        }
        holder.tvName.text = data[position].row_name
        // The listener captures this bind's position, which stays correct because
        // notifyDataSetChanged rebinds every row after each click.
        holder.rl.setOnClickListener {
            choiceNum = position
            notifyDataSetChanged()
            // Sent after the restyle is requested, with the position as the message's what field
            // and no payload.
            handler.sendEmptyMessage(position)
        }
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vRight: View = itemView.findViewById(R.id.v_item_right)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_report)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_report_item)
    }
}
