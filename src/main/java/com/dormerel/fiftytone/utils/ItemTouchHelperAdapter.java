/*
 * Declares the four callbacks that touch-handling code can use to tell a RecyclerView adapter
 * about moves, swipe dismissals, and when a ViewHolder is selected or released.
 */
package com.dormerel.fiftytone.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    //交换位置时回调
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);
    //滑动删除时回调
    void onItemDisMiss(RecyclerView.ViewHolder viewHolder);
    //选中时
    void onItemSelect(RecyclerView.ViewHolder viewHolder);
    //取消选中回调
    void onItemClear(RecyclerView.ViewHolder viewHolder);


}
