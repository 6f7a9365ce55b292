/*
 * Shows one entry of a list fetched from Constant.detailUrl: romaji and skill text, three images,
 * an example list, a teaching video and two sound buttons, for the entry at index choiceNumber in
 * one of two field sets chosen by isPing. initData posts the request, and onResponse stores the
 * list in data, fills the views and wires the buttons. Handler1 switches to another index taken
 * from a Message and redraws, while the toggle button flips isPing and redraws the same entry. The
 * button listeners read choiceNumber and isPing only when clicked, so they follow both kinds of
 * change. onConfigurationChanged swaps between a full-screen video layout and the normal one, and
 * onDestroy stops the video and both sound players.
 */
package com.dormerel.fiftytone.ui.activity.study

import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.detail.DetailAdapter
import com.dormerel.fiftytone.adapter.detail.DetailExampleAdapter
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.model.DetailBean
import com.dormerel.fiftytone.ui.popWindow.PenPopWindow
import com.dormerel.fiftytone.ui.view.myVideo.CommonVideoView
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import kotlinx.android.synthetic.main.activity_fifty_tone_detail.*
import okhttp3.Request
import java.lang.ref.WeakReference

class FiftyToneDetailActivity : BaseKtActivity() {
    /**
     * Selects the field set on screen: true uses the ping_* fields, false the pian_* fields. It
     * starts true, the toggle flips it and Handler1 sets it back to true.
     */
    private var isPing = true
    /**
     * Index into data of the entry on screen. It starts at fromWhich and Handler1 replaces it with
     * msg.what, so it must stay within 0 until data.size.
     */
    private var choiceNumber = 0
    /**
     * Read once from the intent extra "fromWhich", defaulting to 0. It is used both as the first
     * index and as an argument to DetailAdapter.
     */
    private var fromWhich = 0
    /**
     * Set only in onResponse. Handler1 reads it directly, while onConfigurationChanged checks
     * isInitialized first.
     */
    private lateinit var data: List<DetailBean.RvBean>
    /**
     * Created before the request is sent, so it already exists when onResponse hands it to
     * DetailAdapter.
     */
    private lateinit var handler: Handler1

    override fun initView() {
        iv_fifty_back.setOnClickListener { finish() }
    }

