package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import aop.SingleClick
import app.presenter.CommentPresenter
import app.util.SharedPrefsUtils
import com.hjq.toast.ToastUtils
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.event.EventDetails
import com.seltarel.oa.bean.event.UserAddComment
import contract.AddCommentView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Writes a comment on an application (type 0, oa/record flow) or on a task (type 1, the other
 * approvals), optionally addressed to one colleague picked with AddApprovalActivity type 3.
 * On success the detail screen that opened it reloads through EventDetails.
 */
class AddCommentActivity : BaseMvpActivity<AddCommentView, CommentPresenter>(), AddCommentView {

    private lateinit var mEtContent: EditText
    private lateinit var mTvAit: TextView
    private lateinit var mTvSubmit: TextView
    private var approveId: String? = null
    private var applyId: String? = null
    private var type = 0
    private var toUser: DepUserVos? = null

    companion object {
        fun start(activity: Activity, approveId: String?, applyId: String?, type: Int) {
            val intent = Intent(activity, AddCommentActivity::class.java)
            val bundle = Bundle()
            bundle.putString("APPROVE_ID", approveId)
            bundle.putString("APPLY_ID", applyId)
            bundle.putInt("COMMENT_TYPE", type)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun getLayout(): Int = R.layout.activity_add_comment

    override fun createPresenter(): CommentPresenter = CommentPresenter(this)

    override fun prepare() {
        mEtContent = findViewById(R.id.et_comment_content)
        mTvAit = findViewById(R.id.tv_comment_ait)
        mTvSubmit = findViewById(R.id.tv_comment_submit)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        approveId = intent.getStringExtra("APPROVE_ID")
        applyId = intent.getStringExtra("APPLY_ID")
        type = intent.getIntExtra("COMMENT_TYPE", 0)
        EventBus.getDefault().register(this)
        setClickListeners(mTvAit, mTvSubmit)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_comment_ait -> AddApprovalActivity.start(this, 3)
            R.id.tv_comment_submit -> submit()
        }
    }

    private fun submit() {
        val text = mEtContent.text.toString().trim()
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请输入评论内容")
            return
        }
        val comment = JSONObject()
        comment.put("oaApproveId", approveId)
        comment.put(if (type == 1) "msgRecordId" else "oaApplyId", applyId)
        comment.put("fromUserId", SharedPrefsUtils.getInt2("userId"))
        comment.put("commentText", text)
        toUser?.let { comment.put("toUserId", it.id) }
        if (type == 1) {
            mPresenter.submitOtherComment(comment.toString(), ArrayList(), ArrayList())
        } else {
            mPresenter.submitComment(comment.toString(), ArrayList(), ArrayList())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentUser(event: UserAddComment) {
        toUser = event.depUserVos
        mTvAit.text = "@" + toUser?.name
    }

    override fun onCommentSuccess(message: String?) {
        ToastUtils.show(if (TextUtils.isEmpty(message)) "评论成功" else message)
        EventBus.getDefault().post(EventDetails(true))
        finish()
    }

    override fun onCommentError(message: String?, code: Int) {
        ToastUtils.show(message)
    }

    override fun getDialog(): Dialog = dialog

    override fun onDismiss() {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
