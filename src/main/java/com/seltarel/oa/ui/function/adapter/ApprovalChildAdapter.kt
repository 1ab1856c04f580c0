/*
 * Binds one approver cell per UsersModelListItem inside a step's grid and reports taps through
 * ChildActionListener. convert first resets what a recycled holder may carry over. It then picks
 * the cell form by item.type: 2 draws an add button, 1 draws a look-all button whose whole
 * ll_tests area takes the tap, and any other value loads the user's head image. Positions are read
 * from absoluteAdapterPosition when the tap happens.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.UsersModelListItem
import com.seltarel.oa.http.glide.GlideUtils
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.makeViewsInvisible
import app.util.CommonUtils.showViews

class ApprovalChildAdapter(layoutResId: Int, mutableList: MutableList<UsersModelListItem>) :
    BaseQuickAdapter<UsersModelListItem, BaseViewHolder>(layoutResId, mutableList) {
    /**
     * Set by the owner after construction; taps are dropped while it is null.
     */
    var listener: ChildActionListener? = null
    interface ChildActionListener {
        fun onLookAllClick(position: Int)
        fun onDeleteClick(position: Int)
        fun onAddClick(position: Int)
    }

    override fun convert(holder: BaseViewHolder, item: UsersModelListItem) {
        val tvFlowName = holder.getView<TextView>(R.id.tv_flow_name)
        val tvAdd = holder.getView<ImageView>(R.id.tv_add)
        val ivApprovalHead = holder.getView<CircleImageView>(R.id.iv_approval_head)
        val llTests = holder.getView<LinearLayout>(R.id.ll_tests)
        // Recycled holders may arrive with these hidden, so both are shown again before the rules
        // below hide them.
        showViews(tvFlowName, tvAdd)
        tvFlowName.text = item.name
        val ivDeleteUser = holder.getView<ImageView>(R.id.iv_delete_user)
        if (item.isDelete) {
            showViews(ivDeleteUser)
            ivDeleteUser.setOnClickListener {
                listener?.onDeleteClick(holder.absoluteAdapterPosition)
            }
        } else {
            hideViews(ivDeleteUser)
        }
        // tv_add stays hidden on the last cell and on index 3, which ends the first row of the
        // 4-column grid that ApprovalProcessAdapter sets.
        if (holder.absoluteAdapterPosition == data.size - 1) {
            hideViews(tvAdd)
        } else if (holder.absoluteAdapterPosition == 3) {
            hideViews(tvAdd)
        }
        // setOnClickListener marks a view clickable even when given null, so the old listener must
        // be cleared before isClickable is reset below.
        ivApprovalHead.setOnClickListener(null)
        // Not clickable, so a tap on the head reaches ll_tests in a look-all row.
        ivApprovalHead.isClickable = false
        llTests.setOnClickListener(null)
        when (item.type) {
            2 -> {
                makeViewsInvisible(tvFlowName)
                ivApprovalHead.setImageResource(R.mipmap.ic_add_circle_outline_24)
                ivApprovalHead.setOnClickListener {
                    listener?.onAddClick(holder.absoluteAdapterPosition)
                }
            }

            1 -> {
                ivApprovalHead.setImageResource(R.mipmap.ic_look_all)
                llTests.setOnClickListener {
                    listener?.onLookAllClick(holder.absoluteAdapterPosition)
                }
            }
            else -> {
                GlideUtils.loadUserHead(context, item.headImg, ivApprovalHead)
            }
        }

    }
}
