/*
 * Shows a full-width popup, 400dp tall, holding a drawing view whose background is the image at
 * img, loaded asynchronously by Glide. All content and window settings are built once in the
 * constructor through initView, so the caller only has to show it. While it is up, the host
 * activity's window is set to half alpha, and the dismiss listener puts it back to fully opaque.
 */
package com.dormerel.fiftytone.ui.popWindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.ui.view.new_code.NewDrawPenView

class PenPopWindow(context: Activity,img:String) : PopupWindow(context) {
    init {
        initView(context,img)
    }

    private fun initView(context: Activity,img:String) {
        val mView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.pop_window_pen, null)

        val ndp = mView.findViewById<NewDrawPenView>(R.id.draw_pen_view)
        val btn = mView.findViewById<Button>(R.id.btn_pop)
        val close = mView.findViewById<Button>(R.id.iv_pop_close)

        // The pen view starts with canvas code 1; pressing btn switches it to 0, and nothing in
        // this class switches it back.
        ndp.setCanvasCode(1)

        Log.d("xczklxkzcx",img)

        // The drawable becomes the view's background only when Glide finishes, so the popup can be
        // on screen before the image arrives.
        val simpleTarget1: CustomTarget<Drawable> = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                ndp.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        }
        Glide.with(context).load(img).into(simpleTarget1)

        btn.setOnClickListener {
            ndp.setCanvasCode(0)
        }

        close.setOnClickListener {
            dismiss()
        }


        contentView = mView

        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = dp2px(context)

        backgroundAlpha(context, 0.5f)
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

        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75 this gives
        // 1100.5, returned as 1100.
        val out = 400 * density + 0.5f

        return out.toInt()
    }

    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // 0.0-1.0
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Changes to the attributes only take effect once they are assigned back to the window.
        context.window.attributes = lp
    }

}
