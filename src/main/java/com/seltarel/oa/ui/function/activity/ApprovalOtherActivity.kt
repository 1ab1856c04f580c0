/*
 * Shows one approval application's details in a refreshable list and lets the current user act on
 * it: pass, reject, suspend, recall, send back, add a temporary approver, confirm warehouse
 * in/out, forward, comment, and download attachments or a printed record. Details come from the
 * presenter's loadDetail into onDetailsLoaded, which copies message fields into oaApplyParam,
 * picks detailsType, refills otherDetailList and asks the presenter to set button visibility.
 * Action buttons open dialogs that call presenter methods, and the presenter's callbacks either
 * reload the page through refreshAfterAction or post refresh events and close it. EventBus
 * subscriptions, registered in setupView and unregistered in onDestroy, bring back picked users,
 * banks and forward targets from other screens. Files go into the external cache directory and
 * open in the QbSdk file reader, which reports back through onReceiveValue.
 */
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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.entity.LocalMedia
import aop.SingleClick
import com.seltarel.base.BaseDialog
import com.seltarel.base.widget.SmartTextView
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.BankParams
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.HistoryList
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.bean.LeaveOtherDetailsDto
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.OtherDetailsDto
import com.seltarel.oa.bean.SelfApply
import com.seltarel.oa.bean.event.EventDetails
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.bean.event.EventOtherForward
import com.seltarel.oa.bean.event.EventRecordRefresh
import com.seltarel.oa.bean.event.SelectBankToDetails
import com.seltarel.oa.bean.event.UserAddOtherDetails
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.function.adapter.MultipleDetailsAdapter
import com.seltarel.oa.ui.function.dialog.InputDialog
import com.seltarel.oa.ui.function.dialog.MessageDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import contract.ApprovalOtherView
import listener.DialogCallback
import app.presenter.ApprovalPresenter as ApprovalOtherPresenter
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import app.util.AppManager
import app.util.CommonUtils
import app.util.FileTypeUtils
import app.util.LoadingDialogs
import app.util.LogUtils
import app.util.SharedPrefsUtils
import okhttp3.Call
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves both as the presenter's view and as the ValueCallback handed to QbSdk.openFileReader in
 * openPdfReader.
 */
class ApprovalOtherActivity : BaseMvpActivity<ApprovalOtherView, ApprovalOtherPresenter>(), ApprovalOtherView, ValueCallback<String?> {
    private lateinit var mDialog: Dialog
    private lateinit var mTitleBar: TitleBar
    private lateinit var smartRefresh: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private var smartTextView: SmartTextView? = null
    private var addApproveUserLayout: LinearLayout? = null
    private var oneComment: LinearLayout? = null
    private var twoComment: LinearLayout? = null
    private var threeComment: LinearLayout? = null
    private var oneLine: TextView? = null
    private var oneSuspend: TextView? = null
    private var ccBackToLinearLayout: LinearLayout? = null
    private var wareHouseLinearLayout: LinearLayout? = null
    private var oneApproveRecall: TextView? = null
    /**
     * User picked on another screen as a temporary approver; set by onSaveOtherSelectUser and
     * cleared by removeApproveUserAt. addApprovers runs only when both its id and position are
     * non-null.
     */
    private var userVos: DepUserVos? = null
    /**
     * Text form of the launch parameter's oaApplyId, fixed once in setupView and empty when that
     * id is missing; used as the id for loadDetail and for the print request.
     */
    private var detailsId = ""
    /**
     * Passed unchanged to every loadDetail call; 0 when the intent carries no OPEN_SOURCE extra.
     */
    private var source = 0
    /**
     * Launch parameter, changed in place: onDetailsLoaded overwrites its ids and detailsType from
     * the loaded message, and each action button sets approveSts before its dialog opens. While it
     * is null, most actions do nothing.
     */
    private var oaApplyParam: OaApplyParam? = null
    private var detailsDto: LeaveOtherDetailsDto? = null
    /**
     * Same list instance the adapter holds, so clearing and refilling it plus a notify updates the
     * rows. Index 0 supplies selfApply for the menu and index 2 holds the approver user list.
     */
    private var otherDetailList = ArrayList<OtherDetailsDto>()
    /**
     * Index in the approver list after which a temporary approver is inserted; -1 means no slot
     * was found, so insertion happens at index 0.
     */
    private var positions = -1
    private var applySts: String? = ""
    private var operationId = ""
    /**
     * Forwarded to updateButtonVisibility; set to 100 by refreshAfterAction and by a load after a
     * confirmed send-back, otherwise taken from the loaded contractType.
     */
    private var contractType = 0

    /**
     * 绑定对应的Presenter(子类可以重写)
     */
    override fun createPresenter(): ApprovalOtherPresenter? {
        return ApprovalOtherPresenter(this)
    }

    override fun getLayout(): Int {
        return R.layout.activity_other_leave_details
    }

