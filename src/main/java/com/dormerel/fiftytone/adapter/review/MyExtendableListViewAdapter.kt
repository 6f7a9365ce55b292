/*
 * Shows review entries as an expandable list, with one header per groupString entry showing its
 * day_time and one row per item in the matching childString entry's list_data, showing subtitle,
 * title and review_time. The two lists are read in parallel: group i takes its children from
 * childString[i], so childString must have at least as many entries as groupString. Both view
 * methods reuse the convertView they are given and read the cached views from its tag holder; only
 * when it is null do they inflate a layout and store a new holder. Every bind sets all displayed
 * fields again, so a recycled row shows only the current position's data.
 */
package com.dormerel.fiftytone.adapter.review

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.ReviewBean

class MyExtendableListViewAdapter(
    private val mContext: Context,
    private val groupString: List<ReviewBean.RvBean.ReviewDataBean>,
    private val childString: List<ReviewBean.RvBean.ReviewDataBean>
) : BaseExpandableListAdapter() {
    override fun getGroupCount(): Int {
        return groupString.size
    }

    /**
     * The count comes from childString at the same index, not from groupString; a group index past
     * the end of childString throws IndexOutOfBoundsException.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        Log.d("saklxzkcxzc", childString[groupPosition].list_data.size.toString())
        return childString[groupPosition].list_data.size

    }

    override fun getGroup(groupPosition: Int): Any {
        return groupString[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return childString[groupPosition].list_data[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * The id is only the index within the group, so child 1 of group 0 and child 1 of group 2 both
     * get id 1.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        val groupViewHolder: GroupViewHolder
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the list view attaches itself.
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.partent_item_review, parent, false)
            groupViewHolder = GroupViewHolder()
            groupViewHolder.tvTitle = convertView.findViewById<View>(R.id.tv_review_time) as TextView
            // The else branch casts the tag straight to GroupViewHolder, so it relies on every
            // recycled group view having been built by this branch.
            convertView.tag = groupViewHolder
        } else {
            groupViewHolder = convertView.tag as GroupViewHolder
        }
        groupViewHolder.tvTitle!!.text = groupString[groupPosition].day_time
        return convertView!!
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        val childViewHolder: ChildViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.child_item_review, parent, false)
            childViewHolder = ChildViewHolder()
            convertView.tag = childViewHolder
            childViewHolder.tvTitle2 = convertView.findViewById<View>(R.id.tv_child_title2) as TextView
            childViewHolder.tvTitle1 = convertView.findViewById<View>(R.id.tv_child_title1) as TextView
            childViewHolder.vLine = convertView.findViewById<View>(R.id.v_child_item)
            childViewHolder.tvTime = convertView.findViewById<View>(R.id.tv_review_child_time) as TextView

        } else {
            childViewHolder = convertView.tag as ChildViewHolder

        }


        childViewHolder.tvTitle2!!.text = childString[groupPosition].list_data[childPosition].subtitle

        // The divider is hidden under the last child of a group
        if (childString[groupPosition].list_data.size - 1 == childPosition) {
            childViewHolder.vLine!!.visibility = View.GONE
        } else {
            childViewHolder.vLine!!.visibility = View.VISIBLE
        }

        childViewHolder.tvTime!!.text = childString[groupPosition].list_data[childPosition].review_time
        childViewHolder.tvTitle1!!.text = childString[groupPosition].list_data[childPosition].title

        return convertView!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Its field is filled once after inflation and read with !! on every later bind.
     */
    class GroupViewHolder {
        var tvTitle: TextView? = null
    }

    class ChildViewHolder {
        var tvTitle2: TextView? = null
        var tvTitle1: TextView? = null
        var vLine: View? = null
        var tvTime: TextView? = null
    }
}
