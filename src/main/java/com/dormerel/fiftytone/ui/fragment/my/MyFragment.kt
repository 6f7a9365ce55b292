/*
 * Runs the "my" profile screen. On every resume it requests the user's info and medal list and
 * fills the avatar, nickname, rank, medal list and do-not-disturb switch and time range. Taps open
 * other screens, and the switch and time picker post do-not-disturb settings back to the server.
 * The tv_time text, in the form "HH:MM~HH:MM", is the shared state: onResume and HandlerTimer
 * write it, and the switch and picker handlers read it back at fixed character offsets.
 * handlerTimer is lateinit, so initData must have run before the time text is tapped.
 */
package com.dormerel.fiftytone.ui.fragment.my

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.my.MyAdapter
import com.dormerel.fiftytone.base.BaseKtFragment
import com.dormerel.fiftytone.model.UserInfoBean
import com.dormerel.fiftytone.model.UserMedalListBean
import com.dormerel.fiftytone.ui.activity.about.AboutUsActivity
import com.dormerel.fiftytone.ui.activity.medal.MedalActivity
import com.dormerel.fiftytone.ui.activity.person.PersonCenterActivity
import com.dormerel.fiftytone.ui.activity.set.SetActivity
import com.dormerel.fiftytone.ui.activity.share.InviteFriendsActivity
import com.dormerel.fiftytone.ui.popWindow.TimeSelectorPopWindow
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import kotlinx.android.synthetic.main.fragment_my.*
import java.lang.ref.WeakReference
import okhttp3.Request
import java.util.HashMap

class MyFragment : BaseKtFragment() {

    /**
     * Stays at its initial value until a user info response fills it, so the share button passes
     * whatever it holds at the moment of the tap.
     */
    private var invitationCode: String = ""

