/*
 * Shows chosen users as avatars only: each ChooseUserInfo is bound by loading its headUrl into the
 * iv_user RoundImageView, and no name or selection state is drawn.
 */
package com.seltarel.oa.ui.chat.contact

import app.contact.ChooseUserInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView

class ChooseUserAdapter :
    BaseQuickAdapter<ChooseUserInfo, BaseViewHolder> {

    internal constructor(layoutResId: Int, data: MutableList<ChooseUserInfo>) : super(
        layoutResId,
        data
    )

    override fun convert(holder: BaseViewHolder, item: ChooseUserInfo) {
        val ivUserHead = holder.getView<RoundImageView>(R.id.iv_user)
        GlideUtils.loadChatHeadImage(context, item.headUrl, ivUserHead)
    }
}
