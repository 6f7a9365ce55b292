package com.dormerel.fiftytone.ui.view.new_code

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A canvas the user writes on with a finger. The strokes are drawn over the view's background
 * (white unless the layout or a caller sets another). setCanvasCode(1) makes it ready to write, 0 clears it.
 */
class NewDrawPenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paths = ArrayList<Path>()
    private var writable = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // The stroke is 12 dp in pixels, e.g. 36 px at density 3.
        strokeWidth = 12 * resources.displayMetrics.density
    }

    init {
        if (background == null) setBackgroundColor(Color.WHITE)
    }

    fun setCanvasCode(code: Int) {
        // Any code other than 1 clears the strokes but leaves writing on if it already was.
        if (code == 1) writable = true else paths.clear()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while not writable lets touches go to the views below.
        if (!writable) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over a stroke mid-drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                paths.add(Path().apply { moveTo(event.x, event.y) })
            }
            // Move and up extend the last stroke. lastOrNull covers events that arrive without a
            // down.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> paths.lastOrNull()?.lineTo(event.x, event.y)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (p in paths) canvas.drawPath(p, paint)
    }
}
