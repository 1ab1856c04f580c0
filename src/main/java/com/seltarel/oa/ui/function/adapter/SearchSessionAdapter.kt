package com.seltarel.oa.ui.function.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView

import app.model.SessionSummary
import app.util.RelativeDateFormatter
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.parseIntSafe
import app.util.CommonUtils.showViews

/**
 * Session search results. Type "2" rows use the item's own name and head, and all other types look
 * up the contact by otherUserId.
 */
class SearchSessionAdapter(layoutResId: Int, list: MutableList<SessionSummary>) :
    BaseQuickAdapter<SessionSummary, BaseViewHolder>(layoutResId, list) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SessionSummary) {
        val imgHead = holder.getView<RoundImageView>(R.id.iv_receive_head)
        // A recycled holder keeps another row's head, which a row without one would show.
        Glide.with(context).clear(imgHead)
        val tvUnread: TextView = holder.getView(R.id.conversation_unread)
        val tvName:TextView = holder.getView(R.id.tv_receive_name)

        item.sessionLastTime?.let {
            holder.setText(
                R.id.tv_receive_last_time,
                RelativeDateFormatter.formatRelativeTimestamp(it, false)
            )
        }

        holder.setText(R.id.tv_receive_content, item.sessionLastMsg)
        // Only the exact string "2" takes this branch.
        if ("2" == item.conversationType) {
            GlideUtils.loadChatHeadImage(context,item.headUrl,imgHead)
            tvName.text = item.name
        }else{
            loadContactInfo(item.otherUserId.toString(),imgHead,tvName)
        }
        // The badge is hidden first because holders are recycled. A count of zero or less keeps it
        // hidden.
        hideViews(tvUnread)
        val unreadCount = parseIntSafe(item.msgCount)
        if (unreadCount > 0) {
            showViews(tvUnread)
            // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42".
            if (unreadCount> 99) {
                tvUnread.text = "99+"
            } else {
                tvUnread.text = unreadCount.toString()
            }
        }
    }

    /**
     * The name and head are written only when the contact exists and that field is non-empty.
     * Otherwise the name keeps its current content and the head stays cleared.
     */
    fun loadContactInfo(userId:String,imgHead:RoundImageView,tvName:TextView){
        val sourceContact = GreenDaoManager.getInstance(context).getContactById(userId)
        if(sourceContact!=null){
            if(!TextUtils.isEmpty(sourceContact.name)){
                tvName.text = sourceContact.name
            }
            if(!TextUtils.isEmpty(sourceContact.headImg)){
                GlideUtils.loadChatHeadImage(context,sourceContact.headImg,imgHead)
            }
        }
    }
}
