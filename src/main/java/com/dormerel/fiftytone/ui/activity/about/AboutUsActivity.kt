/*
 * Static screen where the layout shows all the content. initView only wires the back arrow to
 * finish, and initData has nothing to load.
 */
package com.dormerel.fiftytone.ui.activity.about

import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.BaseKtActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * About us: the app's logo and name.
 */
class AboutUsActivity : BaseKtActivity() {
    override fun initView() {
        iv_about_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayout(): Int {
        return R.layout.activity_about_us
    }
}
