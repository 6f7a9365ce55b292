/*
 * Handles the reply to a request and moves the test screen into its next-question state. A
 * positive energy_count first shows the fl_animator banner with the dh animation and hides it
 * again after about one second. On failure or success, the same steps follow: endTime is stamped,
 * the button label changes, isContinue is set, both look lists are reset, and a
 * TranslationTwoPopWindow is kept in mPopWindow1 and shown at the top.
 */
package com.dormerel.fiftytone.ui.activity.answer

import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.AnswerResultBean
import com.dormerel.fiftytone.ui.popWindow.TranslationTwoPopWindow
import com.dormerel.fiftytone.utils.http.ResultCallback

import okhttp3.Request

class LookResultCallback(val activity: FiftyTestActivity)
: ResultCallback<AnswerResultBean>() {

    /**
     * A failure skips only the energy banner. The rest mirrors the tail of onResponse, so a change
     * to one branch usually needs the same change in the other.
     */
    override fun onError(request: Request, exception: Exception) {
        activity.endTime = System.currentTimeMillis()
        activity.findViewById<Button>(R.id.btn_fifty_test_sub4).text = "下一题"
        activity.isContinue = true
        activity.lookData = ArrayList()
        activity.lookShowData  = ArrayList()
        activity.findViewById<ImageView>(R.id.iv_test_look_right).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.iv_test_clean).visibility = View.GONE
        activity.mPopWindow1 = TranslationTwoPopWindow(activity, activity.handlerPop)
        var popView1 = View.inflate(activity, R.layout.activity_fifty_test, null)
        activity.mPopWindow1!!.showAtLocation(popView1, Gravity.TOP, 0,  0)
    }

    override fun onResponse(response: AnswerResultBean) {
        Log.d("cxzkxkzcxzc", "!!!!!!!" +response.rv.energy_count)
        // Only a positive count shows the banner. A count of 3 gives the text "+3经验", while 0 or a
        // negative count leaves the banner hidden.
        if (response.rv.energy_count > 0) {
            activity.findViewById<FrameLayout>(R.id.fl_animator).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_show_energy_red).text = "+${response.rv.energy_count}经验"
            Glide.with(activity).load(R.drawable.do_well).into(activity.findViewById(R.id.iv_do_well))
            val resGotoRightAnim = AnimationUtils.loadAnimation(activity, R.anim.dh)
            activity.findViewById<FrameLayout>(R.id.fl_animator).startAnimation(resGotoRightAnim)
            // The one-second timer with an empty onTick acts as a delay: onFinish hides the banner
            // roughly 1000 ms after it is shown.
            object : CountDownTimer(1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    activity.findViewById<FrameLayout>(R.id.fl_animator).visibility = View.GONE
                }
            }.start()
        }

        activity.endTime = System.currentTimeMillis()
        activity.findViewById<Button>(R.id.btn_fifty_test_sub4).text = "下一题"
        activity.isContinue = true
        activity.lookData = ArrayList()
        activity.lookShowData  = ArrayList()
        activity.findViewById<ImageView>(R.id.iv_test_look_right).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.iv_test_clean).visibility = View.GONE
        activity.mPopWindow1 = TranslationTwoPopWindow(activity, activity.handlerPop)
        var popView1 = View.inflate(activity, R.layout.activity_fifty_test, null)
        activity.mPopWindow1!!.showAtLocation(popView1, Gravity.TOP, 0,  0)
    }
}
