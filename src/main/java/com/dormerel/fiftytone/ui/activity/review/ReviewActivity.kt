/*
 * Loads the review list for one row_id and shows it in an expandable list, with two tabs that
 * switch between the no_review_data and review_data groups. initData posts the stored uid and the
 * row_id intent extra. The response sets data and shows no_review_data first. After that, the tab
 * listeners in initView swap the adapter using data.
 */
package com.dormerel.fiftytone.ui.activity.review

import android.graphics.Color

import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.review.MyExtendableListViewAdapter
import com.dormerel.fiftytone.adapter.review.MyExtendableListViewTwoAdapter
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.model.ReviewBean
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import kotlinx.android.synthetic.main.activity_review.*

import okhttp3.Request

class ReviewActivity : BaseKtActivity(){

    /**
     * Assigned only in onResponse; until then, or after a failed request, the tabs only change
     * colour.
     */
    private lateinit var data: ReviewBean.RvBean

    override fun initView() {
        tv_review.setOnClickListener {
            tv_review.setTextColor(Color.parseColor("#FFFFFF"))
            tv_reviewed.setTextColor(Color.parseColor("#DDDDFF"))
            // Whitens this tab and dims the other, then rebuilds the list from no_review_data. The
            // isInitialized check stops a tap that comes before the response from reading the
            // unset lateinit field.
            if (::data.isInitialized) elv_review.setAdapter(MyExtendableListViewTwoAdapter(this, data.no_review_data, data.no_review_data))
        }
        tv_reviewed.setOnClickListener {
            tv_review.setTextColor(Color.parseColor("#DDDDFF"))
            tv_reviewed.setTextColor(Color.parseColor("#FFFFFF"))
            // Mirrors the first tab, but shows review_data through MyExtendableListViewAdapter
            // instead.
            if (::data.isInitialized) elv_review.setAdapter(MyExtendableListViewAdapter(this, data.review_data, data.review_data))
        }

        iv_review_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
        jsonObject.addProperty("row_id", intent.getStringExtra("row_id"))
        jsonObject.addProperty("timer", 111111)
        val params = HashMap<String, String>()
        params["param"] = jsonObject.toString()
        // The request body is a single form field, param, holding the whole JSON object as text.
        // The trailing string goes to postAsync along with the callback.
        OkHttpManagerKt.postAsync(this, Constant.getReviewList, params, object : ResultCallback<ReviewBean>() {
            // On a failure the list stays empty and data stays unset.
            override fun onError(request: Request, exception: java.lang.Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: ReviewBean) {
                data = response.rv

                // The first group shown is the same one the tv_review tab rebuilds.
                elv_review.setAdapter(MyExtendableListViewTwoAdapter(this@ReviewActivity, data.no_review_data, data.no_review_data))
            }
        }, "加载中")
    }

    override fun setLayout(): Int{
        return R.layout.activity_review
    }
}
