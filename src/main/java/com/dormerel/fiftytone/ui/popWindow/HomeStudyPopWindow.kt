/*
 * Builds a 300×65 dp popup for one row with review, study and practice actions. Each action starts
 * a different activity carrying the row_id, then dismisses the popup. A badge shows the number
 * passed in and is hidden when that number is zero. Unlike the other popups, alpha is set to 1.0
 * both at construction and on dismiss, so the host window is never faded.
 */
package com.dormerel.fiftytone.ui.popWindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity
import com.dormerel.fiftytone.ui.activity.review.ReviewActivity
import com.dormerel.fiftytone.ui.activity.study.FiftyToneDetailActivity
import com.dormerel.fiftytone.utils.ToastUtil

class HomeStudyPopWindow(context: Activity, row_id: String, number: Int) : PopupWindow(
    context
) {
    init {
        initView(context, row_id, number)
    }

    private fun initView(context: Activity, row_id: String, number: Int) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflater.inflate(R.layout.pop_window_home_study, null)
        val tv_review = mView.findViewById<View>(R.id.tv_home_review) as TextView
        val tv_study = mView.findViewById<View>(R.id.tv_home_study) as TextView
        val tv_practice = mView.findViewById<View>(R.id.tv_home_practice) as TextView
        val tv_number = mView.findViewById<View>(R.id.tv_home_review_number) as TextView
        // Only exactly 0 hides the badge; any other value, including a negative one such as -1, is
        // shown as its text.
        if (number == 0) {
            tv_number.visibility = View.GONE
        } else {
            tv_number.visibility = View.VISIBLE
        }
        // The text is set even when the badge is hidden, so a later visibility change would show
        // the current number.
        tv_number.setText(number.toString())
        tv_review.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Review receives only row_id.
                val intent = Intent(context, ReviewActivity::class.java)
                intent.putExtra("row_id", row_id)
                context.startActivity(intent)
                dismiss()
            }
        })
        tv_practice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Practice sends sort_id "1" with empty guid and review_id, the same four keys
                // TestResultActivity later reads from its intent.
                val intent = Intent(context, FiftyTestActivity::class.java)
                intent.putExtra("sort_id", "1")
                intent.putExtra("row_id", row_id)
                intent.putExtra("guid", "")
                intent.putExtra("review_id", "")
                context.startActivity(intent)
                dismiss()
            }
        })
        tv_study.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Study also passes fromWhich as the integer 0, not as a string like the other
                // extras.
                val intent = Intent(context, FiftyToneDetailActivity::class.java)
                intent.putExtra("row_id", row_id)
                intent.putExtra("fromWhich", 0)
                context.startActivity(intent)
                dismiss()
            }
        })

        // 设置PopupWindow的View
        contentView = mView
        // 设置PopupWindow弹窗的width
        width = ToastUtil.dip2px(context, 300f)
        // 设置PopupWindow弹窗的height
        height = ToastUtil.dip2px(context, 65f)
        // Alpha 1.0 means the window is not faded here, though backgroundAlpha still adds the
        // dim-behind flag.
        backgroundAlpha(context, 1.0f)

        setOnDismissListener { backgroundAlpha(context, 1f) }
        isFocusable = true
        isTouchable = true
        // 设置PopupWindow弹窗的背景
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        isOutsideTouchable = true
        update()
    }

    /**
     * Applies the given alpha to the activity window and adds the dim-behind flag. The flag is
     * never removed.
     */
    private fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
