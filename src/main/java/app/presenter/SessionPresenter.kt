/*
 * Makes two server calls for a chat contact screen and reports the results to a
 * ContactUserInfoView. buildSessionId fills the session id into the GroupInfo it is given.
 * loadUserInfo shows a user's details and keeps the locally stored contact avatar in step with the
 * server. Failures reach the view only as a ResultException with a non-null message, and other
 * exceptions are dropped.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import com.seltarel.oa.http.server.ReleaseServer
import app.model.GroupInfo
import contract.ContactUserInfoView
import com.seltarel.oa.bean.LoginInfoDto
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.utils.AppUtils
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import dialog.BasePresenter
import okhttp3.Call
import java.util.HashMap

class SessionPresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<ContactUserInfoView>() {

    fun buildSessionId(sessionParams: GroupInfo) {
        val map: MutableMap<String, String> = HashMap()
        map["fromUserId"] = sessionParams.fromUserId
        map["toUserId"] = sessionParams.toUserId
        EasyHttp.post(lifecycleOwner)
            .api("im/buildSessionId")
            .body(map)
            .request(object : AppHttpCallback<HttpData<Long>>() {
                override fun onSucceed(result: HttpData<Long>) {
                    // Writes into the caller's own GroupInfo object, so the caller's reference
                    // already carries the new id when onSessionCreated passes it back.
                    sessionParams.sessionId = result.data
                    view?.onSessionCreated(sessionParams)
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) {
                            view?.showError(message, httpData.code)
                        }
                    }
                }

                override fun onStart(call: Call?) {}
                override fun onEnd(call: Call?) {}
            })
    }

    /**
     * id must parse as a Long because the local avatar update converts it, and headUrl is the
     * avatar known locally, which is compared with the server's.
     */
    fun loadUserInfo(id: String, headUrl: String) {
        val map: MutableMap<String, String> = HashMap()
        map["id"] = id
        EasyHttp.post(lifecycleOwner)
            .api("oa/base/getListData")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<LoginInfoDto>>>() {
                override fun onSucceed(result: HttpData<List<LoginInfoDto>>) {
                    // A null list ends here, an empty one skips everything, and only the first
                    // entry is ever used.
                    val data = result.data ?: return
                    if (data.size > 0) {
                        val dto = data[0]
                        // The view receives dto before any prefix is added to headImg.
                        view?.showUserInfo(dto)
                        // Relative avatar paths get the server prefix; a changed avatar is stored locally
                        if (!AppUtils.isHttpUrl(dto.headImg)) {
                            // For example, a headImg of "img/1.png" becomes ReleaseServer.office()
                            // followed by "img/1.png", while full http URLs are neither prefixed
                            // nor stored.
                            dto.headImg = ReleaseServer.office() + dto.headImg
                            if ((dto.headImg != headUrl)) {
                                val haoYaoApplication = HaoYaoApplication.getInstance()
                                // Without an application instance the database write is skipped
                                // silently.
                                if (haoYaoApplication != null) {
                                    GreenDaoManager.getInstance(haoYaoApplication)
                                        .updateContactHeadImg(id.toLong(), dto.headImg)
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) {
                            // Unlike in buildSessionId, failures here go to showWarning rather
                            // than showError.
                            view?.showWarning(message, httpData.code)
                        }
                    }
                }

                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }
            })
    }
}
