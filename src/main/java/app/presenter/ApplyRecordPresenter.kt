/*
 * Builds the static filter options for the user's apply-record screen and fetches that record list
 * from the server, handing results or errors to the attached ApplyView. filterItems builds a fresh
 * list on each read: group headers use an Int id and options use String status codes.
 * getApplyStatusType folds a status code into one of two display types. loadApplyList posts the
 * caller's filter map, tied to the LifecycleOwner, and gives the view either a non-empty list or
 * null.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import app.util.LogUtils
import contract.ApplyView
import com.seltarel.oa.bean.GridItemBean
import com.seltarel.oa.bean.OaApplyItem
import com.seltarel.oa.bean.RecordListItem
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import dialog.BasePresenter
import okhttp3.Call

class ApplyRecordPresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<ApplyView>() {

    val filterItems: List<GridItemBean>
        get() {
            // Header entries use the Int constructor and option entries the String one; each
            // header's options follow it directly in the list.
            val gridItemBeans: MutableList<GridItemBean> = ArrayList()
            gridItemBeans.add(GridItemBean(1, "紧急程度"))
            gridItemBeans.add(GridItemBean("0", "正常"))
            gridItemBeans.add(GridItemBean("1", "紧急"))
            gridItemBeans.add(GridItemBean(2, "消息状态"))
            gridItemBeans.add(GridItemBean("1", "审批通过"))
            gridItemBeans.add(GridItemBean("0", "审批中"))
            gridItemBeans.add(GridItemBean("-1", "审批拒绝"))
            gridItemBeans.add(GridItemBean("-3", "审批撤销"))
            return gridItemBeans
        }

    /**
     * Finished states map to 2; pending "0", and any unknown or null code, map to 3.
     */
    fun getApplyStatusType(oaApply: OaApplyItem): Int {
        //1审批通过 -1审批拒绝 0审批中 -3已撤销
        return when (oaApply.applySts) {
            "1", "-1", "-3" -> 2
            else -> 3
        }
    }

    fun loadApplyList(map: Map<String, Any>) {
        LogUtils.logJson(Gson().toJson(map))
        EasyHttp.post(lifecycleOwner)
            .api("oa/record/getMyApplyList")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<RecordListItem>>>() {
                override fun onSucceed(result: HttpData<List<RecordListItem>>) {
                    // An empty list is sent to the view as null, the same as a missing one, so the
                    // view has a single no-data case.
                    if (result.data != null) {
                        if (result.data != null && (result.data?.size ?: 0) > 0) {
                            view?.showRecordList(result.data)
                        } else {
                            view?.showRecordList(null)
                        }
                    } else {
                        view?.showRecordList(null)
                    }
                }

                override fun onFail(e: Exception?) {
                    // A null exception yields the text "null" here, because toString runs on the
                    // null message.
                    view?.showError(e?.message.toString())
                }

                override fun onStart(call: Call?) {

                }

                override fun onEnd(call: Call?) {

                }
            })
    }
}
