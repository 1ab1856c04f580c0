/*
 * Binds one OaApplyForms entry, a title and a value, as a row of the nested list inside a message
 * row. Each bind resets the decorations and colors, then shows the top view on the first row and
 * the bottom view on the last. With color type 1 it also shows the placeholder and gives the
 * second detail line a different color.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.OaApplyForms
import app.util.CommonUtils

class MessageChildAdapter(layoutResId: Int, mData: List<OaApplyForms>, textColorType : Int) :
    BaseQuickAdapter<OaApplyForms, BaseViewHolder>(layoutResId, mData as MutableList<OaApplyForms>) {
    /**
     * 1 selects the placeholder and the 98a detail color. Any other value keeps the default
     * colors.
     */
    private var textColor: Int? = textColorType

    override fun convert(holder: BaseViewHolder, item: OaApplyForms) {
        val tvPlaceholder = holder.getView<TextView>(R.id.tv_placeholder)
        val tvTop = holder.getView<TextView>(R.id.tv_top)
        val tvBottom = holder.getView<TextView>(R.id.tv_bottom)
        val tvLeaveDetail1 = holder.getView<TextView>(R.id.tv_leave_detail1)
        val tvLeaveDetail2 = holder.getView<TextView>(R.id.tv_leave_detail2)
        // These start hidden on every bind so that a recycled row does not keep another position's
        // decorations.
        CommonUtils.hideViews(tvPlaceholder,tvTop,tvBottom)
        tvLeaveDetail1.setTextColor(CommonUtils.getColorCompat(context,R.color.app_text_color_999))
        tvLeaveDetail2.setTextColor(CommonUtils.getColorCompat(context,R.color.app_text_color_666))
        if(holder.absoluteAdapterPosition == 0){
            CommonUtils.showViews(tvTop)
        }
        // With a single entry, position 0 is also data.size - 1, so that row shows both the top
        // and the bottom view.
        if(holder.absoluteAdapterPosition == data.size - 1 ){
            CommonUtils.showViews(tvBottom)
        }
        // In mode 1 the placeholder is shown and the second detail uses the 98a color instead of
        // 666. The top and bottom rules are the same as above.
        if(textColor == 1){
            CommonUtils.showViews(tvPlaceholder)
            tvLeaveDetail1.setTextColor(CommonUtils.getColorCompat(context,R.color.app_text_color_999))
            tvLeaveDetail2.setTextColor(CommonUtils.getColorCompat(context,R.color.app_text_color_98a))
            if(holder.absoluteAdapterPosition == 0){
                CommonUtils.showViews(tvTop)
            }
            if(holder.absoluteAdapterPosition == data.size - 1 ){
                CommonUtils.showViews(tvBottom)
            }

        }

        tvLeaveDetail1.text = item.formTitle;
        tvLeaveDetail2.text = item.formValue
    }
}
