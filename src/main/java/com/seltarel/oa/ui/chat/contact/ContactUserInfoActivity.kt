/*
 * Shows one contact's profile and lets the user open a chat with them. start packs a user id, head
 * image URL and close flag into the extras. setupView reads them back and asks SessionPresenter to
 * load the profile, which arrives in showUserInfo and is kept in loginInfoDto. Tapping send
 * message either closes the screen or asks the presenter to build a session. onSessionCreated then
 * posts the new session id to ChatRoomViewModel and opens MessageActivity.
 */
package com.seltarel.oa.ui.chat.contact

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.seltarel.oa.R
import app.model.GroupInfo
import app.presenter.SessionPresenter
import app.util.CommonUtils
import contract.ContactUserInfoView
import com.seltarel.oa.base.BaseMvpActivity
import aop.SingleClick
import com.seltarel.oa.bean.LoginInfoDto
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.MessageActivity
import com.seltarel.oa.ui.chat.view.RoundImageView
import com.seltarel.oa.ui.function.livedata.ChatRoomViewModel
import com.seltarel.oa.ui.function.livedata.SingleLiveEvent
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils

class ContactUserInfoActivity :
    BaseMvpActivity<ContactUserInfoView, SessionPresenter>(),
    ContactUserInfoView {

    companion object {
        /**
         * The keys written here must match the ones read in setupView; a null headImg is stored as
         * is and later leaves headImageUrl at its empty default.
         */
        fun start(activity: Activity, headImg: String?, userId: Int, closeThis: Int) {
            val intent = Intent(activity, ContactUserInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("HEAD_IMAGE_URL", headImg)
            bundle.putInt("USER_ID", userId)
            bundle.putInt("CLOSE_THIS", closeThis)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * User id taken from the extras, or 0 when the caller passed none.
     */
    private var id = 0
    private var headImageUrl = ""
    /**
     * Only the value 200 changes behaviour, in onClick.
     */
    private var closeThis = 0
    private lateinit var mTitleBar: TitleBar
    private lateinit var mTvUserName: TextView
    private lateinit var mTvUserJob: TextView
    private lateinit var mTvUserBranch: TextView
    private lateinit var mTvUserRole: TextView
    private lateinit var roundImageView: RoundImageView
    /**
     * Null until showUserInfo runs, so send-message taps made before the profile loads do nothing.
     */
    private var loginInfoDto: LoginInfoDto? = null

    private var sessionUnReadNumber: SingleLiveEvent<HashSet<Long>>? = null

    override fun getLayout() = R.layout.activity_contact_user_info

    /**
     * The left title bar button closes the screen; title and right clicks are ignored.
     */
    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

            override fun onLeftClick(v: View?) {
                finish()
            }
        })
    }

    override fun createPresenter(): SessionPresenter {
        return SessionPresenter(this)
    }

    override fun showError(message: String, errorCode: Int) {
        ToastUtils.show(message)
    }

    override fun showWarning(message: String, code: Int) {
        ToastUtils.show(message)
    }

    override fun prepare() {
        // The lateinit views are bound here and must be assigned before any other method touches
        // them.
        mTitleBar = findViewById(R.id.tb_contract_user_title)
        mTvUserName = findViewById(R.id.tv_contact_user_name)
        mTvUserJob = findViewById(R.id.tv_contact_user_job)
        mTvUserBranch = findViewById(R.id.tv_contact_user_branch)
        mTvUserRole = findViewById(R.id.tv_contact_user_role)
        roundImageView = findViewById(R.id.ri_user_head)
    }

    // Repeated fast clicks on the same view are ignored
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // A caller-supplied flag of 200 only closes this screen
            R.id.tv_send_message -> if (closeThis == 200) {
                finish()
            } else {

                // Inside apply, this.id, this.name and this.headImg are the loaded contact's
                // fields, not the activity's id property; a session with the logged-in user is
                // refused with a toast.
                loginInfoDto?.apply {
                    if (this.id != CommonUtils.getCurrentLoginId()) {
                        val groupInfo = GroupInfo()
                        groupInfo.fromUserId = CommonUtils.getCurrentLoginId().toString()
                        groupInfo.toUserId = this.id.toString()
                        groupInfo.setToUserName(this.name)
                        groupInfo.setToUserHead(this.headImg)
                        mPresenter.buildSessionId(groupInfo)
                    } else {
                        ToastUtils.show("不可与自己会话哦")
                    }
                }
            }

        }
    }

    /**
     * Stores the profile so onClick can build a session from it, then fills the name, duty,
     * department, role and head image views.
     */
    @SuppressLint("SetTextI18n")
    override fun showUserInfo(result: LoginInfoDto) {
        this.loginInfoDto = result
        mTvUserName.text = result.name
        mTvUserJob.text = "职务 ：${result.duty}"
        mTvUserBranch.text = "部门 ：${result.deptName}"
        var roleName = ""
        // Role names are joined with dashes in list order, so roles A, B and C give "A-B-C"; with
        // no roles or a null list the role view keeps its layout text.
        result.roleModels?.forEachIndexed { index, role ->
            roleName = if (index == 0) {
                role.roleName
            } else {
                roleName + "-" + role.roleName
            }
        }
        if (!TextUtils.isEmpty(roleName)) {
            mTvUserRole.text = "角色：$roleName"
        }
        GlideUtils.loadChatHeadImage(this, result.headImg, roundImageView)
    }

    override fun onSessionCreated(result: GroupInfo) {
        // The view model is scoped to this activity through ViewModelProviders.of(this).
        val chatRoomViewModel = ViewModelProviders.of(this).get(
            ChatRoomViewModel::class.java
        )
        val sessionId = result.sessionId
        // Only a positive session id is posted, wrapped in a one-element set; the chat screen
        // opens either way.
        if (sessionId > 0) {
            val addSessionIds = HashSet<Long>()
            addSessionIds.add(sessionId)
            sessionUnReadNumber = chatRoomViewModel.addSessionRoom
            // postValue queues the delivery to observers on the main thread.
            sessionUnReadNumber?.postValue(addSessionIds)
        }
        MessageActivity.start(this, result)
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Reads the launch extras, wires the send-message click, then requests the profile; the user
     * id is passed as a string, so 42 becomes "42".
     */
    override fun setupView(savedInstanceState: Bundle?) {
        id = intent.getIntExtra("USER_ID", 0)
        val headIm = intent.getStringExtra("HEAD_IMAGE_URL")
        if (headIm != null) {
            this.headImageUrl = headIm
        }
        closeThis = intent.getIntExtra("CLOSE_THIS", 0)
        setOnClickListener(R.id.tv_send_message)
        mPresenter.loadUserInfo(id.toString(), headImageUrl)
    }
}
