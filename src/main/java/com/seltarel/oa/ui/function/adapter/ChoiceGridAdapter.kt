/*
 * Holds a flat list in which each item of nonzero type is a group title, and the type-0 items
 * after it, up to the next title, form that group. toggleChoice selects one item by the title's
 * isMultiChoice rule and notifies the changed rows. findChoiceByType finds a group's selection by
 * the type of its title. getItemViewType passes the type to subclasses so they can pick title or
 * tab views.
 */
package com.seltarel.oa.ui.function.adapter

import androidx.recyclerview.widget.RecyclerView
import com.seltarel.oa.bean.GridItemBean

/**
 * 每个标题下的选项为一组，按标题的设置单选或多选
 * 标题自身永远无法被选中
 */
abstract class ChoiceGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Subclasses such as ChoiceAdapter replace this list; selection state lives in the items
     * themselves.
     */
    var mData: List<GridItemBean> = arrayListOf()

    //这个是根据哪一个Item被点击
    fun toggleChoice(i: Int) {
        //往上找标题的时候，到0就结束
        var indexTitle = 0
        // Example: with [title(multi), all, A, B, title, X], tapping A (i=2) walks up to
        // indexTitle=0 and down to indexTab=4, so the group spans indices 0 to 3.
        var indexTitle1 = i
        //有可能找不到标题，从0开始
        while (indexTitle1 >= 0) {
            if (mData[indexTitle1].type != 0) {
                indexTitle = indexTitle1
                break
            }
            indexTitle1 -= 1
        }
        var indexTab = mData.size
        var indexTab1 = i + 1
        //有可能找不到下一个标题,直接到字典表结束
        while (indexTab1 < mData.size) {
            if (mData[indexTab1].type != 0) {
                indexTab = indexTab1
                break
            }
            indexTab1 += 1
        }
        if (indexTab > indexTitle) {
            //判断一下，按照标题来选择的
            if (mData[indexTitle].isMultiChoice == true) {
                //选中的是全部，重置本组所有选项
                if (mData[i].isAllChoice == true) {
                    // Selecting the all option clears every item from the title up to indexTab,
                    // then selects only that option; tapping all at index 1 above leaves just
                    // index 1 chosen.
                    var indexReset = indexTitle
                    while (true) {
                        mData[indexReset].isChoice = false
                        indexReset += 1
                        if (indexReset >= indexTab) {
                            break
                        }
                    }
                    mData[i].isChoice = true
                    notifyDataSetChanged()
                } else {
                    var indexReset = indexTitle
                    while (true) {
                        // Selecting a normal option clears only the group's all option, if there
                        // is one, so other chosen options stay; tapping A above clears index 1 and
                        // selects index 2.
                        if (mData[indexReset].isAllChoice) {
                            mData[indexReset].isChoice = false
                            notifyItemChanged(indexReset)
                            break
                        }
                        indexReset += 1
                        if (indexReset >= indexTab) {
                            break
                        }
                    }
                    mData[i].isChoice = true
                    notifyItemChanged(i)
                }
            } else {
                //是单选模式，找到选择的，修改其状态
                var indexReset = indexTitle
                // In single choice, the first chosen item in the group is cleared before the
                // tapped one is selected.
                while (true) {
                    if (mData[indexReset].isChoice) {
                        mData[indexReset].isChoice = false
                        break
                    }
                    indexReset += 1
                    if (indexReset >= indexTab) {
                        indexReset = 0
                        break
                    }
                }
                notifyItemChanged(indexReset)
                mData[i].isChoice = true
                notifyItemChanged(i)
            }

        }
    }

    /**
     * Returns the first selected item in the group whose title has this type, or null (also when
     * no title has this type).
     */
    fun findChoiceByType(type: Int): GridItemBean? {
        var indexTitle1 = 0
        var indexTitle = 0
        //找到标题的下标位置
        while (indexTitle <= mData.size - 1) {
            if (mData[indexTitle].type == type) {
                indexTitle1 = indexTitle
                break
            }
            indexTitle++
        }
        // indexTitle reaches mData.size only when no item has this type, which also covers an
        // empty list.
        if (indexTitle == mData.size) return null

        var indexTab = mData.size
        var indexTab1 = indexTitle1 + 1
        //找到标题下一个的位置
        while (indexTab1 < mData.size) {
            if (mData[indexTab1].type != 0) {
                indexTab = indexTab1
                break
            }
            indexTab1 += 1
        }
        //找到选中的字典的下标位置
        var indexReset = indexTitle1
        while (indexReset < indexTab) {
            if (mData[indexReset].isChoice) {
                return mData[indexReset]
            }
            indexReset += 1
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        return mData[position].type
    }
}
