/*
 * Shows the options a user has placed for an association question and lets them be reordered,
 * removed by tap or swipe, and colored by result. The list is shared: data returns the same
 * mutable list that taps, drags and addData change, so the caller reads the current order from it.
 * Drag callbacks come through the ItemTouchHelperAdapter methods, which scale the picked row up
 * and back down around each swap.
 */
package com.dormerel.fiftytone.adapter.answer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.QuestionBean
import com.dormerel.fiftytone.utils.ItemTouchHelperAdapter
import java.util.Collections

/**
 * 关联问题适配器
 */
class AnswerAssociationAdapter(private val context: Context, private val mData: MutableList<QuestionBean.RvBean.QuestionDataBean.OptionDataBean>) : RecyclerView.Adapter<AnswerAssociationAdapter.ViewHolder>(), ItemTouchHelperAdapter {
    fun addData(option: QuestionBean.RvBean.QuestionDataBean.OptionDataBean) {
        mData.add(option)
        notifyDataSetChanged()
    }

    /**
     * 得到mData
     *
     * @return mData
     */
    val data: List<QuestionBean.RvBean.QuestionDataBean.OptionDataBean> get() {
        return mData
    }

    /**
     * Stays -1 until showResult is called; 1 paints every row green, 2 red, and any other value
     * blue.
     */
    private var showResult = -1
    /**
     * 是否显示对错
     * @param isShow
     */
    fun showResult(isShow: Int) {
        showResult = isShow
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_association, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (showResult) {
            1 -> holder.tv.setBackgroundResource(R.drawable.shape_green)
            2 -> holder.tv.setBackgroundResource(R.drawable.shape_red)
            else -> holder.tv.setBackgroundResource(R.drawable.shape_blue)
        }
        holder.tv.text = mData[position].content

        holder.tv.setOnClickListener {
            try {
                // adapterPosition is -1 when the holder is no longer bound; removeAt then throws,
                // the exception is swallowed, and the list is simply redrawn.
                mData.removeAt(holder.adapterPosition)
            } catch (e: Exception) {

            }
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_detail_name)

    }

    override fun onItemSelect(source: RecyclerView.ViewHolder?) {
        source!!.itemView.scaleX = 1.2f
        source.itemView.scaleY = 1.2f
    }

    override fun onItemMove(source: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?) {
        val fromPosition = source!!.adapterPosition
        val toPosition = target!!.adapterPosition
        // Swaps only when both positions are below the list size; for example, dragging row 0 onto
        // row 1 exchanges those two entries and animates the move.
        if (fromPosition < mData.size && toPosition < mData.size) {
            Collections.swap(mData, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }
        onItemClear(source)
    }

    override fun onItemClear(source: RecyclerView.ViewHolder?) {
        source!!.itemView.scaleX = 1.0f
        source.itemView.scaleY = 1.0f

    }

    override fun onItemDisMiss(source: RecyclerView.ViewHolder?) {
        val position = source!!.adapterPosition
        mData.removeAt(position)
        notifyItemRemoved(position)
    }
}
