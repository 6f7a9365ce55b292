/*
 * Shows each learned item's test outcome as a card. The card background picks one of four
 * trapezoid images by proficiency_id, and the kana text shrinks when it has more than one
 * character. The card also shows the category name, the proficiency name and use_time converted to
 * seconds.
 */
package com.dormerel.fiftytone.adapter.fiftyTest

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.ExerciseBean

class FiftyTestResultAdapter(
    private val context: Context,
    private val data: List<ExerciseBean.RvBean.LearnDataBean>
) :
    RecyclerView.Adapter<FiftyTestResultAdapter.ViewHolder>() {
    /**
     * The array order is not id order: onBindViewHolder maps id 1 to green, 2 to blue, 3 to yellow
     * and 4 to red.
     */
    private val trapezoidBackgrounds = intArrayOf(
        R.mipmap.trapezoid_blue,
        R.mipmap.trapezoid_green,
        R.mipmap.trapezoid_red,
        R.mipmap.trapezoid_yellow
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_fifty_test_result, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For any other id no background is set, so a recycled row keeps the image of the row it
        // showed before.
        when (data[position].proficiency_id) {
            "1" -> {
                holder.rl.setBackgroundResource(trapezoidBackgrounds[1])
            }
            "2" -> {
                holder.rl.setBackgroundResource(trapezoidBackgrounds[0])
            }
            "3" -> {
                holder.rl.setBackgroundResource(trapezoidBackgrounds[3])
            }
            "4" -> {
                holder.rl.setBackgroundResource(trapezoidBackgrounds[2])
            }
        }


        // length counts characters, so "あ" is drawn at 36f and "きゃ" at 18f; both branches set the
        // same text.
        if (data[position].ping_kana.length > 1) {
            holder.tvName.text = data[position].ping_kana
            holder.tvName.setTextSize(18f)
        } else {
            holder.tvName.text = data[position].ping_kana
            holder.tvName.setTextSize(36f)
        }

        holder.tvTitle.text = data[position].category_name
        holder.tvRight.text = data[position].proficiency_name

        // use_time is a millisecond string parsed with toFloat, which throws NumberFormatException
        // on non-numeric text; for example, "1534" gives 1.534 and shows "1.53s". String.format
        // uses the default locale, so some locales print a comma as the decimal separator.
        val seconds = data[position].use_time.toFloat() / 1000
        val time = String.format("%.2f", seconds)


        holder.tvTime.text = "${time}s"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_test_result_name)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_test_result_title)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_test_result)
        val tvRight: TextView = itemView.findViewById(R.id.tv_test_result_right)
        val tvTime: TextView = itemView.findViewById(R.id.tv_item_test_result_time)
    }
}
