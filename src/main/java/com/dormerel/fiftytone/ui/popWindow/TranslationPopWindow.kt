/*
 * Shows a full-screen popup whose two controls post empty messages to the caller's Handler instead
 * of acting themselves: what 0 for the translation button, what 1 for the close image. Everything
 * is set up once in the constructor via initView. The private animator routine stretches a
 * FrameLayout vertically and slides it between (x/2, y/2) and its own on-screen position.
 */
package com.dormerel.fiftytone.ui.popWindow

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.dormerel.fiftytone.R

class TranslationPopWindow(context: Activity, handler: Handler) : PopupWindow(context) {

    /**
     * animator uses half of x and y as the far end of its slide.
     */
    private var x = 0
    private var y = 0


    init {
        initView(context, handler)
    }

    private fun initView(context: Activity, handler: Handler) {
        val mView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.pop_window_translation, null)


        val btn = mView.findViewById<Button>(R.id.btn_translation)
        val btnClose = mView.findViewById<ImageView>(R.id.iv_test_close_pop)

        btn.setOnClickListener {
            handler.sendEmptyMessage(0)
        }

        // This click only sends message 1; the popup does not dismiss itself here, which leaves
        // that to whoever handles the message.
        btnClose.setOnClickListener {
            handler.sendEmptyMessage(1)
        }

        contentView = mView

        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT

        // Alpha 1 keeps the activity window fully opaque while the popup is shown, and the dismiss
        // listener sets the same value.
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

    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // 0.0-1.0
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    private fun animator(iv: FrameLayout, position: Float, time1: Long, time2: Long) {
        // Width stays at scale 1 while height grows from 10% to full size around the view's
        // center; fillAfter keeps the final scale after the animation ends.
        val scaleAnimation = ScaleAnimation(1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        scaleAnimation.duration = time1
        scaleAnimation.fillAfter = true

        iv.startAnimation(scaleAnimation)

        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }

        })


        val viewLocation: IntArray = intArrayOf(1, 1)
        // getLocationOnScreen overwrites both starting entries with the view's screen coordinates.
        iv.getLocationOnScreen(viewLocation)
        val viewX: Int = viewLocation.get(0)
        val viewY: Int = viewLocation.get(1)

        Log.d("dakjdksad", viewX.toString())
        Log.d("dakjdksad", viewY.toString())

        Log.d("dakjdksad", (x/2).toString())
        Log.d("dakjdksad", (y/2).toString())

        val animator: ValueAnimator = ValueAnimator.ofFloat(position, 0f)
        animator.setDuration(time2);
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val angle = animation.animatedValue as Float
                // At value 1 the view sits at (x/2, y/2), and at 0 it sits at its screen position.
                // For example, with x=1080, viewX=100 and value 0.5, cx = 540 - 220 = 320. The
                // animator counts down from position to 0, so a finished run ends at the screen
                // location.
                val cx = x / 2 - ((x / 2 - viewX) * (1 - angle)).toInt()
                val cy = y / 2 - ((y / 2 - viewY) * (1 - angle)).toInt()


                Log.d("dakjdksad", ((y / 2 - viewY) * (1 - angle)).toInt().toString())
                Log.d("dakjdksad", ((x / 2 - viewX) * (1 - angle)).toInt().toString())

                // Each frame lays the view out again at (cx, cy), keeping its current size.
                iv.layout(cx, cy, cx + iv.width, cy + iv.height);

                Log.d("dsadsad", (cx - iv.width / 2).toString())
                Log.d("dsadsad", (cy - iv.height / 2).toString())

            }
        })

        animator.start()
    }

}
