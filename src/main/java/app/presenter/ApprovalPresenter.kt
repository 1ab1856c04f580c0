/*
 * Drives an approval-detail screen: it loads one message record, turns the response into an
 * ordered list of section items, and sends approval actions (approve, return, add approvers,
 * reject, forward, update, mark read) as form posts. Each request is bound to the lifecycle owner
 * passed to the constructor, and its result goes back through the attached view's callbacks. The
 * action requests show the view's dialog when they start and call onDismiss when they end.
 * buildDetailItems and containsCurrentUser decide which sections appear, and
 * updateButtonVisibility maps a type and user type onto the view's button rows.
 */
package app.presenter

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.seltarel.oa.bean.HistoryList
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.bean.LeaveDetailsDto
import com.seltarel.oa.bean.LeaveOtherDetailsDto
import com.seltarel.oa.bean.MessageChild
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.OtherDetailsDto
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.bean.event.EventRecordRefresh
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.toast.ToastUtils
import dialog.BasePresenter
import contract.ApprovalOtherView
import okhttp3.Call
import app.util.SharedPrefsUtils
import app.util.CommonUtils
import app.util.LogUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * Every request is started with lifecycleOwner through EasyHttp.post. Results go only to the view
 * held by BasePresenter, and each call uses view?, so nothing is delivered while no view is
 * attached.
 */
class ApprovalPresenter(private val lifecycleOwner: LifecycleOwner) : BasePresenter<ApprovalOtherView>() {

