/*
 * Submits comment text with image and file attachments to one of two endpoints and reports the
 * result to an AddCommentView. Both methods use the same callback: the view's dialog is shown on
 * start and dismissed on end, and the server message is passed on success. Only a ResultException
 * that has a message is reported as an error, together with its HttpData code.
 */
package app.presenter

import androidx.lifecycle.LifecycleOwner
import contract.AddCommentView
import com.seltarel.oa.bean.LeaveDetailsDto
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.http.api.SubmitCommentApi
import com.seltarel.oa.http.api.SubmitOtherCommentApi
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import dialog.BasePresenter
import java.io.File
import okhttp3.Call

class CommentPresenter(private var lifecycleOwner: LifecycleOwner) : BasePresenter<AddCommentView>() {

    /**
     * Posts through SubmitCommentApi; submitOtherComment differs only in using
     * SubmitOtherCommentApi.
     */
    fun submitComment(oaComment: String, images: ArrayList<File>, files: ArrayList<File>) {
        EasyHttp.post(lifecycleOwner)
            .api(
                SubmitCommentApi()
                    .setOaApplyComment(oaComment)
                    .setImages(images)
                    .setFiles(files)
            )
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                // The returned LeaveDetailsDto is ignored, and only result.message reaches the
                // view.
                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    getView()?.onCommentSuccess(result.message)
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    getView()?.getDialog()?.show()
                }

                // Network and other failures produce no error callback here.
                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) getView()?.onCommentError(message, httpData.code)
                    }
                }
            })
    }

    fun submitOtherComment(oaComment: String, images: ArrayList<File>, files: ArrayList<File>) {
        EasyHttp.post(lifecycleOwner)
            .api(
                SubmitOtherCommentApi()
                    .setOaApplyComment(oaComment)
                    .setImages(images)
                    .setFiles(files)
            )
            .request(object : AppHttpCallback<HttpData<LeaveDetailsDto>>() {
                override fun onSucceed(result: HttpData<LeaveDetailsDto>) {
                    getView()?.onCommentSuccess(result.message)
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onStart(call: Call?) {
                    getView()?.getDialog()?.show()
                }

                // Same failure handling as submitComment, so errors other than ResultException are
                // dropped.
                override fun onFail(e: Exception?) {
                    if (e is ResultException) {
                        val httpData = e.data as HttpData<*>
                        val message = e.message
                        if (message != null) getView()?.onCommentError(message, httpData.code)
                    }
                }
            })
    }
}
