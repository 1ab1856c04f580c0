/*
 * Binds each ListItem's message to one row of a message list, using the same steps as
 * MessageAdapter: reset optional views, fill text and images from item.message, then build a
 * nested MessageChildAdapter list for a non-empty oaApplyFormList. The difference is in the status
 * wording. Only types "1" and "2" are routed straight to AppUtils.setHandleStatusText, so type "4"
 * messages fall through to the read/unread checks. The nested list is shown whenever the form list
 * has entries, and its layout manager takes the constructor's Activity through getActivity.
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

class MessageCAdapter(
    layoutResId: Int,
    mutableList: MutableList<ListItem>,
    private var activity: Activity
) :
    BaseQuickAdapter<ListItem, BaseViewHolder>(layoutResId, mutableList) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ListItem) {
        val divTop = holder.getView<View>(R.id.div_top)
        val ivAppStatus = holder.getView<ImageView>(R.id.iv_apply_status)
        // These views are hidden before filling because holders are recycled. Otherwise a divider
        // or icon from a previous item would remain visible.
        CommonUtils.hideViews(divTop,ivAppStatus)

        // The top divider appears on the first row only.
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
        // Example: a type "4" message with msgSts "0" is not caught by the first branch here, so
        // it gets the unread label in the ee9 text color.
        when {
            "1" == item.message?.msgType || "2" == item.message?.msgType -> item.message?.msgSts?.let {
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
                // Remaining msgSts values use AppUtils.setHandleStatusText, and a null msgSts
                // leaves the status view as it is.
                item.message?.msgSts?.let { AppUtils.setHandleStatusText(it,tvMsgStatus) }
            }

        }

        // The success icon shows only for types "3" or "5" whose isLast equals "1".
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
        // The urgency mark is reset and then shown only for applyUrgentLevel "1".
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
        // A null or empty form list keeps the nested list hidden.
        item.oaApplyFormList?.apply {
            if (this.isNotEmpty()) {
                CommonUtils.showViews(rvLeaveDesc)
                var cType = 0;
                // This background is replaced straight away by the type-based choice below, so the
                // final color depends only on msgType.
                rvLeaveDesc.setBackgroundResource(R.color.background_message_color)
                rvLeaveDesc.layoutManager = LinearLayoutManager(getActivity())
                // For types "3" and "5", color type 1 tells MessageChildAdapter to show its
                // placeholder and switch its second detail color. Other types use 0.
                if("3" == item.message?.msgType || "5" == item.message?.msgType ){
                    cType = 1
                    rvLeaveDesc.setBackgroundResource(R.color.background_message_color)
                }else{
                    rvLeaveDesc.setBackgroundResource(R.color.background_color_white);
                }

                // A fresh child adapter is attached on every bind, so a recycled row never keeps
                // another item's forms.
                rvLeaveDesc.adapter =
                    MessageChildAdapter(R.layout.item_child_message_view, this, cType)
            }

        }
    }

    fun getActivity() : Activity?{
        return activity;
    }
}
