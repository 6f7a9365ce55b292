/*
 * Renders one card per row of a study list: a completion badge, a wave progress bar, one of two
 * name labels, arrows to the neighbouring rows, a test button and up to five circular progress
 * slots. Data comes from the constructor list or from refresh(), which swaps the list and the
 * label flag and rebinds every row. All visibility and text is recomputed on each bind, because
 * recycled holders keep whatever the previous row set. Arrow taps are not handled here; they are
 * posted to the supplied Handler, while the other taps open a popup or start an activity directly.
 */
package com.dormerel.fiftytone.adapter.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.lzyzsd.circleprogress.DonutProgress
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.HomeBean
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity
import com.dormerel.fiftytone.ui.activity.study.FiftyToneDetailActivity
import com.dormerel.fiftytone.ui.popWindow.HomeStudyPopWindow
import com.dormerel.fiftytone.ui.view.WaveView
import com.dormerel.fiftytone.utils.ToastUtil

import de.hdodenhof.circleimageview.CircleImageView

//首页显示 适配器

class FiftyToneHomeAdapter(
    private val context: Context,
    private var data: List<HomeBean.RvBean>,
    private val handler: Handler,
    private var isAo: Boolean
) :
    RecyclerView.Adapter<FiftyToneHomeAdapter.ViewHolder>() {
    /**
     * Passing the parent with attachToRoot false lets the row use the parent's layout params while
     * leaving the actual attaching to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_fifty_tone_home, parent, false)
        return ViewHolder(view)
    }

    /**
     * Both fields are replaced before notifyDataSetChanged so that getItemCount and every rebind
     * read the new list and the new label flag together.
     */
    fun refresh(data: List<HomeBean.RvBean>, isAo: Boolean) {
        this.data = data
        this.isAo = isAo
        notifyDataSetChanged()
    }

    /**
     * Every click listener below captures the position given here and reads data[position] only
     * when tapped, so the row read is whichever item sits at that index in the current list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //练习全部完成时显示标记
        val count = data[position].is_exercised_count
        // The badge shows only when the exercised count equals the total, e.g. 3 of 3; both other
        // branches hide it, so 0 of 3 and 2 of 3 look the same.
        if (count == data[position].exercise_count) {
            holder.civ.visibility = View.VISIBLE
        } else if (count == 0) {
            holder.civ.visibility = View.GONE
        } else {
            holder.civ.visibility = View.GONE
        }
        //多少次 进度条
        val p = data[position].is_exercised_count * 100 / data[position].exercise_count
        holder.eb.start(p)
        //点击学习按钮
        holder.eb.setOnClickListener {
            // A new popup is built on every tap, and the cast means the adapter must be given an
            // Activity as its context; it receives the row id and the unreviewed count.
            val homePop = HomeStudyPopWindow(
                context as Activity,
                data[position].row_id,
                data[position].no_review_count
            )
            // The x offset shifts the popup left by 150dp (converted to pixels) minus half the
            // button width, e.g. with 300 px and a 100 px button the offset is -(300 - 50) = -250,
            // lining the point 150dp into the popup up with the button's centre.
            homePop.showAsDropDown(
                it, -(ToastUtil.dip2px(
                    context,
                    150F
                ) - holder.eb.width / 2), 0, Gravity.BOTTOM
            )
        }
        //切换 平假名
        if (isAo) {
            holder.tvName1.visibility = View.VISIBLE
            holder.tvName.visibility = View.GONE
            holder.tvHang.visibility = View.GONE
            holder.tvHang1.visibility = View.VISIBLE
        } else {
            holder.tvName.visibility = View.VISIBLE
            holder.tvName1.visibility = View.GONE
            holder.tvHang.visibility = View.VISIBLE
            holder.tvHang1.visibility = View.GONE
        }
        //首位不显示上一排，末尾不显示下一排
        //item
        if (position == 0) {
            //第一个item 不显示左侧item
            holder.ivLeft.visibility = View.GONE
            holder.ivRight.visibility = View.VISIBLE
        } else if (position == data.size - 1) {
            //最后一个item 不显示右侧item
            holder.ivLeft.visibility = View.VISIBLE
            holder.ivRight.visibility = View.GONE
        } else {
            //其他的 显示全部键
            holder.ivLeft.visibility = View.VISIBLE
            holder.ivRight.visibility = View.VISIBLE
        }

        //点击左侧跳转。清单页更新
        holder.ivLeft.setOnClickListener {
            // The direction travels in obj as the string "1" (left) or "2" (right) and the row
            // index in what, so the receiving handler has to compare obj as a string, not as a
            // number.
            val msg = Message()
            msg.obj = "1"
            msg.what = position
            handler.sendMessage(msg)
        }
        //点击右侧跳转。清单页更新
        holder.ivRight.setOnClickListener {
            val msg = Message()
            msg.obj = "2"
            msg.what = position
            handler.sendMessage(msg)
        }

        holder.tvName.text = data[position].row_name
        holder.tvName1.text = data[position].row_name
        //点击预测按钮
        holder.btnTest.setOnClickListener {
            // The test opens once the exercised count reaches or passes the total; otherwise only
            // a toast is shown and nothing is launched.
            if (data[position].is_exercised_count >= data[position].exercise_count) {
                val intent = Intent(context, FiftyTestActivity::class.java)
                // Fixed extras for this entry point: sort_id "3", the row id, and empty guid and
                // review_id strings.
                intent.putExtra("sort_id", "3")
                intent.putExtra("row_id", data[position].row_id)
                intent.putExtra("guid", "")
                intent.putExtra("review_id","")
                context.startActivity(intent)
            } else {
                ToastUtil.showShortToast("请您先完成练习，才可以开始测试")
            }
        }
        //根据音的个数 设置对应的显示样式
        if (data[position].yin_data.size > 3) {
            //进度条数据
            holder.tvHomeName.visibility = View.VISIBLE
            holder.tvHomeName2.visibility = View.VISIBLE
            holder.tvHomeName3.visibility = View.VISIBLE
            holder.tvHomeName4.visibility = View.VISIBLE
            holder.tvHomeName5.visibility = View.VISIBLE
            holder.donutProgress.visibility = View.VISIBLE
            holder.donutProgress2.visibility = View.VISIBLE
            holder.donutProgress3.visibility = View.VISIBLE
            holder.donutProgress4.visibility = View.VISIBLE
            holder.donutProgress5.visibility = View.VISIBLE
            holder.tvHomePercent.visibility = View.VISIBLE
            holder.tvHomePercent2.visibility = View.VISIBLE
            holder.tvHomePercent3.visibility = View.VISIBLE
            holder.tvHomePercent4.visibility = View.VISIBLE
            holder.tvHomePercent5.visibility = View.VISIBLE
            // Each slot shows the kana name, the ring progress and the same complete_rate as text
            // with "%" added, so rate 40 reads "40%".
            holder.tvHomeName.text = data[position].yin_data[0].ping_kana
            holder.tvHomeName2.text = data[position].yin_data[1].ping_kana
            holder.tvHomeName3.text = data[position].yin_data[2].ping_kana
            holder.tvHomeName4.text = data[position].yin_data[3].ping_kana
            holder.tvHomeName5.text = data[position].yin_data[4].ping_kana
            //进度
            holder.donutProgress.progress = data[position].yin_data[0].complete_rate
            holder.donutProgress2.progress = data[position].yin_data[1].complete_rate
            holder.donutProgress3.progress = data[position].yin_data[2].complete_rate
            holder.donutProgress4.progress = data[position].yin_data[3].complete_rate
            holder.donutProgress5.progress = data[position].yin_data[4].complete_rate
            //进度下面的文字
            holder.tvHomePercent.text = data[position].yin_data[0].complete_rate.toString() + "%"
            holder.tvHomePercent2.text = data[position].yin_data[1].complete_rate.toString() + "%"
            holder.tvHomePercent3.text = data[position].yin_data[2].complete_rate.toString() + "%"
            holder.tvHomePercent4.text = data[position].yin_data[3].complete_rate.toString() + "%"
            holder.tvHomePercent5.text = data[position].yin_data[4].complete_rate.toString() + "%"
        } else if (data[position].yin_data.size == 1) {
            //进度条数据
            holder.tvHomeName.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the empty slots taking up space, so the single
            // remaining slot stays where it is in the five-slot layout.
            holder.tvHomeName2.visibility = View.INVISIBLE
            holder.tvHomeName3.visibility = View.INVISIBLE
            holder.tvHomeName4.visibility = View.INVISIBLE
            holder.tvHomeName5.visibility = View.INVISIBLE
            holder.donutProgress.visibility = View.VISIBLE
            holder.donutProgress2.visibility = View.INVISIBLE
            holder.donutProgress3.visibility = View.INVISIBLE
            holder.donutProgress4.visibility = View.INVISIBLE
            holder.donutProgress5.visibility = View.INVISIBLE
            holder.tvHomePercent.visibility = View.VISIBLE
            holder.tvHomePercent2.visibility = View.INVISIBLE
            holder.tvHomePercent3.visibility = View.INVISIBLE
            holder.tvHomePercent4.visibility = View.INVISIBLE
            holder.tvHomePercent5.visibility = View.INVISIBLE
            holder.tvHomeName.text = data[position].yin_data[0].ping_kana
            //进度
            holder.donutProgress.progress = data[position].yin_data[0].complete_rate
            //进度下面的文字
            holder.tvHomePercent.text = data[position].yin_data[0].complete_rate.toString() + "%"
        } else {
            //进度条数据
            holder.tvHomeName.visibility = View.VISIBLE
            holder.tvHomeName2.visibility = View.VISIBLE
            holder.tvHomeName3.visibility = View.VISIBLE
            holder.tvHomeName4.visibility = View.VISIBLE
            holder.tvHomeName5.visibility = View.VISIBLE
            holder.donutProgress.visibility = View.VISIBLE
            holder.donutProgress2.visibility = View.VISIBLE
            holder.donutProgress3.visibility = View.VISIBLE
            holder.donutProgress4.visibility = View.VISIBLE
            holder.donutProgress5.visibility = View.VISIBLE
            holder.tvHomePercent.visibility = View.VISIBLE
            holder.tvHomePercent2.visibility = View.VISIBLE
            holder.tvHomePercent3.visibility = View.VISIBLE
            holder.tvHomePercent4.visibility = View.VISIBLE
            holder.tvHomePercent5.visibility = View.VISIBLE
            holder.tvHomeName.text = data[position].yin_data[0].ping_kana
            holder.tvHomeName2.text = data[position].yin_data[1].ping_kana
            holder.tvHomeName3.text = data[position].yin_data[2].ping_kana
            holder.tvHomeName4.visibility = View.INVISIBLE
            holder.tvHomeName5.visibility = View.INVISIBLE
            //进度
            holder.donutProgress.progress = data[position].yin_data[0].complete_rate
            holder.donutProgress2.progress = data[position].yin_data[1].complete_rate
            holder.donutProgress3.progress = data[position].yin_data[2].complete_rate
            holder.donutProgress4.visibility = View.INVISIBLE
            holder.donutProgress5.visibility = View.INVISIBLE
            //进度下面的文字
            holder.tvHomePercent.text = data[position].yin_data[0].complete_rate.toString() + "%"
            holder.tvHomePercent2.text = data[position].yin_data[1].complete_rate.toString() + "%"
            holder.tvHomePercent3.text = data[position].yin_data[2].complete_rate.toString() + "%"
            holder.tvHomePercent4.visibility = View.INVISIBLE
            holder.tvHomePercent5.visibility = View.INVISIBLE
        }
        //每个音阶的五个音
        holder.donutProgress.setOnClickListener {
            val intent = Intent(context, FiftyToneDetailActivity::class.java)
            intent.putExtra("fromWhich", 0)
            intent.putExtra("row_id", data[position].row_id)
            context.startActivity(intent)
        }
        //每个音阶的五个音
        holder.donutProgress2.setOnClickListener {
            // The extras are put in a different order here than in the other slots, which has no
            // effect because extras are looked up by key.
            val intent = Intent(context, FiftyToneDetailActivity::class.java)
            intent.putExtra("row_id", data[position].row_id)
            intent.putExtra("fromWhich", 1)
            context.startActivity(intent)
        }
        //每个音阶的五个音
        holder.donutProgress3.setOnClickListener {
            val intent = Intent(context, FiftyToneDetailActivity::class.java)
            intent.putExtra("fromWhich", 2)
            intent.putExtra("row_id", data[position].row_id)
            context.startActivity(intent)
        }
        //每个音阶的五个音
        holder.donutProgress4.setOnClickListener {
            val intent = Intent(context, FiftyToneDetailActivity::class.java)
            intent.putExtra("fromWhich", 3)
            intent.putExtra("row_id", data[position].row_id)
            context.startActivity(intent)
        }
        //每个音阶的五个音
        holder.donutProgress5.setOnClickListener {
            val intent = Intent(context, FiftyToneDetailActivity::class.java)
            intent.putExtra("fromWhich", 4)
            intent.putExtra("row_id", data[position].row_id)
            context.startActivity(intent)
        }
        //item底部 完成数/总数
        holder.tvHomeItemCount.text = data[position].is_exercised_count.toString() +
                "/" + data[position].exercise_count.toString() + "次"
    }

    /**
     * The count always follows the list last set by the constructor or refresh().
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Inner class so it can reach the adapter's members; it looks up each child view once per
     * inflated row so binding does not search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val eb: WaveView
        val civ: CircleImageView
        /**
         * Only its visibility and click listener are set here; the actual row change happens in
         * whatever receives the handler message.
         */
        val ivLeft: ImageView         //清单页面切换上一页
        val ivRight: ImageView        //清单页面切换下一页
        val tvName: TextView          //平假名显示
        val tvName1: TextView         //片假名显示
        val tvHang: TextView          //平假名的 行
        val tvHang1: TextView         //片假名的 行
        val btnTest: Button         //预测跳转按钮
        /**
         * The five name, ring and percent views form five parallel slots, numbered 1 to 5, which
         * the bind code indexes against yin_data entries 0 to 4.
         */
        val tvHomeName: TextView    //进度条 假名
        val tvHomeName2: TextView
        val tvHomeName3: TextView
        val tvHomeName4: TextView
        val tvHomeName5: TextView
        val donutProgress: DonutProgress
        val donutProgress2: DonutProgress
        val donutProgress3: DonutProgress
        val donutProgress4: DonutProgress
        val donutProgress5: DonutProgress
        val tvHomePercent: TextView //进度条 百分比
        val tvHomePercent2: TextView
        val tvHomePercent3: TextView
        val tvHomePercent4: TextView
        val tvHomePercent5: TextView
        val tvHomeItemCount: TextView //首页 底部完成数/总数
        init {
            // Each id must exist in item_fifty_tone_home, the layout inflated in
            // onCreateViewHolder, since these lookups run against that view.
            eb = itemView.findViewById(R.id.eb)
            civ = itemView.findViewById(R.id.civ_show_home)
            ivLeft = itemView.findViewById(R.id.iv_home_left)
            ivRight = itemView.findViewById(R.id.iv_home_right)
            tvName = itemView.findViewById(R.id.tv_name_fifty)
            tvName1 = itemView.findViewById(R.id.tv_name_fifty1)
            tvHang = itemView.findViewById(R.id.tv_hang)
            tvHang1 = itemView.findViewById(R.id.tv_hang1)
            btnTest = itemView.findViewById(R.id.btn_fifty_go_test)
            tvHomeName = itemView.findViewById(R.id.tv_home_name)
            tvHomeName2 = itemView.findViewById(R.id.tv_home_name2)
            tvHomeName3 = itemView.findViewById(R.id.tv_home_name3)
            tvHomeName4 = itemView.findViewById(R.id.tv_home_name4)
            tvHomeName5 = itemView.findViewById(R.id.tv_home_name5)
            donutProgress = itemView.findViewById(R.id.donut_progress)
            donutProgress2 = itemView.findViewById(R.id.donut_progress2)
            donutProgress3 = itemView.findViewById(R.id.donut_progress3)
            donutProgress4 = itemView.findViewById(R.id.donut_progress4)
            donutProgress5 = itemView.findViewById(R.id.donut_progress5)
            tvHomePercent = itemView.findViewById(R.id.tv_home_percent)
            tvHomePercent2 = itemView.findViewById(R.id.tv_home_percent2)
            tvHomePercent3 = itemView.findViewById(R.id.tv_home_percent3)
            tvHomePercent4 = itemView.findViewById(R.id.tv_home_percent4)
            tvHomePercent5 = itemView.findViewById(R.id.tv_home_percent5)
            tvHomeItemCount = itemView.findViewById(R.id.tv_home_item_count)
        }
    }
}
