/*
 * Lists options and, on tap, sends the chosen option's id and text to a Handler so the owner can
 * act on the pick.
 */
package com.dormerel.fiftytone.adapter.answer

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.QuestionBean

class AnswerLookAdapter(private val context: Context, private val handler: Handler, private val data: List<QuestionBean.RvBean.QuestionDataBean.OptionDataBean>) : RecyclerView.Adapter<AnswerLookAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_look, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.setOnClickListener {
            // Each tap sends a message with what 0 and a Bundle holding option_guid under "id" and
            // content under "name"; the receiver must read those two keys.
            val msg = handler.obtainMessage()
            val b = Bundle()
            // position is captured when the row is bound, so both values come from the option at
            // that index in data.
            b.putString("id", data[position].option_guid)
            b.putString("name", data[position].content)
            msg.data = b
            msg.what = 0
            msg.sendToTarget()

        }
        holder.tv.text = data[position].content
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_item_look)
    }
}
