/*
 * Shows a paged list of items for one of three categories that the user picks with three tabs,
 * loading each page of data from the home endpoint. Each tab click restyles the tabs, stores its
 * category id, posts a request and, on reply, puts a new adapter on the list. onResume sends the
 * same request for the stored category and either creates the adapter or refreshes the existing
 * one. A Handler1 is passed into every adapter so it can post messages that scroll the list by one
 * position.
 */
package com.dormerel.fiftytone.ui.fragment.home

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.PagerSnapHelper

import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.home.FiftyToneHomeAdapter
import com.dormerel.fiftytone.base.BaseKtFragment
import com.dormerel.fiftytone.model.HomeBean
import com.dormerel.fiftytone.ui.activity.web.WebAgreementThree
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback

import kotlinx.android.synthetic.main.fragment_home.view.*

import java.lang.ref.WeakReference
import java.util.HashMap

import okhttp3.Request

class HomeFragment : BaseKtFragment() {
    /**
     * lateinit: initData assigns it, and every response callback reads it, so a callback that
     * fires before initData has run would throw.
     */
    private lateinit var handler: Handler1
    /**
     * Values 1, 2 and 3 stand for tabs q, z and a. The value is kept across resumes, so onResume
     * reloads whichever tab was last chosen.
     */
    var categoryId = 1
    /**
     * Stays null until the first response. onResume uses !! on it only after it sees rv_home
     * already has an adapter, and that adapter always comes from this field.
     */
    var adapter: FiftyToneHomeAdapter? = null

