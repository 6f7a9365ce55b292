/*
 * Shows the user's progress report in three tabs, each loaded from the server by category id. A
 * tab click, every resume and each pull-to-refresh post the current tab number and the user id to
 * the report endpoint. The answer fills a horizontal list of entries, then two name lists and two
 * proficiency grids for the picked entry. Picking another entry arrives through Handler1 as
 * msg.what and is kept per tab, so coming back to a tab shows the same entry again. The test
 * button starts FiftyTestActivity for the row id of the entry on screen.
 */
package com.dormerel.fiftytone.ui.fragment.report

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.adapter.report.Report1Adapter
import com.dormerel.fiftytone.adapter.report.ReportAdapter
import com.dormerel.fiftytone.adapter.report.ReportHorizontalAdapter
import com.dormerel.fiftytone.adapter.report.ReportListAdapter
import com.dormerel.fiftytone.base.BaseKtFragment
import com.dormerel.fiftytone.model.ReportBean
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback
import okhttp3.Request
import java.lang.ref.WeakReference

class ReportFragment : BaseKtFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The last response's entry list, set only in onResponse; Handler1 reads it to rebuild the
     * lists without a new request.
     */
    private lateinit var dataMain: List<ReportBean.RvBean>
    private lateinit var dataNameList: MutableList<String>
    private lateinit var dataNameList1: MutableList<String>
    /**
     * Every proficiency item of every ping group of the shown entry, flattened in order; the pian
     * list below is built the same way.
     */
    private lateinit var dataPingReport: MutableList<ReportBean.RvBean.PingReportDataBean.ProficiencyDataBean>
    private lateinit var dataPianReport: MutableList<ReportBean.RvBean.PianReportDataBean.ProficiencyDataBeanX>
    private lateinit var handler: Handler1
    /**
     * Remembered index into dataMain for tab 1, 0 until the user picks; the next two fields do the
     * same for tabs 2 and 3.
     */
    private var typeOneChoice: Int = 0
    private var typeTwoChoice: Int = 0
    private var typeThreeChoice: Int = 0
    /**
     * Row id of the entry on screen, "1" until the first non-empty response; the test button reads
     * it at click time.
     */
    private var rowId: String = "1"
    /**
     * Current tab, 1 to 3, matching ll_home_q, ll_home_z and ll_home_a in that order.
     */
    private var setDataNumber:Int = 1
    /**
     * Index of the entry actually shown, copied from the current tab's remembered pick before each
     * rebuild.
     */
    private var choiceNumber = 0

    /**
     * Each tab click shows only that tab's underline and sets its label to 18 while the other two
     * go to 16. It then records the tab and fetches its report.
     */
    override fun initView() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srf_report).setOnRefreshListener(this)

        view!!.findViewById<LinearLayout>(R.id.ll_home_q).setOnClickListener {
            view!!.findViewById<View>(R.id.v_home_q).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.v_home_z).visibility = View.GONE
            view!!.findViewById<View>(R.id.v_home_a).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_home_q).textSize = 18f
            view!!.findViewById<TextView>(R.id.tv_home_z).textSize = 16f
            view!!.findViewById<TextView>(R.id.tv_home_a).textSize = 16f
            setDataNumber = 1
            setData(setDataNumber)
        }

        view!!.findViewById<LinearLayout>(R.id.ll_home_z).setOnClickListener {
            view!!.findViewById<View>(R.id.v_home_q).visibility = View.GONE
            view!!.findViewById<View>(R.id.v_home_z).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.v_home_a).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_home_q).textSize = 16f
            view!!.findViewById<TextView>(R.id.tv_home_z).textSize = 18f
            view!!.findViewById<TextView>(R.id.tv_home_a).textSize = 16f
            setDataNumber = 2
            setData(setDataNumber)
        }

        view!!.findViewById<LinearLayout>(R.id.ll_home_a).setOnClickListener {
            view!!.findViewById<View>(R.id.v_home_q).visibility = View.GONE
            view!!.findViewById<View>(R.id.v_home_z).visibility = View.GONE
            view!!.findViewById<View>(R.id.v_home_a).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_home_q).textSize = 16f
            view!!.findViewById<TextView>(R.id.tv_home_z).textSize = 16f
            view!!.findViewById<TextView>(R.id.tv_home_a).textSize = 18f
            setDataNumber = 3
            setData(setDataNumber)
        }
        // The handler is given to the horizontal adapter only inside onResponse, which runs after
        // the network round trip.
        handler = Handler1(this)
    }

    /**
     * num is sent as category_id, while the remembered index comes from setDataNumber, so every
     * caller passes setDataNumber and the request and the index refer to the same tab.
     */
    private fun setData(num: Int) {

        // There is no else branch, so a tab number outside 1 to 3 leaves choiceNumber as it was.
        when (setDataNumber) {
            1 -> choiceNumber = typeOneChoice
            2 -> choiceNumber = typeTwoChoice
            3 -> choiceNumber = typeThreeChoice
        }

        val jsonObject: JsonObject = JsonObject().apply {
            addProperty("category_id", num)
            addProperty("uid", SharedPreferencesUtils.getUid(requireActivity()))
            addProperty("timer", 111111)
        }

        // The whole JSON object travels as the value of a single form field named "param".
        val params = HashMap<String, String>()
        params["param"] = jsonObject.toString()
        OkHttpManagerKt.postAsync(requireActivity(), Constant.reportUrl, params, object : ResultCallback<ReportBean>() {
            override fun onError(request: Request, exception: Exception) {
                // Only a toast is shown, and the views keep whatever the last successful response
                // put there.
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: ReportBean) {
                // An answer that comes after the screen was left has no views to fill.
                if (getView() == null) return
                dataMain = response.rv
                // A pick past the end of a shorter list falls back to the first entry.
                if (choiceNumber >= dataMain.size) choiceNumber = 0
                // The horizontal adapter is replaced even for an empty list, so old entries
                // vanish. The return below then leaves rowId, the grids and the empty-state views
                // as they were.
                view!!.findViewById<RecyclerView>(R.id.rv_report_h).adapter = ReportHorizontalAdapter(requireActivity(), dataMain, handler, choiceNumber)

                if (dataMain.isEmpty()) return
                rowId=dataMain[choiceNumber].row_id

                // New lists are made rather than clearing the old ones, which the previous
                // adapters were given.
                dataNameList = ArrayList()
                dataNameList1 = ArrayList()
                dataPingReport = ArrayList()
                dataPianReport = ArrayList()

                // One name per ping group, in group order, feeds the ping name column; the next
                // loop does the same for pian groups.
                for (i in dataMain[choiceNumber].ping_report_data.indices) {
                    dataNameList.add(dataMain[choiceNumber].ping_report_data[i].ping_kana)
                }

                for (i in dataMain[choiceNumber].pian_report_data.indices) {
                    dataNameList1.add(dataMain[choiceNumber].pian_report_data[i].pian_kana)
                }

                view!!.findViewById<RecyclerView>(R.id.rv_report_ping_list).adapter = ReportListAdapter(activity!!, dataNameList)
                view!!.findViewById<RecyclerView>(R.id.rv_report_pian_list).adapter = ReportListAdapter(activity!!, dataNameList1)

                // Groups are flattened in order. Example: ping groups holding 5 and 3 items give
                // an 8-item dataPingReport, items 0 to 4 from the first group.
                for (j1 in dataMain[choiceNumber].ping_report_data.indices) {
                    for (i1 in dataMain[choiceNumber].ping_report_data[j1].proficiency_data.indices) {
                        dataPingReport.add(dataMain[choiceNumber].ping_report_data[j1].proficiency_data[i1])
                    }
                }

                for (j1 in dataMain[choiceNumber].pian_report_data.indices) {
                    for (i1 in dataMain[choiceNumber].pian_report_data[j1].proficiency_data.indices) {
                        dataPianReport.add(dataMain[choiceNumber].pian_report_data[j1].proficiency_data[i1])
                    }
                }

                // The empty state shows when both flattened lists are empty, or when every item in
                // them has proficiency_id -1. Example: ping ids [-1, -1] with no pian items leave
                // both flags true, so the image and text show. Ping ids [-1, 2] clear isPing, so
                // the test button shows instead.
                if (dataPingReport.size != 0 || dataPianReport.size != 0) {
                    var isPing = true
                    var isPian = true

                    for (i1 in dataPingReport.indices) {
                        if (dataPingReport[i1].proficiency_id != -1) {
                            isPing = false
                            break
                        }
                    }

                    // A list with no items leaves its flag true, so only the other list decides.
                    for (i1 in dataPianReport.indices) {
                        if (dataPianReport[i1].proficiency_id != -1) {
                            isPian = false
                            break
                        }
                    }

                    if (isPing && isPian) {
                        view!!.findViewById<ImageView>(R.id.iv_report_no_show).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tv_report_no_show).visibility = View.VISIBLE
                        view!!.findViewById<Button>(R.id.btn_fifty_go_test).visibility = View.GONE
                    } else {
                        view!!.findViewById<ImageView>(R.id.iv_report_no_show).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.tv_report_no_show).visibility = View.GONE
                        view!!.findViewById<Button>(R.id.btn_fifty_go_test).visibility = View.VISIBLE
                    }
                } else {
                    view!!.findViewById<ImageView>(R.id.iv_report_no_show).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_report_no_show).visibility = View.VISIBLE
                    view!!.findViewById<Button>(R.id.btn_fifty_go_test).visibility = View.GONE
                }

                // The grid adapters are set after the visibility choice, and they are set in both
                // branches.
                view!!.findViewById<RecyclerView>(R.id.rv_report_ping).adapter = ReportAdapter(requireActivity(), dataPingReport)
                view!!.findViewById<RecyclerView>(R.id.rv_report_pian).adapter = Report1Adapter(requireActivity(), dataPianReport)
            }

        }, "加载中")
    }

    /**
     * Reloads each time the fragment resumes, so the report follows the server again when the
     * screen comes back, including after the test activity returns.
     */
    override fun onResume() {
        super.onResume()
        setData(setDataNumber)
    }

    // msg.what carries the item picked in the horizontal list; the report lists are rebuilt for it
    private class Handler1(fragment: ReportFragment) : Handler() {
        /**
         * Held weakly so that queued messages do not keep the fragment alive.
         */
        private val activityWeakReference: WeakReference<ReportFragment> = WeakReference(fragment)

        /**
         * The body repeats onResponse's rebuild, but from the cached dataMain and with no request.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Null once the fragment has been collected; the message is then dropped.
            val fragment = activityWeakReference.get()
            if (fragment != null) {
                // The pick is stored in the current tab's slot first, so a later tab switch or
                // reload of this tab starts from it.
                when (fragment.setDataNumber) {
                    1 -> fragment.typeOneChoice = msg.what
                    2 -> fragment.typeTwoChoice = msg.what
                    3 -> fragment.typeThreeChoice = msg.what
                }
                when (fragment.setDataNumber) {
                    1 -> fragment.choiceNumber = fragment.typeOneChoice
                    2 -> fragment.choiceNumber = fragment.typeTwoChoice
                    3 -> fragment.choiceNumber = fragment.typeThreeChoice
                }

                // Updating rowId here makes the test button target the newly picked entry.
                fragment.rowId=fragment.dataMain[fragment.choiceNumber].row_id

                // New lists again, for the same reason as in onResponse.
                fragment.dataNameList = ArrayList()
                fragment.dataNameList1 = ArrayList()
                fragment.dataPingReport = ArrayList()
                fragment.dataPianReport = ArrayList()

                for (i in fragment.dataMain[fragment.choiceNumber].ping_report_data.indices) {
                    fragment.dataNameList.add(fragment.dataMain[fragment.choiceNumber].ping_report_data[i].ping_kana)
                }

                for (i in fragment.dataMain[fragment.choiceNumber].pian_report_data.indices) {
                    fragment.dataNameList1.add(fragment.dataMain[fragment.choiceNumber].pian_report_data[i].pian_kana)
                }

                // Only the two name columns and the two grids are replaced. The horizontal list
                // keeps its adapter and the choice index it was built with.
                fragment.view!!.findViewById<RecyclerView>(R.id.rv_report_ping_list).adapter = ReportListAdapter(fragment.requireActivity(), fragment.dataNameList)
                fragment.view!!.findViewById<RecyclerView>(R.id.rv_report_pian_list).adapter = ReportListAdapter(fragment.requireActivity(), fragment.dataNameList1)

                for (j1 in fragment.dataMain[fragment.choiceNumber].ping_report_data.indices) {
                    for (i1 in fragment.dataMain[fragment.choiceNumber].ping_report_data[j1].proficiency_data.indices) {
                        fragment.dataPingReport.add(fragment.dataMain[fragment.choiceNumber].ping_report_data[j1].proficiency_data[i1])
                    }
                }

                for (j1 in fragment.dataMain[fragment.choiceNumber].pian_report_data.indices) {
                    for (i1 in fragment.dataMain[fragment.choiceNumber].pian_report_data[j1].proficiency_data.indices) {
                        fragment.dataPianReport.add(fragment.dataMain[fragment.choiceNumber].pian_report_data[j1].proficiency_data[i1])
                    }
                }

                // The empty-state rule is the same as in onResponse: all items -1, or none at all,
                // shows the image and text and hides the button.
                if (fragment.dataPingReport.size != 0 || fragment.dataPianReport.size != 0) {
                    var isPing = true
                    var isPian = true

                    for (i1 in fragment.dataPingReport.indices) {
                        if (fragment.dataPingReport[i1].proficiency_id != -1) {
                            isPing = false
                            break
                        }
                    }

                    for (i1 in fragment.dataPianReport.indices) {
                        if (fragment.dataPianReport[i1].proficiency_id != -1) {
                            isPian = false
                            break
                        }
                    }

                    if (isPing && isPian) {
                        fragment.view!!.findViewById<ImageView>(R.id.iv_report_no_show).visibility = View.VISIBLE
                        fragment.view!!.findViewById<TextView>(R.id.tv_report_no_show).visibility = View.VISIBLE
                        fragment.view!!.findViewById<Button>(R.id.btn_fifty_go_test).visibility = View.GONE
                    } else {
                        fragment.view!!.findViewById<ImageView>(R.id.iv_report_no_show).visibility = View.GONE
                        fragment.view!!.findViewById<TextView>(R.id.tv_report_no_show).visibility = View.GONE
                        fragment.view!!.findViewById<Button>(R.id.btn_fifty_go_test).visibility = View.VISIBLE
                    }
                } else {
                    fragment.view!!.findViewById<ImageView>(R.id.iv_report_no_show).visibility = View.VISIBLE
                    fragment.view!!.findViewById<TextView>(R.id.tv_report_no_show).visibility = View.VISIBLE
                    fragment.view!!.findViewById<Button>(R.id.btn_fifty_go_test).visibility = View.GONE
                }

                fragment.view!!.findViewById<RecyclerView>(R.id.rv_report_ping).adapter = ReportAdapter(fragment.requireActivity(), fragment.dataPingReport)
                fragment.view!!.findViewById<RecyclerView>(R.id.rv_report_pian).adapter = Report1Adapter(fragment.requireActivity(), fragment.dataPianReport)
            }
        }
    }

    override fun initData() {
        // The listener reads rowId when clicked rather than when it is set, so it always uses the
        // latest response or pick.
        view!!.findViewById<Button>(R.id.btn_fifty_go_test).setOnClickListener {
            val intent = Intent(requireActivity(),FiftyTestActivity::class.java)
            // The activity gets a fixed sort_id of "4" and the current row id; guid and review_id
            // are sent as empty strings.
            intent.putExtra("sort_id","4")
            intent.putExtra("row_id",rowId)
            intent.putExtra("guid","")
            intent.putExtra("review_id","")
            requireActivity().startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_report
    }

    override fun onRefresh() {
        // The spinner is stopped right after the request is sent, not when the answer arrives, so
        // it spins for about one second whatever the network does.
        Handler().postDelayed({
            // Nothing to reload once the screen has been left within that second.
            if (getView() == null) return@postDelayed
            setData(setDataNumber)
            view!!.findViewById<SwipeRefreshLayout>(R.id.srf_report).isRefreshing = false
        }, 1000)
    }
}
