/*
 * Supplies a ViewPager with the given fragments in list order and labels the pages with fixed
 * hiragana and katakana titles.
 */
package com.dormerel.fiftytone.adapter.fiftyTone

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Description:五十音图平假名/片假名分页适配器
 */
class FiftyToneDetailAdapter(fm: FragmentManager, private val data: List<Fragment>) : FragmentPagerAdapter(fm) {

    private val title1 = "平假名"
    private val title2 = "片假名"
    /**
     * Titles are looked up by the same position as the fragments, so the fragment at index 0 is
     * shown as hiragana and index 1 as katakana.
     */
    private val titles = arrayOf(title1, title2)

    override fun getItem(position: Int): Fragment {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
