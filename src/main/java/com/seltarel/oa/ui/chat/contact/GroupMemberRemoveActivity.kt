/*
 * Lets the user pick members of a group session and remove them through the server. setupView
 * reads the session id and a parcelable member list from the intent and shows the members in a
 * list. Each tap toggles a member's isSelected flag, keeps mSelectId in step, and enables the
 * submit button only while that set is non-empty. submitRemove posts the chosen ids; on success it
 * writes the returned data into the local session record, broadcasts two EventBus events and
 * finishes. The activity registers itself with AppManager in prepare and deregisters in onDestroy.
 */
package com.seltarel.oa.ui.chat.contact

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.oa.R
import app.contact.GroupSessionDetail
import app.presenter.EmptyPresenter
import app.util.AppManager
import app.util.SharedPrefsUtils
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.event.QueryData
import com.seltarel.oa.bean.event.UpdateGroupMemberEvent
import com.seltarel.oa.db.GreenDaoManager
import org.greenrobot.eventbus.EventBus
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.function.adapter.GroupMemberRemoveAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.toast.ToastUtils
import okhttp3.Call

class GroupMemberRemoveActivity : BaseMvpActivity<Any, EmptyPresenter>() {
    private lateinit var mRvRemove: RecyclerView
    private lateinit var mTitleBar: TitleBar
    private var mAdapter: GroupMemberRemoveAdapter? = null
    private lateinit var mSubmitRemove: TextView
    private var sessionId: String? = null
    /**
     * User ids currently selected for removal; because it is a set, the same id is never held
     * twice.
     */
    private val mSelectId = mutableSetOf<String>()
    private var mList: ArrayList<GroupSessionDetail>? = null
    override fun getLayout(): Int {
        return R.layout.activity_group_member_remove
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun prepare() {
        AppManager.getInstanceDelegate().pushActivity(this)
        mTitleBar = findViewById(R.id.tb_remove_title)
        mRvRemove = findViewById(R.id.member_list)
        mSubmitRemove = findViewById(R.id.submit_remove_member)
        // Starts disabled; the item click listener enables it once at least one id is selected.
        mSubmitRemove.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the same list object that was handed to the adapter.
        mList?.clear()
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        sessionId = intent.getStringExtra("sessionId")
        mList = intent.getParcelableArrayListExtra("memberList")
        // Without a memberList extra no adapter is set and nothing can be selected, so the submit
        // button stays disabled.
        mList?.also {
            mRvRemove.layoutManager = LinearLayoutManager(this@GroupMemberRemoveActivity)
            mAdapter = GroupMemberRemoveAdapter(R.layout.contact_item_user_info, it)
            mRvRemove.adapter = mAdapter
            mAdapter?.setOnItemClickListener { _, _, position ->
                if (position < it.size) {
                    val groupSessionDetail = it[position]
                    // Members with a null userId are not toggled, though the button state is still
                    // recomputed below.
                    groupSessionDetail.userId?.also { id ->
                        groupSessionDetail.isSelected.also { selected ->
                            if (selected) {
                                mSelectId.remove(id)
                            } else {
                                mSelectId.add(id)
                            }
                        }
                        groupSessionDetail.isSelected = !groupSessionDetail.isSelected
                        mAdapter?.notifyItemChanged(position)
                    }
                    mSubmitRemove.isEnabled = !mSelectId.isEmpty()
                }
            }
        }

        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

            override fun onLeftClick(v: View?) {
                AppManager.getInstanceDelegate().finishActivity(this@GroupMemberRemoveActivity)
            }
        })
        mSubmitRemove.setOnClickListener { v ->
            if (mSelectId.isEmpty()) {
                ToastUtils.show("请选择需要移除的人员")
            } else {
                submitRemove()
            }
        }

    }

    private fun submitRemove() {
        val params = hashMapOf<String, Any?>()
        params["fromUserId"] = SharedPrefsUtils.getValue("userId").toString()
        params["conId"] = sessionId
        // Copies the set into a new list, so later changes to mSelectId do not alter the request
        // body.
        params["converstationList"] = ArrayList(mSelectId)
        EasyHttp.post(this).api("im/removeConversion").body(params)
            .request(object : AppHttpCallback<HttpData<String?>>() {
                override fun onSucceed(result: HttpData<String?>) {
                    // sessionId is converted to Long both for this database update and for the
                    // QueryData event below; result.data is the value written to the session
                    // record.
                    GreenDaoManager.getInstance(this@GroupMemberRemoveActivity)
                        .updateSessionFields(sessionId?.toLong(), result.data, null)

                    // 通知刷新当前群
                    EventBus.getDefault().post(UpdateGroupMemberEvent(true))
                    EventBus.getDefault().post(QueryData(true, sessionId?.toLong(),result.data))

                    AppManager.getInstanceDelegate().finishActivity(this@GroupMemberRemoveActivity)

                }

                override fun onFail(e: Exception?) {
                    // Only a ResultException shows a message, taken from its HttpData payload;
                    // other failures show nothing.
                    when (e) {
                        is ResultException -> ToastUtils.show((e.data as HttpData<*>).message)
                    }
                }

                // The loading dialog is shown when the request starts and dismissed through
                // onDismiss in onEnd.
                override fun onStart(call: Call?) {
                    getDialog().show()
                }

                override fun onEnd(call: Call?) {
                    onDismiss()
                }
            })
    }

}
