/*
 * Binds one user inside the nested grid of a multi-user approval step: the name goes to the
 * flow-name text and the head image is loaded through GlideUtils. DetailsUserAdapter creates a new
 * one on each bind, and it keeps no state of its own.
 */
package com.seltarel.oa.ui.function.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.UsersModelList
import com.seltarel.oa.http.glide.GlideUtils

class DetailsUserHeadAdapter(layoutResId: Int, userList: List<UsersModelList>) :
    BaseQuickAdapter<UsersModelList, BaseViewHolder>(layoutResId, userList as MutableList<UsersModelList>) {

    override fun convert(holder: BaseViewHolder, item: UsersModelList) {
        val ivApprovalHead = holder.getView<CircleImageView>(R.id.iv_approval_head)!!

        holder.setText(R.id.tv_flow_name, item.name)
        GlideUtils.loadUserHead(context, item.headImg, ivApprovalHead);//头像
    }
}
