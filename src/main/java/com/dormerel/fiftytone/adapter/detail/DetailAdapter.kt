/*
 * Lists DetailBean.RvBean entries as selectable rows, with exactly one row marked as chosen by
 * showing its line view and enlarging its text. The chosen index starts at the constructor's
 * fromWhich value and changes only when a row is tapped. Each tap redraws the whole list, then
 * passes the tapped index to the caller's Handler as the message's what value.
 */
package com.dormerel.fiftytone.adapter.detail

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.DetailBean

class DetailAdapter(
    private val context: Context,
    private val data: List<DetailBean.RvBean>,
    private val handler: Handler,
    fromWhich: Int
) :
    RecyclerView.Adapter<DetailAdapter.ViewHolder>() {
    //设置初始位置
    private var choicePosition = fromWhich

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fifty_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            // Both branches set visibility and text size, so a recycled holder never keeps the
            // chosen look of the row it showed before.
            if (position == choicePosition) {
                vLine.visibility = View.VISIBLE
                tv.textSize=20f
            } else {
                vLine.visibility = View.GONE
                tv.textSize=16f
            }
            tv.text = data[position].ping_kana
            rl.setOnClickListener {
                //记录点击的位置
                choicePosition = position
                //刷新界面，待本方法执行完成，会重新调用onbindlsitener
                //将点击的位置传出
                notifyDataSetChanged()
                // Sends no payload, only the index in msg.what; for example, tapping the third row
                // sends what = 2.
                handler.sendEmptyMessage(position)
            }
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_detail_name)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_detail)
        val vLine: View = itemView.findViewById(R.id.v_detail_line)

    }
}
