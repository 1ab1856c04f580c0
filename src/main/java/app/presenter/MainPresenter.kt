/*
 * Runs the main screen's background server calls and routes a tapped apply item to its detail
 * screen. setRedisStatus and updateDevice read the userId and account that login stored in shared
 * preferences. loadAllUsers copies the server's user list into local contacts. getVersionRecord
 * passes any version record to MainView. Most callbacks ignore failures and start or end events,
 * so errors leave no trace in the UI.
 */
package app.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.util.SharedPrefsUtils
import contract.MainView
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.UpdateVersionDto
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.function.activity.ApprovalOtherActivity
import com.seltarel.oa.ui.function.activity.LeaveDetailsActivity
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.xiaomi.mipush.sdk.MiPushClient
import app.contact.ChatMember
import app.contact.ContactInfo
import dialog.BasePresenter
import okhttp3.Call

class MainPresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<MainView>() {

    fun setRedisStatus() {
        // Returns without a request when the stored user id is not positive.
        if (SharedPrefsUtils.getInt2("userId") <= 0) {
            return
        }
        // An initial capacity of 2 matches the two keys put below.
        val map: MutableMap<String, Any?> = HashMap(2)
        map["toUserId"] = SharedPrefsUtils.getInt2("userId")
        map["appType"] = 1
        EasyHttp.post(lifecycleOwner)
            .api("im/setRedis")
            .body(map)
            .request(object : AppHttpCallback<HttpData<String>>() {
                override fun onSucceed(result: HttpData<String>) {

                }

                override fun onFail(e: Exception?) {

                }

                override fun onStart(call: Call?) {

                }

                override fun onEnd(call: Call?) {

                }
            })
    }

    fun getVersionRecord() {
        val params: MutableMap<String, Any?> = HashMap()
        params["osType"] = 1 //1 代表安卓
        EasyHttp.post(lifecycleOwner)
            .api("oa/version/getRecord")
            .body(params)
            .request(object : AppHttpCallback<HttpData<UpdateVersionDto>>() {
                // No version comparison is made here, unlike UpdatePresenter.checkUpdate. The view
                // gets any non-null record, and an exception thrown by showVersionUpdate is caught
                // and printed.
                override fun onSucceed(result: HttpData<UpdateVersionDto>) {
                    try {
                        if (result.data != null) {
                            view?.showVersionUpdate(result.data!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(e: Exception?) {

                }

                override fun onStart(call: Call?) {

                }

                override fun onEnd(call: Call?) {

                }
            })
    }

    fun loadAllUsers() {
        val map: MutableMap<String, Any?> = HashMap()
        map["page"] = 1
        // Page 1 with a size of 2000 fetches at most 2000 users in one request; any users beyond
        // that are not loaded.
        map["pageSize"] = 2000
        EasyHttp.post(lifecycleOwner)
            .api("oa/base/getAllUser")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<ChatMember>>>() {
                override fun onSucceed(result: HttpData<List<ChatMember>>) {
                    if (result.data == null) return
                    // Only userId, userName and headImg are copied into each ContactInfo.
                    val contactInfoList: MutableList<ContactInfo> = ArrayList()
                    for (contactInfo in result.data!!) {
                        val info = ContactInfo()
                        info.userId = contactInfo.userId
                        info.userName = contactInfo.userName
                        info.headImg = contactInfo.headImg
                        contactInfoList.add(info)
                    }
                    val instance = HaoYaoApplication.getInstance()
                    // Contacts are saved only when the application instance is non-null.
                    instance?.let { GreenDaoManager.getInstance(it).saveContacts(contactInfoList) }
                }

                override fun onFail(e: Exception?) {

                }

                override fun onStart(call: Call?) {

                }

                override fun onEnd(call: Call?) {

                }
            })
    }

    /**
     * Nothing opens unless toAudit is true and both the item and its msgType are non-null. A
     * msgType of "1", "3" or "4" opens ApprovalOtherActivity with 1; any other value opens
     * LeaveDetailsActivity with 99.
     */
    fun openApplyDetail(context: Context, toAudit: Boolean, oaApplyItem: OaApplyParam?) {
        if (toAudit && oaApplyItem != null) {
            val msgType = oaApplyItem.msgType
            if (msgType != null) {
                when (msgType) {
                    "1", "3", "4" ->                    //审批
                        ApprovalOtherActivity.start(context, oaApplyItem, 1)

                    else -> //申请详情
                        LeaveDetailsActivity.start(context, oaApplyItem, 99)
                }
            }
        }
    }

    /**
     * Uses the stored account as the push alias. The server is told the device and alias first,
     * and only when that succeeds is the alias set on MiPushClient and saved as registrationID.
     */
    fun updateDevice() {
        val params: MutableMap<String, Any?> = HashMap()
        val userAlias = SharedPrefsUtils.getString2("account")
        val userId = SharedPrefsUtils.getInt2("userId")
        params["device"] = "小米"
        params["id"] = userId
        // A null account leaves the userAlias key out of the body.
        if (userAlias != null) {
            params["userAlias"] = userAlias
        }
        EasyHttp.post(lifecycleOwner)
            .api("app/login/updateDevice")
            .body(params)
            .request(object : OnHttpListener<HttpData<String>> {
                override fun onSucceed(result: HttpData<String>) {
                    MiPushClient.setAlias(
                        HaoYaoApplication.getInstance(),
                        userAlias,
                        null
                    )
                    SharedPrefsUtils.putString("registrationID", userAlias)
                }

                override fun onFail(e: Exception?) {

                }

                override fun onStart(call: Call?) {

                }

                override fun onEnd(call: Call?) {

                }
            })
    }

}
