/*
 * Demo screen that feeds wv1 a doubling percent value from a countdown timer until the activity is
 * destroyed.
 */
package com.dormerel.fiftytone

import android.os.CountDownTimer
import com.dormerel.fiftytone.base.BaseKtActivity
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseKtActivity() {
    private var timer: CountDownTimer? = null

    override fun initView() {
        wv1.setLifeDelegate(1)
        var i = 1
        // Ticks every 100,000 ms over 10,000,000 ms; i doubles per tick, giving 32, 34, 38, 46.
        timer = object : CountDownTimer(10000000, 100000) {
            override fun onFinish() {

            }

            override fun onTick(millisUntilFinished: Long) {
                i += i
                wv1.setPercent(i + 30)
            }
        }.start()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }


    override fun setLayout(): Int {
        return R.layout.activity_test
    }
}
