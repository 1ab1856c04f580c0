/*
 * Binds group members in a removal picker. Each row shows the user name, the chat head image and a
 * radio button checked from the item's isSelected flag.
 */
package com.seltarel.oa.ui.function.adapter

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView
import app.contact.GroupSessionDetail

class GroupMemberRemoveAdapter(
    layoutResId: Int,
    mutableList: MutableList<GroupSessionDetail>,
) :
    BaseQuickAdapter<GroupSessionDetail, BaseViewHolder>(layoutResId, mutableList) {

    override fun convert(holder: BaseViewHolder, item: GroupSessionDetail) {

        val ivCheck: RadioButton = holder.getView(R.id.iv_select_user)
        val tvUsername: TextView = holder.getView(R.id.tvCity)
        val ivAvatar: RoundImageView = holder.getView(R.id.ivAvatar)
        // The radio button is made visible and set from the item on every bind. convert only reads
        // isSelected, so the checked state changes only when the item changes and the row is bound
        // again.
        ivCheck.visibility = View.VISIBLE
        tvUsername.text = item.userName
        ivCheck.isChecked = item.isSelected

        GlideUtils.loadChatHeadImage(context, item.headImg, ivAvatar)

    }

}
