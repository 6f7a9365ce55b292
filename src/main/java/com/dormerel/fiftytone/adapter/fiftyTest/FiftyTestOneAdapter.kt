/*
 * Shows the options of one test question and tracks a single chosen option until an answer is
 * submitted. While choosing is allowed, a tap stores the option's index and option_guid, posts its
 * sound_source to the Handler if that is not blank, and redraws. subAnswer locks choosing and
 * records which indices to paint red and green, and isCanChoice unlocks choosing again. Which
 * colors appear depends on choicePosition: at -1 the red and green result is drawn, otherwise only
 * the chosen option is blue.
 */
package com.dormerel.fiftytone.adapter.fiftyTest

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.QuestionBean

class FiftyTestOneAdapter(
    private val context: Context,
    private val data: List<QuestionBean.RvBean.QuestionDataBean.OptionDataBean>,
    private val handler: Handler
) :
    RecyclerView.Adapter<FiftyTestOneAdapter.ViewHolder>() {
    //保存指向
    var choicePosition = -1
    /**
     * Holds the option_guid of the tapped option and stays "-1" until a tap; it is set together
     * with choicePosition, which is public so the caller can read it and reset it to -1.
     */
    var choiceId = "-1"
    //答案是否改变(提交答案之前可以改变答案)
    private var isCanChoice = true
    //红色代表错误
    private var redChoice = -1

    //正确答案
    private var greenChoice = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_fifty_test_one, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    /**
     * Passing -1 for either index leaves no option in that color; for example, subAnswer(-1, 2)
     * paints only index 2 green. These colors appear only while choicePosition is -1.
     */
    fun subAnswer(redChoice: Int, greenChoice: Int) {
        this.redChoice = redChoice
        this.greenChoice = greenChoice
        //提交的时候不能点击了
        isCanChoice = false

        notifyDataSetChanged()
    }

    /**
     * Re-enables taps but keeps redChoice and greenChoice, so the result colors return whenever
     * choicePosition is -1.
     */
    fun isCanChoice() {
        isCanChoice = true
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //如果提交了答案就展示结果
        if (choicePosition == -1) {
            Log.d("dajkjkxcxzc", greenChoice.toString())
            // Green is checked first, so if redChoice equals greenChoice that option shows green.
            if (position == greenChoice) {
                holder.rl.setBackgroundResource(R.drawable.shape_green)
                holder.tv.setTextColor(Color.parseColor("#FFFFFF"))
            } else if (position == redChoice) {
                holder.rl.setBackgroundResource(R.drawable.shape_red)
                holder.tv.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                holder.rl.setBackgroundResource(R.drawable.shape_blue_white)
                holder.tv.setTextColor(Color.parseColor("#4492FF"))
            }
        } else {
            //记录当前选择的选项
            if (position == choicePosition) {
                holder.rl.setBackgroundResource(R.drawable.shape_blue)
                holder.tv.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                holder.rl.setBackgroundResource(R.drawable.shape_blue_white)
                holder.tv.setTextColor(Color.parseColor("#4492FF"))
            }
        }

        holder.tv.text = data[position].content

        holder.rl.setOnClickListener {
            //如果可以点击答案

            if (isCanChoice) {
                choicePosition = position
                choiceId = data[position].option_guid

                //如果可以播放语音
                if (data[position].sound_source.trim().length>0) {
                    val msg = handler.obtainMessage()
                    val b = Bundle()
                    b.putString("play_url", data[position].sound_source)
                    Log.d("xczkxlzkcxzc",data[position].sound_source)

                    msg.data = b//向Message中添加Bundle
                    msg.what = 0
                    msg.sendToTarget()
                }
                // A full redraw is needed so the previously chosen option loses its blue and the
                // new one gains it.
                notifyDataSetChanged()
            }

        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_test_choice)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_test_choice)
    }
}
