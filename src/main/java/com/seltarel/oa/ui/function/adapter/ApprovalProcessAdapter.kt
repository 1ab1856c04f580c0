/*
 * Renders each approval step as a row with a title and summary built from its string type codes,
 * connector lines, and a nested grid of its users drawn by ApprovalChildAdapter. Each bind creates
 * a fresh child adapter. It wires that adapter's taps to ProcessChildActionListener, pairing the
 * step's own position with the child position. Taps are ignored until a listener is set through
 * setChildActionListener.
 */
package com.seltarel.oa.ui.function.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.OaApproveUsersListItem
import com.seltarel.oa.custom.divider.RtlGridLayoutManager
import app.util.CommonUtils.makeViewsInvisible
import app.util.CommonUtils.showViews

//审批流程
class ApprovalProcessAdapter(
    layoutResId: Int,
    mData: MutableList<OaApproveUsersListItem>,
    private val activity: Activity
) :
    BaseQuickAdapter<OaApproveUsersListItem, BaseViewHolder>(layoutResId, mData) {
    fun setChildActionListener(listener: ProcessChildActionListener?) {
        childAdapterListener = listener
    }

    /**
     * Read when a child tap happens, not when a row is bound, so a listener set later still
     * receives taps from rows already on screen.
     */
    var childAdapterListener: ProcessChildActionListener? = null
        private set

    /**
     *
     * oaApproveType审批流程结构的类别 1审批人 2抄送人
     * 审批人：oaApproveUserType审批人的类型 1：选人和选角色（无主管） 2：直接主管 3：主管 4：多级主管
     * multipleApprovePattern 审批顺序 1顺序审批 2 任意审批
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OaApproveUsersListItem) {
        // Both stay empty when the codes match no branch below, for example oaApproveUserType "1"
        // with a multipleApprovePattern other than "1" or "2", which leaves both TextViews blank.
        var title = ""
        var content = ""
        if ("1" == item.oaApproveType) {
            if ("2" == item.oaApproveUserType) {
                //直接主管
                title = "审批人"
                content = "直接主管"
            } else if ("1" == item.oaApproveUserType) {
                if ("1" == item.multipleApprovePattern) {
                    //1-2-3
                    title = "审批人(会签)"
                    // The count is the size of usersModelList, or 0 when it is null; three users
                    // give "3人依次审批".
                    content = "${item.usersModelList?.size ?: 0}人依次审批"
                } else if ("2" == item.multipleApprovePattern) {
                    //任意1-2-3
                    title = "审批人(或签)"
                    content = "${item.usersModelList?.size ?: 0}人任意1人审批"
                }
            } else if ("3" == item.oaApproveUserType) {
                //主管
                if ("1" == item.multipleApprovePattern) {
                    //1-2-3
                    title = "审批人(会签)"
                    content = "依次审批"
                } else if ("2" == item.multipleApprovePattern) {
                    //任意1-2-3
                    title = "审批人(或签)"
                    content = "任意1人审批"
                }
            } else if ("4" == item.oaApproveUserType) {
                //多级主管
                title = "审批人"
                content = "多级主管"
            }
        } else if ("2" == item.oaApproveType) {
            title = "抄送人"
            // Only "0" selects the fixed-recipient text; any other value, null included, gives the
            // choose-to-add text.
            if ("0" == item.copyUserSelfChoice) {
                content = "固定抄送人"
            } else {
                content = "选择添加抄送人"
            }
        }
        holder.setText(R.id.tv_approval_name, title)
        holder.setText(R.id.tv_instructions, content)
        val viewLine1 = holder.getView<View>(R.id.view_line1)
        val viewLine2 = holder.getView<View>(R.id.view_line2)
        // Both connectors are shown first because holders are recycled. Then line1 is hidden on
        // the first row, line2 on the last row, and both when there is a single row.
        showViews(viewLine1, viewLine2)
        if (data.size == 1) {
            makeViewsInvisible(viewLine1, viewLine2)
        } else {
            if (holder.absoluteAdapterPosition == 0) {
                makeViewsInvisible(viewLine1)
            } else {
                if (holder.absoluteAdapterPosition == data.size - 1) {
                    makeViewsInvisible(viewLine2)
                }
            }
        }
        val rvTest = holder.getView<RecyclerView>(R.id.rv_test)
        // A new layout manager and child adapter are made on every bind, so the grid follows the
        // item's current usersModelList.
        rvTest.layoutManager = RtlGridLayoutManager(
            activity,
            4, RecyclerView.VERTICAL, false
        )
        // A null usersModelList gives a null adapter, which empties the grid and leaves no
        // listener to attach.
        val childAdapter = item.usersModelList?.let { ApprovalChildAdapter(R.layout.view_test_layout, it) }
        rvTest.adapter = childAdapter
        childAdapter?.listener = object : ApprovalChildAdapter.ChildActionListener {
            override fun onLookAllClick(position: Int) {
                // The parent position is read at tap time, so it reflects rows inserted or removed
                // above since the last bind.
                childAdapterListener?.onChildLookAll(
                    holder.absoluteAdapterPosition, position
                )
            }

            override fun onDeleteClick(position: Int) {
                childAdapterListener?.onChildDelete(
                    holder.absoluteAdapterPosition, position
                )
            }

            override fun onAddClick(position: Int) {
                childAdapterListener?.onChildAdd(holder.absoluteAdapterPosition, position)
            }
        }
    }

    interface ProcessChildActionListener {
        fun onChildDelete(position: Int, childPosition: Int)
        fun onChildAdd(position: Int, childPosition: Int)
        fun onChildLookAll(position: Int, childPosition: Int)
    }
}