    override fun initView() {
        view.iv_rule.setOnClickListener {
            val intent = Intent(requireActivity(), WebAgreementThree::class.java)
            requireActivity().startActivity(intent)
        }
        // Selecting q sets category 1, shows only the q marker view, and makes the q title 18 with
        // fake bold while the other two go to 16 and plain.
        view.ll_home_q.setOnClickListener {
            categoryId = 1
            view.v_home_q.visibility = View.VISIBLE
            view.v_home_z.visibility = View.GONE
            view.v_home_a.visibility = View.GONE
            view.tv_home_q.textSize = 18f
            view.tv_home_z.textSize = 16f
            view.tv_home_a.textSize = 16f
            var tpQ = view.tv_home_q.paint
            tpQ.isFakeBoldText = true
            var tpZ = view.tv_home_z.paint
            tpZ.isFakeBoldText = false
            var tpA = view.tv_home_a.paint
            tpA.isFakeBoldText = false

            // The request body is this JSON, serialized into the single form field "param". It
            // carries the category, the stored uid and a fixed timer value.
            val json = JsonObject()
            json.addProperty("category_id", categoryId)
            json.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
            json.addProperty("timer", 111111)

            val params: MutableMap<String, String> = HashMap()
            params["param"] = json.toString()
            OkHttpManagerKt.postAsync(requireActivity(), Constant.homeUrl, params, object :
                ResultCallback<HomeBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: HomeBean) {
                    if (getView() == null) return
                    // Every tab response puts a brand new adapter on the list, replacing the old
                    // one instead of refreshing it. The flag passed here is false for tabs q and
                    // z.
                    adapter = FiftyToneHomeAdapter(requireActivity(), response.rv,handler,false)
                    view.rv_home.adapter = adapter
                }

            }, "加载中")
            // The handler is recreated after the request is sent. The adapter gets whichever
            // handler is in the field when the response arrives.
            handler = Handler1(this)
        }
        // Same steps as tab q, but for category 2 with z highlighted.
        view.ll_home_z.setOnClickListener {
            categoryId = 2
            view.v_home_q.visibility = View.GONE
            view.v_home_z.visibility = View.VISIBLE
            view.v_home_a.visibility = View.GONE
            view.tv_home_q.textSize = 16f
            view.tv_home_z.textSize = 18f
            view.tv_home_a.textSize = 16f
            var tpQ = view.tv_home_q.paint
            tpQ.isFakeBoldText = false
            var tpZ = view.tv_home_z.paint
            tpZ.isFakeBoldText = true
            var tpA = view.tv_home_a.paint
            tpA.isFakeBoldText = false

            val json = JsonObject()
            json.addProperty("category_id", categoryId)
            json.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
            json.addProperty("timer", 111111)

            val params: MutableMap<String, String> = HashMap()
            params["param"] = json.toString()
            OkHttpManagerKt.postAsync(requireActivity(), Constant.homeUrl, params, object :
                ResultCallback<HomeBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: HomeBean) {
                    if (getView() == null) return
                    adapter = FiftyToneHomeAdapter(requireActivity(), response.rv,handler,false)
                    view.rv_home.adapter = adapter
                }

            }, "加载中")
            handler = Handler1(this)
        }
        // Same steps for category 3. This is the only tab that passes true to the adapter.
        view.ll_home_a.setOnClickListener {
            categoryId = 3
            view.v_home_q.visibility = View.GONE
            view.v_home_z.visibility = View.GONE
            view.v_home_a.visibility = View.VISIBLE
            view.tv_home_q.textSize = 16f
            view.tv_home_z.textSize = 16f
            view.tv_home_a.textSize = 18f
            var tpQ = view.tv_home_q.paint
            tpQ.isFakeBoldText = false
            var tpZ = view.tv_home_z.paint
            tpZ.isFakeBoldText = false
            var tpA = view.tv_home_a.paint
            tpA.isFakeBoldText = true

            val json = JsonObject()
            json.addProperty("category_id", categoryId)
            json.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
            json.addProperty("timer", 111111)

            val params: MutableMap<String, String> = HashMap()
            params["param"] = json.toString()
            OkHttpManagerKt.postAsync(requireActivity(), Constant.homeUrl, params, object :
                ResultCallback<HomeBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: HomeBean) {
                    if (getView() == null) return
                    adapter = FiftyToneHomeAdapter(requireActivity(), response.rv,handler,true)
                    view.rv_home.adapter = adapter
                }

            }, "加载中")
            handler = Handler1(this)
        }

        // Snapping makes each fling settle on a single item, so one scroll position in Handler1
        // equals one page.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(view.rv_home)
    }


    override fun setLayout(): Int {
        return R.layout.fragment_home
    }

    /**
     * Creates the first handler, which the onResume callback needs before it can build an adapter.
     */
    override fun initData() {
        handler = Handler1(this)
    }

    /**
     * Reloads on every resume, for example when coming back from the rule page, so the list shows
     * fresh data for the stored category.
     */
    override fun onResume() {
        super.onResume()
        val json = JsonObject()
        json.addProperty("category_id", categoryId)
        json.addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
        json.addProperty("timer", 111111)

        val params: MutableMap<String, String> = HashMap()
        params["param"] = json.toString()
        OkHttpManagerKt.postAsync(requireActivity(), Constant.homeUrl, params, object :
            ResultCallback<HomeBean>() {
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: HomeBean) {
                    // An answer that comes after the screen was left has no views to fill.
                    if (getView() == null) return
                    // The first response after the view is created builds the adapter, with the
                    // flag of the selected category. Later resumes refresh that same adapter in
                    // place instead of replacing it.
                    if(view.rv_home.adapter == null){
                        adapter = FiftyToneHomeAdapter(requireActivity(), response.rv,handler,categoryId == 3)
                        view.rv_home.adapter = adapter
                    }else{
                        // The flag is true only for category 3, the same rule the tab callbacks
                        // follow.
                        if(categoryId == 3){
                            adapter!!.refresh(response.rv,true)
                        }else{
                            adapter!!.refresh(response.rv,false)
                        }
                    }
            }

        }, "加载中")
    }

    /**
     * Holds the fragment only through a weak reference, so messages still queued do not keep a
     * discarded fragment in memory. msg.what carries the current position.
     */
    class Handler1(fragment: HomeFragment) : Handler() {
        private val activityWeakReference: WeakReference<HomeFragment>

        init {
            activityWeakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Drops the message silently once the fragment has been collected.
            val fragment = activityWeakReference.get()
            if (fragment != null) {
                // obj "1" scrolls back one page, anything else forward one page
                if (msg.obj.toString() == "1")
                    // Example: what = 4 with obj "1" scrolls to 3, and any other obj scrolls to 5.
                    // obj must not be null, since toString is called on it directly.
                    fragment.view.rv_home.scrollToPosition(msg.what - 1)
                else
                    fragment.view.rv_home.scrollToPosition(msg.what + 1)
            }
        }
    }
}
