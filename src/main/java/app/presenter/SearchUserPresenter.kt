/*
 * Searches users by name for a SearchUserView. searchUser posts the given text as "name" and shows
 * the view's dialog on start. Results go to showSearchResult and errors to showError, and the
 * dialog is dismissed on end whatever the outcome.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import com.seltarel.oa.bean.SearchUserDto
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import contract.SearchUserView
import dialog.BasePresenter
import okhttp3.Call

class SearchUserPresenter(private var lifecycleOwner: LifecycleOwner) : BasePresenter<SearchUserView>() {

    fun searchUser(string: String) {
        val map = HashMap<String, Any>()
        map["name"] = string

        EasyHttp.post(lifecycleOwner)
            .api("oa/base/getListData")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<SearchUserDto>>>() {
                override fun onSucceed(result: HttpData<List<SearchUserDto>>) {
                    // When the response carries no data, no view method is called apart from the
                    // dismiss in onEnd.
                    result.data?.let {
                        view?.showSearchResult(it)
                    }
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
}
