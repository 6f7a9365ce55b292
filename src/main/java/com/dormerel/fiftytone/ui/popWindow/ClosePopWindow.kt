/*
 * Builds a full-screen popup with continue and close buttons. Neither button acts itself: each
 * only posts message 2 or 3 to the caller's handler, which decides what to do. The host window
 * drops to half alpha when the popup is constructed and returns to full alpha on dismiss.
 */
package com.dormerel.fiftytone.ui.popWindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import com.dormerel.fiftytone.R

class ClosePopWindow(context: Activity, handler: Handler) : PopupWindow(
    context
) {
    init {
        initView(context, handler)
    }

    private fun initView(context: Activity, handler: Handler) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflater.inflate(R.layout.pop_window_close, null)
        val btn_continue = mView.findViewById<View>(R.id.btn_pop_continue) as Button
        val btn_close = mView.findViewById<View>(R.id.btn_pop_close) as Button
        btn_continue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Code 2 means continue and code 3 means close, so the caller's handler must
                // switch on these values. The popup stays open unless that handler dismisses it.
                handler.sendEmptyMessage(2)
            }
        })
        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                handler.sendEmptyMessage(3)
            }
        })

        // 设置PopupWindow的View
        contentView = mView
        // 设置PopupWindow弹窗的width
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置PopupWindow弹窗的height
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The fade starts at construction, so building the popup without showing it still leaves
        // the window dimmed.
        backgroundAlpha(context, 0.5f)
        setOnDismissListener { backgroundAlpha(context, 1f) }
        isFocusable = true
        isTouchable = true
        // A transparent background lets outside touches and the back key dismiss the popup, which
        // restores full alpha.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        update()
    }

    /**
     * Sets the window's alpha and adds the dim-behind flag, which is left in place after
     * dismissal.
     */
    private fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
