/*
 * Updates a text view with a name passed in through changeYin. The name is saved in a field, and
 * an empty message is posted to a handler created in initData. When that message is handled, the
 * current name goes into the view, so changeYin must not be called before initData.
 */
package com.dormerel.fiftytone.ui.fragment.fiftyTone

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.TextView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.BaseKtFragment
import java.lang.ref.WeakReference

class FiftyToneTwoFragment : BaseKtFragment() {
    private lateinit var handler: Handler1
    private var num = 10
    private var name = "1"

    override fun initView() {
    }

    override fun initData() {
        handler = Handler1(this)
    }

    fun changeYin(name: String) {
        Log.d("Dakxlzkcxzc", name)
        this.name = name
        handler.sendEmptyMessage(0)
    }

    override fun setLayout(): Int {
        return R.layout.fragment_fifty_tone_one
    }

    /**
     * The fragment is held through a WeakReference, and handling stops quietly once it has been
     * collected. Any message code triggers the update.
     */
    private class Handler1(fragment: FiftyToneTwoFragment) :
        Handler() {
        private val activityWeakReference: WeakReference<FiftyToneTwoFragment>

        init {
            activityWeakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = activityWeakReference.get()
            if (fragment != null) {
                Log.d("Dajkxzjcxzc", "Z欧了")
                val view =
                    fragment.view!!.findViewById<View>(R.id.tv_name_fifty) as TextView
                view.text = fragment.name

            }
        }
    }
}
