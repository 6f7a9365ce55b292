/*
 * Shows the outcome of a submitted exercise. On start it reads the exercise identifiers from the
 * launching intent, posts them with the stored uid to the submit-exercise endpoint, and fills the
 * result list with the returned learn data. When the response reports a positive energy count, an
 * overlay with the gain and an image is shown for one second, then hidden by a timer. The finish
 * button only closes the screen.
 */
package com.dormerel.fiftytone.ui.activity.test

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.fiftyTest.FiftyTestResultAdapter
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.model.ExerciseBean
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import okhttp3.Request
import java.util.HashMap

class TestResultActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.tv_test_result_finish).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    override fun initData() {
        // All four extras are read as nullable strings; a missing extra becomes null, which Gson's
        // addProperty stores as a JSON null instead of omitting the key.
        val row_id = intent.getStringExtra("row_id")
        val sort_id = intent.getStringExtra("sort_id")
        val guid = intent.getStringExtra("guid")
        val review_id = intent.getStringExtra("review_id")
        val requestInfo = JsonObject()
        requestInfo.addProperty("guid", guid)
        requestInfo.addProperty("row_id", row_id)
        requestInfo.addProperty("sort_id", sort_id)
        requestInfo.addProperty("review_id", review_id)
        requestInfo.addProperty("phone_category", "ANDROID")
        requestInfo.addProperty("uid", SharedPreferencesUtils.getUid(this@TestResultActivity))

        // The whole request object is serialized into one form field named "param", so the server
        // gets a single JSON string rather than separate fields.
        val param: MutableMap<String, String> = HashMap()
        param.put("param", requestInfo.toString())
        OkHttpManagerKt.postAsync(
            this,
            Constant.getSubmitExercise,
            param,
            object : ResultCallback<ExerciseBean>() {
                // Failures are ignored: the list stays empty and no overlay or message appears.
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: ExerciseBean) {
                    // Views are looked up only once the response arrives, so the list has no
                    // adapter until the request succeeds.
                    val rv_test_result: RecyclerView = findViewById<View>(R.id.rv_test_result) as RecyclerView
                    rv_test_result.adapter =
                        FiftyTestResultAdapter(this@TestResultActivity, response.rv.learn_data)
                    // A count of 0 or less leaves the overlay hidden; for example, energy_count 5
                    // shows "+5经验".
                    if (response.rv.energy_count > 0) {
                        val fl_animator = findViewById<View>(R.id.fl_animator) as FrameLayout
                        fl_animator.visibility = View.VISIBLE
                        val tv_show_energy_red = findViewById<View>(R.id.tv_show_energy_red) as TextView
                        tv_show_energy_red.text =
                            "+" + response.rv.energy_count + "经验"
                        Glide.with(this@TestResultActivity).load(R.drawable.do_well)
                            .into((findViewById<View>(R.id.iv_do_well) as ImageView))
                        // Hide the animation layer after one second
                        object : CountDownTimer(1000, 1000) {
                            // Total and interval are both 1000 ms, so the ticks do no work and
                            // only onFinish matters.
                            override fun onTick(millisUntilFinished: Long) {
                            }

                            //动画结束后
                            override fun onFinish() {
                                // Looks the overlay up again instead of reusing the outer local;
                                // both refer to the same view.
                                val fl_animator: FrameLayout =
                                    findViewById<View>(R.id.fl_animator) as FrameLayout
                                fl_animator.visibility = View.GONE
                            }
                        }.start()
                    }
                }
            },
            "加载中"
        )
    }

    /**
     * Layout resource for this screen, returned to the base activity.
     */
    override fun setLayout(): Int {
        return R.layout.activity_fifty_test_result
    }
}
