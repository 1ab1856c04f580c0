/*
 * Fills a grid cell with an approve type's name and icon, loading the icon from oaApproveImg
 * through GlideUtils.loadWorkIcon.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.OaApproveListItem
import com.seltarel.oa.http.glide.GlideUtils

class WorkChildAdapter(layoutResId: Int, list: List<OaApproveListItem>) :
    BaseQuickAdapter<OaApproveListItem, BaseViewHolder>(layoutResId, list as MutableList<OaApproveListItem>) {
    /**
     * Clicks are not handled here, because WorkParentAdapter attaches the item click listener to
     * this adapter.
     */
    override fun convert(holder: BaseViewHolder, item: OaApproveListItem) {
        holder.setText(R.id.tv_child_work_desc,item.oaApproveName)
        val imgApprove = holder.getView<ImageView>(R.id.iv_approve_img)
        GlideUtils.loadWorkIcon(context,item.oaApproveImg, imgApprove)
    }
}
