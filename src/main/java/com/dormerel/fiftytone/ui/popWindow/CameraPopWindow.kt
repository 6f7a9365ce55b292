/*
 * Builds a full-width popup, 129 dp tall, with camera, photo and cancel items that all report to
 * one caller-supplied click listener. Constructing it dims the host activity's window to half
 * alpha at once, even before it is shown, and dismissing it sets alpha back to 1.
 */
package com.dormerel.fiftytone.ui.popWindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.utils.ToastUtil

class CameraPopWindow(context: Activity, itemsOnClick: View.OnClickListener) : PopupWindow(
    context
) {
    init {
        initView(context, itemsOnClick)
    }

    private fun initView(context: Activity, itemsOnClick: View.OnClickListener) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflater.inflate(R.layout.pop_upload, null)
        val tv_camera = mView.findViewById<View>(R.id.item_pop_camera) as TextView
        val tv_photo = mView.findViewById<View>(R.id.item_pop_photo) as TextView
        val tv_cancel = mView.findViewById<View>(R.id.item_pop_cancel) as TextView
        // One listener receives all three items, so it must tell them apart by view id. None of
        // these clicks dismisses the popup by itself.
        tv_camera.setOnClickListener(itemsOnClick)
        tv_photo.setOnClickListener(itemsOnClick)
        tv_cancel.setOnClickListener(itemsOnClick)
        // 设置PopupWindow的View
        contentView = mView
        // 设置PopupWindow弹窗的width
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置PopupWindow弹窗的height
        height = ToastUtil.dip2px(context, 129f)
        // Dimming is applied here at construction, not when the popup is shown.
        backgroundAlpha(context, 0.5f)

        setOnDismissListener {
            backgroundAlpha(context, 1f)
        }
        isFocusable = true
        isTouchable = true
        // Together with outside-touchable, this transparent background lets a touch outside the
        // popup dismiss it, which runs the alpha restore.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        update()
    }

    /**
     * Writes the alpha into the activity's window attributes and adds the dim-behind flag. The
     * flag is never cleared, so dismissing only resets alpha.
     */
    private fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
