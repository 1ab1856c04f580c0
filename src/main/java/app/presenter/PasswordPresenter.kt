/*
 * Sends a password change for an account and, on success, wipes all stored preferences before
 * telling the PasswordView. The view's dialog is shown when the request starts and dismissed when
 * it ends.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import app.util.SharedPrefsUtils
import contract.PasswordView
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import dialog.BasePresenter
import okhttp3.Call
import java.util.HashMap

class PasswordPresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<PasswordView?>() {

    fun changePassword(account: String, oldPassword: String, password: String) {
        val map: MutableMap<String, String> = HashMap()
        map["account"] = account
        map["oldPassword"] = oldPassword
        map["password"] = password
        EasyHttp.post(lifecycleOwner)
            .api("app/login/changePassword")
            .body(map)
            .request(object : AppHttpCallback<HttpData<String?>>() {
                override fun onSucceed(result: HttpData<String?>) {
                    // Stored login data is cleared once the password has changed
                    SharedPrefsUtils.clear()
                    // The view is told only after the clear, so anything it reads from preferences
                    // at this point is already gone, and the message it receives is the server's.
                    view?.onUpdateSuccess(result.message)
                }

                override fun onFail(e: Exception?) {
                    // A null exception or a null message reaches the view as the text "null".
                    view?.showError(e?.message.toString())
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