    /**
     * Posts id as msgRecordId together with msgId. source is not sent; it is only passed on to
     * buildDetailItems to decide whether the type 5 section is added.
     */
    fun loadDetail(id: String, source: Int, msgId: String) {
        val map = HashMap<String, String>()
        map["msgRecordId"] = id
        map["msgId"] = msgId
        LogUtils.d("===" + Gson().toJson(map))
        EasyHttp.post(lifecycleOwner)
            .api("wechatInterface/detail")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveOtherDetailsDto>>() {
                // The detail fetch leaves onStart and onEnd empty, so unlike the action calls
                // below it shows no dialog and triggers no dismiss.
                override fun onStart(call: Call?) {
                }

                override fun onEnd(call: Call?) {
                }

                override fun onFail(e: Exception?) {
                    // Any failure type reaches the view here, not only ResultException. A null
                    // message becomes the text "null", because toString is called on a nullable
                    // value.
                    view?.onDetailsLoadFailed(e?.message.toString())
                }

                override fun onSucceed(result: HttpData<LeaveOtherDetailsDto>) {
                    // The same DTO is passed twice: once as the built section list and once raw,
                    // so the view can read fields that no section carries.
                    view?.onDetailsLoaded(buildDetailItems(result.data, source), result.data)
                }
            })
    }

    /**
     * Builds sections in a fixed order: type 1 (the applicant record), type 2 (basic info and
     * attachments), optional 5, optional 6 (approval flow), optional 3 (comments), and always a
     * closing type 4. With an empty return list and no comments, the result is exactly [1, 2, 4].
     */
    fun buildDetailItems(
        detailsDto: LeaveOtherDetailsDto,
        source: Int
    ): ArrayList<OtherDetailsDto> = ArrayList<OtherDetailsDto>().apply {
        add(OtherDetailsDto(1).apply {
            selfApply = detailsDto.oaApply
        })
        add(OtherDetailsDto(2).apply {
            title = "基本信息"
            infoList = detailsDto.erpApplyFormList
            imageUrlList = detailsDto.images
            // thisList and otherList get fresh ImageOrFileList objects from toImageOrFileCopies,
            // so changes made through the section item do not reach the DTO's own entries.
            val copyThis = ArrayList<ImageOrFileList>()
            copyThis.addAll(toImageOrFileCopies(detailsDto.thisList))
            val copyOther = ArrayList<ImageOrFileList>()
            copyOther.addAll(toImageOrFileCopies(detailsDto.otherList))
            thisList = copyThis
            otherList = copyOther
        })

        val oaApply = detailsDto.oaApply
        // Type 5 is added only when all of these hold: source is non-zero, contractType parses to
        // 1 or 2, applySts is "1", the return list is non-empty and containsCurrentUser finds the
        // stored user name. For example, source 1, contractType "2" and applySts "1" with a match
        // add it; source 0 never does.
        if (oaApply != null && source != 0) {
            val contractType = oaApply.contractType?.toInt()
            if (contractType == 1 || contractType == 2) {
                if (oaApply.applySts == "1"
                    && detailsDto.returnModelList.size > 0
                    && containsCurrentUser(detailsDto.returnModelList)
                ) {
                    add(OtherDetailsDto(5).apply {
                        selfApply = oaApply
                    })
                }
            }
        }

        if (detailsDto.returnModelList.size > 0) {
            val item = OtherDetailsDto(6).apply {
                title = "审批流程"
                isShowAdd = false
                // normalizeApprovers builds a new list, but the entries are the DTO's own objects,
                // so the isDelete change is also visible through detailsDto.returnModelList.
                userList = normalizeApprovers(detailsDto.returnModelList)
            }
            add(item)
        }

        if (detailsDto.commentList.size > 0) {
            add(OtherDetailsDto(3).apply {
                title = "评论"
                commentList = detailsDto.commentList
            })
        }
        // The type 4 item is added with no fields set, whatever the DTO holds.
        add(OtherDetailsDto(4))
    }

    // Derives a display state (1 to 4) from the message's type, status and sender
    fun resolveMessageType(message: MessageChild, userId: Int): Int {
        // Checks are made in order and the first match wins. msgType "1" or "2" with msgSts "0"
        // gives 1. msgType "1" or "2" with msgSts "1" stays 2. msgType "4" with msgSts "-3" gives
        // 4. A sender equal to userId with msgSts other than "1" or "-1" gives 3. Everything else
        // stays 2. For example, userId 15, fromUserId "15", msgType "3" and msgSts "0" yields 3.
        val msgSts = message.msgSts
        val msgType = message.msgType
        val fromUserId = message.fromUserId
        var status = 2
        if ((msgType == "2" || msgType == "1") && msgSts == "0") {
            status = 1
        } else if (!((msgType == "2" || msgType == "1") && msgSts == "1")) {
            if (msgType == "4" && msgSts == "-3") {
                status = 4
            } else if (fromUserId == userId.toString() && msgSts != "1" && msgSts != "-1") {
                status = 3
            }
        }
        return status
    }

    /**
     * Mutates the passed object in place and returns that same instance, not a copy.
     */
    fun markUndeleted(list: HistoryList): HistoryList {
        list.isDelete = false
        return list
    }

    /**
     * Keeps order and size: entries with approveUserType "2" get isDelete cleared, and all others
     * are added unchanged.
     */
    fun normalizeApprovers(list: List<HistoryList>): MutableList<HistoryList> {
        val oaList = mutableListOf<HistoryList>()
        list.forEachIndexed { index, it ->
            if (it.approveUserType == "2") {
                oaList.add(markUndeleted(it))
            } else {
                oaList.add(it)
            }
        }
        return oaList
    }

    /**
     * Reads userName from SharedPrefsUtils and scans the list in order. An entry of type "3" with
     * a non-empty userVoList returns true on a name match; if nothing matches, the scan continues.
     * An entry of type "3" with an empty or null userVoList ends the scan with false. Reaching the
     * last entry when it is not type "3" also returns false. An empty list returns false.
     */
    fun containsCurrentUser(list: List<HistoryList>): Boolean {
        val userName = SharedPrefsUtils.getString("userName")
        list.forEachIndexed { index, it ->
            if (it.approveUserType == "3") {
                if ((it.userVoList?.size ?: 0) > 0) {
                    it.userVoList?.forEachIndexed { i, users ->
                        if (userName != null && users.name == userName) {
                            return true
                        }
                    }
                } else {
                    return false
                }
            } else if (index == list.size - 1) {
                return false
            }
        }
        return false
    }

    /**
     * Starts by hiding all six containers, so only the branch for type decides what shows, and a
     * type outside 1 to 5 leaves all of them hidden. oneSuspend and oneLine are never shown here.
     * For type 1 they are hidden for every userType except 4, and userType 4 swaps ll1 for
     * wareHouse.
     */
    fun updateButtonVisibility(
        ll1: LinearLayout,
        ll2: LinearLayout,
        ll3: LinearLayout,
        drawableTextView: TextView,
        type: Int,
        oneSuspend: TextView,
        oneLine: TextView,
        userType: Int,
        applySts: String,
        llBackTo: LinearLayout,
        wareHouse: LinearLayout
    ) {
        CommonUtils.hideViews(ll1, ll2, ll3, drawableTextView, llBackTo, wareHouse)
        when (type) {
            1 -> {
                CommonUtils.showViews(ll1)
                CommonUtils.hideViews(drawableTextView)
                when (userType) {
                    3 -> CommonUtils.hideViews(oneSuspend, oneLine)
                    4 -> {
                        CommonUtils.hideViews(ll1)
                        CommonUtils.showViews(wareHouse)
                    }
                    else -> CommonUtils.hideViews(oneSuspend, oneLine)
                }
            }
            // Only userType 2 with applySts "1" gets llBackTo. Every other type 2 combination
            // shows ll3.
            2 -> {
                if (userType == 2) {
                    if (applySts == "1") {
                        CommonUtils.showViews(llBackTo)
                    } else {
                        CommonUtils.showViews(ll3)
                    }
                } else {
                    CommonUtils.showViews(ll3)
                }
            }
            // userType 4 shows ll3 rather than ll2. The ll2 hide repeats the one at the start of
            // the method.
            3 -> {
                if (userType == 4) {
                    CommonUtils.hideViews(ll2)
                    CommonUtils.showViews(ll3)
                } else {
                    CommonUtils.showViews(ll2)
                }
            }
            4 -> CommonUtils.showViews(ll3)
            5 -> CommonUtils.showViews(ll3)
        }
    }

    // ============== Approve flow ==============

    fun approve(params: OaApplyParam, approvalIdea: String, clickId: Int) {
        // approveRemark is added only when the idea text is non-empty, so the server gets no key
        // at all for a blank remark. approveUserType is always sent as "1".
        val map = HashMap<String, String>().apply {
            put("msgRecordId", params.oaApplyId)
            put("msgId", params.msgId)
            put("approveUserType", "1")
            put("type", "app")
            put("approveUserRankId", params.approveUserRankId)
            if (!TextUtils.isEmpty(approvalIdea)) {
                put("approveRemark", approvalIdea)
            }
        }
        EasyHttp.post(lifecycleOwner)
            .api("approveRecord/insertRecord")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                // Only ResultException is reported, and only when it has a message; the cast
                // assumes its data is an HttpData. Other failures reach no view callback, but
                // onEnd still dismisses the dialog. The same pattern repeats in the actions below.
                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        e.message?.let {
                            view?.onApproveFail(it, httpData.code)
                        }
                    }
                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    // clickId is passed back unchanged, so the view can tell which control started
                    // this approval.
                    view?.onApproveResult(clickId)
                }
            })
    }

    // ============== Return approve ==============

    fun returnApply(params: OaApplyParam, approvalIdea: String, contractType: String) {
        // Unlike the other actions, msgId is not sent here. contractType is included only when it
        // is non-empty.
        val map = HashMap<String, String>().apply {
            put("msgRecordId", params.oaApplyId)
            put("type", "app")
            if (!TextUtils.isEmpty(contractType)) {
                put("contractType", contractType)
            }
            put("approveUserRankId", params.approveUserRankId)
            if (!TextUtils.isEmpty(approvalIdea)) {
                put("approveRemark", approvalIdea)
            }
        }
        EasyHttp.post(lifecycleOwner)
            .api("approveRecord/returnRecord")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        e.message?.let {
                            view?.onReturnMessage(it, httpData.code)
                        }
                    }
                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    view?.onReturnSuccess()
                }
            })
    }

    // ============== Add approvers ==============

    fun addApprovers(params: OaApplyParam, addId: String, postion: String) {
        // approveUserRankId from params is sent under the key addRankId, and position goes under
        // the key "postion", spelled as it stands.
        val map = HashMap<String, String>().apply {
            put("msgRecordId", params.oaApplyId)
            put("msgId", params.msgId)
            put("approveUserId", addId)
            put("type", "app")
            put("postion", postion)
            put("addRankId", params.approveUserRankId)
        }
        EasyHttp.post(lifecycleOwner)
            .api("approveUsers/addtionUsers")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        e.message?.let {
                            view?.onAddApproverResult(it, httpData.code)
                        }
                    }
                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    view?.onApproversAdded()
                }
            })
    }

    // ============== Return now ==============

    fun reject(params: OaApplyParam, approvalIdea: String) {
        // Builds the same fields as suspendWithComment but posts to a different endpoint, and
        // reports through the reject callbacks.
        val map = HashMap<String, String>().apply {
            put("msgRecordId", params.oaApplyId)
            put("msgId", params.msgId)
            put("type", "app")
            put("approveUserRankId", params.approveUserRankId)
            if (!TextUtils.isEmpty(approvalIdea)) {
                put("approveRemark", approvalIdea)
            }
        }
        EasyHttp.post(lifecycleOwner)
            .api("approveRecord/returnNove")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        e.message?.let {
                            view?.onRejectMessage(it, httpData.code)
                        }
                    }
                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    view?.onRejectSuccess()
                }
            })
    }

    // ============== Forward ==============

    fun forward(map: HashMap<String, String>) {
        // The caller builds the whole request body. On the outcome this method shows toasts
        // instead of calling the view. The dialog still shows and is dismissed through the view.
        EasyHttp.post(lifecycleOwner)
            .api("approveRecord/forward")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        e.message?.let {
                            // The toast shows the server message carried in httpData, although it
                            // is shown only when the exception's own message is non-null.
                            ToastUtils.show(httpData.message)
                        }
                    }
                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    ToastUtils.show("转发成功")
                }
            })
    }

    // ============== Update record ==============

    fun suspendWithComment(params: OaApplyParam, approvalIdea: String) {
        // Failure and success go to the suspend callbacks of the view.
        val map = HashMap<String, String>().apply {
            put("msgRecordId", params.oaApplyId)
            put("msgId", params.msgId)
            put("type", "app")
            put("approveUserRankId", params.approveUserRankId)
            if (!TextUtils.isEmpty(approvalIdea)) {
                put("approveRemark", approvalIdea)
            }
        }
        EasyHttp.post(lifecycleOwner)
            .api("approveRecord/updateRecord")
            .body(map)
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        e.message?.let {
                            view?.onSuspendMessage(it, httpData.code)
                        }
                    }
                }

                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    view?.onSuspendSuccess()
                }
            })
    }

    // ============== Message read ==============

    fun readMessage(id: String) {
        // Sends only the message id. The result is handled by MarkReadCallback, not by the view,
        // so no dialog is shown for this request.
        val map = HashMap<String, String>().apply {
            put("id", id)
        }
        EasyHttp.post(lifecycleOwner)
            .api("oa/message/updateMessageStatus")
            .body(map)
            .request(MarkReadCallback())
    }

    /**
     * Builds field-by-field copies, reading attachementName and attachementUrl and writing them to
     * attachmentName and attachmentUrl. An empty input gives an empty list.
     */
    fun toImageOrFileCopies(list: List<ImageOrFileList>): ArrayList<ImageOrFileList> {
        val result = ArrayList<ImageOrFileList>()
        list.forEach {
            val item = ImageOrFileList()
            item.attachmentName = it.attachementName
            item.addId = it.addId
            item.addTime = it.addTime
            item.attachmentUrl = it.attachementUrl
            item.attachmentType = it.attachmentType
            item.fileType = it.fileType
            item.id = it.id
            item.oaApplyId = it.oaApplyId
            item.oaApproveId = it.oaApproveId
            item.remark = it.remark
            result.add(item)
        }
        return result
    }

    /**
     * Declared as a nested class, not inner, so it holds no reference to the presenter or its view
     * and works only through EventBus.
     */
    class MarkReadCallback : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
        override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
            // On success it posts message and record refresh events so that any subscribed screens
            // reload their lists. A failure is ignored, so no refresh is posted.
            EventBus.getDefault().post(EventMessageRefresh(true))
            EventBus.getDefault().post(EventRecordRefresh(true))
        }

        override fun onStart(call: Call?) {
        }

        override fun onEnd(call: Call?) {
        }

        override fun onFail(e: Exception?) {
        }
    }
}
