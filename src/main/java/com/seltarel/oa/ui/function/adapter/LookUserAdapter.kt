/*
 * Binds users with their name and head image and shows the tv_add view after every user except the
 * last.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.UsersModelListItem
import com.seltarel.oa.http.glide.GlideUtils
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

class LookUserAdapter(
    layoutResId: Int, mutableList: MutableList<UsersModelListItem>,
) : BaseQuickAdapter<UsersModelListItem, BaseViewHolder>(layoutResId, mutableList) {

    override fun convert(holder: BaseViewHolder, item: UsersModelListItem) {

        val tvName = holder.getView<TextView>(R.id.tv_flow_name)
        val ivAdd = holder.getView<ImageView>(R.id.tv_add)
        val ivApprovalHead = holder.getView<CircleImageView>(R.id.iv_approval_head)

        tvName.text = item.name
        // Both views are shown on every bind before the last-row check hides tv_add, so a recycled
        // row that used to be last gets it back.
        showViews(tvName, ivAdd)

        if (holder.absoluteAdapterPosition == data.size - 1) {
            hideViews(ivAdd)
        }
        GlideUtils.loadUserHead(context, item.headImg, ivApprovalHead);//头像

    }

}
