/*
 * Shows the energy reward banner for a reply whose energy_count is above zero, and hides it again
 * after about one second. A reply with a count of zero, or a failed request, changes nothing on
 * screen.
 */
package com.dormerel.fiftytone.ui.activity.answer

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.AnswerResultBean
import com.dormerel.fiftytone.utils.http.ResultCallback

import okhttp3.Request

class ResponseEnergyCallback(
    val activity: FiftyTestActivity
): ResultCallback<AnswerResultBean>() {
    override fun onError(request: Request, exception: Exception) {
        Log.d("cxzkxkzcxzc", "!!!!!!!" )
    }

    override fun onResponse(response: AnswerResultBean) {
        Log.d("cxzkxkzcxzc", "!!!!!!!" +response.rv.energy_count)
        // Unlike LookResultCallback, this starts no entry animation. The banner only becomes
        // visible, gets its "+N经验" text and the do_well image, and is hidden again by the
        // one-second timer.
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
    }

}
