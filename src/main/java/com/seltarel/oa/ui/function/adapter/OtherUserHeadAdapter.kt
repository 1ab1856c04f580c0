/*
 * Shows one head cell per user for MultipleDetailsUserAdapter's multi-user nodes, setting each
 * user's name and loading the head image through GlideUtils. The parent adapter lays these cells
 * out in a six-column grid.
 */
package com.seltarel.oa.ui.function.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.UsersModelList
import com.seltarel.oa.http.glide.GlideUtils

class OtherUserHeadAdapter(
    layoutResId: Int,
    userList: List<UsersModelList>
) : BaseQuickAdapter<UsersModelList, BaseViewHolder>(layoutResId, userList as MutableList<UsersModelList>) {

    override fun convert(holder: BaseViewHolder, item: UsersModelList) {
        val ivHead = holder.getView<CircleImageView>(R.id.iv_approval_head)
        holder.setText(R.id.tv_flow_name, item.name)
        GlideUtils.loadUserHead(context, item.headImg, ivHead)
    }
}
