/*
 * Loads the departments with their people using a GET and searches users by name using a POST,
 * showing the view's dialog while each request runs. Results reach the DepartmentView only when
 * data is not null.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import contract.DepartmentView
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DepWorkerParent
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import dialog.BasePresenter
import okhttp3.Call

class DepartmentPresenter(private var lifecycleOwner: LifecycleOwner) : BasePresenter<DepartmentView>() {

    /**
     * No parameters are sent; the fixed path returns a list of DepWorkerParent.
     */
    fun loadDepartments() {
        EasyHttp.get(lifecycleOwner)
            .api("oa/base/getListDepAndPeo")
            .request(object : AppHttpCallback<HttpData<List<DepWorkerParent>>>() {
                override fun onSucceed(result: HttpData<List<DepWorkerParent>>) {
                    if (result.data != null) {
                        getView()?.showDepartments(result.data)
                    }
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    getView()?.getDialog()?.show()
                }

                // e?.message.toString() gives the text "null" when the exception or its message is
                // null, so the toast can read "null".
                override fun onFail(e: Exception?) {
                    getView()?.showToast(e?.message.toString())
                }
            })
    }

    fun searchUsers(string: String) {
        val params = HashMap<String, Any>()
        // The search term is sent as given, even an empty string.
        params["name"] = string

        EasyHttp.post(lifecycleOwner)
            .api("oa/base/getListData")
            .body(params)
            .request(object : AppHttpCallback<HttpData<List<DepUserVos>>>() {
                override fun onSucceed(result: HttpData<List<DepUserVos>>) {
                    if (result.data != null) {
                        getView()?.showUsers(result.data)
                    }
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    getView()?.getDialog()?.show()
                }

                // Search failures go to showMessage, whereas loading failures use showToast.
                override fun onFail(e: Exception?) {
                    getView()?.showMessage(e?.message.toString())
                }
            })
    }
}
