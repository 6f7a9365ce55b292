package com.dormerel.fiftytone.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: sets the layout from setLayout(), then runs initView() and initData(), and
 * keeps the activity in ActivityCollector while it lives.
 */
abstract class BaseKtActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first, so finishAll also reaches a screen whose setup below throws.
        ActivityCollector.addActivity(this)
        setContentView(setLayout())
        // initView runs before initData, so data loading can rely on views already being bound.
        initView()
        initData()
    }

    override fun onDestroy() {
        ActivityCollector.removeActivity(this)
        super.onDestroy()
    }

    abstract fun setLayout(): Int

    abstract fun initView()

    abstract fun initData()
}
