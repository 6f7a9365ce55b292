/*
 * Binds a list of user medal entries to RecyclerView rows, each showing the medal name,
 * instructions, an image and a progress count with a bar. The row's image depends on whether the
 * medal is complete. The progress target comes from the medal's list of levels, and the bar shows
 * the user's count as an integer percentage of it.
 */
package com.dormerel.fiftytone.adapter.my

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.UserMedalListBean

/**
 * Description:My勋章适配器
 */
class MyAdapter(private val context: Context, private val data: List<UserMedalListBean.RvBean>) : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].base_data.medal_name
        holder.tvInduct.text = data[position].base_data.medal_instructions
        // Only the exact value "Y" picks the completed image; any other value, including an empty
        // string, loads the not-completed image.
        if (data[position].base_data.have_complete_medal == "Y") {
            Glide.with(context).load(data[position].base_data.medal_img_url).into(holder.iv)
        } else {
            Glide.with(context).load(data[position].base_data.no_complete_medal_img_url).into(holder.iv)
        }
        val nowProgress = data[position].base_data.user_complete_count
        // The starting value of "1" stays the target only when medal_data is empty.
        var needProgress = ("1")
        // 目标值取第一个未完成等级的完成数，全部完成时取最后一级
        for (i in data[position].medal_data.indices) {
            // For example, levels with counts 5, 10 and 20 and flags Y, N, N give a target of 10,
            // while flags Y, Y, Y give 20.
            if (data[position].medal_data[i].complete_flag == "N") {
                needProgress = data[position].medal_data[i].complete_count
                break
            } else {
                needProgress = data[position].medal_data[i].complete_count
            }
        }
        holder.tvComplete.text = "$nowProgress/$needProgress"
        // Integer division truncates the percentage: a count of 3 against a target of 7 gives 300
        // / 7 = 42.
        holder.pb.progress = (nowProgress.toInt() * 100 / needProgress.toInt())
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_medal_name)
        val tvInduct: TextView = itemView.findViewById(R.id.tv_medal_induct)
        val iv: ImageView = itemView.findViewById(R.id.iv_my_cup)
        val tvComplete: TextView = itemView.findViewById(R.id.tv_medal_progress)
        val pb: ProgressBar = itemView.findViewById(R.id.pb_medal)
    }
}
