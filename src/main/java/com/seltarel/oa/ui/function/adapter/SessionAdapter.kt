package com.seltarel.oa.ui.function.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView

import app.model.SessionListEntry
import app.util.RelativeDateFormatter
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.parseIntSafe
import app.util.CommonUtils.showViews
import app.util.CommonUtils.splitByComma

/**
 * The conversation list. Type "2" rows show their last sender and a red mention tip. Other types
 * show their stored name, or the contact's name and head from the local contact store.
 */
class SessionAdapter(layoutResId: Int, list: MutableList<SessionListEntry>) :
    BaseQuickAdapter<SessionListEntry, BaseViewHolder>(layoutResId, list) {
    /**
     * This stays empty until setUserId is called. Until then only an "all" mention triggers the
     * tip.
     */
    private var mUserId = ""
    private val aitTip = "[有人@我]"
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SessionListEntry) {
        val imgHead = holder.getView<RoundImageView>(R.id.iv_receive_head)
        // A recycled holder keeps another row's head, which a row without one would show.
        Glide.with(context).clear(imgHead)
        val tvUnread = holder.getView<TextView>(R.id.conversation_unread)
        val ignoreUnread = holder.getView<TextView>(R.id.conversation_ignore_unread)
        val ivIgnore = holder.getView<ImageView>(R.id.iv_ignore)
        val tvName = holder.getView<TextView>(R.id.tv_receive_name)
        item.sessionLastTime?.let {
            holder.setText(
                R.id.tv_receive_last_time,
                RelativeDateFormatter.formatRelativeTimestamp(it, false)
            )
        }
        if ("2" == item.conversationType) {
            tvName.text = item.sessionName
            GlideUtils.loadChatHeadImage(context, item.sessionHeadUrl, imgHead)
            var content = item.sessionLastMsg
            val name = item.fromName
            // A non-empty sender name is joined with a colon, so "A" and "hi" give "A:hi".
            if(!name.isNullOrEmpty()) {
                content = "$name:${item.sessionLastMsg}"
            }

            // callStr is split on commas. The tip shows when the list holds "all" or the current
            // user's id.
            val cc = splitByComma(item.callStr)
            if (cc.contains("all") || (mUserId.isNotEmpty() && cc.contains(mUserId))) {
                val resultMsg = "$aitTip$content"
                val spanText = SpannableStringBuilder(resultMsg)
                val span = ForegroundColorSpan(Color.RED)
                // Only the tip prefix is coloured red. The tip has 6 characters, so the span
                // covers 0 to 6 and the message after it keeps the default colour.
                spanText.setSpan(span, 0, aitTip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.setText(R.id.tv_receive_content, spanText)
            } else {
                holder.setText(R.id.tv_receive_content, content)
            }
        } else {
            holder.setText(R.id.tv_receive_content, item.sessionLastMsg)
            // The row's own name first (a recycled holder keeps another's), the contact's when known.
            tvName.text = item.sessionName
            loadContactInfo(item.otherUserId.toString(), imgHead, tvName)
        }
        // All three indicators are reset on every bind because holders are recycled.
        hideViews(tvUnread)
        hideViews(ignoreUnread)
        hideViews(ivIgnore)
        val unreadCount = parseIntSafe(item.msgCount)
        // When ignoreType is 1 the ignore icon always shows. Unread messages then show
        // ignoreUnread, with no count written, instead of the numbered badge.
        if(1 == item.ignoreType){
            showViews(ivIgnore)
        }
        if (unreadCount > 0) {
            if(1 == item.ignoreType){
                showViews(ignoreUnread)
            }else {
                showViews(tvUnread)
                // Counts above 99 are capped to "99+".
                if (unreadCount > 99) {
                    tvUnread.text = "99+"
                } else {
                    tvUnread.text = unreadCount.toString()
                }
            }
        }
    }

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

    /**
     * Set this before binding, or rebind afterwards, so that the mention check sees the id.
     */
    fun setUserId(userId: String) {
        mUserId = userId
    }
}
