package app.presenter

import com.seltarel.oa.bean.LeaveDetailsDto
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.bean.event.EventRecordRefresh
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

/**
 * Callback that posts message and record refresh events after a successful request.
 */
class RefreshCallback : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
    override fun onStart(call: Call?) {
    }

    /**
     * Both events are built with true. They fire only on success, because every other callback
     * here is empty.
     */
    override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
        EventBus.getDefault().post(EventMessageRefresh(true))
        EventBus.getDefault().post(EventRecordRefresh(true))
    }

    override fun onFail(e: Exception?) {
    }

    override fun onEnd(call: Call?) {
    }
}
