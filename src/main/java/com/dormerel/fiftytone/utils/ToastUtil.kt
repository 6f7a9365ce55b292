/*
 * Shows short or long toast messages at the bottom, centre or top through one Toast kept in the
 * object, and scores how alike two bitmaps are by comparing their pixels. Each show method checks
 * the application context, creates the toast on first use or else swaps its text, then resets its
 * gravity and shows it, so a new message replaces the one on screen instead of queueing. The
 * bitmap score counts equal and unequal pixels into two fields and passes them to myPercent for
 * formatting.
 */
package com.dormerel.fiftytone.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.Toast
import com.dormerel.fiftytone.base.MyApplication
import java.text.DecimalFormat

object ToastUtil {
    /**
     * Created by whichever show method runs first and reused after that, so its duration stays the
     * one that first call chose: a long call after a short first toast still shows it short.
     */
    private var toast: Toast? = null

    //底部显示
    fun showShortToast(msg: String?) {
        if (MyApplication.getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT)
            } else {
                toast!!.setText(msg)
            }
            // Raised 64 dp above the bottom edge, which is 128 pixels at density 2.0.
            toast!!.setGravity(Gravity.BOTTOM, 0, dip2px(MyApplication.getContext(), 64f));
            toast!!.show()
        }
    }

    //中间显示
    fun showShortToastCenter(msg: String?) {
        if (MyApplication.getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT)
            } else {
                toast!!.setText(msg)
            }
            // Gravity is set on every call because the shared toast keeps whatever position the
            // previous call gave it.
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            toast!!.show()
        }
    }

    /**
     * 上面
     */
    fun showShortToastTop(msg: String?) {
        if (MyApplication.getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT)
            } else {
                toast!!.setText(msg)
            }
            toast!!.setGravity(Gravity.TOP, 0, 0);
            toast!!.show()
        }
    }

    fun showLongToast(msg: String?) {
        if (MyApplication.getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG)
            } else {
                toast!!.setText(msg)
            }
            toast!!.setGravity(Gravity.BOTTOM, 0, dip2px(MyApplication.getContext(), 64f));
            toast!!.show()
        }
    }

    fun showLongToastCenter(msg: String?) {
        if (MyApplication.getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG)
            } else {
                toast!!.setText(msg)
            }
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            toast!!.show()
        }
    }

    /**
     * 上面
     */
    fun showLongToastTop(msg: String?) {
        if (MyApplication.getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG)
            } else {
                toast!!.setText(msg)
            }
            toast!!.setGravity(Gravity.TOP, 0, 0);
            toast!!.show()
        }
    }

    // 像素比较的计数，每次调用从零开始
    private var samePixelCount = 0
    private var differentPixelCount = 0
    fun similarity(b: Bitmap, viewBt: Bitmap):String{
        samePixelCount = 0
        differentPixelCount = 0
        val pixelsOne = IntArray(b.width * b.height)
        val pixelsTwo = IntArray(viewBt.width * viewBt.height)
        b.getPixels(pixelsOne, 0, b.width, 0, 0, b.width, b.height)
        viewBt.getPixels(pixelsTwo, 0, viewBt.width, 0, 0, viewBt.width, viewBt.height)
        // Pixels are matched by flat row-major index over the length of the shorter array. For
        // bitmaps of different widths, the same index can fall on different coordinates, so a 2x2
        // and a 4x1 bitmap are compared entry by entry over all four pixels.
        if (pixelsOne.size >= pixelsTwo.size) {
            for (i in pixelsTwo.indices) {
                val clrOne = pixelsOne[i]
                val clrTwo = pixelsTwo[i]
                if (clrOne == clrTwo) {
                    samePixelCount++
                } else {
                    differentPixelCount++
                }
            }
        } else {
            for (i in pixelsOne.indices) {
                val clrOne = pixelsOne[i]
                val clrTwo = pixelsTwo[i]
                if (clrOne == clrTwo) {
                    samePixelCount++
                } else {
                    differentPixelCount++
                }
            }
        }
        // The counts start from zero on each call, so the ratio covers this pair only. Equal
        // counts of zero give 0/0, which is NaN as a double.
        return "相似度为："+myPercent(samePixelCount,(samePixelCount+differentPixelCount))
    }

    //百分比
    fun myPercent(y: Int, z: Int): String {
        val baiy = y * 1.0
        val baiz = z * 1.0
        val fen = baiy / baiz
        // The percent pattern multiplies by 100 and pads to two integer digits, so 3 of 4 gives
        // 75.00% and 1 of 20 gives 05.00%.
        val df1 = DecimalFormat("00.00%")
        return df1.format(fen)
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, so 3 dp at
        // density 1.5 is 4.5, then 5.0, then 5.
        return (dpValue * scale + 0.5f).toInt()
    }
}
