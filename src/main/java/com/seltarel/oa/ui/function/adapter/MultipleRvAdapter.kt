/*
 * Renders a multi-type detail list of DetailsConversionDto entries: a header with the applicant
 * and overall status, parent sections that host nested lists, and a comment footer. A type-2 row's
 * role depends on its adapter position, 1 for application details and 2 for approvers, so the
 * order of the data matters. Nested adapters are rebuilt on every bind. Their callbacks are
 * forwarded to the single OnRvActionListener set through setListener.
 */
package com.seltarel.oa.ui.function.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.DetailsConversionDto
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.custom.divider.RecycleViewDivider
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.utils.AppUtils
import app.util.CommonUtils.getColorCompat
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.makeViewsInvisible
import app.util.CommonUtils.showViews

class MultipleRvAdapter(
    datas: MutableList<DetailsConversionDto>,
    val activity: Activity
) : BaseMultiItemQuickAdapter<DetailsConversionDto, BaseViewHolder>(datas) {

    /**
     * Item types map to layouts: 1 is the header, 2 a parent section, 3 the footer and 4 the
     * common bottom. Type 4 is inflated but left unbound by convert.
     */
    init {
        addItemType(1, R.layout.leave_details_head_view)
        addItemType(2, R.layout.item_details_parent_view)
        addItemType(3, R.layout.item_details_footer)
        addItemType(4, R.layout.view_commom_bottom)
    }

    private var mListener: OnRvActionListener? = null
    /**
     * A single instance is kept so that every DetailsChildAdapter built in convert receives the
     * same list object. setChildImageList replaces its contents, not the reference.
     */
    private val childImageList = ArrayList<ImageOrFileList>()

    override fun convert(holder: BaseViewHolder, item: DetailsConversionDto) {
        when (holder.itemViewType) {
            1 -> {
                val imgLeaveHead = holder.getView<CircleImageView>(R.id.iv_leave_details_head)
                val tvUserName = holder.getView<TextView>(R.id.tv_leave_user_name)
                val tvLeaveType = holder.getView<TextView>(R.id.tv_leave_type)
                val ivRight = holder.getView<ImageView>(R.id.iv_right_leave_type)
                val leaveHead = item.oaApply
                // Status text and icon are applied only when the application and its applySts are
                // both present.
                leaveHead?.applySts?.let {
                    AppUtils.setApprovalStatusText(it, tvLeaveType)
                    AppUtils.setStatusIcon(it, ivRight)
                }
                item.oaApplyApproveUsers?.let {
                    // The applicant's name and head are taken from the first user of the first
                    // approve-user group.
                    val approveUsers = it[0]
                    approveUsers.usersModelList?.let { item ->
                        val userModels = item[0]
                        tvUserName.text = userModels.name
                        GlideUtils.loadUserHead(
                            context,
                            userModels.headImg,
                            imgLeaveHead
                        )
                    }
                }
            }

            2 -> {
                val tvTopDivider =
                    holder.getView<TextView>(R.id.tv_item_divider)
                val tvDivider =
                    holder.getView<TextView>(R.id.tv_item_bottom_divider)
                val lineDetails =
                    holder.getView<TextView>(R.id.line_details)
                holder.setText(R.id.tv_details_item_title, item.title)
                val tvAddApprove = holder.getView<TextView>(R.id.tv_add_approve)
                val tvLookFiles = holder.getView<TextView>(R.id.tv_look_files)
                // Both actions are made invisible, keeping their space, and shown again only in
                // the branch that needs them, so recycled holders start clean.
                makeViewsInvisible(tvAddApprove, tvLookFiles)
                val childRecyclerView = holder.getView<RecyclerView>(R.id.rv_leave_info)
                childRecyclerView.layoutManager = LinearLayoutManager(activity)
                if (holder.absoluteAdapterPosition == 1) {
                    // 审批详情
                    val fileList = item.fileList
                    // The view-files action appears only for a non-empty file list. Its listener
                    // launches the contract list from this adapter's activity.
                    if (fileList != null && fileList.size > 0) {
                        showViews(tvLookFiles)
                        tvLookFiles.setOnClickListener(FileListClickListener(this, fileList))
                    }
                    item.infoList?.let { dealInfoList ->
                        activity.let {
                            val childAdapter =
                                DetailsChildAdapter(R.layout.item_details_child_view, dealInfoList, it)
                            childRecyclerView.adapter = childAdapter
                            childAdapter.setChildImageList(childImageList)
                        }
                    }
                } else if (holder.absoluteAdapterPosition == 2) {
                    // 审批人信息
                    showViews(tvTopDivider, lineDetails, tvDivider)
                    if (item.isShowAdd) showViews(tvAddApprove)
                    // If oaApplyApproveUsers is null the adapter stays null, and assigning it
                    // clears any adapter left on the recycled child list.
                    var adapter: DetailsUserAdapter? = null
                    item.oaApplyApproveUsers?.let {
                        adapter = DetailsUserAdapter(R.layout.item_details_users_view, it)
                    }
                    val leaveUserDivider =
                        RecycleViewDivider(
                            activity, LinearLayoutManager.VERTICAL, 10,
                            getColorCompat(context, R.color.background_color_white)
                        )
                    // The divider is added only when no decoration exists yet, so rebinding the
                    // same holder does not stack dividers.
                    if (childRecyclerView.itemDecorationCount == 0) childRecyclerView.addItemDecoration(leaveUserDivider)
                    childRecyclerView.adapter = adapter
                    // Deletions inside the approver list are forwarded as approve-item clicks,
                    // carrying the position reported by DetailsUserAdapter.
                    adapter?.setOnItemDeleteListener(object : DetailsUserAdapter.ItemDeleteListener {
                        override fun onItemDelete(position: Int) {
                            mListener?.onApproveItemClick(position)
                        }
                    })
                    // Reports this row's position at click time. This branch is entered only when
                    // the row is at position 2 at bind time.
                    tvAddApprove.setOnClickListener { mListener?.onAddApproveClick(holder.absoluteAdapterPosition) }
                }
            }

            3 -> {
                holder.setText(R.id.tv_details_item_title, item.title)
                val rvComment =
                    holder.getView<RecyclerView>(R.id.rv_comment)
                // The comment list is hidden by default and shown only for a non-empty comment
                // list, so a recycled footer never keeps a stale list.
                hideViews(rvComment)
                item.commentList?.let {
                    if (it.size > 0) {
                        activity.let { pActivity ->
                            showViews(rvComment)
                            rvComment.layoutManager = LinearLayoutManager(pActivity)
                            val adapter = DetailsFooterAdapter(
                                R.layout.item_details_footer_view, it,
                                pActivity
                            )
                            rvComment.adapter = adapter
                            // Attachment taps in comments go out through onFileItemClick, and
                            // nothing happens if no listener is set.
                            adapter.setListener(object :
                                DetailsFooterAdapter.OnAttachmentClickListener {
                                override fun onAttachmentClick(imageOrFileList: ImageOrFileList) {
                                    mListener?.onFileItemClick(imageOrFileList)
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    fun getListener(): OnRvActionListener? = mListener

    fun setChildImageList(imageList: List<ImageOrFileList>) {
        childImageList.clear()
        childImageList.addAll(imageList)
    }

    fun setListener(listener: OnRvActionListener) {
        this.mListener = listener
    }

    /**
     * A single callback for the host, covering approver deletion, add-approver taps and comment
     * attachment taps.
     */
    interface OnRvActionListener {
        fun onApproveItemClick(position: Int)

        fun onAddApproveClick(position: Int)

        fun onFileItemClick(imageOrFileList: ImageOrFileList)
    }
}
