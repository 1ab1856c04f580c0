package com.seltarel.oa.ui.function.activity

import android.annotation.SuppressLint
import com.seltarel.oa.http.server.ReleaseServer
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.ApprovePresenter
import app.util.AppManager
import app.util.FileTypeUtils
import app.util.LogUtils
import app.util.SharedPrefsUtils
import app.util.LoadingDialogs.downDialog
import app.util.CommonUtils.getColorCompat
import app.util.CommonUtils.getParcelableExtraCompat
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews
import com.lxj.xpopup.XPopup
import aop.SingleClick
import listener.DialogCallback
import com.seltarel.base.BaseDialog
import com.seltarel.base.widget.SmartTextView
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DetailsConversionDto
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.bean.LeaveDetailsDto
import com.seltarel.oa.bean.OaApplyApproveRecord
import com.seltarel.oa.bean.OaApplyApproveUsers
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.OaApproveListItem
import com.seltarel.oa.bean.UsersModelList
import com.seltarel.oa.bean.event.EventDetails
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.bean.event.EventOtherForward
import com.seltarel.oa.bean.event.EventRecordRefresh
import com.seltarel.oa.bean.event.UserAddDetails
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.function.adapter.MultipleRvAdapter
import com.seltarel.oa.ui.function.dialog.MessageDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.toast.ToastUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import contract.LeaveDetailsView
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class LeaveDetailsActivity : BaseMvpActivity<LeaveDetailsView, ApprovePresenter>(), LeaveDetailsView,
    ValueCallback<String> {

    private lateinit var mTitleBar: TitleBar
    private lateinit var mParentRecyclerView: RecyclerView
    private var oneComment: LinearLayout? = null
    private var twoComment: LinearLayout? = null
    private var threeComment: LinearLayout? = null
    private lateinit var multipleRvAdapter: MultipleRvAdapter
    private val conversionList = ArrayList<DetailsConversionDto>()
    private var openUrlFlag: Int = 0
    private var oaApplyParam: OaApplyParam? = null
    private var detailsId: String = ""
    private var operationId: String = ""
    private lateinit var mDialog: Dialog
    private var smartTextView: SmartTextView? = null
    /**
     * -1 means no insert position has been selected.
     */
    private var positions: Int = -1
    private var userVos: DepUserVos? = null
    private var addApproveUserLayout: LinearLayout? = null
    private val arrayDialogData = ArrayList<String>()
    private val arrayDialogRes = ArrayList<Int>()
    private var detailsDto: LeaveDetailsDto? = null

    class TitleBarClickListener(private val activity: LeaveDetailsActivity) : OnTitleBarListener {
        override fun onLeftClick(v: View) {
            AppManager.getInstance().finishActivity(activity)
        }

        override fun onTitleClick(v: View) {

        }

        @SingleClick
        override fun onRightClick(v: View) {
            if (activity.conversionList.size > 0) {
                activity.showMoreMenu(v)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_leave_details
    }

    override fun prepare() {
        mTitleBar = findViewById(R.id.tb_leave_details_title)
        mParentRecyclerView = findViewById(R.id.rv_parent)
        oneComment = findViewById(R.id.ll_one_comment)
        twoComment = findViewById(R.id.ll_two_comment)
        threeComment = findViewById(R.id.ll_three_comment)
        addApproveUserLayout = findViewById(R.id.ll_add_approve)
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(TitleBarClickListener(this))
        multipleRvAdapter.setListener(object : MultipleRvAdapter.OnRvActionListener {
            override fun onApproveItemClick(p: Int) {
                setUserVos(null)
                setPositions(-1)
                hideViews(addApproveUserLayout)
                // Index 2 of conversionList is treated as the approver item here and in the other
                // approver code. The list must hold at least three items, or the index throws.
                val feedItem = conversionList[2]
                feedItem.isShowAdd = true

                // Removes the added approver and resets the selection so the add button shows
                // again and the insert position is cleared.
                (feedItem.oaApplyApproveUsers as MutableList<OaApplyApproveUsers>?)?.removeAt(p)
                multipleRvAdapter.notifyItemChanged(2)
                updateCommentLayouts()
            }

            override fun onFileItemClick(imageOrFileList: ImageOrFileList) {
                val imageFile = FileTypeUtils.isImageFile(imageOrFileList)
                if (imageFile) {
                    val imageInfo: MutableList<LocalMedia?> = java.util.ArrayList<LocalMedia?>()
                    val commentImageItem = LocalMedia()
                    // "\\\\" in Kotlin source is two backslash characters. Each such pair becomes
                    // one "/", e.g. "a\\\\b" turns into "a/b", and single backslashes stay.
                    commentImageItem.setPath(ReleaseServer.office() + imageOrFileList.attachmentUrl?.replace("\\\\","/"))
                    imageInfo.add(commentImageItem)
                    FileTypeUtils.openImageGallery(this@LeaveDetailsActivity, 0, imageInfo)
                } else {
                    val downUrl = ReleaseServer.office() + imageOrFileList.attachmentUrl?.replace("\\\\","/")
                    imageOrFileList.attachmentName?.let {
                        openOrDownloadFile(downUrl, it, 0)
                    }
                }
            }

            override fun onAddApproveClick(position: Int) {
                AddApprovalActivity.start(this@LeaveDetailsActivity, 2)
            }
        })
    }

    override fun onLoadFailed(error: String?) {
        statusLayoutManager.showErrorLayout()
    }

    override fun createPresenter(): ApprovePresenter {
        return ApprovePresenter(this)
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        val currentDialog = dialog
        if (currentDialog != null && currentDialog.isShowing) {
            currentDialog.dismiss()
        }
    }

    override fun onDetailsLoaded(result: LeaveDetailsDto) {
        statusLayoutManager.showSuccessLayout()
        // detailsDto is cleared first, so the next line reassigning it is the only source.
        detailsDto = null
        try {
            detailsDto = result
            conversionList.clear()

            oaApplyParam?.let { params ->
                params.forwarding = 0

                if (params.origin != 4) {
                    detailsDto?.let { dto ->
                        dto.oaApply?.let { apply ->
                            val userId = SharedPrefsUtils.getInt2("userId")
                            // applyUserId is text while the stored user id is an int, so the id is
                            // compared as a string.
                            if (apply.applyUserId == userId.toString()) {
                                params.forwarding = 1
                            }
                        }

                        dto.message?.let { timeline ->
                            val userId = SharedPrefsUtils.getInt2("userId")

                            // A result of -1 means the message matched no type, and the param
                            // fields below are then left as they were.
                            if (mPresenter.classifyMessage(timeline, userId) != -1) {
                                val itemType = mPresenter.classifyMessage(timeline, userId)
                                params.approveUserRankId = timeline.rankId
                                // oaApplyId is overwritten here, but detailsId was read once in
                                // setupView and is not updated by this.
                                params.oaApplyId = timeline.msgRecordId
                                params.approveUserId = timeline.toUserId
                                params.oaApproveId = timeline.msgTypeId
                                params.msgSts = timeline.msgSts
                                params.msgType = timeline.msgType
                                params.msgId = timeline.id.toString()

                                // Origin 1 takes the classified type only when msgType is "2",
                                // otherwise 2. Origins 2, 3 and 5 force 2 when msgType is "5",
                                // otherwise take the classified type. Any other origin keeps its
                                // current detailsType.
                                params.detailsType = when (params.origin) {
                                    1 -> {
                                        if (timeline.msgType == "2") itemType
                                        else 2
                                    }
                                    2 -> {
                                        if (timeline.msgType == "5") 2
                                        else itemType
                                    }
                                    3 -> {
                                        if (timeline.msgType == "5") 2
                                        else itemType
                                    }
                                    5 -> {
                                        if (timeline.msgType == "5") 2
                                        else itemType
                                    }
                                    else -> params.detailsType  // 保留原值
                                }
                            }
                        }
                    }
                } else {
                    params.forwarding = 1
                }
            }

            oaApplyParam?.let { params ->
                conversionList.addAll(mPresenter.buildDetailItems(result, params.detailsType))
            }

            if (!result.images.isNullOrEmpty() && result.images!!.size > 0) {
                multipleRvAdapter.setChildImageList(result.images!!)
            }

            mTitleBar.title = detailsDto?.oaApply?.applyTitle
            multipleRvAdapter.notifyDataSetChanged()

            // An openUrlFlag of 100 keeps the right title empty and skips the comment layout
            // switch. The title bar's right click still requires a non-empty conversionList.
            if (openUrlFlag != 100 && conversionList.size > 0) {
                mTitleBar.rightTitle = "更多"
                updateCommentLayouts()
            }

            mPresenter.autoMarkRead(oaApplyParam)

        } catch (e: Exception) {
            e.printStackTrace()
            statusLayoutManager.showErrorLayout()
        }
    }

    override fun onApproveResult(message: String, errorId: Int) {
        // Only errorId 0 is handled; any other value leaves the screen unchanged.
        if (errorId == 0) {
            ToastUtils.show(message)
            refreshDetailsAndNotify()
        }
    }

    private fun refreshDetailsAndNotify() {
        // detailsType is forced to 2 before the reload so the comment layouts switch right away.
        // onDetailsLoaded may set it again from the message.
        oaApplyParam?.detailsType = 2
        hideViews(addApproveUserLayout)
        oaApplyParam?.let {
            mPresenter.loadApply(detailsId, it.msgId)
        }
        updateCommentLayouts()

        EventBus.getDefault().post(EventMessageRefresh(true))
        EventBus.getDefault().post(EventRecordRefresh(true))
    }

    override fun onShowMessage(message: String, errorId: Int) {
        handleToastResult(errorId, message)
    }

    private fun handleToastResult(result: Int, msg: String) {
        // On success the screen closes after posting the refresh events; any other result leaves
        // it open.
        if (result == 0) {
            ToastUtils.show(msg)
            finishAndRefresh()
        }
    }

    private fun finishAndRefresh(){
        EventBus.getDefault().post(EventMessageRefresh(true))
        EventBus.getDefault().post(EventRecordRefresh(true))
        AppManager.getInstance().finishActivity(this)
    }

    override fun onHandleMessage(message: String, errorId: Int) {
        handleToastResult(errorId, message)
    }

    override fun onOperationResult(message: String, errorId: Int) {
        handleToastResult(errorId, message)
    }

    fun onForwardDone() {
        finishAndRefresh()
    }

    override fun onApproveSucceed() {
        refreshDetailsAndNotify()
    }

    fun onRequestFailed() {
        finishAndRefresh()
    }

    override fun onActionDone() {
        finishAndRefresh()
    }

    override fun onErrorChildClick(v: View) {
        statusLayoutManager.showLoadingLayout()
        if (oaApplyParam == null) return
        // Retry reloads with the same detailsId and msgId as the first load.
        mPresenter.loadApply(detailsId, oaApplyParam!!.msgId)
    }

    override fun onEmptyChildClick(v: View) {
        statusLayoutManager.showLoadingLayout()
        if (oaApplyParam == null) return
        mPresenter.loadApply(detailsId, oaApplyParam!!.msgId)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        AppManager.getInstance().pushActivity(this)
        EventBus.getDefault().register(this)

        // Keys must match the ones written in start().
        oaApplyParam = getParcelableExtraCompat(intent, "DETAILS_PARAMS", OaApplyParam::class.java)
        detailsId = oaApplyParam?.oaApplyId ?: ""
        openUrlFlag = intent.getIntExtra("DETAILS_PARAMS_OPEN", 0)

        setupStatusLayoutManager(mParentRecyclerView)
        initRecyclerView()

        val ids = intArrayOf(
            R.id.tv_one_add_comment,
            R.id.tv_two_add_comment,
            R.id.tv_recall,
            R.id.tv_three_add_comment,
            R.id.tv_pass,
            R.id.tv_no_pass,
            R.id.tv_add_approve
        )
        setClickListenerIds(*ids)

        mDialog = downDialog(this, "加载中...")
        val window = mDialog.window
        smartTextView = window?.findViewById(R.id.tv_wait_message)
    }

    private fun initRecyclerView() {
        multipleRvAdapter = MultipleRvAdapter(conversionList, this)
        mParentRecyclerView.layoutManager = LinearLayoutManager(this)
        mParentRecyclerView.adapter = multipleRvAdapter
        statusLayoutManager.showLoadingLayout()
        // Loading is skipped when no param was passed, which leaves nothing else to trigger it
        // until a retry or an EventDetails refresh.
        if (oaApplyParam == null) return
        mPresenter.loadApply(detailsId, oaApplyParam!!.msgId)
    }

    private fun resend() {
        if (conversionList.isEmpty()) return
        try {
            // Resending needs item 1 titled "基本信息" with a non-empty infoList. Its JSON is stored
            // under OA_DETAIL_FORM_VALUE for the approval screen to read.
            if (conversionList[1].title != "基本信息") return
            if ((conversionList[1].infoList?.size ?: 0) <= 0) return
            val formList: String = com.google.gson.Gson().toJson(conversionList[1].infoList)
            SharedPrefsUtils.putString("OA_DETAIL_FORM_VALUE", formList)
            conversionList[0].oaApply?.let {
                val id = it.oaApproveId ?: return
                // toInt() throws on non-numeric ids; the catch below swallows that along with any
                // other failure.
                ApprovalActivity.start(this, id.toInt(), it.oaApproveName, OaApproveListItem(), 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDetailsData(eventDetails: EventDetails) {
        if (eventDetails.refresh) {
            if (oaApplyParam == null) return
            mPresenter.loadApply(detailsId, oaApplyParam!!.msgId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveSelectUser(userAddDetails: UserAddDetails) {
        userVos = userAddDetails.depUserVos
        hideViews(oneComment, twoComment, threeComment)
        showViews(addApproveUserLayout)
        selectFirstPendingUser()
        addSelectedApprover()
    }

    /**
     * Records the index of the first type "1" approver with fewer than two users whose first
     * record has approveSts "0". When nothing matches, positions keeps its previous value;
     * onApproveItemClick resets it to -1.
     */
    private fun selectFirstPendingUser() {
        val basicInfo = conversionList[2]
        basicInfo.oaApplyApproveUsers?.let { approveUserList ->
            ArrayList<OaApplyApproveUsers>().apply {
                addAll(approveUserList)
                for ((index, user) in this.withIndex()) {
                    if (user.oaApproveUserType == "1") {
                        if ((user.usersModelList?.size ?: 0) < 2) {
                            if (user.usersModelList?.getOrNull(0)?.oaApplyApproveRecord != null &&
                                user.usersModelList?.getOrNull(0)?.oaApplyApproveRecord?.approveSts == "0"
                            ) {
                                positions = index
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addSelectedApprover() {
        val userId = userVos?.id

        val newUser = OaApplyApproveUsers().apply {
            oaApproveUserType = "3"
            isDelete = true
            oaApproveUserIds = userVos?.id
            usersModelList = mutableListOf(
                UsersModelList().apply {
                    // userVos.id must be numeric text, since toInt() throws otherwise. The record
                    // starts with approveSts "0".
                    id = userVos?.id?.toInt()
                    name = userVos?.name
                    headImg = userVos?.headImg
                    duty = userVos?.duty
                    oaApplyApproveRecord = OaApplyApproveRecord().apply {
                        approveSts = "0"
                    }
                }
            )
            this.id = userId?.toInt()
        }

        // A positions of -1 makes this insert at index 0. Otherwise the new approver goes right
        // after the pending approver found by selectFirstPendingUser.
        (conversionList[2].oaApplyApproveUsers as MutableList<OaApplyApproveUsers>?)?.add(getPositions() + 1, newUser)
        conversionList[2].isShowAdd = false
        multipleRvAdapter.notifyItemChanged(2)
    }

    private fun updateCommentLayouts() {
        // Does nothing until a param exists; all three layouts must be found for the switch.
        val itemType = oaApplyParam?.detailsType ?: return
        if (oneComment != null && twoComment != null && threeComment != null) {
            mPresenter.switchStepLayout(oneComment!!, twoComment!!, threeComment!!, itemType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOtherForwarding(eventOtherForward: EventOtherForward) {
        forwardToUser(eventOtherForward.depUserVos)
    }

    private fun forwardToUser(userVos: DepUserVos) {
        MessageDialog.Builder(this@LeaveDetailsActivity)
            .setTitle("")
            .setMessage("确定转发给" + userVos.name + "吗?")
            .setConfirm(R.string.common_confirm)
            .setCancel(R.string.common_cancel)
            .setTextColor(R.id.tv_ui_cancel, getColorCompat(this@LeaveDetailsActivity, R.color.app_text_color_666))
            .setListener(object : DialogCallback {
                override fun onCancel(dialog: BaseDialog?) {}

                override fun onConfirm(dialog: BaseDialog?) {
                    val forwardMap = HashMap<String, String>()
                    // Keys are added only when a value is present, except fromUserId, which is
                    // always sent.
                    if (null != oaApplyParam) if (null != oaApplyParam!!.oaApproveId) forwardMap["oaApproveId"] =
                        oaApplyParam!!.oaApproveId.toString()
                    val userId = SharedPrefsUtils.getInt2("userId")
                    forwardMap["fromUserId"] = userId.toString()
                    val userName = SharedPrefsUtils.getString2("userName")
                    if (userName != null) forwardMap["fromUserName"] = userName
                    if (!TextUtils.isEmpty(userVos.id)) forwardMap["toUserId"] =
                        userVos.id
                    if (!TextUtils.isEmpty(userVos.name)) forwardMap["toUserName"] =
                        userVos.name
                    if (null != oaApplyParam) if (null != oaApplyParam!!.oaApplyId) {
                        forwardMap["oaApplyId"] = oaApplyParam!!.oaApplyId.toString()
                    }
                    mPresenter.forwardApply(forwardMap)
                }
            })
            .show()
    }

    private fun showMoreMenu(rightTitleView: View) {
        // Labels and icons are parallel lists and must be added in step. Selection is dispatched
        // by label text, so these strings must match onMenuItemSelected exactly.
        if (arrayDialogData.isNotEmpty()) arrayDialogData.clear()
        if (arrayDialogRes.isNotEmpty()) arrayDialogRes.clear()
        val forwarding: Int = oaApplyParam?.forwarding ?: 0
        val applySts = conversionList[0].oaApply?.applySts
        // Download PDF is offered only when applySts is known and not "0".
        val showDownload = applySts != null && applySts != "0"
        if (showDownload) {
            arrayDialogData.add("下载PDF")
            arrayDialogRes.add(R.drawable.ic_down_load)
        }
        arrayDialogData.add("转发")
        arrayDialogRes.add(R.drawable.ic_forwarding)
        if (forwarding != 0) {
            arrayDialogData.add("再次发送")
            arrayDialogRes.add(R.drawable.ic_again_forwarding)
        }
        arrayDialogData.add("历史申请")
        arrayDialogRes.add(R.drawable.ic_historical_record)

        XPopup.Builder(this)
            .hasShadowBg(false)
            .offsetX(50)
            .offsetY(-30)
            .atView(rightTitleView)
            .asAttachList(arrayDialogData.toTypedArray<String>(), arrayDialogRes.toIntArray()) {  position, label ->
                onMenuItemSelected(
                    position,
                    label
                )
            }
            .show()
    }

    @SingleClick
    override fun onClick(view: View) {
        handleViewClick(view)
    }

    private fun handleViewClick(view: View) {
        when (view.id) {
            R.id.tv_one_add_comment, R.id.tv_two_add_comment, R.id.tv_three_add_comment -> {
                val param = oaApplyParam ?: return
                val approveId = param.oaApproveId
                val applyId = param.oaApplyId
                AddCommentActivity.start(this, approveId, applyId, 0)
            }
            R.id.tv_recall -> {
                // operationId and approveSts are set before the dialog opens because the presenter
                // receives this same param object: "-3" recall, "1" pass, "-1" reject.
                operationId = "-3"
                oaApplyParam?.approveSts = "-3"
                val approveId = oaApplyParam ?: return
                mPresenter.showWithdrawDialog(approveId, this)
            }
            R.id.tv_pass -> {
                operationId = "1"
                oaApplyParam?.approveSts = "1"
                val approveId = oaApplyParam ?: return
                mPresenter.showApproveDialog(approveId, this)
            }
            R.id.tv_no_pass -> {
                operationId = "-1"
                oaApplyParam?.approveSts = "-1"
                val approveId = oaApplyParam ?: return
                mPresenter.showRefuseDialog(approveId, this)
            }
            R.id.tv_add_approve -> {
                val param = oaApplyParam ?: return
                // Needs a user chosen through onSaveSelectUser; without an id and a position
                // nothing is sent.
                val userId = getUserVos()?.id ?: return
                val position = getUserVos()?.position ?: return
                mPresenter.addAdditionUser(param, userId, position)
            }
            else -> {

            }
        }
    }

    private fun onMenuItemSelected(position: Int, label: String?) {
        when (label) {
            "下载PDF" -> printDocument()
            "转发" -> AddApprovalActivity.start(this@LeaveDetailsActivity, 6)
            "再次发送" -> resend()
            "历史申请" -> {
                val apply = detailsDto?.oaApply ?: return
                val applyUserId = apply.applyUserId ?: return
                val oaApproveId = apply.oaApproveId ?: return
                val applyTitle = apply.applyTitle ?: return
                HistoryApprovalActivity.start(this, applyUserId, oaApproveId, applyTitle)
            }
        }
    }

    private fun printDocument() {
        val requestMap: MutableMap<String, String> = HashMap<String, String>()
        requestMap["id"] = detailsId
        EasyHttp.post(this).api("oa/record/print").body(requestMap)
            .request(object : AppHttpCallback<HttpData<ImageOrFileList>>() {
                override fun onFail(e: Exception?) {
                    // Only ResultException shows a toast; other failures pass silently.
                    if (e is ResultException) {
                        val httpData =
                            e.getData() as HttpData<*>
                        if (e.message != null) ToastUtils.show(httpData.message)
                    }
                }


                override fun onStart(call: Call?) {
                    // The print request uses the dialog from getDialog, while downloads use
                    // mDialog. Each is dismissed by its own path: onDismiss here,
                    // dismissLoadingDialog for downloads.
                    getDialog().show()
                }

                override fun onSucceed(result: HttpData<ImageOrFileList>) {
                    if (result.data != null) {
                        if (!TextUtils.isEmpty(result.data.attachmentUrl)) {
                            val attachmentUrl = result.data.attachmentUrl
                            if (attachmentUrl != null) {
                                val fileName = result.data.attachmentName

                                if (fileName != null) {
                                    val downUrl = ReleaseServer.office() + attachmentUrl
                                    openOrDownloadFile(downUrl, fileName, 1)
                                }
                            }
                        }
                    }
                }

                override fun onEnd(call: Call?) {
                    onDismiss()
                }
            })
    }

    private fun openOrDownloadFile(downUrl: String, fileName: String, downloadFileFlag: Int) {
        val dir = externalCacheDir?.path
        val filePath = File(externalCacheDir, Integer.toHexString(downUrl.hashCode()) + "_" + fileName).path

        if (dir == null) {
            ToastUtils.show("获取缓存路径失败，请联系IT人员")
            return
        }

        if (!isInsideDirectory(File(dir), File(filePath))) {
            ToastUtils.show("下载失败")
            return
        }

        if (SharedPrefsUtils.ensureDirectory(dir)) {
            // Flag 0, used for attachments, reuses an already cached file. Flag 1, used for the
            // printed PDF, always downloads again so a fresh copy overwrites the cached one.
            if (downloadFileFlag == 0) {
                if (SharedPrefsUtils.fileExists(filePath)) {
                    // 文件已存在，直接使用
                    openFileReader(File(filePath))
                } else {
                    // 文件不存在，下载文件
                    downloadFile(filePath, downUrl)
                }
            } else {
                // 下载文件模式
                downloadFile(filePath, downUrl)
            }
        }
    }

    private fun isInsideDirectory(base: File, file: File): Boolean {
        return try {
            // The separator is appended so a sibling such as "/cache2/a.pdf" is not taken as
            // inside "/cache". Canonical paths resolve "..", so a name like "../x.pdf" lands
            // outside the base and is rejected. An IOException also counts as outside.
            file.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: java.io.IOException) {
            false
        }
    }

    fun openFileReader(file: File) {
        // These entries are handed as-is to QbSdk.openFileReader; its result comes back through
        // onReceiveValue.
        val params: HashMap<String?, String?> = HashMap<String?, String?>()
        params["local"] = "true"
        params["entryId"] = "2"
        params["allowAutoDestory"] = "true"

        val jObj = JSONObject()
        try {
            jObj.put("pkgName", application.packageName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        params["menuData"] = jObj.toString()

        //打开文件
        QbSdk.openFileReader(this, file.absolutePath, params, this)
    }

    private fun downloadFile(path: String, downUrl: String?) {
        EasyHttp.download(this)
            .method(HttpMethod.GET)
            .file(path) // 设置文件路径
            .url(downUrl)
            .listener(object : OnDownloadListener {
                @SuppressLint("SetTextI18n")
                override fun onProgress(file: File?, progress: Int) {
                    try {
                        // smartTextView lives in mDialog's window, so progress shows in the same
                        // dialog that onStart opens.
                        smartTextView?.setText("下载进度$progress%")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(file: File?, e: Exception?) {
                    dismissLoadingDialog()
                    ToastUtils.show("下载失败")
                }

                override fun onStart(file: File?) {
                    try {
                        mDialog.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onEnd(file: File?) {
                    dismissLoadingDialog()
                }

                override fun onComplete(file: File?) {
                    dismissLoadingDialog()
                    // The reader opens only when the download produced a file.
                    if (null == file) return
                    openFileReader(file)
                }
            }).start()
    }

    //取消下载对话框显示
    fun dismissLoadingDialog() {
        try {
            if (mDialog.isShowing) mDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceiveValue(value: String?) {
        LogUtils.d(value)
    }

    fun getPositions(): Int {
        return positions
    }

    fun setPositions(positions: Int) {
        this.positions = positions
    }

    fun getUserVos(): DepUserVos? {
        return userVos
    }

    fun setUserVos(userVos: DepUserVos?) {
        this.userVos = userVos
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in setupView and the pushActivity call there.
        EventBus.getDefault().unregister(this)
        QbSdk.closeFileReader(this)
        AppManager.getInstance().finishActivity(this)
    }

    companion object {
        fun start(context: Context, param: OaApplyParam, openUrlFlag: Int) {
            val intent = Intent(context, LeaveDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("DETAILS_PARAMS", param)
            bundle.putInt("DETAILS_PARAMS_OPEN", openUrlFlag)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
