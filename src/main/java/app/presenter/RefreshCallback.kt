package app.presenter

import com.seltarel.oa.bean.LeaveDetailsDto
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.bean.event.EventRecordRefresh
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import okhttp3.Call
import z7.c_2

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
        c_2.c().k(EventMessageRefresh(true))
        c_2.c().k(EventRecordRefresh(true))
    }

    override fun onFail(e: Exception?) {
    }

    override fun onEnd(call: Call?) {
    }
}
