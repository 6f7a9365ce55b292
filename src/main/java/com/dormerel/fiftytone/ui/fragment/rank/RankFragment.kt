/*
 * Shows a ranking screen: on every resume or pull-to-refresh it posts the user's uid to the rank
 * endpoint and fills the header, the user's own rank line, a top-three podium and a full list from
 * the returned RankBean. The response also carries a settlement time in seconds, kept in endTime
 * as milliseconds. The first response starts one CountDownTimer whose one-second ticks post to
 * TimeHandler, which recomputes the time left from endTime and the clock and writes it into
 * tv_rank_time. Later responses only overwrite endTime, so the running countdown follows them, and
 * onDestroy sets isBreak and cancels the timer.
 */
package com.dormerel.fiftytone.ui.fragment.rank

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.rank.RankAdapter
import com.dormerel.fiftytone.base.BaseKtFragment
import com.dormerel.fiftytone.model.RankBean
import com.dormerel.fiftytone.ui.activity.web.WebAgreementFour
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_rank.*

import okhttp3.Request

class RankFragment : BaseKtFragment(), SwipeRefreshLayout.OnRefreshListener {


    /**
     * A swipe on srf_rank ends in onRefresh below; tapping the rank background opens
     * WebAgreementFour.
     */
    override fun initView() {
        srf_rank!!.setOnRefreshListener(this)
        iv_rank_title_bg!!.setOnClickListener {
            val intent = Intent(requireActivity(), WebAgreementFour::class.java)
            requireActivity().startActivity(intent)
        }
    }


