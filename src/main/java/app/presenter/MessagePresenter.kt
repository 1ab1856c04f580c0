package app.presenter

import androidx.lifecycle.LifecycleOwner
import app.util.LogUtils
import app.util.SharedPrefsUtils
import contract.MessageView
import com.seltarel.oa.bean.GridItemBean
import com.seltarel.oa.bean.ListItem
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import dialog.BasePresenter
import okhttp3.Call
import java.util.ArrayList
import java.util.HashMap

class MessagePresenter(private var lifecycleOwner: LifecycleOwner) : BasePresenter<MessageView?>() {


    /**
     * The user id comes from shared preferences, not from the caller. Only the msgType filter is
     * chosen by the caller.
     */
    fun updateMessageState(msgTypes: String) {
        val map: MutableMap<String, String> = HashMap()
        map["toUserId"] = SharedPrefsUtils.getString("userId")
        map["msgType"] = msgTypes
        EasyHttp.post(lifecycleOwner)
            .api("messages/updateState")
            .body(map)
            .request(object : AppHttpCallback<HttpData<String?>>() {
                override fun onSucceed(result: HttpData<String?>) {
                    view?.clearClick()
                }

                override fun onFail(e: Exception?) {
                    view?.onFilterClick()
                }

                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.dismiss()
                }
            })
    }

    /**
     * A new list is built on every access. Order matters: each Int-id entry ("紧急程度", urgency;
     * "消息类型", message type) is followed by its String-coded options.
     */
    val messageTypes: List<GridItemBean>
        get() {
            val msgTypes: MutableList<GridItemBean> = ArrayList()
            msgTypes.add(GridItemBean(1, "紧急程度"))
            msgTypes.add(GridItemBean("0", "正常"))
            msgTypes.add(GridItemBean("1", "紧急"))
            msgTypes.add(GridItemBean(2, "消息类型"))
            msgTypes.add(GridItemBean("3", "业务通知"))
            msgTypes.add(GridItemBean("5", "OA通知"))
            return msgTypes
        }

    fun loadMessageList(map: Map<String, Any>) {
        // Logs the full request map as JSON before sending.
        LogUtils.debug(Gson().toJson(map))
        EasyHttp.post(lifecycleOwner)
            .api("oa/message/getMessageList")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<ListItem?>?>>() {
                // A null list and an empty list both become showMessages(null). The view only ever
                // receives a non-empty list or null.
                override fun onSucceed(result: HttpData<List<ListItem?>?>) {
                    val data = result.data
                    if (data != null) {
                        if (data != null && data.size > 0) {
                            view?.onDataLoaded(data)
                        } else {
                            view?.onDataLoaded(null)
                        }
                    } else {
                        view?.onDataLoaded(null)
                    }
                }

                override fun onFail(e: Exception?) {
                    // A null exception or message yields the text "null".
                    view?.onLoadFailed(e?.message.toString())
                }

                // The list load shows no loading dialog.
                override fun onStart(call: Call?) {}
                override fun onEnd(call: Call?) {}
            })
    }
}
