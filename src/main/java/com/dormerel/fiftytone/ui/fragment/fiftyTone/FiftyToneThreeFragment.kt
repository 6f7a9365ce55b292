/*
 * Shows a name supplied from outside in a text view. changeYin stores the name and posts an empty
 * message, and the handler later writes the stored name into the view on its looper thread.
 * initData must run before changeYin, because the handler is lateinit.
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

class FiftyToneThreeFragment : BaseKtFragment() {
    private lateinit var handler: Handler1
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
     * Keeps only a weak reference to the fragment, so a queued message does not keep it reachable.
     * The message code is not checked.
     */
    private class Handler1(fragment: FiftyToneThreeFragment) :
        Handler() {
        private val activityWeakReference: WeakReference<FiftyToneThreeFragment>

        init {
            activityWeakReference = WeakReference<FiftyToneThreeFragment>(fragment)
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
