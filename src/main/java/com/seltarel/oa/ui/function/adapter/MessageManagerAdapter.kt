/*
 * Binds GroupSessionDetail entries to rows holding a name and a round head image. A type 0 entry
 * is shown with its userName and a head image loaded through GlideUtils. Types 1 and 2 show no
 * name and a fixed add or delete icon instead.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView
import app.contact.GroupSessionDetail

class MessageManagerAdapter(
    layoutResId: Int,
    mutableList: MutableList<GroupSessionDetail>
) : BaseQuickAdapter<GroupSessionDetail, BaseViewHolder>(layoutResId, mutableList) {
    override fun convert(holder: BaseViewHolder, item: GroupSessionDetail) {

        val msgManagerHeadImg: ImageView = holder.getView<RoundImageView>(R.id.group_member_head)
        if (item.type == 0) {
            holder.setText(R.id.group_member_name, item.userName)
            GlideUtils.loadChatHeadImage(context, item.headImg, msgManagerHeadImg)
        } else {
            holder.setText(R.id.group_member_name, "")
            if (1 == item.type) {
                msgManagerHeadImg.setImageResource(R.mipmap.icon_add_member)
            } else if (2 == item.type) {
                msgManagerHeadImg.setImageResource(R.mipmap.icon_del_member)
            }
        }

    }
}
