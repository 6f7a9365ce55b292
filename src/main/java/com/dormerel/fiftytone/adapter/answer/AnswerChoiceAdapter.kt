/*
 * Lists answer options with one fixed style and reports taps to the owning screen through a
 * Handler rather than a callback interface.
 */
package com.dormerel.fiftytone.adapter.answer

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.QuestionBean

/**
 * 选项
 */
class AnswerChoiceAdapter(private val context: Context, private val mData: List<QuestionBean.RvBean.QuestionDataBean.OptionDataBean>, private val handler: Handler) : RecyclerView.Adapter<AnswerChoiceAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_association, parent, false))

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every row gets the shape_blue_white background and a fixed blue text; unlike the
        // association adapter, there is no result coloring.
        holder.tv.setBackgroundResource(R.drawable.shape_blue_white)
        holder.tv.setTextColor(Color.parseColor("#4492FF"))
        holder.tv.text = mData[position].content
        holder.tv.setOnClickListener {
            // The message's what field carries the position captured at bind time, so the receiver
            // treats it as the index into the same option list.
            handler.sendEmptyMessage(position)
        }

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_detail_name)

    }
}
