/*
 * Shows the signed-in user's medals. initView wires the back button, and initData posts a request
 * for the full medal list. On success, rv_my_medal is filled with a MyAdapter built from the
 * response's rv list. setLayout supplies the activity_medal layout that the synthetic view
 * references rely on.
 */
package com.dormerel.fiftytone.ui.activity.medal

import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.my.MyAdapter
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.model.UserMedalListBean
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import kotlinx.android.synthetic.main.activity_medal.*
import okhttp3.Request

class MedalActivity : BaseKtActivity() {
    override fun initView() {
        iv_medal_back.setOnClickListener(){
            finish()
        }
    }

    override fun initData() {
        // The request body is a single form field "param" holding this JSON object as a string,
        // with the stored uid and type ALL.
        var jsonObject1 = JsonObject()
        jsonObject1.addProperty("uid", SharedPreferencesUtils.getUid(this))
        jsonObject1.addProperty("type", "ALL")
        jsonObject1.addProperty("timer", 111111)
        var params: MutableMap<String, String> = HashMap()
        params["param"] = jsonObject1.toString()
        // The final argument is the loading message passed along with the request.
        OkHttpManagerKt.postAsync(this, Constant.getUserMedalList, params, object : ResultCallback<UserMedalListBean>() {
            override fun onError(request: Request, exception: Exception) {
                // On failure a short server-error toast appears and the list stays unset.
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: UserMedalListBean) {
                // The adapter is attached only inside the callback, after the response arrives.
                // this@MedalActivity is needed because plain this here is the callback object.
                rv_my_medal.adapter = MyAdapter(this@MedalActivity,response.rv)
            }

        },"加载中")
    }



    override fun setLayout(): Int {
        return R.layout.activity_medal
    }

}
