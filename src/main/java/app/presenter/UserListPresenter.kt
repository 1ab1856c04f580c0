/*
 * Loads the whole user directory in one request and hands it to a ContactView, with the view's
 * dialog covering the request.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import app.contact.ChatMember
import contract.ContactView
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import dialog.BasePresenter
import okhttp3.Call
import java.util.HashMap

class UserListPresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<ContactView?>() {


    fun loadAllUsers() {
        val map: MutableMap<String, Any> = HashMap()
        // A single page 1 of up to 2000 entries is requested, and no later page is asked for.
        map["page"] = 1
        map["pageSize"] = 2000
        EasyHttp.post(lifecycleOwner)
            .api("oa/base/getAllUser")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<ChatMember>>>() {
                override fun onSucceed(result: HttpData<List<ChatMember>>) {
                    // result.data is passed on as is, so the view may receive null.
                    view?.showContacts(result.data)
                }

                override fun onFail(e: Exception?) {
                    // Only a ResultException with a non-null message reaches the view, together
                    // with the server's code, and network and other errors produce no message.
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) {
                            view?.showMessage(message, httpData.code)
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
