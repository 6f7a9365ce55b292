/*
 * Shows the rank rules by filling the shared agreement layout's title and body from string
 * resources. WebAgreementThree uses the same layout with the home rule strings.
 */
package com.dormerel.fiftytone.ui.activity.web

import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.BaseKtActivity
import kotlinx.android.synthetic.main.activity_web_agreement.*

/**
 * The rank tab's rules page: plain text with a way back.
 */
class WebAgreementFour : BaseKtActivity() {
    override fun initView() {
        tv_web_title.setText(R.string.home_rank_rule_title)
        tv_web_content.setText(R.string.home_rank_rule_text)
        tv_web_back.setOnClickListener { finish() }
    }

    override fun initData() {
    }

    override fun setLayout(): Int {
        return R.layout.activity_web_agreement
    }
}
