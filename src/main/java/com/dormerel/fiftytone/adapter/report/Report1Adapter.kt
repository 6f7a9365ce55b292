/*
 * Binds a list of proficiency entries to rows inflated from item_report, with one sign image per
 * row chosen by the entry's proficiency_id. onCreateViewHolder inflates a row and looks up its
 * views once, and onBindViewHolder then either loads one of four drawables from pic into that row
 * or hides the image.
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

class Report1Adapter(private val context: Context, private val data: List<ReportBean.RvBean.PianReportDataBean.ProficiencyDataBeanX>) :
    RecyclerView.Adapter<Report1Adapter.ViewHolder>() {
    /**
     * Indexed as proficiency_id minus one, so id 1 loads pic[0] and id 4 loads pic[3]; reordering
     * this array changes which mark each id shows.
     */
    var pic = intArrayOf(R.mipmap.mark_green, R.mipmap.mark_blue, R.mipmap.mark_yellow, R.mipmap.error_red)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only ids 1 to 4 show an image; 0, 5 or any other value falls to the else branch.
        when (data[position].proficiency_id) {
            1 -> {
                Glide.with(context).load(pic[0]).into(holder.iv)
                // Set again on every bind because a recycled holder may still be hidden from an
                // earlier item that hit the else branch.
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
                // GONE rather than INVISIBLE, so the sign takes no space in the row layout.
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
