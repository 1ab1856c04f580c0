/*
 * Implements every OnHttpListener callback as an empty body, so subclasses override only the
 * stages they need.
 */
package com.seltarel.oa.http

import com.hjq.http.listener.OnHttpListener
import okhttp3.Call

/**
 * 网络请求回调类型
 */
open class AppHttpCallback<T> : OnHttpListener<T> {
    override fun onStart(call: Call?) {
    }

    override fun onSucceed(result: T) {
    }

    override fun onFail(e: java.lang.Exception?) {
    }

    override fun onEnd(call: Call?) {
    }
}