    /**
     * Created in initData and passed to each TimeSelectorPopWindow; its handleMessage receives the
     * picked range.
     */
    private lateinit var handlerTimer: HandlerTimer
    override fun initData() {
        handlerTimer = HandlerTimer(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        rl_my_show_all.setOnClickListener {
            val intent = Intent(requireActivity(), MedalActivity::class.java)
            startActivity(intent)
        }
        civ_my.setOnClickListener {
            val intent = Intent(requireActivity(), PersonCenterActivity::class.java)
            startActivity(intent)
        }
        iv_about_us.setOnClickListener {
            val intent = Intent(requireActivity(), AboutUsActivity::class.java)
            startActivity(intent)
        }
        iv_my_set.setOnClickListener {
            val intent = Intent(requireActivity(), SetActivity::class.java)
            startActivity(intent)
        }
        // The invitation code goes to the invite screen as the "invitationCode" extra.
        btn_my_share.setOnClickListener {
            val intent = Intent(requireActivity(), InviteFriendsActivity::class.java)
            intent.putExtra("invitationCode",invitationCode)
            startActivity(intent)
        }


        tv_time.setOnClickListener {
            tv_time.visibility = View.VISIBLE
            val time = tv_time.text.toString()
            // Offsets assume the fixed "HH:MM~HH:MM" layout: for "22:00~07:30", substring(0, 2)
            // gives "22" and substring(6, 8) gives "07". Text shorter than eight characters makes
            // substring throw.
            val startTimeHourS = time.substring(0, 2)
            val endTimeHourS = time.substring(6, 8)
            Log.d("Xczkcxlzkcx", endTimeHourS)
            val mPopWindow =
                TimeSelectorPopWindow(
                    requireActivity(),
                    handlerTimer,
                    startTimeHourS,
                    endTimeHourS
                )
            mPopWindow.showAtLocation(it, Gravity.BOTTOM, 0, 0);
            // Dismissing the popup puts the window's background alpha back to fully opaque.
            mPopWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    mPopWindow.backgroundAlpha(requireActivity(), 1f)
                }
            })
        }


        // Checked sends type "2" with the range shown in tv_time; unchecked sends type "1" with no
        // times and hides the range. Both requests ignore the response body and only toast on
        // error.
        sw_push.setOnClickListener {
            if (sw_push.isChecked) {
                tv_time.visibility = View.VISIBLE
                val time = tv_time.text.toString()
                // These fixed-offset parses need the zero-padded "HH:MM~HH:MM" text that onResume
                // and HandlerTimer write; any non-digit at these positions makes toInt throw.
                val startTimeHour = time.substring(0, 2).toInt()
                val startTimeMin = time.substring(3, 5).toInt()
                val endTimeHour = time.substring(6, 8).toInt()
                val endTimeMin = time.substring(9, 11).toInt()
                // Times are sent as seconds since midnight: "22:00~07:30" gives 22*3600 = 79200
                // and 7*3600 + 30*60 = 27000.
                val startTime = startTimeHour * 3600 + startTimeMin * 60
                val endTime = endTimeHour * 3600 + endTimeMin * 60
                val jsonObject = JsonObject()
                jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
                jsonObject.addProperty("not_disturb_type", "2")
                jsonObject.addProperty("not_disturb_start_time", startTime)
                jsonObject.addProperty("not_disturb_end_time", endTime)
                val params = HashMap<String, String>()
                params["param"] = jsonObject.toString()
                OkHttpManagerKt.postAsync1(
                    requireActivity(),
                    Constant.upDateUserData,
                    params,
                    object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                            ToastUtil.showShortToast("服务器错误")
                        }

                        override fun onResponse(response: String) {

                        }
                    }, "加载中")
            } else {
                // Turning the switch off sends only uid and type, so the server keeps its last
                // stored start and end times, and onResume shows them again.
                tv_time.visibility = View.GONE
                val jsonObject = JsonObject()
                jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
                jsonObject.addProperty("not_disturb_type", "1")
                val params = HashMap<String, String>()
                params["param"] = jsonObject.toString()
                OkHttpManagerKt.postAsync1(
                    requireActivity(),
                    Constant.upDateUserData,
                    params,
                    object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                            ToastUtil.showShortToast("服务器错误")
                        }

                        override fun onResponse(response: String) {

                        }
                    }, "加载中")
            }


        }


    }

    /**
     * Issues two independent requests on every resume, so returning to this screen refreshes
     * everything. The order in which their responses arrive is not fixed.
     */
    override fun onResume() {
        super.onResume()
        val jsonObject = JsonObject()
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
        jsonObject.addProperty("timer", 111111)
        val params = HashMap<String, String>()
        params["param"] = jsonObject.toString()
        OkHttpManagerKt.postAsync(
            requireActivity(),
            Constant.getUserInfo,
            params,
            object : ResultCallback<UserInfoBean>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtil.showShortToast("服务器错误")
                }

                override fun onResponse(response: UserInfoBean) {
                    // An answer that comes after the screen was left has no views to fill.
                    if (getView() == null) return
                    Glide.with(requireActivity()).load("http://" + response.rv.avatar)
                        .into(civ_my)
                    // If reading the nickname throws, a fixed fallback greeting is shown instead.
                    try {
                        iv_my_nickname.text = response.rv.nickname
                    } catch (e: Exception) {
                        iv_my_nickname.text = "您好，学员"
                    }
                    // A failure here is swallowed and leaves the previous invitation code in
                    // place.
                    try {
                        invitationCode = response.rv.invitation_code
                    } catch (e: Exception) {
                    }


                    // Any value other than "1" counts as enabled, which matches the "1" and "2"
                    // values the switch handler sends.
                    sw_push.isChecked = response.rv.not_disturb_type != "1"
                    tv_time.visibility = if (sw_push.isChecked) View.VISIBLE else View.GONE
                    tv_my_rank_name.text = response.rv.ranking_name
                    // Times are stored as seconds since midnight
                    val startTimeHour = response.rv.not_disturb_start_time.toInt() / 3600
                    // Worked example: 27000 seconds gives 27000 / 3600 = 7 hours and 27000 % 3600
                    // / 60 = 30 minutes, shown as "07:30".
                    val startTimeMin = response.rv.not_disturb_start_time.toInt() % 3600 / 60
                    // Zero-padding keeps every part two digits wide, which the fixed substring
                    // offsets in the click handlers and HandlerTimer depend on.
                    val startTimeHourS =
                        if (startTimeHour < 10) "0" + startTimeHour else startTimeHour.toString()
                    val startTimeMinS =
                        if (startTimeMin < 10) "0" + startTimeMin else startTimeMin.toString()
                    val endTimeHour = response.rv.not_disturb_end_time.toInt() / 3600
                    val endTimeHourS =
                        if (endTimeHour < 10) "0" + endTimeHour else endTimeHour.toString()
                    val endTimeMin = response.rv.not_disturb_end_time.toInt() % 3600 / 60
                    val endTimeMinS =
                        if (endTimeMin < 10) "0" + endTimeMin else endTimeMin.toString()
                    tv_time.text =
                        startTimeHourS + ":" + startTimeMinS + "~" + endTimeHourS + ":" + endTimeMinS
                }

            }, "加载中")

        var jsonObject1 = JsonObject()
        jsonObject1.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
        // Asks for the medal list with type "NOTALL"; the show-all row opens MedalActivity for the
        // full view.
        jsonObject1.addProperty("type", "NOTALL")
        jsonObject1.addProperty("timer", 111111)
        var params1 = HashMap<String, String>()
        params1.put("param", jsonObject1.toString())
        OkHttpManagerKt.postAsync(
            requireActivity(),
            Constant.getUserMedalList,
            params1,
            object : ResultCallback<UserMedalListBean>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtil.showShortToast("服务器错误")
                }

                override fun onResponse(response: UserMedalListBean) {
                    // Same guard as the user info response: a late answer with no view is dropped.
                    if (getView() == null) return
                    // A new MyAdapter replaces the old one on each response rather than updating
                    // it.
                    rv_my_achievement.adapter = MyAdapter(requireActivity(), response.rv)
                }
            }, "加载中")
    }

    /**
     * BaseKtFragment inflates this layout.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_my
    }

    // Receives the chosen "HH:MM~HH:MM" range and saves it while do-not-disturb is on
    private class HandlerTimer(fragment: BaseKtFragment) : Handler() {
        /**
         * A weak reference lets the fragment be collected while messages are still queued; get()
         * then returns null and the message is dropped.
         */
        private val activityWeakReference: WeakReference<BaseKtFragment> = WeakReference(fragment)

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            activityWeakReference.get()?.let { fragment ->
                val time = msg.data.getString("time");
                // The shown range updates before parsing, so it changes even when the switch is
                // off and nothing is sent.
                fragment.tv_time.text = time
                val startTimeHour = time!!.substring(0, 2).toInt()
                val startTimeMin = time.substring(3, 5).toInt()
                val endTimeHour = time.substring(6, 8).toInt()
                val endTimeMin = time.substring(9, 11).toInt()
                // Converted to seconds since midnight the same way as the switch handler, e.g.
                // "23:15" gives 23*3600 + 15*60 = 83700.
                val startTime = startTimeHour * 3600 + startTimeMin * 60
                val endTime = endTimeHour * 3600 + endTimeMin * 60
                Log.d("czcxkjzxkczxz", "$startTimeHour!!!!!!$startTimeMin")
                Log.d("czcxkjzxkczxz", "$endTimeHour!!!!!!$endTimeMin")
                // The range is saved only while do-not-disturb is on. Otherwise it waits in
                // tv_time until the switch is turned on, when the switch handler reads it back and
                // sends it.
                if (fragment.sw_push.isChecked) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(fragment.requireActivity()))
                    jsonObject.addProperty("not_disturb_type", "2")
                    jsonObject.addProperty("not_disturb_start_time", startTime)
                    jsonObject.addProperty("not_disturb_end_time", endTime)
                    val params = HashMap<String, String>()
                    params["param"] = jsonObject.toString()
                    // Same update request as the switch handler, built from the fragment's
                    // activity; the response body is ignored.
                    OkHttpManagerKt.postAsync1(
                        fragment.requireActivity(),
                        Constant.upDateUserData,
                        params,
                        object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtil.showShortToast("服务器错误")
                            }

                            override fun onResponse(response: String) {

                            }
                        }, "加载中")
                }
            }
        }
    }
}
