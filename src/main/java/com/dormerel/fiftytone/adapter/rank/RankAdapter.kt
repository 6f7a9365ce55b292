/*
 * Binds leaderboard entries to RecyclerView rows in list order, so each entry's rank is its
 * position plus one. The row whose uid matches the id stored through SharedPreferencesUtils gets a
 * grey background, and every other row gets a white one. Positions 0 to 2 show a medal image in
 * place of the rank number. Views are looked up once per holder and reused on each bind.
 */
package com.dormerel.fiftytone.adapter.rank

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.RankBean
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Description:排行榜界面适配器
 */
class RankAdapter(private val context: Context, private val data: List<RankBean.RvBean.RankListDataBean>) : RecyclerView.Adapter<RankAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches set a colour because holders are recycled, and a row reused from the
        // current user's position would otherwise stay grey.
        if (data[position].uid == SharedPreferencesUtils.getUid(context)) {
            holder.rlRank.setBackgroundColor(Color.parseColor("#DDDDDD"))
        } else {
            holder.rlRank.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        // The rank text is set for every row, including the top three where it is then hidden.
        holder.tvNumber.text = (position + 1).toString()
        holder.tvName.text = data[position].nickname
        Glide.with(context).load(data[position].user_avatar).into(holder.civ)
        holder.tvEnergy.text = data[position].energy.toString()
        // Every branch sets the visibility of both rank views because holders are recycled.
        // Otherwise a holder first bound at position 0 and reused at position 10 would keep its
        // number hidden and its medal image visible.
        when (position) {
            0 -> {
                Glide.with(context).load(R.mipmap.rank_one).into(holder.ivNumber)
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
            }
            1 -> {
                Glide.with(context).load(R.mipmap.rank_two).into(holder.ivNumber)
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
            }
            2 -> {
                Glide.with(context).load(R.mipmap.rank_three).into(holder.ivNumber)
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
            }
            else -> {
                // The medal image loaded for an earlier position stays in this view but is hidden,
                // so it does not show.
                holder.ivNumber.visibility = View.GONE
                holder.tvNumber.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView = itemView.findViewById(R.id.civ_rank)
        val ivNumber: ImageView = itemView.findViewById(R.id.iv_rank_number)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_rank_number)
        val tvName: TextView = itemView.findViewById(R.id.tv_rank_name)
        val tvEnergy: TextView = itemView.findViewById(R.id.tv_rank_energy)
        /**
         * This layout is the view whose background marks the current user's row.
         */
        val rlRank: RelativeLayout = itemView.findViewById(R.id.rl_rank)
    }
}
