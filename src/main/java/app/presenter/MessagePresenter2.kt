/*
 * Drives a message screen through MessageView2. It updates the state of messages of one type for
 * the stored user, builds fixed filter option lists, and fetches filtered message lists.
 * updateMessageState shows the view's dialog on start, triggers a reload on success and dismisses
 * the dialog on end. getFilterItems chooses one of the three option lists by a condition code, and
 * loadMessageList gives onDataLoaded either a non-empty list or null.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import com.seltarel.oa.bean.GridItemBean
import com.seltarel.oa.bean.ListItem
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import app.util.SharedPrefsUtils
import app.util.LogUtils
import contract.MessageView2
import dialog.BasePresenter
import com.google.gson.Gson
import okhttp3.Call

class MessagePresenter2(private var lifecycleOwner: LifecycleOwner) : BasePresenter<MessageView2>() {

    /**
     * 更新消息状态
     * @param msgTypes 消息类型
     */
    fun updateMessageState(msgTypes: String) {
        // The recipient id is read as an Int from stored preferences under "userId" each time the
        // method is called, so the request always uses the currently saved user.
        val map = HashMap<String, Any>()
        map["toUserId"] = SharedPrefsUtils.getIntValue("userId")
        map["msgType"] = msgTypes

        EasyHttp.post(lifecycleOwner)
            .api("messages/updateState")
            .body(map)
            .request(object : AppHttpCallback<HttpData<String>>() {
                override fun onSucceed(result: HttpData<String>) {
                    // Success asks the view to reset and load again so the list picks up the new
                    // state; failure only calls onLayoutReady, and nothing is reloaded.
                    view?.resetAndLoad()
                }

                override fun onFail(e: Exception?) {
                    view?.onLayoutReady()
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
     * 紧急程度与消息类型筛选项
     */
    fun getTypeFilterItems(): List<GridItemBean> {
        // Each entry built with an Int starts a group, and the String-coded entries after it are
        // that group's options. The same code, such as "1", appears in more than one group, so an
        // option is identified by its code together with the group above it.
        val items = mutableListOf<GridItemBean>()
        items.add(GridItemBean(1, "紧急程度"))
        items.add(GridItemBean("0", "正常"))
        items.add(GridItemBean("1", "紧急"))
        items.add(GridItemBean(2, "消息类型"))
        items.add(GridItemBean("1", "业务审批"))
        items.add(GridItemBean("2", "OA审批"))
        return items
    }

    /**
     * 紧急程度、消息类型与消息状态筛选项
     */
    fun getStatusFilterItems(): List<GridItemBean> {
        val items = mutableListOf<GridItemBean>()
        items.add(GridItemBean(1, "紧急程度"))
        items.add(GridItemBean("0", "正常"))
        items.add(GridItemBean("1", "紧急"))
        items.add(GridItemBean(2, "消息类型"))
        items.add(GridItemBean("1", "业务审批"))
        items.add(GridItemBean("2", "OA审批"))
        items.add(GridItemBean(3, "消息状态"))
        items.add(GridItemBean("1", "同意"))
        items.add(GridItemBean("-1", "拒绝"))
        items.add(GridItemBean("-3", "撤销"))
        items.add(GridItemBean("-4", "移交上一级"))
        items.add(GridItemBean("2", "他人同意"))
        items.add(GridItemBean("-2", "他人拒绝"))
        return items
    }

    /**
     * 紧急程度与抄送类型筛选项
     */
    fun getCopyFilterItems(): List<GridItemBean> {
        val items = mutableListOf<GridItemBean>()
        items.add(GridItemBean(1, "紧急程度"))
        items.add(GridItemBean("0", "正常"))
        items.add(GridItemBean("1", "紧急"))
        items.add(GridItemBean(2, "消息类型"))
        items.add(GridItemBean("4", "业务抄送"))
        items.add(GridItemBean("6", "OA抄送"))

        return items
    }

    /**
     * "0" gives the urgency and type options and "20" adds the status options to those. "6" gives
     * the copy options, and any other code gives a new empty list rather than null.
     */
    fun getFilterItems(condition: String): List<GridItemBean> {
        return when(condition){
             "0"->{
                 getTypeFilterItems()
             }
            "20"->{
                getStatusFilterItems()
            }
            "6"->{
                getCopyFilterItems()
            }
            else->{
                mutableListOf<GridItemBean>()
            }
        }
    }

    fun loadMessageList(map: Map<String,Any>){
        LogUtils.log(Gson().toJson(map))
        EasyHttp.post(lifecycleOwner)
            .api("oa/message/getMessageListByCondition")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<ListItem>>>() {
                override fun onSucceed(result: HttpData<List<ListItem>>) {
                    // A null data field and an empty list both reach onDataLoaded as null, so the
                    // view handles a single no-data case.
                    result.data?.let {
                        if(it.isNotEmpty()){
                            view?.onDataLoaded(it)
                        }else{
                            view?.onDataLoaded(null)
                        }
                    }?:let {
                        view?.onDataLoaded(null)
                    }
                }

                override fun onFail(e: Exception?) {
                    view?.onRequestFailed(e?.message.toString())
                }

                override fun onEnd(call: Call?) {}

                override fun onStart(call: Call?) {}
            })
    }

}
