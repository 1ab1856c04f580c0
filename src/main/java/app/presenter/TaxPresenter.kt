/*
 * Queries the tax list for a record and confirms a WeChat payment, reporting to a SelectBankView
 * and showing a dialog during each request. Only ResultException failures that have a message
 * reach the view, together with the HttpData code.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import contract.SelectBankView
import com.seltarel.oa.bean.BankListDto
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import dialog.BasePresenter
import okhttp3.Call

class TaxPresenter(private var lifecycleOwner: LifecycleOwner) : BasePresenter<SelectBankView>() {

    fun loadTaxList(taxType: Int, recordId: String) {
        val params = HashMap<String, Any>()
        // taxType is mapped before sending: 1 sends 1, 2 sends 0, and any other value leaves out
        // the taxType key.
        when (taxType) {
            1 -> params["taxType"] = 1
            2 -> params["taxType"] = 0
        }
        params["recordId"] = recordId

        EasyHttp.post(lifecycleOwner)
            .api("company/wx/queryAllTax")
            .body(params)
            .request(object : AppHttpCallback<HttpData<List<BankListDto>>>() {
                override fun onSucceed(result: HttpData<List<BankListDto>>) {
                    // data is passed on even when it is null, unlike in DepartmentPresenter.
                    getView()?.showBankList(result.data)
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    getView()?.getDialog()?.show()
                }

                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val data = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) getView()?.showErrorMessage(message, data.code)
                    }
                }
            })
    }

    /**
     * The map is sent as the body just as it is. The reply's data is ignored on success, and only
     * onSelectConfirmed is called.
     */
    fun confirmWeChatPay(map: Map<String, Any>) {
        EasyHttp.post(lifecycleOwner)
            .api("weChat/confirm")
            .body(map)
            .request(object : AppHttpCallback<HttpData<String>>() {
                override fun onSucceed(result: HttpData<String>) {
                    getView()?.onSelectConfirmed()
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    getView()?.getDialog()?.show()
                }

                // Errors go to showToastMessage here, but to showErrorMessage in loadTaxList.
                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val data = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) getView()?.showToastMessage(message, data.code)
                    }
                }
            })
    }
}
