/*
 * Shows one sign image per proficiency entry in item_report rows, picking the drawable from the
 * entry's proficiency_id. Each bind decides afresh whether the image is shown, because holders are
 * reused across positions.
 */
package com.dormerel.fiftytone.adapter.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.ReportBean

class ReportAdapter(
    private val context: Context,
    private val data: List<ReportBean.RvBean.PingReportDataBean.ProficiencyDataBean>
) :
    RecyclerView.Adapter<ReportAdapter.ViewHolder>() {
    /**
     * Mapped by proficiency_id minus one, so id 2 shows pic[1] and id 3 shows pic[2].
     */
    var pic = intArrayOf(R.mipmap.mark_green, R.mipmap.mark_blue, R.mipmap.mark_yellow, R.mipmap.error_red)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any id outside 1 to 4, including 0 or negatives, hides the image instead of loading one.
        when (data[position].proficiency_id) {
            1 -> {
                Glide.with(context).load(pic[0]).into(holder.iv)
                // Restores visibility that the else branch may have cleared on this recycled
                // holder.
                holder.iv.visibility = View.VISIBLE
            }
            2 -> {
                Glide.with(context).load(pic[1]).into(holder.iv)
                holder.iv.visibility = View.VISIBLE
            }
            3 -> {
                Glide.with(context).load(pic[2]).into(holder.iv)
                holder.iv.visibility = View.VISIBLE
            }
            4 -> {
                Glide.with(context).load(pic[3]).into(holder.iv)
                holder.iv.visibility = View.VISIBLE
            }
            else -> {
                // No image is loaded here, so the row simply drops the sign from its layout.
                holder.iv.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_report_bg)
        val iv: ImageView = itemView.findViewById(R.id.iv_report_sign)
    }
}
