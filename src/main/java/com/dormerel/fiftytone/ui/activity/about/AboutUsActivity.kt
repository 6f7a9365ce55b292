package com.dormerel.fiftytone.ui.activity.about

import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.BaseKtActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * About us: the app's name and version.
 */
class AboutUsActivity : BaseKtActivity() {
    override fun initView() {
        iv_about_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        tv_about_version.text = "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun setLayout(): Int {
        return R.layout.activity_about_us
    }
}
