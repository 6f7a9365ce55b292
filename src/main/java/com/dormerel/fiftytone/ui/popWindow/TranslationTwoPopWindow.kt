/*
 * Shows a full-screen popup like the other translation popup, but inflated from its own layout.
 * The translation button posts what 0 and the close image posts what 1 to the supplied Handler,
 * and the popup does not act on either click itself. All setup happens in the constructor.
 */
package com.dormerel.fiftytone.ui.popWindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.dormerel.fiftytone.R

class TranslationTwoPopWindow(context: Activity, handler: Handler) : PopupWindow(context) {
    init {
        initView(context, handler)
    }

    private fun initView(context: Activity, handler: Handler) {
        val mView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.pop_window_translation_two, null)


        val btn = mView.findViewById<Button>(R.id.btn_translation)
        val btnClose = mView.findViewById<ImageView>(R.id.iv_test_close_pop)

        btn.setOnClickListener {
            handler.sendEmptyMessage(0)
        }

        btnClose.setOnClickListener {
            handler.sendEmptyMessage(1)
        }


        contentView = mView

        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT

        // Opaque alpha is applied on show and again on dismiss, so the host window looks
        // unchanged.
        backgroundAlpha(context, 1f)
        setOnDismissListener {
            backgroundAlpha(context, 1f)
        }
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isOutsideTouchable = true
        update()
    }

    private fun dp2px(context: Context): Int {
        //需要dp-->>>>px  (根据density)
        val density = context.resources.displayMetrics.density
        // Converts 500dp with rounding: at density 2 this gives 1000.5, truncated to 1000.
        val out = 500 * density + 0.5f
        return out.toInt()
    }

    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // 0.0-1.0
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Assigning the attributes back is what makes the new alpha and dim flag take effect.
        context.window.attributes = lp
    }

}
