/*
 * Entry screen that skips itself when a uid is already stored, and otherwise signs in by mobile
 * number. The number is wrapped as JSON in one form field and posted. The uid from the answer is
 * then saved with the number before MainActivity opens and this screen finishes.
 */
package com.dormerel.fiftytone.ui.activity.login

import android.content.Intent
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.MainActivity
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.Request

/**
 * The launcher. A stored uid other than "0" goes straight on to MainActivity; otherwise the mobile
 * number typed in is signed in with the server, whose uid is stored.
 */
class LoginActivity : BaseKtActivity() {
    override fun initView() {
        // A stored "0" means no signed-in user. Returning here skips wiring the button, because
        // the screen is already finishing.
        if (SharedPreferencesUtils.getUid(this) != "0") {
            startMain()
            return
        }
        btn_login.setOnClickListener {
            val mobile = et_login_mobile.text.toString().trim()
            if (mobile.isEmpty()) {
                ToastUtil.showShortToast("请输入手机号")
                return@setOnClickListener
            }
            val jsonObject = JsonObject()
            jsonObject.addProperty("mobile", mobile)
            val params: MutableMap<String, String> = HashMap()
            // The server gets one field named param whose value is the JSON text, for example
            // param={"mobile":"123"}.
            params["param"] = jsonObject.toString()
            OkHttpManagerKt.postAsync(this, Constant.loginUrl, params, object : ResultCallback<JsonObject>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtil.showShortToast("服务器错误")
                }

                override fun onResponse(response: JsonObject) {
                    // Reads rv.uid as a string. Both values are stored before startMain, so the
                    // next launch skips this screen.
                    SharedPreferencesUtils.setUid(this@LoginActivity, response.getAsJsonObject("rv").get("uid").asString)
                    SharedPreferencesUtils.setMobile(this@LoginActivity, mobile)
                    startMain()
                }
            }, "加载中")
        }
    }

    override fun initData() {

    }

    private fun startMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun setLayout(): Int {
        return R.layout.activity_login
    }
}
