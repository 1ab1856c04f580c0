/*
 * Binds each RecordListItem to a row showing the apply's user name, time, title, approval status,
 * urgency flag and head image, with a nested list of its form entries below. Every bind first
 * resets the reused views: the top divider, urgency icon, nested list, status text and head image.
 * It then shows or fills only what the item's data calls for, so a recycled holder does not keep a
 * previous record's content. The host Activity is used only to build the nested list's layout
 * manager.
 */
package com.seltarel.oa.ui.function.adapter

import android.annotation.SuppressLint
import com.seltarel.oa.http.server.ReleaseServer
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.RecordListItem
import com.seltarel.oa.custom.NoTouchRecyclerView
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.utils.AppUtils

import app.util.SharedPrefsUtils
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

class RecordAdapter(
    layoutResId: Int,
    list: MutableList<RecordListItem>,
    val activity: Activity
) : BaseQuickAdapter<RecordListItem, BaseViewHolder>(layoutResId, list) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: RecordListItem) {
        val topView: View = holder.getView(R.id.div_mine_top)
        hideViews(topView)
        // The top divider appears only at adapter position 0, and it is hidden just above so a
        // holder recycled from position 0 loses it.
        if(holder.absoluteAdapterPosition == 0) {
            showViews(topView)
        }
        holder.setText(R.id.tv_message_user_name, item.oaApply?.name)
        holder.setText(R.id.tv_product_time, item.oaApply?.applyTime)
        holder.setText(R.id.tv_msg_title, item.oaApply?.applyTitle)
        val status = holder.getView<TextView>(R.id.tv_message_status)
        val urgency = holder.getView<ImageView>(R.id.iv_message_urgency)
        val imgHead = holder.getView<CircleImageView>(R.id.iv_message_head)
        val rvLeave: RecyclerView = holder.getView<NoTouchRecyclerView>(R.id.rv_leave_desc)
        hideViews(urgency, rvLeave)
        status.text = ""
        imgHead.setImageDrawable(null)
        item.oaApply?.apply {
            // When applySts is null the status text stays empty, and a null applyUserName is
            // passed on as an empty string.
            applySts?.let { AppUtils.setApprovalStatusTextForUser(it, applyUserName ?: "", status) }
            // Only the exact string "1" counts as urgent, so any other value or null keeps the
            // icon hidden.
            if (applyUrgentLevel == "1") {
                showViews(urgency)
            }
            // without a head image on the apply, fall back to the stored "headUrl"
            headImg?.let { GlideUtils.loadUserHead(holder.itemView.context, it, imgHead) } ?: run {
                SharedPrefsUtils.getValue("headUrl")?.let {
                    // A stored value that isHttpUrl rejects is treated as a path and appended to
                    // ReleaseServer.office().
                    if (AppUtils.isHttpUrl(it)) {
                        GlideUtils.loadUserHead(holder.itemView.context, it, imgHead)
                    } else {
                        GlideUtils.loadUserHead(
                            holder.itemView.context,
                            ReleaseServer.office() + it,
                            imgHead
                        )
                    }
                }
            }
        }
        item.oaApplyFormList?.let {
            // A null or empty form list leaves the nested list hidden. Otherwise it gets a fresh
            // LinearLayoutManager and a new MessageChildAdapter on every bind.
            if (it.size > 0) {
                showViews(rvLeave)
                rvLeave.layoutManager = LinearLayoutManager(activity)
                val adapter = MessageChildAdapter(R.layout.item_child_message_view, it, 0)
                rvLeave.adapter = adapter
            }
        }
    }
}
