/*
 * Binds each ListItem's message to one row of a message list. The holder's optional views are
 * hidden first, then the name, time, text, company, status, type label, urgency mark, avatar and
 * success icon are filled from item.message. The status wording is chosen from both msgType and
 * msgSts. When oaApplyFormList has entries, the row also builds a nested list that hands those
 * entries and a color type to MessageChildAdapter. That nested list's layout manager uses the
 * Activity given to the constructor, read through getActivity.
 */
package com.seltarel.oa.ui.function.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.ListItem
import com.seltarel.oa.custom.NoTouchRecyclerView
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.utils.AppUtils
import app.util.CommonUtils

/**
 * The activity is kept in a field and returned by getActivity for the nested list's layout
 * manager.
 */
class MessageAdapter(
    layoutResId: Int,
    mutableList: MutableList<ListItem>,
    private var activity: Activity
) :
    BaseQuickAdapter<ListItem, BaseViewHolder>(layoutResId, mutableList) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ListItem) {
        val divTop = holder.getView<View>(R.id.div_top)
        val ivAppStatus = holder.getView<ImageView>(R.id.iv_apply_status)
        // Row holders are reused, so these views are hidden before every bind. Without this, a top
        // divider or success icon shown for an earlier item would stay on a reused row.
        CommonUtils.hideViews(divTop,ivAppStatus)

        // Only the first row of the list gets the top divider.
        if (holder.absoluteAdapterPosition == 0) {
            CommonUtils.showViews(divTop)
        }
        //message
        item.message?.apply {
            holder.setText(R.id.tv_message_user_name, name)
            holder.setText(R.id.tv_product_time, msgProduceTime)
            holder.setText(R.id.tv_message_desc, msgContent)
            holder.setText(R.id.tv_message_company, companyName)
        }


        //消息状态
        val tvMsgStatus = holder.getView<TextView>(R.id.tv_message_status)
        // Branch order matters. Types "1", "2" and "4" take their status from
        // AppUtils.setHandleStatusText, so a type "4" message with msgSts "0" never shows the
        // unread label. Only other types reach the read/unread checks below.
        when {
            "1" == item.message?.msgType || "2" == item.message?.msgType || "4" == item.message?.msgType -> item.message?.msgSts?.let {
                AppUtils.setHandleStatusText(it, tvMsgStatus)
            }

            item.message?.msgSts == "1" -> {
                tvMsgStatus.setTextColor(
                    CommonUtils.getColorCompat(context, R.color.app_text_color_999)
                )
                tvMsgStatus.text = "已读"
            }

            item.message?.msgSts == "0" -> {
                tvMsgStatus.setTextColor(
                    CommonUtils.getColorCompat(context, R.color.app_text_color_ee9)
                )
                tvMsgStatus.text = "未读"
            }

            else -> {
                // Any other msgSts, for example "2", also goes to AppUtils.setHandleStatusText. A
                // null msgSts sets nothing in this call.
                item.message?.msgSts?.let { AppUtils.setHandleStatusText(it,tvMsgStatus) }
            }

        }

        // The success icon shows only for types "3" or "5" with isLast equal to "1". In every
        // other case it stays hidden from the reset above.
        if ("3" == item.message?.msgType || "5" == item.message?.msgType) {
            if(item.message?.isLast == "1"){
                CommonUtils.showViews(ivAppStatus);
                ivAppStatus.setImageResource(R.mipmap.ic_big_apply_status_success)
            }
        }

        //请假类型
        val tvMsgLeaveType = holder.getView<TextView>(R.id.tv_message_leave_type)
        item.message?.msgType?.apply {
            AppUtils.setMessageTypeText(this, tvMsgLeaveType)
        }
        //是否紧急
        val ivUrgency = holder.getView<ImageView>(R.id.iv_message_urgency)
        // This is hidden first for the same reuse reason, and shown only when applyUrgentLevel is
        // exactly "1".
        CommonUtils.hideViews(ivUrgency)
        if ("1" == item.message?.applyUrgentLevel) {
            CommonUtils.showViews(ivUrgency)
        }
        //头像
        GlideUtils.loadUserHead(holder.itemView.context,item.message?.headImg,holder.getView<CircleImageView>(R.id.iv_message_head));
        //标题
        holder.setText(R.id.tv_msg_title, item.message?.msgTitle)
        //内容
        val rvLeaveDesc = holder.getView<NoTouchRecyclerView>(R.id.rv_leave_desc)
        CommonUtils.hideViews(rvLeaveDesc)
        // The nested list stays hidden when oaApplyFormList is null or empty.
        item.oaApplyFormList?.apply {
            if (this.isNotEmpty() && getActivity()!= null) {
                CommonUtils.showViews(rvLeaveDesc)
                var cType = 0;
                // A new layout manager and child adapter are created on each bind, so the nested
                // list shows the current item's forms.
                rvLeaveDesc.layoutManager = LinearLayoutManager(getActivity())
                // Types "3" and "5" pass color type 1 on the message background. That makes
                // MessageChildAdapter show its placeholder and use its other detail color. All
                // other types pass 0 on a white background.
                if("3" == item.message?.msgType || "5" == item.message?.msgType ){
                    cType = 1
                    rvLeaveDesc.setBackgroundResource(R.color.background_message_color)
                }else{
                    rvLeaveDesc.setBackgroundResource(R.color.background_color_white);
                }

                rvLeaveDesc.adapter = MessageChildAdapter(R.layout.item_child_message_view,this, cType)
            }

        }
    }

    fun getActivity() : Activity?{
        return activity;
    }
}
