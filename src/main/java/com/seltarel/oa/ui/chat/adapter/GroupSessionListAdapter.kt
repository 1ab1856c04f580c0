/*
 * Binds each SessionListDetailBean row of a session list to a layout that shows the conversation
 * name and its picture, with the picture loaded through GlideUtils into a RoundImageView.
 */
package com.seltarel.oa.ui.chat.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView
import app.model.SessionListDetailBean

class GroupSessionListAdapter :
    BaseQuickAdapter<SessionListDetailBean, BaseViewHolder> {

    /**
     * The row layout passed here must contain tv_receive_name and iv_receive_head, because convert
     * looks up both views by those ids.
     */
    constructor(layoutResId: Int, data: MutableList<SessionListDetailBean>): super(layoutResId, data)

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SessionListDetailBean) {
        val name = holder.getView<TextView>(R.id.tv_receive_name)
        val head = holder.getView<RoundImageView>(R.id.iv_receive_head)
        name.text = item.convName

        GlideUtils.loadChatHeadImage(context, item.convPictureUrl, head)
    }
}
