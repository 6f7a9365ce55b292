/*
 * Lets the user change their nickname. initView reads the current nickname from the launching
 * intent as the input hint, wires the clear and back buttons, and sets a submit handler. That
 * handler posts the non-empty input with the stored uid through postAsync1. A successful reply
 * closes the screen, while a failure shows a server-error toast and keeps it open. initData is
 * empty, so all setup happens in initView.
 */
package com.dormerel.fiftytone.ui.activity.person

import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import kotlinx.android.synthetic.main.activity_nickname.*
import okhttp3.Request

class NickNameActivity : BaseKtActivity() {
    private var nickname = ""
    override fun initView() {
        // The intent must carry a "nickname" string extra; if it is absent, the !! throws during
        // setup.
        nickname = intent.getStringExtra("nickname")!!
        // It is shown as a hint rather than text, so the field starts empty and an untouched
        // submit is rejected.
        et_nickname_input.hint = nickname
        tv_nickname_sub.setOnClickListener {

        }
        // Clears only the typed text; the hint with the old nickname stays visible.
        iv_nickname_delete!!.setOnClickListener(){
            et_nickname_input.setText("")
        }
        iv_person_back!!.setOnClickListener {
            finish()
        }
        tv_nickname_sub.setOnClickListener {
            // Only emptiness is checked, so a name of spaces such as "  " has length 2 and is sent
            // as is.
            if (et_nickname_input.text.toString().length > 0) {
                var jsonObject1 = JsonObject()
                jsonObject1.addProperty("uid", SharedPreferencesUtils.getUid(this@NickNameActivity))
                jsonObject1.addProperty("nickname", et_nickname_input.text.toString())
                var params: MutableMap<String, String> = HashMap()
                params["param"] = jsonObject1.toString()
                // The callback receives the reply as a String and ignores its content; any
                // successful response simply finishes the activity.
                OkHttpManagerKt.postAsync1(this@NickNameActivity, Constant.upDateUserData, params, object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {
                        ToastUtil.showShortToast("服务器错误")
                    }

                    override fun onResponse(response: String) {
                        finish()
                    }
                },"加载中")
            } else
                ToastUtil.showShortToast("请输入昵称")
        }

    }

    /**
     * Nothing is loaded here because the nickname comes from the intent in initView.
     */
    override fun initData() {

    }


    override fun setLayout(): Int {
        return R.layout.activity_nickname
    }
}
