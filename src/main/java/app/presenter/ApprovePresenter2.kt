/*
 * Fetches the approval list for an ApproveView. loadApproves posts to a fixed endpoint with no
 * body and passes the response data to showApproves; the start and end hooks are empty, so no
 * dialog is shown.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import com.seltarel.oa.bean.ApprovesDto
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import contract.ApproveView
import dialog.BasePresenter
import okhttp3.Call

class ApprovePresenter2(private var lifecycleOwner: LifecycleOwner) : BasePresenter<ApproveView>() {

    fun loadApproves() {
        EasyHttp.post(lifecycleOwner)
            .api("oa/work/getAppApproves")
            .request(object : AppHttpCallback<HttpData<List<ApprovesDto>>>() {
                override fun onSucceed(result: HttpData<List<ApprovesDto>>) {
                    view?.showApproves(result.data)
                }

                override fun onFail(e: Exception?) {
                    // A null exception or message reaches showError as the text "null", because
                    // toString is called on the nullable value.
                    view?.showError(e?.message.toString())
                }

                override fun onEnd(call: Call?) {}

                override fun onStart(call: Call?) {}
            })
    }
}
