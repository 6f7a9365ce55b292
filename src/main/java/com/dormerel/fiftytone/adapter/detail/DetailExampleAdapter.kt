/*
 * Renders each example's content string, which holds HTML-like markup, as styled text in a
 * TextView. Before parsing, span tags become font tags and one exact inline style becomes a color
 * attribute, so Html.fromHtml can show that marked text in the color given here.
 */
package com.dormerel.fiftytone.adapter.detail

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.model.DetailBean

class DetailExampleAdapter(
    private val context: Context,
    private val data: List<DetailBean.RvBean.ExampleDataBean>
) :
    RecyclerView.Adapter<DetailExampleAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_fifty_detail_example, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val content = data[position].content
            //转换标签
            val newStr1 = content.replace("span", "font")
            val newStr2 =
                newStr1.replace("style=\"font-family: 微软雅黑;color: rgb(255, 0, 0)", "color= \"#E50011\"")

            //设置颜色
            holder.tv.text = Html.fromHtml(
                newStr2,
                Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
            )
            Log.d("xczjkjzcxzc", newStr2)
        } catch (e: Exception) {

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_item_content)
    }
}
