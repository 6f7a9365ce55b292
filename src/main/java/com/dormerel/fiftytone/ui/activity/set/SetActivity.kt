/*
 * Settings screen where the user picks one of five playback speeds, one of two proficiency levels
 * and a write flag, or logs out. On load, initData posts the uid to Constant.getUserInfo and uses
 * the returned UserInfoBean to set the switch, the speed labels and the radio buttons, and it also
 * caches the server's speed locally through SaveSpeed. Each speed has a plain view and an "s"
 * view, and exactly one speed at a time shows its "s" view. Every change is posted to
 * Constant.upDateUserData as a JsonObject of uid plus one field, wrapped in a single "param" form
 * entry. A failed request only shows a toast, and a successful response is ignored.
 */
package com.dormerel.fiftytone.ui.activity.set

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView

import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.ActivityCollector
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.model.UserInfoBean
import com.dormerel.fiftytone.ui.activity.login.LoginActivity
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback

import java.util.HashMap

import okhttp3.Request

/**
 * initView only attaches listeners. The speed views, the switch and the radio buttons keep the
 * state set by activity_set until the getUserInfo response in initData sets them.
 */
class SetActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        // Layout resource that holds every view id looked up below.
        return R.layout.activity_set
    }

    override fun initView() {
        // Going back sends nothing, because every change below is already posted at the moment it
        // is made.
        findViewById<ImageView>(R.id.iv_set_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // All five speed listeners follow one pattern: the tapped speed hides its plain view and
        // shows its "s" view, and the other four do the reverse. For example, tapping tv_set_8
        // leaves tv_set_8s plus tv_set_1, tv_set_2, tv_set_5 and tv_set_2_0 visible. Adding or
        // removing a speed means editing all five listeners and the matching branch in initData's
        // when.
        findViewById<TextView>(R.id.tv_set_8).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(R.id.tv_set_8).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_set_8s).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_1s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_5s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.GONE
                // upSpeed is asynchronous and its callback changes no local state, so the local
                // SaveSpeed below runs whether or not the server accepts the value. The string
                // sent here must equal a key in initData's when, or the next load falls into the
                // else branch and shows 1.0.
                upSpeed("0.8")
                SharedPreferencesUtils.SaveSpeed(this@SetActivity,0.8f)
            }
        })

        findViewById<TextView>(R.id.tv_set_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_set_8s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_1s).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_5s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.GONE
                // Server string "1.0" and local 1.0f; initData's else branch also falls back to
                // this pair.
                upSpeed("1.0")
                SharedPreferencesUtils.SaveSpeed(this@SetActivity,1.0f)
            }
        })

        findViewById<TextView>(R.id.tv_set_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_set_8s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_1s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2s).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_5s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.GONE
                // Sends "1.2" and caches 1.2f, which matches the "1.2" branch in initData.
                upSpeed("1.2")
                SharedPreferencesUtils.SaveSpeed(this@SetActivity,1.2f)
            }
        })

        findViewById<TextView>(R.id.tv_set_5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_5).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_set_8s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_1s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_5s).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.GONE

                // Sends "1.5" and caches 1.5f, which matches the "1.5" branch in initData.
                upSpeed("1.5")
                SharedPreferencesUtils.SaveSpeed(this@SetActivity,1.5f)
            }
        })

        findViewById<TextView>(R.id.tv_set_2_0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set_2_0).visibility = View.GONE

                findViewById<TextView>(R.id.tv_set_8s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_1s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_5s).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.VISIBLE

                // Sends "2.0" and caches 2.0f, which matches the "2.0" branch in initData.
                upSpeed("2.0")
                SharedPreferencesUtils.SaveSpeed(this@SetActivity,2.0f)
            }
        })

        // A RadioButton's click listener fires on every tap, so tapping an already checked rb_set1
        // posts proficiency_id "1" again. The check state is never reverted on error; onError only
        // toasts.
        findViewById<RadioButton>(R.id.rb_set1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this@SetActivity))
                jsonObject.addProperty("proficiency_id", "1")
                val mapParams = HashMap<String, String>()
                mapParams.put("param", jsonObject.toString())
                // postAsync1 takes a ResultCallback<String>, while initData's postAsync takes a
                // typed bean. The same "加载中" text is passed as the last argument of every request
                // in this screen.
                OkHttpManagerKt.postAsync1(this@SetActivity, Constant.upDateUserData, mapParams, object : ResultCallback<String>() {
                    override fun onError(request: Request, e: Exception) {
                        ToastUtil.showShortToast("服务器错误")
                    }

                    // Success needs no handling, because the radio button already shows the value
                    // that was sent.
                    override fun onResponse(response: String) {

                    }

                }, "加载中")
            }
        })

        // Posts proficiency_id "2", the only value that initData maps back to rb_set2.
        findViewById<RadioButton>(R.id.rb_set2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this@SetActivity))
                jsonObject.addProperty("proficiency_id", "2")
                val mapParams = HashMap<String, String>()
                mapParams.put("param", jsonObject.toString())
                OkHttpManagerKt.postAsync1(this@SetActivity, Constant.upDateUserData, mapParams, object : ResultCallback<String>() {
                    override fun onError(request: Request, e: Exception) {
                        ToastUtil.showShortToast("服务器错误")
                    }

                    override fun onResponse(response: String) {

                    }

                }, "加载中")
            }
        })

        // When initData sets isChecked from code, no OnClickListener fires, so loading the
        // server's value does not post it straight back. Only a user tap reaches this listener.
        findViewById<Switch>(R.id.sw_set).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A Switch toggles itself before it calls its click listener, so isChecked is
                // already the new state here. Turning the switch on sends "Y", and turning it off
                // sends "N".
                var writeFlag = if (findViewById<Switch>(R.id.sw_set).isChecked) "Y" else "N"
                val jsonObject = JsonObject()
                jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this@SetActivity))
                jsonObject.addProperty("write_flag", writeFlag)

                val mapParams = HashMap<String, String>()
                mapParams.put("param", jsonObject.toString())
                OkHttpManagerKt.postAsync1(this@SetActivity, Constant.upDateUserData, mapParams, object : ResultCallback<String>() {
                    override fun onError(request: Request, e: Exception) {
                        ToastUtil.showShortToast("服务器错误")
                    }

                    override fun onResponse(response: String) {

                    }

                }, "加载中")
            }
        })

        findViewById<Button>(R.id.btn_login_out).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The uid is overwritten with "0" rather than removed, so later getUid calls
                // return "0" until a new login stores a real uid.
                SharedPreferencesUtils.setUid(this@SetActivity, "0");
                var intent = Intent(this@SetActivity, LoginActivity::class.java)
                // startActivity is called before ActivityCollector.finishAll, so the login screen
                // is already requested when the collected activities are finished.
                startActivity(intent);
                ActivityCollector.finishAll()
            }
        })
    }

    override fun initData() {
        // The request carries the uid plus a fixed numeric timer value; the response decides every
        // control's initial state.
        var jsonObject = JsonObject()
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this@SetActivity))
        jsonObject.addProperty("timer", 111111)
        var mapParams = HashMap<String, String>()
        mapParams.put("param", jsonObject.toString())

        // postAsync delivers the response already parsed into UserInfoBean, so the fields are read
        // directly from response.rv.
        OkHttpManagerKt.postAsync(this, Constant.getUserInfo, mapParams, object : ResultCallback<UserInfoBean>() {
            override fun onError(request: Request, e: Exception) {
                // On error nothing is reset, and the views keep their layout state.
                ToastUtil.showShortToast("服务器错误")

            }

            override fun onResponse(response: UserInfoBean) {
                with(findViewById<Switch>(R.id.sw_set)) {
                    // Only the exact string "Y" checks the switch; "N", an empty string or any
                    // other value leaves it unchecked. Kotlin's == on strings is null-safe, so a
                    // null write_flag also gives false.
                    isChecked = response.rv.write_flag == "Y"
                }

                // Matching is on exact strings. A server value such as "1" or "1.00" matches no
                // branch and lands in else, which shows 1.0 and caches 1.0f locally but posts
                // nothing back to the server.
                when (response.rv.sound_speed) {
                    "0.8" -> {
                        findViewById<TextView>(R.id.tv_set_8).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tv_set_8s).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_1s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_2s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_5s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.GONE
                        // Each branch overwrites the locally saved speed with the server's value,
                        // so the server wins over any SaveSpeed done earlier on this device.
                        SharedPreferencesUtils.SaveSpeed(this@SetActivity,0.8f)
                    }
                    "1.0" -> {
                        findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_1).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tv_set_8s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_1s).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_5s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.GONE
                        SharedPreferencesUtils.SaveSpeed(this@SetActivity,1.0f)
                    }
                    "1.2" -> {
                        findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                        // These with blocks call setVisibility on the same views that other
                        // branches set through the visibility property; both forms have the same
                        // effect.
                        with(findViewById<TextView>(R.id.tv_set_8s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_1s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2s))
                        {
                            setVisibility(View.VISIBLE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_5s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2_0s))
                        {
                            setVisibility(View.GONE)
                        }
                        SharedPreferencesUtils.SaveSpeed(this@SetActivity,1.2f)
                    }
                    "1.5" -> {

                        // Same layout as the tv_set_5 click handler: tv_set_5 is hidden and only
                        // tv_set_5s is shown among the "s" views.
                        findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_5).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                        with(findViewById<TextView>(R.id.tv_set_8s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_1s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_5s))
                        {
                            setVisibility(View.VISIBLE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2_0s))
                        {
                            setVisibility(View.GONE)
                        }
                        SharedPreferencesUtils.SaveSpeed(this@SetActivity,1.5f)
                    }
                    "2.0" -> {
                        // Same layout as the tv_set_2_0 click handler, written with with blocks:
                        // only tv_set_2_0 is hidden among the plain views.
                        with(findViewById<TextView>(R.id.tv_set_8))
                        {
                            setVisibility(View.VISIBLE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_1))
                        {
                            setVisibility(View.VISIBLE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2))
                        {
                            setVisibility(View.VISIBLE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_5))
                        {
                            setVisibility(View.VISIBLE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2_0))
                        {
                            setVisibility(View.GONE)
                        }


                        with(findViewById<TextView>(R.id.tv_set_8s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_1s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_5s))
                        {
                            setVisibility(View.GONE)
                        }
                        with(findViewById<TextView>(R.id.tv_set_2_0s))
                        {
                            setVisibility(View.VISIBLE)
                        }
                        SharedPreferencesUtils.SaveSpeed(this@SetActivity,2.0f)
                    }
                    else -> {

                        // Fallback for any unmatched or missing sound_speed. It repeats the "1.0"
                        // branch, including the local SaveSpeed of 1.0f.
                        findViewById<TextView>(R.id.tv_set_8).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_1).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_5).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2_0).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tv_set_8s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_1s).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_set_2s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_5s).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_set_2_0s).visibility = View.GONE
                        SharedPreferencesUtils.SaveSpeed(this@SetActivity,1.0f)
                    }

                }

                // Only the exact string "2" checks rb_set2, the button that saves "2". Any other
                // proficiency_id, including null or empty, checks rb_set1.
                if ("2" == response.rv.proficiency_id) {
                    // Both buttons are set explicitly, so the pair stays exclusive whether or not
                    // the layout groups them. As with the switch, setting isChecked from code does
                    // not fire their click listeners.
                    findViewById<RadioButton>(R.id.rb_set1).isChecked = false
                    findViewById<RadioButton>(R.id.rb_set2).isChecked = true
                } else {
                    findViewById<RadioButton>(R.id.rb_set1).isChecked = true
                    findViewById<RadioButton>(R.id.rb_set2).isChecked = false
                }
            }
        }, "加载中")
    }
    /**
     * Shared by the five speed listeners. It posts a param holding a JSON object with uid and
     * sound_speed, so upSpeed("1.5") sends sound_speed "1.5". The string is not checked, and
     * callers pass only the five literals that initData's when recognises.
     */
    private fun upSpeed(speed: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this@SetActivity))
        jsonObject.addProperty("sound_speed", speed)
        val mapParams = HashMap<String, String>()
        mapParams.put("param", jsonObject.toString())
        OkHttpManagerKt.postAsync1(this@SetActivity, Constant.upDateUserData, mapParams, object : ResultCallback<String>() {
            // The only failure feedback is a toast. The tapped speed stays shown and stays saved
            // locally even if this request fails.
            override fun onError(request: Request, e: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            // An empty body means a successful update gives the user no confirmation beyond the
            // views already changed by the click handler.
            override fun onResponse(response: String) {

            }

        }, "加载中")
    }
}
