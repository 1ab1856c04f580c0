/*
 * Supplies data for a conversation list through a DisturbView. loadDisturbUsers fetches from the
 * server the do-not-disturb users for a user id and reports the result through the view.
 * loadSessionList reads the stored user's sessions from the local GreenDao store, orders them
 * newest first with SessionTimeComparator, and returns the list synchronously. The two paths do
 * not depend on each other.
 */
package app.presenter

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyHttp
import app.model.SessionListEntry
import app.util.SharedPrefsUtils
import app.util.LogUtils
import contract.DisturbView
import dialog.BasePresenter
import okhttp3.Call
import java.util.Comparator

class SessionPresenter2(private var lifecycleOwner: LifecycleOwner) : BasePresenter<DisturbView>() {

    /**
     * 加载免打扰用户列表
     */
    fun loadDisturbUsers(userId: String) {
        val map = HashMap<String, Any>()
        map["userId"] = userId

        EasyHttp.post(lifecycleOwner)
            .api("im/getIsDisturbUser")
            .body(map)
            .request(object : AppHttpCallback<HttpData<List<String>>>() {
                override fun onSucceed(data: HttpData<List<String>>) {
                    // The view receives the server list as it is, which may be null. Failure also
                    // passes null, so the view cannot tell an error from missing data.
                    view?.showDisturbUsers(data?.data)
                }

                override fun onFail(e: Exception?) {
                    LogUtils.log(e?.message)
                    view?.showDisturbUsers(null)
                }

                override fun onEnd(call: Call?) {}

                override fun onStart(call: Call?) {}
            })
    }

    /**
     * 加载会话列表
     */
    fun loadSessionList(): List<SessionListEntry> {
        var sessionList = mutableListOf<SessionListEntry>()
        val app = HaoYaoApplication.getInstance()
        // Without an application instance no store is opened, and an empty list is returned.
        if (app != null) {
            val greenDaoManager = GreenDaoManager.getInstance(app)
            val userId = SharedPrefsUtils.getIntValue("userId")
            sessionList = greenDaoManager.getSessionListByUser(userId)
        }

        // Lists of zero or one entry are already in order, so the comparator runs only when there
        // are at least two entries; the list is sorted in place.
        if (sessionList.size > 1) {
            sessionList.sortWith(SessionTimeComparator())
        }

        return sessionList
    }

    /**
     * 按最后会话时间倒序，时间为空或为0时排在最后
     */
    inner class SessionTimeComparator : Comparator<SessionListEntry> {
        override fun compare(first: SessionListEntry, second: SessionListEntry): Int {
            // Newest first. With times "200" and "100", compare(entry100, entry200) is positive,
            // so entry200 sorts ahead. An entry with an empty time counts as "0" and sorts after
            // every timed entry. Non-numeric text makes toLong throw a NumberFormatException out of
            // the sort.
            val firstTime = if (TextUtils.isEmpty(first.sessionLastTime)) 0L else first.sessionLastTime.toLong()
            val secondTime = if (TextUtils.isEmpty(second.sessionLastTime)) 0L else second.sessionLastTime.toLong()
            return secondTime.compareTo(firstTime)
        }
    }
}
