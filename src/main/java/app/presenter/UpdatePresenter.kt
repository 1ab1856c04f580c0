/*
 * Asks the server for the latest Android build on request, then either shows an update dialog or
 * tells the user the app is current. checkUpdate compares the record's versionNumber with the
 * installed version code. Once a check finds nothing newer, isLastVersion makes later calls on the
 * same presenter show the toast without sending a request. showUpdateDialog builds the dialog from
 * the record and marks it mandatory when isMust is 1.
 */
package app.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import config.AppInfo
import contract.PersonalView
import com.seltarel.oa.R
import com.seltarel.oa.bean.UpdateVersionDto
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.function.dialog.UpdateDialog
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.toast.ToastUtils
import dialog.BasePresenter
import okhttp3.Call

class UpdatePresenter(private var context: Context, private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<PersonalView>() {
    /**
     * Set once a check finds no newer build and never reset, so it holds for the presenter's
     * lifetime.
     */
    private var isLastVersion = false

    private fun showUpdateDialog(
        desc: String?,
        version: String?,
        must: Int,
        url: String?
    ) {
        if (context == null) return
        val updateDialog = UpdateDialog.Builder(context)
            .setVersion(version)
            .setMust(must == 1)
            .setDesc(desc)
            .setUrl(url)
        updateDialog.show()
    }

    fun checkUpdate() {
        if (isLastVersion) {
            ToastUtils.show(R.string.update_no_update)
            return
        }
        val params: MutableMap<String, Any?> = HashMap()
        params["osType"] = 1 //1 代表安卓
        EasyHttp.post(lifecycleOwner)
            .api("oa/version/getRecord")
            .body(params)
            .request(object : AppHttpCallback<HttpData<UpdateVersionDto>>() {
                override fun onSucceed(result: HttpData<UpdateVersionDto>) {
                    if (result.data == null) return
                    // Only a strictly greater number counts as newer. For example, a server value
                    // of 12 against an installed 12 shows the no-update toast and sets
                    // isLastVersion.
                    if (result.data!!.versionNumber > AppInfo.getVersionCode()) {
                        showUpdateDialog(
                            result.data!!.versionDesc,
                            result.data!!.version,
                            result.data!!.isMust,
                            result.data!!.packageUrl
                        )
                    } else {
                        isLastVersion = true
                        ToastUtils.show(R.string.update_no_update)
                    }
                }

                override fun onFail(e: Exception?) {
                    // A ResultException shows its own message, if it has one. Other non-null
                    // exceptions show their message, or their toString when the message is null.
                    if (e is ResultException) {
                        val dto = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) {
                            ToastUtils.show(message)
                        }
                    } else if (e != null) {
                        ToastUtils.show(e.message ?: e.toString())
                    }
                }

                // The view's dialog brackets the request: it is shown at start and dismissed at
                // end.
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }
            })
    }

}