    override fun prepare() {
        mTitleBar = findViewById(R.id.tb_other_leave_details_title)
        smartRefresh = findViewById(R.id.srf_other_details)
        mRecyclerView = findViewById(R.id.rv_other_recycler_view)
        oneComment = findViewById(R.id.other_approve_one)
        oneLine = findViewById(R.id.tv_other_line)
        oneSuspend = findViewById(R.id.tv_one_suspend)
        twoComment = findViewById(R.id.other_approve_two)
        threeComment = findViewById(R.id.other_approve_three)
        oneApproveRecall = findViewById(R.id.tv_one_approve_recall)
        addApproveUserLayout = findViewById(R.id.ll_other_add_approve)
        ccBackToLinearLayout = findViewById(R.id.ll_back_to)
        wareHouseLinearLayout = findViewById(R.id.ll_warehouse_button)
    }

    override fun setupView(bundle: Bundle?) {
        // Registering with AppManager lets onLeftClick, postRefreshEvents and onDestroy close this
        // screen through finishActivity.
        AppManager.getInstanceDelegate().pushActivity(this)
        // Must happen before any of the @Subscribe handlers can receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this)
        oaApplyParam = CommonUtils.getParcelableExtraCompat(intent, DETAILS_PARAMS, OaApplyParam::class.java)
        source = intent.getIntExtra(OPEN_SOURCE, 0)
        // Example: oaApplyId 42 gives detailsId "42"; a missing parameter or id gives "".
        detailsId = if (oaApplyParam != null && oaApplyParam!!.oaApplyId != null) oaApplyParam!!.oaApplyId.toString() else ""
        setupStatusLayoutManager(smartRefresh)
        // Details are a single page, so only pull-to-refresh is enabled.
        smartRefresh.setEnableLoadMore(false)
        smartRefresh.finishRefresh()
        // Assigns the lateinit multipleRvAdapter and starts the first load; initAfterData attaches
        // its listener, so this has to run first.
        initRecyclerView()
        // A button reaches onClick only if its id is registered here.
        setClickListenerIds(
            R.id.tv_other_add_approve,
            R.id.tv_approve_three_add_comment,
            R.id.tv_two_approve_add_comment,
            R.id.tv_two_approve_recall,
            R.id.tv_one_approve_add_comment,
            R.id.tv_one_approve_recall,
            R.id.tv_one_suspend,
            R.id.tv_one_no_pass,
            R.id.tv_one_pass,
            R.id.tv_cc_back_to,
            R.id.tv_cc_comment,
            R.id.tv_warehouse_comment
        )
        // Download progress dialog, separate from the dialog returned by getDialog; smartTextView
        // inside it shows the percentage during startDownload.
        mDialog = LoadingDialogs.createDownloadDialog(this, "加载中...")
        val decorView = mDialog.window
        //加载框对应的文本布局
        smartTextView = decorView?.findViewById(R.id.tv_wait_message)
    }