    /**
     * Reloads on every resume, not just the first, so coming back shows fresh ranks; isFirst still
     * keeps the countdown to a single start.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        //数据初始化


        val json = JsonObject()
        // The whole request is one form field, "param", whose value is this JSON object serialized
        // to a string.
        json.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))


        json.addProperty("timer", 111111)
        //请求传数据
        val params: MutableMap<String, String> = HashMap()
        params["param"] = json.toString()
        OkHttpManagerKt.postAsync(requireActivity(), Constant.getRank, params, object :
            ResultCallback<RankBean>() {
            // A failure only shows a short toast and leaves whatever the last successful response
            // drew on screen.
            override fun onError(request: Request, exception: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }
            override fun onResponse(response: RankBean) {
                // An answer that comes after the screen was left has no views to fill.
                if (getView() == null) return
                // Zero energy shows the empty-state image and text; any other value, negatives
                // included, hides them.
                if (response.rv.user_rank_data.energy == 0) {
                    iv_rank_no_show!!.visibility = View.VISIBLE
                    tv_rank_no_show!!.visibility = View.VISIBLE
                } else {
                    iv_rank_no_show!!.visibility = View.GONE
                    tv_rank_no_show!!.visibility = View.GONE
                }
                // A rank_num of -1 is shown as 999+; every other value is printed as it is.
                if (response.rv.user_rank_data.rank_num == -1) {
                    tv_rank_num!!.text = "排名：999+名 当前经验为：" + response.rv.user_rank_data
                        .energy + ""
                } else {
                    tv_rank_num!!.text = "排名：" + response.rv.user_rank_data.rank_num + "名 经验：" +
                            response.rv.user_rank_data
                                .energy + ""
                }
                // Seconds become milliseconds to match System.currentTimeMillis in TimeHandler,
                // e.g. 90 becomes 90,000; the !! throws if the field is null.
                endTime = response.rv.rank_base_data.settlement_time!!.toLong() * 1000
                Log.d("xxckxlzkc", endTime.toString() + "")
                tv_rank_title!!.text = "前" + response.rv.rank_base_data
                    .through_num +
                        "名晋级下一段位"
                //开始倒计时
                if (isFirst) {
                    // Started only on this instance's first response and after endTime is set, so
                    // no tick reads the initial 0. It runs 100,000,000 ms, about 27.8 hours,
                    // ticking each second, and its empty onFinish means the label stops updating
                    // after that span.
                    timer = object : CountDownTimer(100000000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // onDestroy cancels the timer and sets isBreak, so no tick posts to
                            // the handler after it.
                            if (!isBreak) {
                                timeHandler.sendEmptyMessage(1)
                            }
                        }

                        override fun onFinish() {}
                    }.start()
                    // Later responses skip this block, so repeated onResume calls never stack
                    // timers; they only replace endTime.
                    isFirst = false
                }
                tv_rank_name_title!!.text = response.rv.rank_base_data.ranking_name
                rv_rank!!.adapter = RankAdapter(requireActivity(), response.rv.rank_list_data)
                // rank_id picks one of seven backgrounds by its string value "1" to "7"; null or
                // any other value leaves the current image in place.
                val rankId = response.rv.rank_base_data.rank_id
                if (rankId != null)
                    when (rankId) {
                        "1" -> {
                            Glide.with(activity!!).load(R.mipmap.rank_copper)
                                .into(iv_rank_title_bg!!)
                        }
                        "2" -> {
                            Glide.with(activity!!).load(R.mipmap.rank_copper1)
                                .into(iv_rank_title_bg!!)
                        }
                        "3" -> {
                            Glide.with(activity!!).load(R.mipmap.rank_copper2)
                                .into(iv_rank_title_bg!!)
                        }
                        "4" -> {
                            Glide.with(activity!!).load(R.mipmap.rank_copper3)
                                .into(iv_rank_title_bg!!)
                        }
                        "5" -> {
                            Glide.with(activity!!).load(R.mipmap.rank_copper4)
                                .into(iv_rank_title_bg!!)
                        }
                        "6" -> {
                            Glide.with(activity!!).load(R.mipmap.rank_copper5)
                                .into(iv_rank_title_bg!!)
                        }
                        "7" -> {
                            Glide.with(activity!!).load(R.mipmap.rank_copper6)
                                .into(iv_rank_title_bg!!)
                        }
                    }
                // The podium uses at most the first three entries; INVISIBLE rather than GONE
                // keeps empty slots' space. A list of 2 fills slots one and two and hides three;
                // the else branch is reached only with three or more.
                when (response.rv.rank_list_data.size) {
                    0 -> {
                        rl_rank_one!!.visibility = View.INVISIBLE
                        rl_rank_two!!.visibility = View.INVISIBLE
                        rl_rank_three!!.visibility = View.INVISIBLE
                    }
                    1 -> {
                        rl_rank_one!!.visibility = View.VISIBLE
                        rl_rank_two!!.visibility = View.INVISIBLE
                        rl_rank_three!!.visibility = View.INVISIBLE
                        Glide.with(activity!!).load(response.rv.rank_list_data[0].user_avatar).into(civ_rank_one!!)

                        tv_rank_name_one!!.text = response.rv.rank_list_data[0].nickname
                        tv_rank_energy_one!!.text = response.rv.rank_list_data[0].energy.toString()
                    }
                    2 -> {
                        rl_rank_one!!.visibility = View.VISIBLE
                        rl_rank_two!!.visibility = View.VISIBLE
                        rl_rank_three!!.visibility = View.INVISIBLE
                        Glide.with(activity!!).load(response.rv.rank_list_data[0].user_avatar).into(civ_rank_one!!)
                        Glide.with(activity!!).load(response.rv.rank_list_data[1].user_avatar).into(civ_rank_two!!)
                        tv_rank_name_one!!.text = response.rv.rank_list_data[0].nickname
                        tv_rank_name_two!!.text = response.rv.rank_list_data[1].nickname
                        tv_rank_energy_one!!.text = response.rv.rank_list_data[0].energy.toString()
                        tv_rank_energy_two!!.text = response.rv.rank_list_data[1].energy.toString()
                    }
                    else -> {
                        rl_rank_one!!.visibility = View.VISIBLE
                        rl_rank_two!!.visibility = View.VISIBLE
                        rl_rank_three!!.visibility = View.VISIBLE
                        Glide.with(activity!!).load(response.rv.rank_list_data[0].user_avatar).into(civ_rank_one!!)
                        Glide.with(activity!!).load(response.rv.rank_list_data[1].user_avatar).into(civ_rank_two!!)
                        Glide.with(activity!!).load(response.rv.rank_list_data[2].user_avatar).into(civ_rank_three!!)
                        tv_rank_name_one!!.text = response.rv.rank_list_data[0].nickname
                        tv_rank_name_two!!.text = response.rv.rank_list_data[1].nickname
                        tv_rank_name_three!!.text = response.rv.rank_list_data[2].nickname
                        tv_rank_energy_one!!.text = response.rv.rank_list_data[0].energy.toString()
                        tv_rank_energy_two!!.text = response.rv.rank_list_data[1].energy.toString()
                        tv_rank_energy_three!!.text = response.rv.rank_list_data[2].energy.toString()
                    }
                }
            }
        }, "加载中")
    }


    override fun onDestroy() {
        super.onDestroy()
        // isBreak is set before cancelling, so a tick that still runs posts nothing.
        isBreak = true
        timer?.cancel()
    }



    /**
     * Guards the single timer start in onResponse.
     */
    var isFirst = true
    /**
     * Settlement moment in epoch milliseconds, written by each response and read on every tick.
     */
    var endTime: Long = 0
    var isBreak = false
    /**
     * Null until the first response; the ?. in onDestroy skips the cancel when the screen is left
     * before any answer.
     */
    private var timer: CountDownTimer? = null

