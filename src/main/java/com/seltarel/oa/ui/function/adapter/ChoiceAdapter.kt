/*
 * Draws a ChoiceGridAdapter list as titles and selectable tabs: items of type 0 become TabHolder
 * views, and any other type becomes a TitleHolder. Tapping a selected tab clears only that tab.
 * Tapping an unselected one goes through toggleChoice, which applies the single- or multi-choice
 * rule of its group.
 */
package com.seltarel.oa.ui.function.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.oa.R
import com.seltarel.oa.bean.GridItemBean
import app.util.CommonUtils.getColorCompat

class ChoiceAdapter(context: Context) : ChoiceGridAdapter() {
    val mContext: Context = context

    /**
     * Keeps the caller's list reference, so later changes to those items show on the next bind;
     * every row is redrawn.
     */
    fun refreshData(mData: List<GridItemBean>) {
        this.mData = mData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (holder as TabHolder).bindTab(position)
            else -> (holder as TitleHolder).bindTitle(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // Inflating with a null root drops any layout params set on the root view of the item
            // layout.
            TabHolder(View.inflate(parent.context, R.layout.item_choice_tab, null))
        } else {
            TitleHolder(View.inflate(parent.context, R.layout.item_choice_title, null))
        }
    }

    //tab选项，能选中的控件
    inner class TabHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindTab(i: Int) {
            val tv = itemView.findViewById<TextView>(R.id.tv_item_tab)
            val bean = mData[i]
            tv?.text = bean.name
            if (bean.isChoice) {
                tv?.setTextColor(getColorCompat(mContext, R.color.color_white))
                tv?.setBackgroundResource(R.drawable.search_label_select)
            } else {
                tv?.setTextColor(getColorCompat(mContext, R.color.app_text_color_666))
                tv?.setBackgroundResource(R.drawable.search_label_bg_unselected)
            }
            itemView.setOnClickListener {
                // bean and i are captured at bind time. Deselecting here skips toggleChoice, so
                // even a single-choice group can be left with nothing chosen.
                if (bean.isChoice) {
                    mData[i].isChoice = false
                    notifyItemChanged(i)
                } else {
                    toggleChoice(i)
                }
            }
        }
    }


    //区域标题，不可点击
    inner class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindTitle(i: Int) {
            val tv = itemView.findViewById<TextView>(R.id.tv_item_title)
            tv?.text = mData[i].title
        }
    }
}
