/*
 * Builds a popup with four number pickers: start hour, start minute, end hour and end minute. It
 * seeds the two hour pickers from the caller, and on confirm posts the formatted range to the
 * caller's handler and closes. Creating the popup also dims the host window.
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
import android.widget.NumberPicker
import android.widget.PopupWindow
import com.dormerel.fiftytone.R

/**
 * Bottom popup to pick the do-not-disturb range. On confirm the handler gets a Message whose data
 * holds "time" = "HH:MM~HH:MM", zero-padded; the pickers start at the given hours.
 */
class TimeSelectorPopWindow(context: Activity, handler: Handler, startHour: String, endHour: String) : PopupWindow(
    context
) {
    init {
        val mView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pop_time_selector, null)
        // The order matters because even indexes are hours and odd indexes are minutes. Both the
        // range loop and the string built on confirm rely on this order.
        val pickers = listOf(R.id.np_start_hour, R.id.np_start_min, R.id.np_end_hour, R.id.np_end_min).map {
            mView.findViewById<NumberPicker>(it)
        }
        for (i in pickers.indices) {
            pickers[i].minValue = 0
            pickers[i].maxValue = if (i % 2 == 0) 23 else 59
            pickers[i].setFormatter { v -> String.format("%02d", v) }
        }
        // The hour strings must parse as ints in 0..23, for example "08" gives 8. A non-number
        // throws NumberFormatException here. The minute pickers start at their minimum, 0.
        pickers[0].value = startHour.toInt()
        pickers[2].value = endHour.toInt()
        mView.findViewById<View>(R.id.tv_time_cancel).setOnClickListener { dismiss() }
        mView.findViewById<View>(R.id.tv_time_sure).setOnClickListener {
            val v = pickers.map { String.format("%02d", it.value) }
            val msg = handler.obtainMessage()
            // For example, pickers at 22, 0, 7 and 30 give "22:00~07:30". An end time before the
            // start time is passed on unchanged.
            msg.data.putString("time", v[0] + ":" + v[1] + "~" + v[2] + ":" + v[3])
            handler.sendMessage(msg)
            dismiss()
        }
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Dims the host window while shown; the caller's dismiss listener sets it back to 1.
        backgroundAlpha(context, 0.5f)
        isFocusable = true
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
