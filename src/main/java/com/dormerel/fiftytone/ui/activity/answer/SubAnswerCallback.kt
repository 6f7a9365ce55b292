/*
 * Handles the server's reply to a submitted answer. When the reply reports a positive
 * energy_count, it reveals the reward overlay in FiftyTestActivity, shows the gained amount with a
 * do_well image, and starts AnswerEnergyTimer with this callback.
 */
package com.dormerel.fiftytone.ui.activity.answer

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.AnswerResultBean
import com.dormerel.fiftytone.utils.http.ResultCallback
import okhttp3.Request

class SubAnswerCallback(val activity: FiftyTestActivity) : ResultCallback<AnswerResultBean>() {

    override fun onError(request: Request, exception: Exception) {

    }

    override fun onResponse(response: AnswerResultBean) {

        Log.d("cxzkxkzcxzc", "!!!!!!!"+response.rv.energy_count)
        // Zero or negative counts leave the overlay untouched; for example, an energy_count of 5
        // sets the label to "+5经验".
        if (response.rv.energy_count > 0) {
            activity.findViewById<FrameLayout>(R.id.fl_animator).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_show_energy_red).text = "+" + response.rv.energy_count + "经验"
            Glide.with(activity).load(R.drawable.do_well).into(activity.findViewById<ImageView>(R.id.iv_do_well))
            // Started only after the overlay is shown, and handed this callback.
            AnswerEnergyTimer(this, 1000, 1000).start()
        }
    }
}
