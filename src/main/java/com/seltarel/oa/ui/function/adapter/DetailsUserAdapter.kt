/*
 * Binds the steps of an approval flow. Each OaApplyApproveUsers item is one row with a role label,
 * a head image, a status text and a connecting line. A step with several users also gets a nested
 * six-column grid of DetailsUserHeadAdapter. convert resets the recycled views to a neutral state
 * and then takes either the multi-user or the single-user branch. isAllApproved, hasApproved and
 * updatePreviousBorder decide the "done" coloring; updatePreviousBorder reads the previous row in
 * data, so a carbon-copy row reflects whether the step before it finished. A deletable temporary
 * approver reports its row position to the ItemDeleteListener given to setOnItemDeleteListener.
 */
package com.seltarel.oa.ui.function.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.OaApplyApproveUsers
import com.seltarel.oa.bean.UsersModelList
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.utils.AppUtils
import app.util.CommonUtils.getColorCompat
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

/**
 * The list becomes the base adapter's data, and the data.size and data[index] lookups below read
 * it for last-row and previous-row checks.
 */
class DetailsUserAdapter(
    layoutResId: Int, userList: List<OaApplyApproveUsers>,
) : BaseQuickAdapter<OaApplyApproveUsers, BaseViewHolder>(layoutResId, userList as MutableList<OaApplyApproveUsers>) {

    /**
     * Views are recycled, so each bind first hides the remark and nested list, sets the head
     * border and line to the neutral status color and clears the status text. Every branch below
     * only adds to that baseline, and an item whose usersModelList is null or empty keeps it and
     * gets only the last-row handling at the end.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OaApplyApproveUsers) {

        val tv_user_remark = holder.getView<TextView>(R.id.tv_user_remark)!!
        val iv_details_user_head = holder.getView<CircleImageView>(R.id.iv_details_user_head)!!
        val viewLine = holder.getView<View>(R.id.details_line_view)
        val viewBottom = holder.getView<View>(R.id.view_bottom_view)!!
        val tv_leave_initiator = holder.getView<TextView>(R.id.tv_leave_initiator)
        val user_list_view = holder.getView<RecyclerView>(R.id.user_list_view)!!
        val tv_user_name_position = holder.getView<TextView>(R.id.tv_user_name_position)
        hideViews(tv_user_remark, user_list_view)
        iv_details_user_head.setBorderColor(getColorCompat(context, R.color.status_line_color))
        val tv_user_approve_sts = holder.getView<TextView>(R.id.tv_user_approve_sts)!!
        tv_user_approve_sts.text = ""
        viewLine.setBackgroundColor(getColorCompat(context, R.color.status_line_color))

        item.usersModelList?.let {
            if (it.size <= 0) return@let

            // With several users the name line shows a count instead of a name, e.g. three users
            // under countersign give "3人会签".
            if (it.size > 1) {//多人处理
                var positionText = ""

                // User types other than "1" and "2" set no label here and leave positionText
                // empty, so the name line is blanked.
                when (item.oaApproveUserType) {

                    "1" -> {
                        // Under countersign the border and line take the done color only when
                        // isAllApproved holds, meaning every user that has a record has status
                        // "1".
                        if ("1" == item.multipleApprovePattern) {//会签
                            tv_leave_initiator.text = "审批人(会签)"
                            positionText = "${it.size}人会签"
                            iv_details_user_head.setImageResource(R.mipmap.or_sign_ic)
                            applySignColor(isAllApproved(it), iv_details_user_head, viewLine)
                        } else if ("2" == item.multipleApprovePattern) {//或签
                            tv_leave_initiator.text = "审批人(或签)"
                            positionText = "${it.size}人或签"
                            iv_details_user_head.setImageResource(R.mipmap.sign_ic)

                            applySignColor(hasApproved(it), iv_details_user_head, viewLine)

                        } else {
                            tv_leave_initiator.text = "审批人"
                        }
                    }
                    "2" -> {
                        tv_user_approve_sts.text = ""
                        tv_leave_initiator.text = "抄送人"
                        positionText = "已抄送${it.size}人"
                        iv_details_user_head.setImageResource(R.mipmap.ic_default_head)
                        try {
                            updatePreviousBorder(holder, iv_details_user_head)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                tv_user_name_position.text = positionText
                showViews(user_list_view)

                // A new nested adapter and a six-column vertical GridLayoutManager are built on
                // each bind for the step's users.
                val adapter = DetailsUserHeadAdapter(R.layout.item_details_user_head, it)
                val gridLayoutManager: GridLayoutManager =
                    GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false)
                user_list_view.layoutManager = gridLayoutManager
                user_list_view.adapter = adapter


            } else {//单人处理
                // For a single user the name line is "name | duty" when duty is non-null, else
                // just the name, e.g. name A and duty B give "A | B".
                val userName = it[0].name
                val duty = it[0].duty

                tv_user_name_position.text =
                    if (duty != null) "${userName} | ${duty}" else userName
                val oaApplyApproveRecord = it[0].oaApplyApproveRecord

                // The status text and line color come from AppUtils.applyApprovalStatus only when
                // the record has a status; a non-empty remark is shown with the approval-note
                // prefix.
                oaApplyApproveRecord?.let { re ->

                    re.approveSts?.let {
                        AppUtils.applyApprovalStatus(it, tv_user_approve_sts, viewLine)
                    }

                    val remarkStr = re.approveRemark ?: ""
                    if (!TextUtils.isEmpty(remarkStr)) {
                        showViews(tv_user_remark)
                        tv_user_remark.text = "审批说明：$remarkStr"
                    }
                }

                // Maps the user type to its role label. The "2" branch runs after the status was
                // applied above and clears that text again, swapping in the default head and the
                // previous row's border, since carbon-copy users show no approval of their own.
                val userType = when (item.oaApproveUserType) {
                    "0" -> {
                        "发起人"
                    }
                    "1" -> {
                        "审批人"
                    }
                    "2" -> {
                        tv_user_approve_sts.text = ""

                        iv_details_user_head.setImageResource(R.mipmap.ic_default_head)
                        try {
                            updatePreviousBorder(holder, iv_details_user_head)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "抄送人"
                    }
                    "3" -> {

                        "临时审批人"
                    }
                    else -> {
                        ""
                    }
                }

                // Only initiator, approver and temporary-approver rows load the user's own head
                // image and done border; carbon-copy rows keep the default head set above.
                if (item.oaApproveUserType == "0" || item.oaApproveUserType == "1" || item.oaApproveUserType == "3") {
                    loadUserHead(it, iv_details_user_head)
                }

                tv_leave_initiator.text = userType

                val tvOther = holder.getView<TextView>(R.id.tv_user_other)!!
                // The view's original text colors are cached in its own tag on first bind and
                // restored on every bind, so the red delete color does not stay on a recycled row.
                // Text and click listener are cleared for the same reason.
                val otherColors = tvOther.getTag(R.id.tv_user_other) as? ColorStateList
                    ?: tvOther.textColors.also { c -> tvOther.setTag(R.id.tv_user_other, c) }
                tvOther.setTextColor(otherColors)
                tvOther.text = ""
                tvOther.setOnClickListener(null)

                // Rows that are not temporary approvers, and temporary approvers that cannot be
                // deleted, show approval time and remark through bindApproveInfo; a deletable
                // temporary approver shows a red delete action instead.
                if (item.oaApproveUserType != "3") {//临时审批人处理
                    bindApproveInfo(item, tvOther, tv_user_remark);
                } else {

                    if (item.isDelete) {//临时审批人可删除
                        tvOther.setTextColor(getColorCompat(context, R.color.app_red_color_838))
                        tvOther.text = "删除"
                        tvOther.setOnClickListener {
                            // The position is read when the click happens rather than at bind
                            // time, so it matches the row's current place in the list.
                            listener?.onItemDelete(holder.absoluteAdapterPosition)
                        }
                    } else {
                        bindApproveInfo(item, tvOther, tv_user_remark);
                    }


                }
            }
        }


        //最后一项,隐藏黑线和底部View
        if (holder.absoluteAdapterPosition == data.size - 1) {
            hideViews(viewLine, viewBottom)
        } else {
            // Both views are shown again because a recycled holder may have been the last row
            // before.
            showViews(viewLine, viewBottom)
        }
    }

    /**
     * 获取前一个item的审批状态
     */
    fun updatePreviousBorder(
        holder: BaseViewHolder,
        iv_details_user_head: CircleImageView,
    ) {

        // The first row has no predecessor and keeps the neutral border. The previous row counts
        // as done by pattern: all approved for countersign, any approved for or-sign, otherwise
        // its first user's status equals "1". A null record or status counts as not done. The
        // border is only ever set to the done color here and never reset, since convert has
        // already reset it.
        if (holder.absoluteAdapterPosition - 1 >= 0) {
            val users = data[holder.absoluteAdapterPosition - 1]
            users.usersModelList?.let {
                val b: Boolean = when (users.multipleApprovePattern) {
                    "1" -> {//会签
                        isAllApproved(it)
                    }
                    "2" -> {//或签
                        hasApproved(it)
                    }
                    else -> {
                        it[0].oaApplyApproveRecord?.approveSts?.let {
                            it == "1" //approved == 1
                        } ?: false
                    }
                }
                if (b) {//已经完成审批
                    iv_details_user_head.setBorderColor(getColorCompat(context, R.color.app_text_color_ee9))
                }

            }
        }
    }

    //头像
    fun loadUserHead(
        userList: List<UsersModelList>,
        imageView: CircleImageView,
    ) {
        // Only the first user is used. A null head URL is passed on as an empty string, and the
        // border takes the done color when that user's status is "1".
        val headImg = userList[0].headImg ?: ""
        if (userList[0].oaApplyApproveRecord?.approveSts == "1") {
            imageView.setBorderColor(getColorCompat(context, R.color.app_text_color_ee9))
        }
        GlideUtils.loadUserHead(context, headImg, imageView);
    }

    /**
     * Colors the head border and the connector line together, with the done color when the flag is
     * true and the neutral line color otherwise; both the countersign and the or-sign results pass
     * through this flag.
     */
    fun applySignColor(
        allApproved: Boolean,
        ivDetailsUserHead: CircleImageView,
        viewLine: View,
    ) {

        if (allApproved) {
            ivDetailsUserHead.setBorderColor(getColorCompat(context, R.color.app_text_color_ee9))
            viewLine.setBackgroundColor(getColorCompat(context, R.color.app_text_color_ee9))
        } else {
            ivDetailsUserHead.setBorderColor(getColorCompat(context, R.color.status_line_color))
            viewLine.setBackgroundColor(getColorCompat(context, R.color.status_line_color))
        }

    }

    /**
     * Users without a record are skipped rather than counted as pending, so an empty list, or one
     * where no user has a record, returns true. For example, statuses "1", no record, "1" give
     * true, and "1", "0" return false at the second user.
     */
    fun isAllApproved(userList: List<UsersModelList>): Boolean {
        for ((index, user) in userList.withIndex()) {

            if (user.oaApplyApproveRecord != null) {
                if (user.oaApplyApproveRecord?.approveSts != "1") {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns true at the first user whose record status is "1"; users without a record are
     * skipped, and an empty list gives false.
     */
    fun hasApproved(userList: List<UsersModelList>): Boolean {
        for ((index, user) in userList.withIndex()) {

            if (user.oaApplyApproveRecord != null) {
                if (user.oaApplyApproveRecord?.approveSts == "1") {
                    return true
                }
            }

        }
        return false
    }

    /**
     * Reads only the first user's record; without one, the time text and remark stay as convert
     * reset them. A null approval time clears the text. A non-empty remark gets the withdrawal
     * prefix on initiator rows (type "0") and the approval prefix on all others.
     */
    @SuppressLint("SetTextI18n")
    fun bindApproveInfo(
        item: OaApplyApproveUsers,
        tvOther: TextView,
        tvUserRemark: TextView,
    ) {
        val usersModelListItem = item.usersModelList?.get(0)
        usersModelListItem?.let { mode ->
            mode.oaApplyApproveRecord?.let { record ->
                record.approveTime?.let {
                    tvOther.text = it
                } ?: run {
                    tvOther.text = ""
                }

                val remarkStr = record.approveRemark ?: ""
                if (!TextUtils.isEmpty(remarkStr)) {
                    showViews(tvUserRemark)

                    if ("0" == item.oaApproveUserType) {
                        tvUserRemark.text = "撤回说明：${record.approveRemark}"
                    } else {
                        tvUserRemark.text = "审批说明：${record.approveRemark}"
                    }
                }
            }
        }
    }

    /**
     * Changed only through setOnItemDeleteListener; while it is null a tap on delete does nothing.
     */
    var listener: ItemDeleteListener? = null
        private set

    fun setOnItemDeleteListener(listener: ItemDeleteListener) {
        this.listener = listener
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed; position is the tapped row's
     * absolute adapter position.
     */
    fun interface ItemDeleteListener {
        fun onItemDelete(position: Int)
    }

}
