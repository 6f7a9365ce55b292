/*
 * A countdown that does nothing on each tick and, when it ends, hides the fl_animator frame it
 * finds through the callback's activity.
 */
package com.dormerel.fiftytone.ui.activity.answer

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout

import com.dormerel.fiftytone.R

class AnswerEnergyTimer(
    private val callback: SubAnswerCallback,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        callback.activity.findViewById<FrameLayout>(R.id.fl_animator).visibility = View.GONE
    }
}
