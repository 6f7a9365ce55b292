/*
 * Draws inside a circular clip: a pale background first, then a sine wave whose baseline sits at
 * the given percent of the height. The percent changes either at once or through a one-second
 * animator. Each frame can advance the wave phase and request the next frame.
 */
package com.dormerel.fiftytone.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * A round view filled with a wave up to a percent (clamped to 0..100). start() animates the fill to
 * the percent, setPercent() sets it at once; setLifeDelegate(1) keeps the wave flowing, 0 holds it still.
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DCEFFB") }
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3D9BE0") }
    private val circle = Path()
    private val wave = Path()
    private var percent = 0f
    private var phase = 0f
    private var life = 0
    private var animator: ValueAnimator? = null

    fun setLifeDelegate(life: Int) {
        this.life = life
        invalidate()
    }

    fun setPercent(percent: Int) {
        animator?.cancel()
        this.percent = percent.coerceIn(0, 100).toFloat()
        invalidate()
    }

    fun start(percent: Int) {
        animator?.cancel()
        // Animates from the current fill, so a second call mid-run continues from where the first
        // call left off.
        animator = ValueAnimator.ofFloat(this.percent, percent.coerceIn(0, 100).toFloat()).apply {
            duration = 1000
            addUpdateListener {
                this@WaveView.percent = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        circle.reset()
        // The radius is half the shorter side, so a non-square view shows a centred circle.
        circle.addCircle(w / 2, h / 2, min(w, h) / 2, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(circle)
        canvas.drawRect(0f, 0f, w, h, backPaint)
        // Measured from the top. For example, with h 200 at 75 percent, the level is 50, so three
        // quarters of the height is filled.
        val level = h * (1 - percent / 100)
        wave.reset()
        wave.moveTo(0f, level)
        var x = 0f
        while (x <= w) {
            // The amplitude is one twentieth of the height, and one full sine period spans the
            // width, sampled every 4 px. For example, h 200 moves the edge 10 px up and down.
            wave.lineTo(x, level + h / 20 * sin(x / w * 2 * PI.toFloat() + phase))
            x += 4f
        }
        wave.lineTo(w, h)
        wave.lineTo(0f, h)
        wave.close()
        canvas.drawPath(wave, wavePaint)
        canvas.restore()
        // Only life 1 keeps redrawing. With 0, or any other value, drawing stops after this frame.
        if (life == 1) {
            phase += 0.15f
            postInvalidateOnAnimation()
        }
    }
}
