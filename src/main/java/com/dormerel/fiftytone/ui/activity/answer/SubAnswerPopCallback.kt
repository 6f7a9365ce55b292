/*
 * Grades the screen from the reply to a submitted answer. On success it stores and shows a
 * TranslationPopWindow, shows the energy banner for a positive energy_count, colours the writing
 * frame, sets the tip text and colour, and asks VoiceService to play a sound. The frame, tip and
 * sound are all chosen by whether is_right equals "Y". Both reply paths end by making
 * btn_fifty_test_sub1 clickable, so the submit button is usable again whichever way the request
 * ends.
 */
package com.dormerel.fiftytone.ui.activity.answer

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.AnswerResultBean
import com.dormerel.fiftytone.service.VoiceService
import com.dormerel.fiftytone.ui.popWindow.TranslationPopWindow
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.ResultCallback

import okhttp3.Request

class SubAnswerPopCallback(private val activity: FiftyTestActivity)
: ResultCallback<AnswerResultBean>() {
    /**
     * A failure shows no popup or grading, but says so and makes the button clickable again, so
     * the user can go on.
     */
    override fun onError(request: Request, exception: Exception) {
        ToastUtil.showShortToast("服务器错误")
        activity.findViewById<Button>(R.id.btn_fifty_test_sub1).isClickable = true
    }

    override fun onResponse(response: AnswerResultBean) {
        val popView = View.inflate(activity, R.layout.activity_fifty_test, null)
        // The window is assigned to activity.mPopWindow before it is shown, so the activity keeps
        // a reference to it.
        activity.mPopWindow = TranslationPopWindow(activity, activity.handlerPop)
        activity.mPopWindow!!.showAtLocation(popView, Gravity.TOP, 0, 0)



        Log.d("cxzkxkzcxzc", "!!!!!!!" +response.rv.energy_count)
        // This is the same banner as in ResponseEnergyCallback: it becomes visible with "+N经验" for
        // a count above zero and is hidden by a one-second timer.
        if (response.rv.energy_count > 0) {
            activity.findViewById<FrameLayout>(R.id.fl_animator).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_show_energy_red).text = "+${response.rv.energy_count}经验"
            Glide.with(activity).load(R.drawable.do_well).into(activity.findViewById(R.id.iv_do_well))
            object : CountDownTimer(1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    activity.findViewById<FrameLayout>(R.id.fl_animator).visibility = View.GONE
                }
            }.start()
        }



        // Only the exact string "Y" counts as right. "N", "y", an empty string or any other value
        // takes the red, wrong-answer path, both here and in the next check.
        if (response.rv.is_right == "Y") {
            activity.findViewById<FrameLayout>(R.id.fl_test_write)
                .setBackgroundResource(R.drawable.shape_write_green)
        } else {
            activity.findViewById<FrameLayout>(R.id.fl_test_write)
                .setBackgroundResource(R.drawable.shape_write_red)
        }
        if (response.rv.is_right == "Y") {
            // Picks a random praise line; rand(0, 8) must stay within the bounds of showTip.
            activity.findViewById<TextView>(R.id.tv_answer_show_tip).text = activity.showTip[activity.rand(0, 8)]
            activity.findViewById<TextView>(R.id.tv_answer_show_tip).setTextColor(Color.parseColor("#2C9562"))
            // The sound is chosen by passing a raw resource id under the "musicId" extra, and
            // startService is called once for each graded answer.
            val bfgIntent = Intent(activity, VoiceService::class.java)
            bfgIntent.putExtra("musicId", R.raw.right)
            activity.startService(bfgIntent)
        } else {
            activity.findViewById<TextView>(R.id.tv_answer_show_tip).text = "答题错误！请再接再厉！"
            activity.findViewById<TextView>(R.id.tv_answer_show_tip).setTextColor(Color.parseColor("#DE0000"))
            val bfgIntent = Intent(activity, VoiceService::class.java)
            bfgIntent.putExtra("musicId", R.raw.error)
            activity.startService(bfgIntent)
        }
        // The tip is made visible only after its text and colour are set, for both outcomes.
        activity. findViewById<TextView>(R.id.tv_answer_show_tip).visibility = View.VISIBLE
        // The submit button is re-enabled here, after a successful reply, and in onError.
        activity.findViewById<Button>(R.id.btn_fifty_test_sub1).isClickable = true
    }

}
