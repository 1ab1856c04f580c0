/*
 * Binds a mixed list of OtherDetailsDto rows into a details screen, picking a layout from each
 * row's item type and filling it in convert. The head row shows the applicant's status, name and
 * avatar. Type 2 rows nest a DetailFormListAdapter, type 6 rows nest a MultipleDetailsUserAdapter,
 * and footer rows nest a DetailsFooterAdapter for comments. The bank row shows the account or a
 * not-set prompt. Clicks from these rows and from the nested adapters go to the single
 * OnDetailsActionListener. That listener is read when a click happens, so it can be set before or
 * after binding.
 */
package com.seltarel.oa.ui.function.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aop.SingleClick
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.bean.OtherDetailsDto
import com.seltarel.oa.bean.SelfApply
import com.seltarel.oa.custom.divider.RecycleViewDivider
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.function.activity.ContractListActivity
import com.seltarel.oa.utils.AppUtils
import app.util.CommonUtils.getColorCompat
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.makeViewsInvisible
import app.util.CommonUtils.showViews

/**
 * The incoming list is cast rather than copied, so the base adapter holds the caller's list object
 * itself.
 */
class MultipleDetailsAdapter(datas: List<OtherDetailsDto>, activity: Activity) :
    BaseMultiItemQuickAdapter<OtherDetailsDto, BaseViewHolder>(datas as MutableList<OtherDetailsDto>) {
    /**
     * This is assigned only in init. It supplies the layout managers, the nested adapters'
     * constructors and the launch context, and each use guards it for null.
     */
    var activity: Activity?
        private set
    private var listener: OnDetailsActionListener? = null

    /**
     * onFileClick comes from comment attachments in footer rows. onUserClick receives the position
     * inside a nested user list, not the outer row position. onSettingClick receives the outer
     * adapter position of the bank row.
     */
    interface OnDetailsActionListener {
        fun onFileClick(imageList: ImageOrFileList)
        fun onUserClick(position: Int)
        fun onSettingClick(position: Int)
    }

    init {
        // 1: head, 2/6: detail child views, 3: footer, 4: common bottom, 5: bank setting
        addItemType(1, R.layout.leave_details_head_view)
        // Types 2 and 6 inflate the same layout, but convert fills them differently: 2 shows form
        // fields and 6 shows users.
        addItemType(2, R.layout.item_other_details_view)
        addItemType(6, R.layout.item_other_details_view)
        addItemType(3, R.layout.item_details_footer)
        addItemType(4, R.layout.view_commom_bottom)
        addItemType(5, R.layout.item_other_bank)
        this.activity = activity
    }

    fun getListener(): OnDetailsActionListener? {
        return listener
    }

    fun setListener(listener: OnDetailsActionListener) {
        this.listener = listener
    }

    /**
     * Holders are recycled across rows, so each branch sets visibility, adapters and click
     * listeners again on every bind rather than relying on what the holder already shows.
     */
    override fun convert(holder: BaseViewHolder, item: OtherDetailsDto) {
        when (holder.itemViewType) {
            1 -> {
                val approvalStatus: String?
                val ivLeaveDetailsHead = holder.getView<CircleImageView>(R.id.iv_leave_details_head)
                val tvLeaveUserName = holder.getView<TextView>(R.id.tv_leave_user_name)
                val tvLeaveType = holder.getView<TextView>(R.id.tv_leave_type)
                val ivRightLeaveType = holder.getView<ImageView>(R.id.iv_right_leave_type)
                val ste =
                    if (item.selfApply == null) null else item.selfApply!!.applySts
                // The status text and icon are set only when applySts is non-empty. The name and
                // avatar are bound in every case, receiving null when selfApply is null.
                if (!TextUtils.isEmpty(ste)) {
                    approvalStatus =
                        if (item.selfApply == null) null else item.selfApply!!.applySts
                    if (approvalStatus != null) {
                        AppUtils.setApprovalStatusText(approvalStatus, tvLeaveType)
                    }
                    if (approvalStatus != null) {
                        AppUtils.setStatusIcon(
                            approvalStatus,
                            ivRightLeaveType
                        )
                    }
                }
                tvLeaveUserName.text =
                    if (item.selfApply == null) null else item.selfApply!!.userName
                GlideUtils.loadUserHead(
                    context,
                    if (item.selfApply == null) null else item.selfApply!!.headImg,
                    ivLeaveDetailsHead
                )
            }
            2 -> {
                val line = holder.getView<TextView>(R.id.line_details)
                holder.setText(R.id.tv_details_item_title, item.title)
                val addApprove = holder.getView<TextView>(R.id.tv_add_approve)
                val lookBusinessFiles = holder.getView<TextView>(R.id.tv_look_business_files)
                // Both action buttons start invisible on every bind. Only the files button can be
                // shown again, below.
                makeViewsInvisible(addApprove, lookBusinessFiles)
                val rvDetailOther = holder.getView<RecyclerView>(R.id.rv_detail_other)
                rvDetailOther.layoutManager = LinearLayoutManager(activity)
                hideViews(line)

                // The Elvis operator binds tighter than the comparison, so each side reads (size
                // or 0) > 0. For example, thisList null with otherList of size 2 gives 0 > 0 false
                // and 2 > 0 true, so the button is shown.
                if (item.thisList?.size?:0 > 0 || item.otherList?.size?:0 > 0 ) {
                    showViews(lookBusinessFiles)
                    // The listener is replaced on each bind, so it always captures the item
                    // currently bound to this holder.
                    lookBusinessFiles.setOnClickListener(object : View.OnClickListener {
                        @SingleClick
                        override fun onClick(view: View?) {
                            // Null-safely copy lists from item
                            val thisList:ArrayList<ImageOrFileList> = ArrayList()
                            val otherList:ArrayList<ImageOrFileList> = ArrayList()
                            // If item.thisList is not null, add its items to the new thisList
                            item.thisList?.let { thisList.addAll(it) }
                            // Repeat the same for otherList
                            item.otherList?.let { otherList.addAll(it) }
                            // Nothing is launched when activity is null.
                            activity?.let {
                                ContractListActivity.launch(
                                    it,
                                    1,
                                    thisList,
                                    otherList
                                )
                            }
                        }
                    })
                }

                // When activity or infoList is null, the nested list gets a null adapter. This
                // also clears any adapter left from an earlier bind of this recycled holder.
                var infoAdapter: DetailFormListAdapter? = null
                if (activity != null) {
                    if (item.infoList != null) {
                        infoAdapter = DetailFormListAdapter(
                            R.layout.item_details_child_view,
                            item.infoList!!,
                            activity!!
                        )
                    }
                }
                rvDetailOther.adapter = infoAdapter
                // 若有图片资源，并将图片地址传入适配器中
                infoAdapter?.setChildImageList(item.imageUrlList)
            }
            6 -> {
                val itemDivider = holder.getView<TextView>(R.id.tv_item_divider)
                val itemBottomDivider = holder.getView<TextView>(R.id.tv_item_bottom_divider)
                val line = holder.getView<TextView>(R.id.line_details)
                holder.setText(R.id.tv_details_item_title, item.title)
                makeViewsInvisible(
                    holder.getView<TextView>(R.id.tv_add_approve),
                    holder.getView<TextView>(R.id.tv_look_business_files)
                )
                val rvDetailOther = holder.getView<RecyclerView>(R.id.rv_detail_other)
                rvDetailOther.layoutManager = LinearLayoutManager(activity)
                hideViews(line)
                // The line hidden just above is shown again here, so in type 6 rows it ends up
                // visible.
                showViews(itemDivider, line, itemBottomDivider)
                val userAdapter = MultipleDetailsUserAdapter(
                    R.layout.item_details_users_view,
                    item.userList
                )
                // The divider is added only when the list has no decoration yet, so rebinding a
                // recycled holder does not stack dividers.
                if (rvDetailOther.itemDecorationCount == 0) rvDetailOther.addItemDecoration(
                    RecycleViewDivider(
                        activity,
                        1,
                        10,
                        getColorCompat(context, R.color.background_color_white)
                    )
                )
                // A delete in the nested user list is forwarded with its nested position.
                userAdapter.setListener(object : MultipleDetailsUserAdapter.OnDeleteListener {
                    override fun onDeleteClick(position: Int) {
                        listener?.onUserClick(position)
                    }
                })
                rvDetailOther.adapter = userAdapter
            }
            3 -> {
                holder.setText(R.id.tv_details_item_title, item.title)
                val commentRecycler = holder.getView<RecyclerView>(R.id.rv_comment)
                // The comment list is hidden first and shown only when commentList has at least
                // one entry. Otherwise its previous adapter is left in place but out of view.
                hideViews(commentRecycler)
                if ((if (item.commentList == null) 0 else item.commentList!!.size) > 0) {
                    showViews(commentRecycler)
                    commentRecycler.layoutManager = LinearLayoutManager(activity)
                    var attachment: DetailsFooterAdapter? = null
                    if (item.commentList != null) {
                        if (activity != null) {
                            attachment = DetailsFooterAdapter(
                                R.layout.item_details_footer_view,
                                item.commentList!!,
                                activity!!
                            )
                        }
                    }
                    commentRecycler.adapter = attachment
                    // Attachment clicks inside the comments are forwarded to the outer listener as
                    // file clicks.
                    attachment?.setListener(object : DetailsFooterAdapter.OnAttachmentClickListener {
                        override fun onAttachmentClick(imageOrFileList: ImageOrFileList) {
                            listener?.onFileClick(imageOrFileList)
                        }
                    })
                }
            }
            5 -> {
                val accountBankName = holder.getView<TextView>(R.id.tv_bank_account)
                val bankNum = holder.getView<TextView>(R.id.tv_bank_account_number)
                val selectAccount = holder.getView<TextView>(R.id.tv_select_bank)
                // Red is the default text colour. It is switched to the grey colour only when bank
                // details exist.
                bankNum.setTextColor(
                    getColorCompat(
                        context,
                        R.color.app_red_color_e5e
                    )
                )
                // When selfApply is null, none of the labels are changed and only the click
                // listener is set.
                val selfApply: SelfApply? = item.selfApply
                if (selfApply != null) {
                    // The not-set branch is taken only when both bankName and bankCode are empty.
                    // If either is present, the else branch shows them.
                    if (TextUtils.isEmpty(selfApply.bankName) && TextUtils.isEmpty(selfApply.bankCode)) {
                        bankNum.setTextColor(
                            getColorCompat(
                                context,
                                R.color.app_red_color_e5e
                            )
                        )
                        // The prompts depend on contractType. For 1 or 2 a matching pair of
                        // prompts is written; for any other value, such as 3, both labels keep
                        // their current text and only the set label below is written.
                        if (selfApply.contractType!=null && selfApply.contractType == 1) {
                            accountBankName.text = "我方付款账号未设置"
                            bankNum.text = "如果到账请设置我方付款账号"
                        } else if (selfApply.contractType!=null && selfApply.contractType == 2) {
                            accountBankName.text = "客户付款账号未设置"
                            bankNum.text = "如果到账请设置客户付款账号"
                        }
                        selectAccount.text = "去设置>"
                    } else {
                        accountBankName.text = selfApply.bankName
                        bankNum.setTextColor(
                            getColorCompat(
                                context,
                                R.color.app_text_color_666
                            )
                        )
                        bankNum.text = selfApply.bankCode
                        selectAccount.text = "去修改>"
                    }
                }
                selectAccount.setOnClickListener(object : View.OnClickListener {
                    @SingleClick
                    override fun onClick(view: View?) {
                        // The position is read when the click happens, not when the row is bound,
                        // so it reflects later moves. RecyclerView reports NO_POSITION (-1) for a
                        // holder no longer bound.
                        if (listener != null) listener!!.onSettingClick(holder.absoluteAdapterPosition)
                    }
                })
            }
        }
    }

}