    @SingleClick
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.tv_other_add_approve) {
            val applyParam = oaApplyParam
            if (applyParam != null) {
                val approveUserId = userVos?.id
                val position = userVos?.position
                // Without a picked user or position the button silently does nothing.
                if (approveUserId != null && position != null) {
                    mPresenter.addApprovers(applyParam, approveUserId, position)
                }
            }
        } else {
            //添加评论
            if (id == R.id.tv_approve_three_add_comment || id == R.id.tv_cc_comment || id == R.id.tv_one_approve_add_comment || id == R.id.tv_two_approve_add_comment) {
                val approveParam = oaApplyParam
                if (approveParam != null) {
                    AddCommentActivity.start(this, approveParam.oaApproveId, approveParam.oaApplyId, 1)
                }
            } else {
                if (id == R.id.tv_warehouse_comment) {
                    showWarehouseConfirm()
                    // Returns so the remaining branches are not tested.
                    return
                }
                if (id == R.id.tv_cc_back_to) {
                    // operationId records which action was chosen: "-100" send back, "-1" reject,
                    // "1" pass, "-4" suspend, "-3" recall. Send-back and recall share approveSts
                    // "-3", so operationId is what tells them apart in onDetailsLoaded. For
                    // send-back, operationId becomes "-100" only once the dialog is confirmed.
                    operationId = ""
                    // approveSts is changed before the dialog appears, so it stays changed even if
                    // the dialog is cancelled.
                    oaApplyParam?.approveSts = "-3"
                    oaApplyParam?.let { showSendBackDialog(it, "确定打回") }
                } else if (id == R.id.tv_one_no_pass) {
                    operationId = "-1"
                    oaApplyParam?.approveSts = "-1"
                    oaApplyParam?.let { showRejectDialog(it) }
                } else if (id == R.id.tv_one_pass) {
                    operationId = "1"
                    oaApplyParam?.approveSts = "1"
                    if (oaApplyParam != null) showApproveDialog(
                        oaApplyParam!!
                    )
                } else if (id == R.id.tv_one_suspend) {
                    operationId = "-4"
                    oaApplyParam?.approveSts = "-4"
                    if (oaApplyParam != null) {
                        // Suspend sends the comment typed in the dialog through
                        // suspendWithComment.
                        showSuspendDialog(
                            oaApplyParam!!
                        )
                    }
                } else if (id == R.id.tv_one_approve_recall || id == R.id.tv_two_approve_recall) {
                    // Both recall buttons share one path; returnApply gets an empty type here,
                    // while send-back passes "1".
                    operationId = "-3"
                    oaApplyParam?.approveSts = "-3"
                    if (oaApplyParam != null) showRevokeDialog(
                        oaApplyParam!!,
                        "撤销说明",
                        "确认撤销",
                        ""
                    )
                }
            }
        }
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(TitleBarListener())
        // Pull-to-refresh reloads only when oaApplyParam and its msgId exist, because loadDetail
        // takes msgId as non-null.
        smartRefresh.setOnRefreshListener {
            if (oaApplyParam != null && oaApplyParam!!.msgId != null) mPresenter.loadDetail(
                detailsId,
                source,
                oaApplyParam!!.msgId!!
            )
        }
        multipleRvAdapter.setListener(object : MultipleDetailsAdapter.OnDetailsActionListener {
            override fun onUserClick(position: Int) {
                removeApproveUserAt(position)
            }

            // Attachment taps open images in a gallery or download other files; see
            // previewAttachment.
            override fun onFileClick(item: ImageOrFileList) {
                previewAttachment(item)
            }

            // Builds BankParams from the loaded application: a null companyId becomes "",
            // contractType is parsed as an Int, and bankPosition remembers the tapped row so
            // onSelectBank can update it when SelectBankActivity reports back.
            override fun onSettingClick(position: Int) {
                if (detailsDto != null && detailsDto!!.oaApply != null) {
                    val oaApply = detailsDto!!.oaApply
                    val params = BankParams()
                    params.companyName = oaApply!!.companyName
                    if (oaApply.companyId != null) {
                        params.companyId = oaApply.companyId
                    } else {
                        params.companyId = ""
                    }
                    params.approveId = oaApply.oaApproveId
                    if (oaApply.contractType != null) {
                        params.contractType = oaApply.contractType!!.toInt()
                    }
                    params.recordId = oaApply.applyRecordId
                    bankPosition = position
                    SelectBankActivity.start(this@ApprovalOtherActivity, params)
                }
            }
        })
    }

    /**
     * Parallel lists of menu labels and icon resources; index i of one matches index i of the
     * other.
     */
    private var arrayDialogData = ArrayList<String>()
    private var arrayDialogRes = ArrayList<Int>()

    /**
     * Operation menu
     */
    private fun showOperationMenu(view: View) {
        // Cleared on every opening so repeated taps don't pile up duplicate entries.
        if (arrayDialogData.isNotEmpty()) {
            arrayDialogData.clear()
        }
        if (arrayDialogRes.isNotEmpty()) {
            arrayDialogRes.clear()
        }
        // Safe to index 0 only because onRightClick calls this just when the list is non-empty.
        val apply = otherDetailList[0].selfApply
        // The PDF entry appears only when applySts is not "0"; the forward entry always appears.
        // Example: applySts "0" gives a one-item menu.
        if (apply != null && apply.applySts != "0") {
            arrayDialogData.add("下载PDF")
            arrayDialogRes.add(R.drawable.ic_down_load)
        }
        arrayDialogData.add("转发")
        arrayDialogRes.add(R.drawable.ic_forwarding)
        val strings = arrayDialogData.toTypedArray<String>()
        // The popup is anchored to the tapped title bar view, and the selection is matched by its
        // label text, not its position.
        XPopup.Builder(this).hasShadowBg(false).offsetX(50).offsetY(-30).atView(view)
            .asAttachList(strings, arrayDialogRes.toIntArray()) { position: Int, content: String? ->
                if (content == "下载PDF") {
                    printRecord()
                } else if (content == "转发") {
                    // Forwarding opens AddApprovalActivity in mode 6.
                    AddApprovalActivity.start(this@ApprovalOtherActivity, 6)
                }
            }.show()
    }

    /**
     * Row index from the last onSettingClick; while it is -1, onSelectBank ignores bank results.
     */
    private var bankPosition = -1
    private fun loadDetails() {
        // Shows the loading layout first; onDetailsLoaded or onDetailsLoadFailed replaces it.
        statusLayoutManager.showLoadingLayout()
        if (oaApplyParam != null && oaApplyParam!!.msgId != null) mPresenter.loadDetail(
            detailsId,
            source,
            oaApplyParam!!.msgId!!
        )
    }

    private fun initRecyclerView() {
        // The adapter gets the shared otherDetailList, so later loads only need a notify, not a
        // new adapter.
        multipleRvAdapter = MultipleDetailsAdapter(otherDetailList, this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = multipleRvAdapter
        loadDetails()
    }

    private lateinit var multipleRvAdapter: MultipleDetailsAdapter
    /**
     * Runs with a finished load: stores the DTO, updates title and contract type, maps the message
     * onto oaApplyParam, refills the rows and refreshes the buttons. Any exception switches to the
     * error layout.
     */
    override fun onDetailsLoaded(result: ArrayList<OtherDetailsDto>, beanDto: LeaveOtherDetailsDto) {
        statusLayoutManager.showSuccessLayout()
        smartRefresh.finishRefresh()
        detailsDto = null
        try {
            detailsDto = beanDto
            if (beanDto != null) {
                val oaApply = beanDto.oaApply
                if (oaApply != null) {
                    applySts = oaApply.applySts
                    mTitleBar.setTitle(oaApply.applyTitle)
                    if (oaApply.contractType != null) {
                        val mContractType = oaApply.contractType!!.toInt()
                        // Example: loaded contractType "3" gives 3, but gives 100 when the last
                        // confirmed action was send-back (operationId "-100").
                        contractType = if (operationId == "-100") 100 else mContractType
                    }
                }
            }
            if (oaApplyParam != null && oaApplyParam!!.origin != 4) {
                val messageChild = beanDto.message
                if (messageChild != null) {
                    val userId = SharedPrefsUtils.getInt2("userId")
                    // -1 means the message has no usable type, and oaApplyParam then keeps its
                    // current ids and detailsType.
                    if (mPresenter.resolveMessageType(messageChild, userId) != -1) {
                        val messageType = mPresenter.resolveMessageType(messageChild, userId)
                        // Copies the message's ids onto oaApplyParam so later approve, reject and
                        // read calls use the message's record, approve and message ids.
                        oaApplyParam!!.approveUserRankId = messageChild.rankId
                        oaApplyParam!!.oaApplyId = messageChild.msgRecordId
                        oaApplyParam!!.approveUserId = messageChild.toUserId
                        oaApplyParam!!.oaApproveId = messageChild.msgTypeId
                        oaApplyParam!!.msgSts = messageChild.msgSts
                        oaApplyParam!!.msgType = messageChild.msgType
                        oaApplyParam!!.msgId = messageChild.id.toString()
                        // detailsType is only chosen for msgType "1", "3" or "4". Origin 1 uses
                        // messageType for "1" and "4" and 2 for "3"; origins 2, 3 and 5 use
                        // messageType for "1" and 2 for "3" or "4". Example: origin 2 with msgType
                        // "4" gives detailsType 2.
                        if ((messageChild.msgType == "1" || messageChild.msgType == "3" || messageChild.msgType == "4") && oaApplyParam != null) {
                            if (oaApplyParam!!.origin == 1) {
                                if (messageChild.msgType == "1" || messageChild.msgType == "4") {
                                    oaApplyParam!!.detailsType = messageType
                                } else {
                                    oaApplyParam!!.detailsType = 2
                                }
                            } else if (oaApplyParam!!.origin == 2) {
                                if (messageChild.msgType == "1" || messageChild.msgType == "2") {
                                    oaApplyParam!!.detailsType = messageType
                                } else {
                                    oaApplyParam!!.detailsType = 2
                                }
                            } else if (oaApplyParam!!.origin == 3) {
                                if (messageChild.msgType == "1" || messageChild.msgType == "2") {
                                    oaApplyParam!!.detailsType = messageType
                                } else {
                                    oaApplyParam!!.detailsType = 2
                                }
                            } else if (oaApplyParam!!.origin == 4) {
                                if (messageType == 2) oaApplyParam!!.detailsType = 5
                            } else if (oaApplyParam!!.origin == 5) {
                                if (messageChild.msgType == "1" || messageChild.msgType == "2") {
                                    oaApplyParam!!.detailsType = messageType
                                } else {
                                    oaApplyParam!!.detailsType = 2
                                }
                            }
                        }
                    }
                }
            }
            otherDetailList.clear()
            otherDetailList.addAll(result)
            // The right title is what opens showOperationMenu, so it is shown only once rows
            // exist.
            if (otherDetailList.size > 0) mTitleBar.setRightTitle("更多")
            multipleRvAdapter.notifyDataSetChanged()
            // Runs after detailsType, contractType and applySts are settled for this load.
            updateActionButtons()
            // Runs after msgId was possibly replaced from the message, so the read call uses the
            // current message id.
            if (oaApplyParam != null && oaApplyParam!!.msgId != null && oaApplyParam!!.msgId != "0") markMessageRead()
        } catch (e: Exception) {
            e.printStackTrace()
            statusLayoutManager.showErrorLayout()
        }
    }

    override fun onReturnSuccess() {
        // Recall and send-back reload this page in place instead of closing it.
        refreshAfterAction()
    }

    override fun onSuspendSuccess() {
        // Suspend, reject and a plain pass close the page after telling message and record lists
        // to refresh.
        postRefreshEvents()
    }

    override fun onSuspendMessage(tips: String, type: Int) {
        toastOnSuccess(type, tips)
    }

    override fun onAddApproverResult(tips: String, type: Int) {
        // Only type 0 shows the tip and reloads; other types are ignored.
        if (type == 0) {
            ToastUtils.show(tips)
            refreshAfterAction()
        }
    }

    override fun onRejectSuccess() {
        postRefreshEvents()
    }

    override fun onApproveFail(tips: String, type: Int) {
        toastOnSuccess(type, tips)
    }

    override fun onRejectMessage(tips: String, type: Int) {
        toastOnSuccess(type, tips)
    }

    override fun onApproversAdded() {
        refreshAfterAction()
    }

    override fun onReturnMessage(tips: String, type: Int) {
        toastOnSuccess(type, tips)
    }

    override fun onApproveResult(type: Int) {
        // The pass dialog calls approve with 1 and the warehouse confirm calls it with 2, so type
        // 1 closes the page and other types show the warehouse toast and reload.
        if (type == 1) {
            postRefreshEvents()
        } else {
            ToastUtils.show("出入库成功")
            refreshAfterAction()
        }
    }

    /**
     * Shows the message only when type is 0; any other type stays silent.
     */
    private fun toastOnSuccess(type: Int, mess: String) {
        if (type == 0) {
            ToastUtils.show(mess)
        }
    }

    override fun onDetailsLoadFailed(tips: String) {
        statusLayoutManager.showErrorLayout()
    }

    override fun getDialog(): Dialog {
        // Returns the inherited dialog, which the print request shows on start and hides in
        // onDismiss; download progress uses mDialog instead.
        return dialog
    }

    override fun onDismiss() {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }

    private fun previewAttachment(item: ImageOrFileList) {
        // The attachment address is the office base plus attachmentUrl with each pair of
        // backslashes turned into "/". Example: "up\\x.pdf" (two backslash characters) becomes
        // "up/x.pdf".
        val attPath = ReleaseServer.office() + item.attachmentUrl?.replace("\\\\", "/")
        if (FileTypeUtils.isImageFile(item)) {
            val commentImageItems: MutableList<LocalMedia?> = ArrayList<LocalMedia?>()
            val imageItem = LocalMedia()
            imageItem.setPath(attPath)
            commentImageItems.add(imageItem)
            // A single image opens in the gallery at index 0.
            FileTypeUtils.openImageGallery(this, 0, commentImageItems)
        } else {
            val attachmentName = item.attachmentName
            // Non-image files without a name are not downloaded.
            if (attachmentName != null) {
                downloadFile(attPath, attachmentName, 0)
            }
        }
    }

    /**
     * 打印下载
     */
    private fun printRecord() {
        val hashMap = HashMap<String, String>()
        // The server identifies the record by detailsId.
        hashMap["id"] = detailsId
        EasyHttp.post(this).api("approveRecord/print").body(hashMap)
            .request(object : AppHttpCallback<HttpData<ImageOrFileList>>() {
                override fun onSucceed(result: HttpData<ImageOrFileList>) {
                    // A result without data or attachment address is ignored; otherwise the file
                    // is downloaded with type 1, so it never reuses a cached copy.
                    if (result.data != null && !TextUtils.isEmpty(result.data.attachmentUrl)) {
                        val url = ReleaseServer.office() + result.data.attachmentUrl
                        val attachmentName = result.data.attachmentName
                        if (attachmentName != null) {
                            downloadFile(url, attachmentName, 1)
                        }
                    }
                }

                override fun onStart(call: Call?) {
                    getDialog().show()
                }

                override fun onEnd(call: Call?) {
                    onDismiss()
                }

                override fun onFail(e: Exception?) {
                    // Only a ResultException shows a message, taken from its HttpData; other
                    // failures stay silent.
                    if (e is ResultException) {
                        val data = e.data as HttpData<*>
                        if (e.message != null) {
                            ToastUtils.show(data.message)
                        }
                    }
                }
            })
    }

    /**
     * 刷新操作按钮
     */
    private fun updateActionButtons() {
        // Any missing view or a null oaApplyParam skips the update entirely.
        val one = oneComment ?: return
        val two = twoComment ?: return
        val three = threeComment ?: return
        val recall = oneApproveRecall ?: return
        val suspend = oneSuspend ?: return
        val line = oneLine ?: return
        val ccBack = ccBackToLinearLayout ?: return
        val wareHouse = wareHouseLinearLayout ?: return
        val parameter = oaApplyParam ?: return
        mPresenter.updateButtonVisibility(
            one,
            two,
            three,
            recall,
            parameter.detailsType,
            suspend,
            line,
            contractType,
            applySts ?: "",
            ccBack,
            wareHouse
        )
    }

    /**
     * 操作之后刷新详情
     */
    private fun refreshAfterAction() {
        // detailsType 2 and contractType 100 are set before the reload so the button update just
        // below already reflects them. When the load returns, onDetailsLoaded may reset
        // detailsType from the message and contractType from the data.
        if (oaApplyParam != null) oaApplyParam!!.detailsType = 2
        contractType = 100
        // Hides the temporary-approver bar because the added approver has been saved.
        CommonUtils.hideViews(addApproveUserLayout)
        if (oaApplyParam != null && oaApplyParam!!.msgId != null) mPresenter.loadDetail(
            detailsId,
            source,
            oaApplyParam!!.msgId!!
        )
        updateActionButtons()
        // Lets other screens listening for these events refresh their message and record lists.
        EventBus.getDefault().post(EventMessageRefresh(true))
        EventBus.getDefault().post(EventRecordRefresh(true))
    }

    /**
     * 移除审批人
     */
    private fun removeApproveUserAt(position: Int) {
        // Undoes a picked temporary approver: clears the pick and slot, hides the add bar, shows
        // the add option on row 2 again and removes the entry at the given position. A bad index
        // or a non-mutable list throws, is printed and is ignored.
        try {
            userVos = null
            positions = -1
            CommonUtils.hideViews(addApproveUserLayout)
            updateActionButtons()
            otherDetailList[2].isShowAdd = true
            (otherDetailList[2].userList as MutableList<HistoryList>).removeAt(position)
            multipleRvAdapter.notifyItemChanged(2)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 标记消息已读
     */
    private fun markMessageRead() {
        val msgSts = oaApplyParam?.msgSts
        val msgType = oaApplyParam?.msgType
        // Marks the message read only when its status is "0" and its type is neither "1" nor "2".
        // Example: msgType "3", msgSts "0" sends readMessage; msgType "1" does not.
        if (!TextUtils.isEmpty(msgSts) && !TextUtils.isEmpty(msgType) && "1" != msgType && "2" != msgType && "0" == msgSts) {
            oaApplyParam?.msgId?.let { mPresenter.readMessage(it) }
        }
    }

    /**
     * 出入库提示
     */
    private fun showWarehouseConfirm() {
        MessageDialog.Builder(this).setTitle("").setMessage("是否确认出入库?").setConfirm(R.string.common_confirm)
            .setCancel(R.string.common_cancel)
            .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(this, R.color.app_text_color_666))
            .setListener(object : DialogCallback {
                /*** 点击确定  */
                override fun onConfirm(dialog: BaseDialog?) {
                    // Records a pass, then calls approve with an empty comment and type 2, which
                    // onApproveResult treats as a warehouse result.
                    operationId = "1"
                    oaApplyParam?.approveSts = "1"
                    oaApplyParam?.let { mPresenter.approve(it, "", 2) }
                }

                /*** 点击取消  */
                override fun onCancel(dialog: BaseDialog?) {}
            }).show()
    }

    /**
     * 拒绝
     */
    private fun showRejectDialog(parameter: OaApplyParam) {
        // The text entered in the dialog is sent as the rejection comment.
        InputDialog.Builder(this).setSingleTitle("拒绝说明").setConfirmText("确认不通过")
            .setConfirmBackground(R.drawable.border_circle_all_e5e)
            .setOnInputListener { _, content ->
                mPresenter.reject(
                    parameter,
                    content
                )
            }.show()
    }

    /**
     * 审批同意
     */
    private fun showApproveDialog(parameter: OaApplyParam) {
        // Sends the entered opinion with type 1, which onApproveResult treats as a plain pass.
        InputDialog.Builder(this).setSingleTitle("审批意见").setConfirmText("确认通过")
            .setConfirmBackground(R.drawable.border_circle_all_cdb)
            .setOnInputListener { _, content ->
                mPresenter.approve(
                    parameter,
                    content,
                    1
                )
            }.show()
    }

    /**
     * 中止
     */
    private fun showSuspendDialog(parameter: OaApplyParam) {
        InputDialog.Builder(this).setSingleTitle("中止说明").setConfirmText("确认中止")
            .setConfirmBackground(R.drawable.border_circle_all_cdb)
            .setOnInputListener { _, content ->
                mPresenter.suspendWithComment(
                    parameter,
                    content
                )
            }.show()
    }

    /**
     * 打回弹窗
     */
    private fun showSendBackDialog(parameter: OaApplyParam, text: String) {
        MessageDialog.Builder(this).setMessage("确定打回吗?").setConfirm(text).setCancel(R.string.common_cancel).setTextColor(
            R.id.tv_ui_cancel, CommonUtils.getColorCompat(
                this, R.color.app_text_color_666
            )
        )
            .setListener(object : DialogCallback {
                /*** 点击确定  */
                override fun onConfirm(dialog: BaseDialog?) {
                    // operationId becomes "-100" only here, on confirm, so the next load forces
                    // contractType 100; returnApply gets an empty comment and type "1".
                    operationId = "-100"
                    mPresenter.returnApply(parameter, "", "1")
                }

                /*** 点击取消  */
                override fun onCancel(dialog: BaseDialog?) {}
            }).show()
    }

    /**
     * 撤销弹窗
     */
    private fun showRevokeDialog(
        parameter: OaApplyParam,
        text: String,
        confirmText: String,
        type: String
    ) {
        // The entered text is sent as the returnApply comment together with the given type.
        InputDialog.Builder(this).setSingleTitle(text).setConfirmText(confirmText)
            .setConfirmBackground(R.drawable.border_circle_all_cdb)
            .setOnInputListener { _, content ->
                mPresenter.returnApply(
                    parameter,
                    content,
                    type
                )
            }.show()
    }

    private inner class TitleBarListener : OnTitleBarListener {
        override fun onLeftClick(titleBar: View) {
            // Closes through AppManager so its activity stack drops this screen.
            AppManager.getInstanceDelegate().finishActivity(this@ApprovalOtherActivity)
        }

        override fun onTitleClick(titleBar: View) {}

        @SingleClick
        override fun onRightClick(view: View?) {
            // The menu needs at least one row because it reads otherDetailList[0].
            if (view != null && otherDetailList.size > 0) {
                showOperationMenu(view)
            }
        }
    }

    /**
     * 添加临时审批人
     */
    private fun insertAddedApprover() {
        // Builds an approver entry with approveSts "0", approveUserType "2" and isDelete true,
        // inserts it right after positions and hides the add option. Example: positions 1 puts it
        // at index 2; positions -1 puts it at index 0.
        val historyList = HistoryList()
        historyList.approveSts = "0"
        historyList.approveUserType = "2"
        historyList.isDelete = true
        historyList.approveUsersId = userVos?.id
        historyList.headImg = userVos?.headImg
        historyList.approveName = userVos?.name
        historyList.duty = userVos?.duty
        (otherDetailList[2].userList as MutableList<HistoryList>).add(positions + 1, historyList)
        otherDetailList[2].isShowAdd = false
        multipleRvAdapter.notifyItemChanged(2)
    }

    /**
     * 当前审批位置
     */
    private fun findApprovePosition() {
        // Finds the first entry whose approveUserType is "1" and that either has at least two
        // userVoList entries or has approveSts "0". Example: entries [type "1" sts "1" one user,
        // type "1" sts "0"] give positions 1. With no match, positions keeps its earlier value.
        val details = otherDetailList[2]
        val historyLists = ArrayList<HistoryList>()
        historyLists.addAll(details.userList)
        for (i in historyLists.indices) {
            val historyList = historyLists[i]
            if (historyList.approveUserType == "1") {
                if ((historyList.userVoList?.size ?: 0) >= 2) {
                    positions = i
                    break
                } else {
                    if (historyList.approveSts == "0") {
                        positions = i
                        break
                    }
                }
            }
        }
    }

    /**
     * 通知刷新消息和记录并关闭页面
     */
    private fun postRefreshEvents() {
        // Posts both refresh events before finishing so listeners update even though this screen
        // closes.
        EventBus.getDefault().post(EventMessageRefresh(true))
        EventBus.getDefault().post(EventRecordRefresh(true))
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshOtherDetailsData(eventBus: EventDetails) {
        // Reloads only when the event's refresh flag is true.
        if (eventBus.refresh) loadDetails()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveOtherSelectUser(userVo: UserAddOtherDetails) {
        userVos = userVo.depUserVos
        val approverId = if (oaApplyParam?.approveUserId != null) oaApplyParam!!.approveUserId!! else ""
        val pickedUserId = if (userVos?.id != null) userVos!!.id!! else ""
        // Refuses to add the current approver as their own temporary approver; the picked user
        // still stays in userVos.
        if (!TextUtils.isEmpty(approverId) && approverId == pickedUserId) {
            ToastUtils.show("不能添加自己为临时审批人")
            return
        }
        // Swaps the action rows for the add-approver bar, whose button later sends addApprovers.
        CommonUtils.hideViews(oneComment, twoComment, threeComment)
        CommonUtils.showViews(addApproveUserLayout)
        findApprovePosition()
        insertAddedApprover()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOtherForwarding(forward: EventOtherForward) {
        val beanDto = forward.depUserVos
        // The event must carry a user; a null depUserVos throws here.
        showForwardConfirm(beanDto!!)
    }

    /**
     * 转发
     *
     * @param vos DepUserVos
     */
    private fun showForwardConfirm(vos: DepUserVos) {
        MessageDialog.Builder(this).setTitle("").setMessage("确定转发给" + vos.name + "吗?").setConfirm(R.string.common_confirm)
            .setCancel(R.string.common_cancel)
            .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(this, R.color.app_text_color_666))
            .setListener(object : DialogCallback {
                /*** 点击确定  */
                override fun onConfirm(dialog: BaseDialog?) {
                    // Only non-empty fields go into the request; fromUserId comes from the stored
                    // user id, and selfApplyId is the apply id.
                    val params = HashMap<String, String>()
                    if (oaApplyParam != null) {
                        if (oaApplyParam!!.oaApproveId != null) {
                            params["oaApproveId"] = oaApplyParam!!.oaApproveId!!
                        }
                    }
                    params["fromUserId"] = SharedPrefsUtils.getInt2("userId").toString()
                    val userName = SharedPrefsUtils.getString2("userName")
                    if (userName != null) {
                        params["fromUserName"] = userName
                    }
                    if (!TextUtils.isEmpty(vos.id)) {
                        params["toUserId"] = vos.id!!
                    }
                    if (!TextUtils.isEmpty(vos.name)) {
                        params["toUserName"] = vos.name!!
                    }
                    if (oaApplyParam != null) {
                        if (oaApplyParam!!.oaApplyId != null) {
                            params["selfApplyId"] = oaApplyParam!!.oaApplyId!!
                        }
                    }
                    mPresenter.forward(params)
                }

                /*** 点击取消  */
                override fun onCancel(dialog: BaseDialog?) {}
            }).show()
    }

    override fun onReceiveValue(s: String?) {
        // Receives the file reader's callback values and only logs them.
        LogUtils.d(s)
    }

    override fun onEmptyChildClick(emptyView: View?) {
        // The empty and error layouts both retry the same load.
        loadDetails()
    }

    override fun onErrorChildClick(errorView: View?) {
        loadDetails()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectBank(detailsDto: SelectBankToDetails) {
        // Applies the chosen bank to the selfApply of the row remembered by onSettingClick; an
        // index error is caught and printed.
        if (detailsDto.bankListDto != null && bankPosition != -1) {
            try {
                val selfApply: SelfApply? = otherDetailList[bankPosition].selfApply
                if (selfApply != null) {
                    selfApply.bankName = detailsDto.bankListDto!!.accountBank
                    selfApply.bankCode = detailsDto.bankListDto!!.accountCode
                    multipleRvAdapter.notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery and closes the file reader opened by openPdfReader.
        EventBus.getDefault().unregister(this)
        QbSdk.closeFileReader(this)
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    /***
     * This method dynamically obtains downloadcache file path
     * @param url
     * @param fileName
     */
    private fun downloadFile(url: String, fileName: String, type: Int) {
        // Caches files under the external cache directory. The name is the hex hash of the address
        // plus "_" plus the file name, so the same name from different addresses doesn't collide.
        // Example: an address hashing to -1 with name "a.pdf" gives "ffffffff_a.pdf".
        val downloadDir = getExternalCacheDir()
        val exDownloadPath = downloadDir?.path
        val currentFile = File(downloadDir, Integer.toHexString(url.hashCode()) + "_" + fileName)
        val fileAbsolutePath = currentFile.path
        if (exDownloadPath == null) {
            ToastUtils.show("获取缓存路径失败，请联系IT人员")
            return
        }
        // Refuses any file name whose canonical path leaves the cache directory, for example one
        // containing "../".
        if (!isInsideDirectory(File(exDownloadPath), currentFile)) {
            ToastUtils.show("下载失败")
            return
        }
        val dirPath = SharedPrefsUtils.ensureDirectory(exDownloadPath)
        // Nothing happens when the directory can't be ensured.
        if (dirPath) {
            // Type 0 (attachment preview) opens an existing cached file with the same address and
            // name instead of downloading it. Type 1 (print record) never reuses a cached copy.
            if (type == 0) {
                val fileBoolean = SharedPrefsUtils.fileExists(fileAbsolutePath)
                if (fileBoolean) {
                    openPdfReader(File(fileAbsolutePath))
                } else {
                    startDownload(fileAbsolutePath, url)
                }
            } else {
                startDownload(fileAbsolutePath, url)
            }
        }
    }

    private fun isInsideDirectory(dir: File, file: File): Boolean {
        return try {
            // Canonical paths resolve ".." and links before comparing. The separator is appended
            // so "/cache" does not match "/cachex/a"; an IOException counts as outside.
            val dirPath = dir.canonicalPath
            val filePath = file.canonicalPath
            filePath.startsWith(if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator)
        } catch (ex: java.io.IOException) {
            false
        }
    }

    private fun startDownload(fileAbsolutePath: String, url: String) {
        // Downloads to the given path: the start shows mDialog, progress updates its text, errors
        // dismiss it and show a failure toast, and completion dismisses it and opens the file.
        EasyHttp.download(this).method(HttpMethod.GET).file(fileAbsolutePath).url(url)
            .listener(object : OnDownloadListener {
                override fun onStart(file: File?) {
                    try {
                        mDialog.show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onProgress(file: File?, progress: Int) {
                    try {
                        smartTextView?.text = "下载进度$progress%"
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onError(file: File?, e: Exception?) {
                    // Reuses onEnd so the dialog is dismissed on error as well.
                    onEnd(file)
                    ToastUtils.show("下载失败")
                }

                override fun onEnd(file: File?) {
                    dismissLoadingDialog()
                }

                override fun onComplete(file: File?) {
                    dismissLoadingDialog()
                    if (file != null) {
                        openPdfReader(file)
                    }
                }
            }).start()
    }

    /**
     * Dismiss loading dialog
     */
    private fun dismissLoadingDialog() {
        try {
            // Checked and wrapped so a dismiss on an already closed or detached dialog does not
            // crash.
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    private fun openPdfReader(file: File) {
        // Reader options are passed as string pairs, with menuData as a JSON object holding this
        // app's package name; results come back to onReceiveValue.
        val params = HashMap<String, String>()
        params["local"] = "true"
        params["entryId"] = "2"
        params["allowAutoDestory"] = "true"
        val menuData = JSONObject()
        try {
            menuData.put("pkgName", this.application.packageName) // 指定包名
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        params["menuData"] = menuData.toString()
        QbSdk.openFileReader(this, file.absolutePath, params, this)
    }

    companion object {
        /**
         * Extra keys that start writes and setupView reads back.
         */
        private const val DETAILS_PARAMS = "DETAILS_PARAMS"
        private const val OPEN_SOURCE = "OPEN_SOURCE"
        /**
         * Packs the parameter and source into extras; setupView derives detailsId and source from
         * them.
         */
        fun start(context: Context, oaApplyParam: OaApplyParam, source: Int) {
            val intent = Intent(context, ApprovalOtherActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(DETAILS_PARAMS, oaApplyParam)
            bundle.putInt(OPEN_SOURCE, source)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
