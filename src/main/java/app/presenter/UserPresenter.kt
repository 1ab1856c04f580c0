/*
 * Handles account actions for a UserInfoView. showLogoutDialog asks for confirmation and only then
 * calls logout, which ends the session on the server and clears stored preferences. uploadUserHead
 * sends a new avatar image and passes the returned URL to the view. Both requests show the view's
 * dialog on start and dismiss it on end.
 */
package app.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.seltarel.base.BaseDialog
import com.seltarel.oa.R
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.http.api.SubmitUserHeadApi
import com.seltarel.oa.ui.function.dialog.MessageDialog
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import listener.DialogCallback
import app.util.SharedPrefsUtils
import app.util.CommonUtils
import contract.UserInfoView
import dialog.BasePresenter
import okhttp3.Call
import java.io.File

class UserPresenter(private var lifecycleOwner: LifecycleOwner) : BasePresenter<UserInfoView>() {

    /**
     * 退出登录
     */
    fun logout() {
        EasyHttp.post(lifecycleOwner)
            .api("app/login/outLogin")
            .request(object : AppHttpCallback<String>() {
                override fun onSucceed(result: String) {
                    // Preferences are cleared only after the server accepts the logout, and before
                    // the view is told. A failed logout therefore keeps the stored user data.
                    SharedPrefsUtils.clear()
                    view?.onLogoutSuccess()
                }

                override fun onFail(e: Exception?) {
                    view?.showError(e?.message.toString())
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    view?.getDialog()?.show()
                }
            })
    }

    /**
     * 退出登录弹窗
     */
    fun showLogoutDialog(content: Context) {
        MessageDialog.Builder(content)
            .setTitle("")
            .setMessage("确定退出登录吗?")
            .setConfirm(R.string.common_confirm)
            .setCancel(R.string.common_cancel)
            .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(content, R.color.app_text_color_666))
            .setListener(object : DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    logout()
                }

                override fun onCancel(dialog: BaseDialog?) {}
            })
            .show()
    }

    /**
     * 上传头像
     */
    fun uploadUserHead(userModel: String, images: File) {
        EasyHttp.post(lifecycleOwner)
            .api(SubmitUserHeadApi().setUserModel(userModel).setImages(images))
            .request(object : AppHttpCallback<HttpData<String>>() {
                override fun onSucceed(result: HttpData<String>) {
                    // A response without data does not call updateHeadUrl.
                    result.data?.let {
                        view?.updateHeadUrl(it)
                    }
                }

                override fun onFail(e: Exception?) {
                    // Only a ResultException is reported, using the message of the HttpData
                    // carried in the exception. Any other failure shows nothing beyond the dialog
                    // dismiss in onEnd.
                    if (e is ResultException) {
                        val model = e.data as HttpData<*>
                        view?.showFailure(model.message)
                    }
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    view?.getDialog()?.show()
                }
            })
    }
}
