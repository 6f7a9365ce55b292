/*
 * Hosts four bottom-navigation tabs in one container and switches between them by hiding and
 * showing fragments rather than replacing them, so each tab keeps its views and state. The
 * navigation listener maps each menu item to an index in fragmentArray. It calls switchFragment
 * with the old and new index, then stores the new one in currentFragment. The back key goes
 * through a two-press exit check.
 */
package com.dormerel.fiftytone

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.ui.fragment.home.HomeFragment
import com.dormerel.fiftytone.ui.fragment.my.MyFragment
import com.dormerel.fiftytone.ui.fragment.rank.RankFragment
import com.dormerel.fiftytone.ui.fragment.report.ReportFragment
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.system.exitProcess

class MainActivity : BaseKtActivity() {
    /**
     * Starts at 0 because initFragment shows the home fragment first.
     */
    private var currentFragment = 0//当前展示的fragment下标
    /**
     * The array order fixes the tab indices the listener uses: 0 home, 1 report, 2 rank, 3 my.
     */
    private lateinit var fragmentArray: Array<Fragment>//保存Fragment的数组
    override fun initView() {
        initFragment()
        nav_view.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // A null tint list stops the view from recoloring the icons, so their drawables show in
        // their own colors.
        nav_view.itemIconTintList = null

    }

    override fun initData() {
        val mPushAgent = PushAgent.getInstance(this)
        // The alias comes from the stored user id, with the literal type "android"; the callback
        // ignores both success and failure.
        mPushAgent.addAlias(SharedPreferencesUtils.getUid(this), "android", object : UTrack.ICallBack {
            override fun onMessage(isSuccess: Boolean, message: String?) {
            }
        })
    }


    private fun initFragment() {
        val homeFragment = HomeFragment()
        val reportFragment = ReportFragment()
        val rankFragment = RankFragment()
        val myFragment = MyFragment()
        fragmentArray = arrayOf(homeFragment, reportFragment, rankFragment, myFragment)
        //默认选中首页
        supportFragmentManager.beginTransaction()
                .add(R.id.nav_host_fragment, homeFragment)
                .show(homeFragment)
                .commit()
        for (i in 0 until fragmentArray.size - 1) {
            supportFragmentManager.beginTransaction().apply {
                if (!fragmentArray[i].isAdded) {
                    add(R.id.nav_host_fragment, fragmentArray[i])
                }
            }
        }
    }

    /**
     * 切换Fragment
     *
     * @param currentFragment 当前Fragment的角标
     * @param nextShowFragment   将要更新的Fragment角标
     */
    @SuppressLint("CommitTransaction")
    private fun switchFragment(currentFragment: Int, nextShowFragment: Int) {
        // Hiding rather than removing the current fragment keeps its view and state for when its
        // tab is picked again.
        supportFragmentManager.beginTransaction().apply {//开启事务
            hide(fragmentArray[currentFragment])//隐藏当前Fragment
            if (!fragmentArray[nextShowFragment].isAdded) {
                //判断将要显示的Fragment是否已经添加到FragmentTransaction事务中
                add(R.id.nav_host_fragment, fragmentArray[nextShowFragment])
            }
            // commitAllowingStateLoss does not throw if the activity state has already been saved,
            // but such a switch may be lost on restore.
            show(fragmentArray[nextShowFragment]).commitAllowingStateLoss()
        }
    }

    /**
     * 底部导航栏点击监听
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Returning true lets the view mark the item as selected; tapping the current tab
            // returns true without a transaction, and an unknown id returns false.
            when (item.itemId) {
                R.id.navigation_home -> {
                    if (currentFragment != 0) {
                        switchFragment(currentFragment, 0)
                        currentFragment = 0
                    }
                    return true
                }
                R.id.navigation_report -> {
                    if (currentFragment != 1) {
                        switchFragment(currentFragment, 1)
                        currentFragment = 1
                    }
                    return true
                }
                R.id.navigation_rank -> {
                    if (currentFragment != 2) {
                        switchFragment(currentFragment, 2)
                        currentFragment = 2
                    }
                    return true
                }
                R.id.navigation_my -> {
                    if (currentFragment != 3) {
                        switchFragment(currentFragment, 3)
                        currentFragment = 3
                    }
                    return true
                }
            }
            return false
        }
    }


    /**
     * 上次退出时的时间
     */
    private var exitTime: Long = 0

    override fun setLayout(): Int {
        return R.layout.activity_main
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            // Returning false without calling super keeps the default back handling from closing
            // the activity; exit decides instead.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        // Example: presses 1,000 ms apart give 1,000 ≤ 2,000 and end the process; a 2,500 ms gap
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() - exitTime <= 2000) {
            finish()
            exitProcess(0)
        } else {
            ToastUtil.showShortToast("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        }
    }

}
