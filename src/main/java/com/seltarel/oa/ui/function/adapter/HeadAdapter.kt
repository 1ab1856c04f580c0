/*
 * Binds a sequence of DepHeadModel titles whose styling depends on position. The first entry hides
 * its arrow and uses the _cdb color. The last uses the _999 color with the plain right arrow, and
 * entries in between use the _cdb color with the blue arrow.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.DepHeadModel
import app.util.CommonUtils.getColorCompat
import app.util.CommonUtils.getDrawableCompat
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

class HeadAdapter(
    layoutResId: Int,
    mutableList: MutableList<DepHeadModel>,
) :
    BaseQuickAdapter<DepHeadModel, BaseViewHolder>(layoutResId, mutableList) {

    override fun convert(holder: BaseViewHolder, item: DepHeadModel) {
        val tvData: TextView = holder.getView(R.id.tv)!!
        val rightIv: ImageView = holder.getView(R.id.iv_right)!!
        tvData.text = item.title
        // The arrow is shown first so a recycled view that was the first row gets it back.
        showViews(rightIv)
        // With a single item only this branch runs, because position 0 is tested first; the != 0
        // test below therefore always holds whenever it is reached.
        if (holder.absoluteAdapterPosition == 0) {
            hideViews(rightIv)
            tvData.setTextColor(getColorCompat(context, R.color.app_text_color_cdb))
        } else if (holder.absoluteAdapterPosition == data.size - 1 && holder.absoluteAdapterPosition != 0) {
            tvData.setTextColor(getColorCompat(context, R.color.app_text_color_999))
            rightIv.setImageDrawable(getDrawableCompat(context, R.drawable.personal_center_right_ic))
        } else {
            tvData.setTextColor(
                getColorCompat(context, R.color.app_text_color_cdb)
            )
            rightIv.setImageDrawable(
                getDrawableCompat(context, R.drawable.personal_center_right_blue_ic)
            )
        }
    }

}
