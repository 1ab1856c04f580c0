package app.presenter

import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import app.util.SharedPrefsUtils
import app.util.CommonUtils
import com.seltarel.oa.R
import com.seltarel.oa.bean.DetailsConversionDto
import com.seltarel.oa.bean.LeaveDetailsDto
import com.seltarel.oa.bean.MessageChild
import com.seltarel.oa.bean.OaApplyApproveUsers
import com.seltarel.oa.bean.OaApplyForms
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.function.dialog.InputDialog
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.toast.ToastUtils
import dialog.BasePresenter
import contract.LeaveDetailsView
import okhttp3.Call

/**
 * Presenter for the OA apply approval flow.
 */
class ApprovePresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<LeaveDetailsView?>() {

    /**
     * Loads the apply details.
     *
     * @param id apply id
     * @param msgId message id
     */
    open fun loadApply(id: String, msgId: String) {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = id
        params["msgId"] = msgId
        EasyHttp.post(lifecycleOwner)
            .api("oa/record/getApply")
            .body(params)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {

                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    view?.onDetailsLoaded(result.data)

                }

                override fun onFail(e: java.lang.Exception?) {
                    // A null exception or null message is passed on as the text "null".
                    view?.onLoadFailed(e?.message.toString())
                }

                override fun onEnd(call: Call?) {

                }

            })

    }

    /**
     * add additional approver
     * @param params
     * @param addId id of the user to add
     * @param postion
     */
    open fun addAdditionUser(params: OaApplyParam, addId: String, postion: String) {
        val map: MutableMap<String, String> = HashMap()
        // Any null field throws before a request is sent.
        map["oaApproveId"] = params.getOaApproveId()!!
        map["oaApplyId"] = params.getOaApplyId()!!
        map["approveUserId"] = addId
        map["addRankId"] = params.getApproveUserRankId()!!
        // addId is the current user from prefs. The user passed as addId goes into approveUserId.
        map["addId"] = SharedPrefsUtils.get("userId").toString()
        map["postion"] = postion
        EasyHttp.post(lifecycleOwner)
            .api("oa/record/addAdditionUser")
            .body(map)
            .request(object : AppHttpCallback<String>() {
                override fun onStart(call: Call?) {
                    // The dialog shown here is dismissed in onEnd, which follows both success and
                    // failure.
                    view?.getDialog()?.show()


                }

                override fun onSucceed(result: String) {
                    view?.onApproveSucceed()

                }

                override fun onFail(e: java.lang.Exception?) {
                    // Failures that are not ResultException, or that have a null message, never
                    // reach the view. The dialog is still dismissed in onEnd.
                    if (e is ResultException) {
                        val errorMsg = e.message
                        if (errorMsg != null) {
                            // The exception data is cast to HttpData to read the status code, as in
                            // the other failure handlers.
                            view?.onApproveResult(errorMsg, (e.data as HttpData<*>).code)
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()

                }
            })


    }


    /**
     * approve apply, can pass approval notes
     */
    open fun agreeApply(params: OaApplyParam, approvalIdea: String) {
        val map: MutableMap<String, String> = HashMap()
        // The `!!` reads throw before any request if a field is null. agreeApply, cancelApply and
        // refuseApply all send the same five fields and differ only in endpoint and view
        // callbacks.
        map["oaApplyId"] = params.oaApplyId!!
        map["oaApproveId"] = params.oaApproveId!!
        map["approveUserId"] = params.approveUserId!!
        map["approveSts"] = params.approveSts!!
        map["approveUserRankId"] = params.approveUserRankId!!
        // An empty idea means approveRemark is left out of the body rather than sent empty.
        if (!TextUtils.isEmpty(approvalIdea)) {
            map["approveRemark"] = approvalIdea
        }
        EasyHttp.post(lifecycleOwner)
            .api("oa/record/agreeApply")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.getDialog()?.show()

                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {

                    view?.onActionDone()
                }

                override fun onFail(e: java.lang.Exception?) {
                    if (e is ResultException) {
                        // The exception data is cast to HttpData to read the status code passed to
                        // the view.
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) {
                            view?.onShowMessage(message, httpData.code)
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()

                }

            })


    }

    /**
     * cancel apply
     */
    open fun cancelApply(params: OaApplyParam, approvalIdea: String) {
        val map: MutableMap<String, String> = HashMap()
        map["oaApplyId"] = params.oaApplyId!!
        map["oaApproveId"] = params.oaApproveId!!
        map["approveUserId"] = params.approveUserId!!
        map["approveSts"] = params.approveSts!!
        map["approveUserRankId"] = params.approveUserRankId!!
        if (!TextUtils.isEmpty(approvalIdea)) {
            map["approveRemark"] = approvalIdea
        }
        EasyHttp.post(lifecycleOwner)
            .api("oa/record/cancelApply")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.getDialog()?.show()

                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {

                    view?.onActionDone()
                }

                override fun onFail(e: java.lang.Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) {
                            view?.onHandleMessage(message, httpData.code)
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()

                }

            })
    }

    /**
     * reject apply, can pass rejection reason
     */
    open fun refuseApply( params: OaApplyParam,
        approvalIdea: String) {
        val map: MutableMap<String, String> = HashMap()
        map["oaApplyId"] = params.oaApplyId!!
        map["oaApproveId"] = params.oaApproveId!!
        map["approveUserId"] = params.approveUserId!!
        map["approveSts"] = params.approveSts!!
        map["approveUserRankId"] = params.approveUserRankId!!
        if (!TextUtils.isEmpty(approvalIdea)) {
            map["approveRemark"] = approvalIdea
        }
        EasyHttp.post(lifecycleOwner)
            .api("oa/record/refuseApply")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.getDialog()?.show()

                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {

                    view?.onActionDone()
                }

                override fun onFail(e: java.lang.Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) {
                            view?.onOperationResult(message, httpData.code)
                        }
                    }

                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()

                }

            })
    }

    /**
     * forward apply
     */
    open fun forwardApply( map: HashMap<String, String>) {
        EasyHttp.post(lifecycleOwner)
            .api("oa/record/forward")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.getDialog()?.show()

                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {

                    // On success the view is not notified; only a toast is shown.
                    ToastUtils.show("转发成功")
                }

                override fun onFail(e: java.lang.Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        if (e.message != null) {
                            // e.message only gates the toast. The text shown is httpData.message.
                            ToastUtils.show(httpData.message)
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()

                }

            })

    }

    /**
     * Shows a rejection input dialog and calls refuseApply when confirmed.
     */
    fun showRefuseDialog( param: OaApplyParam, context: Context?) {
        // With a null context no dialog is shown and no request is made. Empty input still reaches
        // refuseApply, which then omits the remark.
        if (context != null) {
            InputDialog.Builder(context)
                .setSingleTitle("拒绝说明")
                .setConfirmText("确认不通过")
                .setConfirmBackground(R.drawable.border_circle_all_e5e)
                .setOnInputListener { dialog, content ->
                    refuseApply(param, content)
                }
                .show()
        }


    }

    /**
     * Shows a withdraw input dialog and calls cancelApply when confirmed.
     */
    fun showWithdrawDialog( param: OaApplyParam, context: Context?) {
        if (context != null) {
            InputDialog.Builder(context)
                .setSingleTitle("撤回说明")
                .setConfirmText("确认撤回")
                .setConfirmBackground(R.drawable.border_circle_all_e5e)
                .setOnInputListener { dialog, content ->
                    cancelApply(param, content)
                }
                .show()
        }
    }

    /**
     * Shows an approve input dialog and calls agreeApply when confirmed.
     */
    fun showApproveDialog( param: OaApplyParam, context: Context?) {
        if (context != null) {
            InputDialog.Builder(context)
                .setSingleTitle("审批意见")
                .setConfirmText("确认通过")
                .setConfirmBackground(R.drawable.border_circle_all_cdb)
                .setOnInputListener { dialog, content ->
                    agreeApply(param, content)
                }
                .show()
        }
    }

    /**
     * Marks the message as read when its status is "0" and its type is neither "1" nor "2".
     */
    fun autoMarkRead( param: OaApplyParam?) {
        if (param != null) {
            val msgStatus = param.msgSts
            val msgType = param.msgType
            if (!TextUtils.isEmpty(msgStatus) && !TextUtils.isEmpty(msgType)) {
                // Types "1" and "2" are never auto-marked. An empty status or type also skips
                // marking, as does a null msgId.
                val noAuto = "1" == msgType || "2" == msgType
                if (!noAuto && "0" == msgStatus) {
                    param.msgId?.let { markMessageRead(it) }
                }
            }
        }
    }

    /**
     * Mark a message as read by id.
     */
    open fun markMessageRead( id: String) {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = id
        // RefreshCallback fires the refresh events only on success. A failed mark is ignored.
        EasyHttp.post(lifecycleOwner)
            .api("oa/message/updateMessageStatus")
            .body(params)
            .request(RefreshCallback())
    }

    /**
     * Show/hide approval list steps based on current approver step.
     */
    fun switchStepLayout( ll1: LinearLayout,
                              ll2: LinearLayout,
                              ll3: LinearLayout,
                              currentApproveStep: Int) {
        // Hiding all three first leaves at most one visible. Step 1 shows ll3, step 2 shows ll1
        // and step 3 shows ll2. Any other step leaves all three hidden.
        CommonUtils.hideViews(ll1, ll2, ll3)
        when (currentApproveStep) {
            1 -> CommonUtils.showViews(ll3)
            2 -> CommonUtils.showViews(ll1)
            3 -> CommonUtils.showViews(ll2)
            else -> {

            }
        }
    }

    /**
     * Build display item list for the approve detail page.
     */
    fun buildDetailItems( detailsDto: LeaveDetailsDto,
                              currentApproveStep: Int): ArrayList<DetailsConversionDto> {
        val list: ArrayList<DetailsConversionDto> = ArrayList()

        // Apply and its approvers
        val stepItem = DetailsConversionDto(1)
        stepItem.oaApply = detailsDto.oaApply
        // stepItem gets the unconverted list. Only approveFlow is passed through
        // convertApproveUsers.
        stepItem.oaApplyApproveUsers = detailsDto.oaApplyApproveUsers
        list.add(stepItem)

        // Basic info
        val basicInfo = DetailsConversionDto(2)
        basicInfo.title = "基本信息"
        basicInfo.infoList = detailsDto.oaApplyForms
        basicInfo.imageUrlList = detailsDto.images
        basicInfo.fileList = detailsDto.files
        if ((basicInfo.imageUrlList?.size ?: 0) > 0) {
            // Adds a placeholder form row to the list held in infoList when images exist. If
            // infoList is null, the safe call skips it.
            (basicInfo.infoList as? MutableList<OaApplyForms>)?.add(
                OaApplyForms(
                    0,
                    "",
                    "",
                    "图片"
                )
            )
        }
        list.add(basicInfo)

        // Approval flow
        val approveFlow = DetailsConversionDto(2)
        approveFlow.title = "审批流程"
        approveFlow.isShowAdd = false
        // convertApproveUsers builds a new list but holds the same user objects. So clearing the
        // delete flag also affects the users held by stepItem.
        approveFlow.oaApplyApproveUsers =
            detailsDto.oaApplyApproveUsers?.let { convertApproveUsers(it) }
        list.add(approveFlow)

        // Comments
        val commentList = detailsDto.commentList
        // The comment item is added only when the list is non-empty. The result is items of type
        // 1, 2, 2, optionally 3, then 4, so 4 or 5 entries.
        if (commentList != null && commentList.size > 0) {
            val commentItem = DetailsConversionDto(3)
            commentItem.title = "评论"
            commentItem.commentList = detailsDto.commentList
            list.add(commentItem)
        }

        // Trailing item
        list.add(DetailsConversionDto(4))
        return list
    }


    /**
     * Classify an incoming approve list message.
     *
     * @param message message child data
     * @param currentUserId the logged-in user's id
     * @return 1 for type "1"/"2" with status "0", 2 for type "1"/"2" with status "1",
     * 4 for type "4" with status "-3", 3 for other messages from the current user
     * whose status is neither "1" nor "-1", 2 otherwise
     */
    fun classifyMessage( message: MessageChild, currentUserId: Int): Int {
        val msgSts = message.msgSts
        val msgType = message.msgType
        val fromUserId = message.fromUserId
        // Order matters: type "4" with status "-3" must be tested before the branch that keeps
        // types "3" to "6" at the default. For example, type "4" with status "-3" gives 4, but
        // type "4" with status "0" gives 2.
        if (("2" == msgType || "1" == msgType) && "0" == msgSts) {
            return 1
        } else if (("2" == msgType || "1" == msgType) && "1" == msgSts) {
            return 2
        } else if ("4" == msgType && "-3" == msgSts) {
            return 4
        } else if ("6" == msgType || "5" == msgType || "3" == msgType || "4" == msgType) {
            // These types keep the default result
        } else if (fromUserId == currentUserId.toString() && "1" != msgSts && "-1" != msgSts) {
            // Only reached for types outside "1" to "6". For example, type "7" from the current
            // user with status "0" gives 3, and with status "-1" gives 2.
            return 3
        }
        return 2
    }

    /**
     * Copies the approve users, clearing the delete flag of users of type "3".
     */
    fun convertApproveUsers( usersList: List<OaApplyApproveUsers>): List<OaApplyApproveUsers> {
        val list: MutableList<OaApplyApproveUsers> = mutableListOf<OaApplyApproveUsers>()
        // Order is kept, and every input user appears exactly once in the result.
        for (user in usersList) {
            if ("3" == user.oaApproveUserType) {
                list.add(clearDeleteFlag(user))
            } else {
                list.add(user)
            }
        }
        return list
    }

    /**
     * Clears the delete flag of the user and returns the same user.
     */
    fun clearDeleteFlag( user: OaApplyApproveUsers): OaApplyApproveUsers {
        // Mutates the passed object in place rather than copying it.
        user.isDelete = false
        return  user

    }
}