    /**
     * Turns each tick into the countdown label, showing hours, minutes and seconds above 60
     * minutes and minutes and seconds otherwise. Built with the no-argument Handler constructor,
     * it runs messages on the looper of the thread that creates it.
     */
    class TimeHandler(fragment: RankFragment) : Handler() {
        /**
         * Held weakly so this handler and its queued messages don't by themselves keep the
         * fragment reachable.
         */
        private val activityWeakReference: WeakReference<RankFragment> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = activityWeakReference.get()
            val now: Long = System.currentTimeMillis()
            val target: Long = fragment!!.endTime
            // The remaining time is read from the clock on every tick, so late or skipped ticks
            // don't make it drift. For example, endTime - now = 3,720,000 ms gives mm = 62 and
            // ss = 0.
            val between = target - now
            // Whole minutes left, with ss the leftover seconds; integer division drops fractions
            // of a second.
            var mm: Int = (between / (60 * 1000)).toInt()
            var ss: Int = ((between - mm * 1000 * 60) / 1000).toInt()
            // Hours appear only above 60 minutes, so exactly 60 reads as 60 minutes in the else
            // branch. Continuing the example, mm = 62 gives hh = 1 and mm = 2, shown as 1 hour, 02
            // minutes, 00 seconds.
            if (mm > 60) {
                val hh = mm / 60
                mm -= hh * 60
                var mmS = "" + mm.toString()
                var ssS = "" + ss.toString()
                // Values under 10 get a leading zero, so 5 becomes "05"; hours are never padded.
                if (ss < 10) {
                    ssS = "0" + ssS
                }
                if (mm < 10) {
                    mmS = "0" + mmS
                }
                fragment.view!!.findViewById<TextView>(R.id.tv_rank_time).text =
                    "结算剩余：" + hh.toString() + "小时" + mmS + "分" + ssS + "秒"
            } else {
                var mmS = "" + mm.toString()
                var ssS = "" + ss.toString()
                if (ss < 10) {
                    ssS = "0" + ssS
                }
                if (mm < 10) {
                    mmS = "0" + mmS
                }
                fragment.view!!.findViewById<TextView>(R.id.tv_rank_time).text =
                    "结算剩余：" + mmS + "分" + ssS + "秒"
            }
            // Once time is up, the text just written, which would hold negative numbers, is
            // replaced in the same call, so those never stay on screen.
            if (between <= 0) {
                fragment.view!!.findViewById<TextView>(R.id.tv_rank_time).text = "结算中"
            }
        }

    }

    /**
     * Must be assigned in initData before the first tick; reading this lateinit field earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var timeHandler: TimeHandler


    override fun initData() {
        timeHandler = TimeHandler(this)


    }

    override fun setLayout(): Int {
        return R.layout.fragment_rank
    }

    /**
     * The reload waits one second, and the spinner is cleared as soon as refresh() has sent the
     * request, not when its answer arrives.
     */
    override fun onRefresh() {
        //执行网络请求
        Handler().postDelayed({
            // Nothing to reload once the screen has been left within that second.
            if (getView() == null) return@postDelayed
            refresh()
            srf_rank!!.isRefreshing = false
        }, 1000)
    }
}
