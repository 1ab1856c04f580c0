/*
 * Sends conversation edits and member lookups for a chat to the server and reports the outcomes to
 * ConversationView. editConversation serves two actions through one endpoint: a null isDisturb
 * means a rename, and any other value means a do-not-disturb change. Both requests show the view's
 * dialog on start and dismiss it on end. Only ResultException failures reach the view, carrying
 * the server's message and code.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import app.contact.GroupSessionDetail
import contract.ConversationView
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import dialog.BasePresenter
import okhttp3.Call

class ConversationPresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<ConversationView>() {

    fun editConversation(
        id: String?,
        fromUserId: String?,
        convName: String?,
        isDisturb: Int?
    ) {
        // Null arguments are still put into the map under their keys.
        val map: MutableMap<String, Any?> = HashMap()
        map["id"] = id
        map["fromUserId"] = fromUserId
        map["convName"] = convName
        map["isDisturb"] = isDisturb
        EasyHttp.post(lifecycleOwner)
            .api("im/editConverstation")
            .body(map)
            .request(object : AppHttpCallback<HttpData<Any>>() {
                override fun onSucceed(result: HttpData<Any>) {
                    // This branch choice repeats the caller's own argument, so a rename call must
                    // pass isDisturb as null to get onModifyNameSuccess.
                    if (isDisturb == null) {//修改名称
                        view?.onModifyNameSuccess(true)
                    } else {
                        // A disturb flag of 1 reports true to the view; any other value, such as
                        // 0, reports false.
                        val disturbed: Boolean = (isDisturb?.let { 1 == it } == true)
                        view?.onIgnoreResult(disturbed)
                    }
                }

                override fun onFail(e: Exception?) {
                    // Failures that are not a ResultException are dropped without notifying the
                    // view.
                    if (e is ResultException) {
                        val dto = e.data as HttpData<*>
                        view?.showMessage(dto.message, dto.code)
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

    fun loadConversationUsers(conId: String) {
        val map: MutableMap<String, Any?> = HashMap()
        map["conId"] = conId
        EasyHttp.post(lifecycleOwner)
            .api("im/getConversionUser")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<GroupSessionDetail>>>() {
                override fun onSucceed(result: HttpData<List<GroupSessionDetail>>) {
                    // The list is passed on as received, including when it is null.
                    view?.showMemberList(result.data)
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val dto = e.data as HttpData<*>
                        view?.showMessage(dto.message, dto.code)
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