    override fun initData() {
        fromWhich = intent.getIntExtra("fromWhich", 0)
        val row_id = intent.getStringExtra("row_id")
        // For example, fromWhich 3 shows data[3] once the response arrives.
        choiceNumber = fromWhich
        // The no-argument Handler constructor binds to the Looper of the thread running initData,
        // so handleMessage runs on that thread.
        handler = Handler1(this)
        val params = HashMap<String, String>()
        val jsonObject = JsonObject()
        jsonObject.addProperty("type", "NOTALL")
        jsonObject.addProperty("uid", SharedPreferencesUtils.getUid(this))
        jsonObject.addProperty("row_id", row_id)
        jsonObject.addProperty("timer", 111111)
        // The request body is a single form field named param that holds the JSON text of type,
        // uid, row_id and timer.
        params["param"] = jsonObject.toString()
        OkHttpManagerKt.postAsync(this, Constant.detailUrl, params, object :
            ResultCallback<DetailBean>() {
            // A failed request leaves data uninitialised and no listeners set, and says so. Any
            // Handler1 message after that throws on the lateinit access.
            override fun onError(request: Request, e: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }
            override fun onResponse(response: DetailBean) {
                // The list is stored before anything else in this callback, because Handler1 and
                // the portrait branch of onConfigurationChanged index into data.
                data = response.rv
                // The list adapter receives the handler and fromWhich, and Handler1 is what acts
                // on messages posted to that handler.
                rv_detail.adapter = DetailAdapter(this@FiftyToneDetailActivity, response.rv, handler, fromWhich)
                  tv_detail_roma.text=response.rv[choiceNumber].luoma
                  tv_skill_content.text=response.rv[choiceNumber].skill_content
                // Section three is hidden when the chosen entry has no skill_content.
                if (data[choiceNumber].skill_content.isNotEmpty()){
                    ll_detail_three.visibility=View.VISIBLE
                }else{
                    ll_detail_three.visibility=View.GONE
                }
                // Each branch hides section one when its set's origin image URL is empty, loads
                // the gif, base and origin images with Glide, and rebuilds the example list from
                // the same example_data.
                if (isPing) {
                    Log.d("xczjcxjzcx",response.rv[choiceNumber].ping_kana_origin_source)
                    if (response.rv[choiceNumber].ping_kana_origin_source.isNotEmpty()){
                    ll_detail_one.visibility=View.VISIBLE
                    }else{
                        ll_detail_one.visibility=View.GONE
                    }
                    Glide.with(this@FiftyToneDetailActivity)
                        .load(response.rv[choiceNumber].ping_kana_gif_img_source)
                        .into(iv_fifty_detail_name)
                    Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].ping_kana_base_img_source).into(iv_detail_base)
                    Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].ping_kana_origin_source).into(iv_detail_origin)
                    rv_detail_example.adapter = DetailExampleAdapter(this@FiftyToneDetailActivity, data[choiceNumber].example_data)
                } else {
                    Log.d("xczjcxjzcx",response.rv[choiceNumber].pian_kana_origin_source)
                    if (response.rv[choiceNumber].pian_kana_origin_source.isNotEmpty()){
                        ll_detail_one.visibility=View.VISIBLE
                    }else{
                        ll_detail_one.visibility=View.GONE
                    }
                    Glide.with(this@FiftyToneDetailActivity)
                        .load(response.rv[choiceNumber].pian_kana_gif_img_source)
                        .into(iv_fifty_detail_name)
                    Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].pian_kana_base_img_source).into(iv_detail_base)
                    Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].pian_kana_origin_source).into(iv_detail_origin)
                    rv_detail_example.adapter = DetailExampleAdapter(this@FiftyToneDetailActivity, data[choiceNumber].example_data)
                }
                // Section two is hidden when the entry has no examples. Because both sets share
                // example_data, the toggle never changes this section.
                if (data[choiceNumber].example_data.size == 0) {
                    ll_detail_two.visibility=View.GONE
                }else{
                    ll_detail_two.visibility=View.VISIBLE
                  }
                // Opens a PenPopWindow at the bottom with the write image of the current set,
                // chosen at click time. On dismiss, backgroundAlpha is set back to 1f on this
                // activity.
                iv_detail_write.setOnClickListener {
                    if (isPing){
                        val mPopWindow = PenPopWindow(this@FiftyToneDetailActivity, response.rv[choiceNumber].ping_kana_write_img_source)
                        mPopWindow.showAtLocation(it, Gravity.BOTTOM, 0, 0)
                        mPopWindow.setOnDismissListener { mPopWindow.backgroundAlpha(this@FiftyToneDetailActivity, 1f) }
                    }else{
                        val mPopWindow = PenPopWindow(this@FiftyToneDetailActivity, response.rv[choiceNumber].pian_kana_write_img_source)
                        mPopWindow.showAtLocation(it, Gravity.BOTTOM, 0, 0)
                        mPopWindow.setOnDismissListener { mPopWindow.backgroundAlpha(this@FiftyToneDetailActivity, 1f) }
                    }
                }
                // Stops both sound players and pauses the video before playing kana_sound_source,
                // so only this sound is heard. The URL is read at click time, so after Handler1
                // changes choiceNumber the button plays the new entry.
                mv_horn.setOnClickListener {
                    val url=response.rv[choiceNumber].kana_sound_source
                    mv_horn.onStop()
                    mv_horn_lj.onStop()
                    mv_horn.Play(url,this@FiftyToneDetailActivity)
                    cvv.pause()
                }
                // The teaching video starts as soon as the response has been shown.
                cvv.start(response.rv[choiceNumber].teach_vedio_source)
                // Plays the sound of the current entry's first example after stopping both players
                // and pausing the video.
                mv_horn_lj.setOnClickListener {
                    mv_horn.onStop()
                    mv_horn_lj.onStop()
                    Log.d("cxzjczxzcx",data[choiceNumber].example_data[0].sound_source)
                    cvv.pause()
                    mv_horn_lj.Play(data[choiceNumber].example_data[0].sound_source,this@FiftyToneDetailActivity)
                }
                // Flips isPing and, for the same entry, reloads the images and examples from the
                // other set and restarts the video. The label reads "片假名" while isPing is true and
                // "平假名" while it is false. The text views and sections two and three do not depend
                // on isPing, so they are left as they are.
                tv_detail_change.setOnClickListener {
                    isPing = !isPing
                    if (isPing) {
                        if (response.rv[choiceNumber].ping_kana_origin_source.isNotEmpty()){
                            ll_detail_one.visibility=View.VISIBLE
                        }else{
                            ll_detail_one.visibility=View.GONE
                        }
                        tv_detail_change.text = "片假名"
                        Glide.with(this@FiftyToneDetailActivity)
                            .load(response.rv[choiceNumber].ping_kana_gif_img_source)
                            .into(iv_fifty_detail_name)
                        Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].ping_kana_base_img_source).into(iv_detail_base)
                        Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].ping_kana_origin_source).into(iv_detail_origin)
                        rv_detail_example.adapter = DetailExampleAdapter(this@FiftyToneDetailActivity, data[choiceNumber].example_data)
                        cvv.start(data[choiceNumber].teach_vedio_source)
                    } else {
                        if (response.rv[choiceNumber].pian_kana_origin_source.isNotEmpty()){
                            ll_detail_one.visibility=View.VISIBLE
                        }else{
                            ll_detail_one.visibility=View.GONE
                        }
                        tv_detail_change.text = "平假名"
                        Glide.with(this@FiftyToneDetailActivity)
                            .load(response.rv[choiceNumber].pian_kana_gif_img_source)
                            .into(iv_fifty_detail_name)
                        rv_detail_example.adapter = DetailExampleAdapter(this@FiftyToneDetailActivity, data[choiceNumber].example_data)
                        Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].pian_kana_base_img_source).into(iv_detail_base)
                        Glide.with(this@FiftyToneDetailActivity).load(response.rv[choiceNumber].pian_kana_origin_source).into(iv_detail_origin)
                        rv_detail_example.adapter = DetailExampleAdapter(this@FiftyToneDetailActivity, data[choiceNumber].example_data)
                        cvv.start(data[choiceNumber].teach_vedio_source)
                    }
                }
            }
        }, "加载中")
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep it alive, and
     * a message that arrives after the activity has been collected is dropped. msg.what becomes
     * the new index: for example, what = 5 shows data[5] in the ping_* set with the label "片假名".
     */
    internal class Handler1(activity: FiftyToneDetailActivity) : Handler() {
        private val activityWeakReference: WeakReference<FiftyToneDetailActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // msg.what is used as an index without any check, so it must lie within 0 until
                // data.size.
                activity.choiceNumber = msg.what
                activity.tv_detail_change.text = "片假名"
                // Every switch of entry goes back to the ping_* set.
                activity.isPing = true
                activity.tv_detail_roma.text=activity.data[activity.choiceNumber].luoma
                activity.tv_skill_content.text=activity.data[activity.choiceNumber].skill_content
                if (activity.isPing) {
                    if (activity.data[activity.choiceNumber].ping_kana_origin_source.isNotEmpty()){
                        activity.ll_detail_one.visibility=View.VISIBLE
                    }else{
                        activity.ll_detail_one.visibility=View.GONE
                    }
                    Glide.with(activity)
                        .load(activity.data[activity.choiceNumber].ping_kana_gif_img_source)
                        .into(activity.iv_fifty_detail_name)
                    Glide.with(activity).load(activity.data[activity.choiceNumber].ping_kana_base_img_source).into(activity.iv_detail_base)
                    Glide.with(activity).load(activity.data[activity.choiceNumber].ping_kana_origin_source).into(activity.iv_detail_origin)
                    activity.rv_detail_example.adapter = DetailExampleAdapter(activity, activity.data[activity.choiceNumber].example_data)
                } else {
                    if (activity.data[activity.choiceNumber].pian_kana_origin_source.isNotEmpty()){
                        activity.ll_detail_one.visibility=View.VISIBLE
                    }else{
                        activity.ll_detail_one.visibility=View.GONE
                    }
                    Glide.with(activity)
                        .load(activity.data[activity.choiceNumber].pian_kana_gif_img_source)
                        .into(activity.iv_fifty_detail_name)
                    Glide.with(activity).load(activity.data[activity.choiceNumber].pian_kana_base_img_source).into(activity.iv_detail_base)
                    Glide.with(activity).load(activity.data[activity.choiceNumber].pian_kana_origin_source).into(activity.iv_detail_origin)
                    activity.rv_detail_example.adapter = DetailExampleAdapter(activity, activity.data[activity.choiceNumber].example_data)
                }
                Log.d("xczlklxkczc",activity.data[activity.choiceNumber].example_data.size.toString())
                // Unlike the toggle, a switch of entry also refreshes the text views and sections
                // two and three, because these depend on the entry.
                if (activity.data[activity.choiceNumber].example_data.size == 0) {
                    activity.ll_detail_two.visibility=View.GONE
                }else{
                    activity.ll_detail_two.visibility=View.VISIBLE
                }
                if (activity.data[activity.choiceNumber].skill_content.isNotEmpty()){
                    activity.ll_detail_three.visibility=View.VISIBLE
                }else{
                    activity.ll_detail_three.visibility=View.GONE
                }
                // Restarts the video with the new entry's teach_vedio_source.
                activity.cvv.start(activity.data[activity.choiceNumber].teach_vedio_source)
            }
        }

    }

    override fun setLayout(): Int {
        return R.layout.activity_fifty_tone_detail
    }

    /**
     * Landscape hides both title views and all three sections, removes the scroll view's margins
     * and puts the video in full screen. Portrait reverses each of these steps.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {    ////如果现在是横屏状态
            cv_title_one.visibility = View.GONE
            rl_title_one.visibility = View.GONE
            ll_detail_two.visibility = View.GONE
            ll_detail_one.visibility = View.GONE
            ll_detail_three.visibility = View.GONE
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.setMargins(0, 0, 0, 0)
            nsv_detail.layoutParams = params
            nsv_detail.requestLayout()
            cvv.setFullScreen()
        } else {  ///如果现在是竖屏状态
            val ll = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // Restores a top margin of 53dp, converted to pixels by CommonVideoView.dip2px, so the
            // scroll view is offset in the same way in portrait.
            ll.setMargins(0, CommonVideoView.dip2px(this, 53f), 0, 0)
            nsv_detail.layoutParams = ll
            nsv_detail.requestLayout()

            cv_title_one.visibility = View.VISIBLE
            rl_title_one.visibility = View.VISIBLE
            // The three sections come back as the response and Handler1 set them: a section whose
            // entry has no content stays hidden.
            val entry = if (::data.isInitialized) data[choiceNumber] else null
            ll_detail_two.visibility = if (entry != null && entry.example_data.isEmpty()) View.GONE else View.VISIBLE
            // For example, with isPing false and an entry whose pian_kana_origin_source is empty,
            // ll_detail_one becomes GONE. Before the response arrives, entry is null and all three
            // sections are shown.
            ll_detail_one.visibility = if (entry != null && (if (isPing) entry.ping_kana_origin_source else entry.pian_kana_origin_source).isEmpty()) View.GONE else View.VISIBLE
            ll_detail_three.visibility = if (entry != null && entry.skill_content.isEmpty()) View.GONE else View.VISIBLE
            cvv.setNormalScreen(0)
        }
    }
    /**
     * Frees the video view and stops both sound players once the screen is destroyed, so no
     * playback continues after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        cvv.release()
        mv_horn.onStop()
        mv_horn_lj.onStop()
    }
}
