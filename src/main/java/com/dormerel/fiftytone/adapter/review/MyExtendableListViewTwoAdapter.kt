/*
 * Shows pending review entries as an expandable list, with one header per groupString entry
 * showing its day_time and one row per item in childString[i].list_data showing subtitle, title
 * and review_time, so childString must be at least as long as groupString. Each row's expired_type
 * chooses between a lock icon and a review button and sets the colour of the time text. Tapping
 * the button starts FiftyTestActivity with extras taken from that row. Both view methods reuse
 * convertView and read its tag holder, inflating and caching a new holder only when it is null,
 * and they reassign every field on each bind.
 */
package com.dormerel.fiftytone.adapter.review

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.ReviewBean
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity

class MyExtendableListViewTwoAdapter(
    private val mContext: Context,
    private val groupString: List<ReviewBean.RvBean.NoReviewDataBean>,
    private val childString: List<ReviewBean.RvBean.NoReviewDataBean>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return groupString.size
    }

    /**
     * The count comes from childString at the same index; a group index past the end of
     * childString throws IndexOutOfBoundsException.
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
     * The id is the index within the group alone, so ids repeat across groups, for example child 0
     * of every group gets id 0.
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
            convertView.tag = groupViewHolder
        } else {
            // The cast needs every recycled group view to carry a GroupViewHolder tag set in the
            // branch above.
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
            // The tag is set before the holder is filled; this works because the tag refers to the
            // same object that the next lines fill in.
            convertView.tag = childViewHolder
            childViewHolder.tvTitle2 = convertView.findViewById<View>(R.id.tv_child_title2) as TextView
            childViewHolder.tvTitle1 = convertView.findViewById<View>(R.id.tv_child_title1) as TextView
            childViewHolder.vLine = convertView.findViewById<View>(R.id.v_child_item)
            childViewHolder.tvTime = convertView.findViewById<View>(R.id.tv_review_child_time) as TextView
            // child_item_review must contain iv_item_lock and btn_item_go_review, because a
            // missing id gives null and the as cast then throws while the row is being inflated.
            childViewHolder.ivLock = convertView.findViewById<View>(R.id.iv_item_lock) as ImageView
            childViewHolder.btnReview = convertView.findViewById<View>(R.id.btn_item_go_review) as Button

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

        Log.d("czklkzcxzc", childString[groupPosition].list_data[childPosition].expired_type.toString())

        // expired_type decides between the lock icon and the review button, and the time colour
        when (childString[groupPosition].list_data[childPosition].expired_type) {
            1 -> {
                childViewHolder.ivLock!!.visibility = View.VISIBLE
                childViewHolder.btnReview!!.visibility = View.GONE
                childViewHolder.tvTime!!.setTextColor(Color.parseColor("#8B8B8B"))

            }
            2 -> {
                childViewHolder.ivLock!!.visibility = View.GONE
                childViewHolder.btnReview!!.visibility = View.VISIBLE
                childViewHolder.tvTime!!.setTextColor(Color.parseColor("#8B8B8B"))
            }
            3 -> {
                childViewHolder.ivLock!!.visibility = View.GONE
                childViewHolder.btnReview!!.visibility = View.VISIBLE
                childViewHolder.tvTime!!.setTextColor(Color.parseColor("#FF4862"))
            }

        }

        // A new listener replaces the old one on each bind, so a recycled button opens the row it
        // now shows. The lambda captures the two positions and reads childString when it is
        // tapped, not when it is bound.
        childViewHolder.btnReview!!.setOnClickListener {
            val intent = Intent(
                mContext,
                FiftyTestActivity::class.java
            )
            // sort_id is always the fixed string "2"; the other extras come from the tapped item,
            // and exe_guid is sent under the key guid.
            intent.putExtra("sort_id", "2")
            intent.putExtra(
                "row_id",
                childString[groupPosition].list_data[childPosition].row_id
            )
            intent.putExtra(
                "guid",
                childString[groupPosition].list_data[childPosition].exe_guid
            )
            intent.putExtra(
                "review_id",
                childString[groupPosition].list_data[childPosition].review_id
            )
            mContext.startActivity(intent)
        }

        // Title and time texts are set on each bind whatever the expired_type, so they never come
        // from a recycled row.
        childViewHolder.tvTime!!.text = childString[groupPosition].list_data[childPosition].review_time
        childViewHolder.tvTitle1!!.text = childString[groupPosition].list_data[childPosition].title

        return convertView!!
    }

    /**
     * Returning true lets taps on child rows reach the list view's child click handling,
     * separately from the button's own listener.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    class GroupViewHolder {
        var tvTitle: TextView? = null
    }

    /**
     * ivLock and btnReview are set only in this adapter's inflate branch and read on every bind.
     */
    class ChildViewHolder {
        var tvTitle2: TextView? = null
        var tvTitle1: TextView? = null
        var vLine: View? = null
        var tvTime: TextView? = null
        var ivLock: ImageView? = null
        var btnReview: Button? = null
    }
}
