/*
 * Builds outgoing chat messages and sends them to the server, reporting the outcome to a
 * ChatMessageView. A caller builds a MessageItem with buildMessage or buildMessageWithImages, then
 * calls sendMessage with the imModel string and attachments. filePath, position, tryErrorSend and
 * callList travel in a SendMessageCallback and go back to the view unchanged. On success the reply
 * JSON is parsed into a new MessageItem whose itemType and preview text are derived again from
 * messageType; on failure a message and a code go to onSendStatusChanged. Sender id, name and
 * avatar are read from SharedPrefsUtils on every build.
 */
package app.presenter

import android.text.TextUtils
import com.seltarel.oa.http.server.ReleaseServer
import androidx.lifecycle.LifecycleOwner
import app.model.GroupInfo
import app.model.MessageItem
import com.seltarel.oa.utils.AppUtils
import app.util.SharedPrefsUtils
import contract.ChatMessageView
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.http.api.ImSendMessageApi
import com.hjq.http.EasyHttp
import com.hjq.http.exception.NetworkException
import com.hjq.http.exception.ResultException
import dialog.BasePresenter
import java.io.File
import okhttp3.Call

/**
 * Requests are bound to lifecycleOwner through EasyHttp, and the view is reached only through
 * getView(), so a callback does nothing when it returns null.
 */
class ChatMessagePresenter(private var lifecycleOwner: LifecycleOwner) : BasePresenter<ChatMessageView>() {

    // 构建单个消息对象
    fun buildMessage(
        sessionParams: GroupInfo,
        messageType: Int,
        content: String,
        localFilePath: String,
        duration: Int,
        fileName: String,
        width: Int,
        height: Int
    ): MessageItem {
        val msg = MessageItem().apply {
            sessionId = sessionParams.sessionId
            toUserId = sessionParams.toUserId
            // fromUserId is the stored integer userId rendered as text, so 42 becomes "42".
            fromUserId = SharedPrefsUtils.getInt2("userId").toString()
            this.messageType = messageType.toString()
            name = SharedPrefsUtils.getString2("userName")
            messageContent = content
            addTime = System.currentTimeMillis().toString()
            isRead = "1"
            convPictureUrl = sessionParams.groupUrl
            convName = sessionParams.sessionName
            // TextUtils.isEmpty treats null and "" alike, so a session with no toUserId gets
            // sessionType "2", and one with toUserId "17" gets "1".
            sessionType = if (TextUtils.isEmpty(sessionParams.toUserId)) "2" else "1"
            // conversationType carries the sessionId as text; SendMessageCallback later copies the
            // reply's conversationType into sessionType.
            conversationType = sessionParams.sessionId.toString()
            dateTimeStr = ""
            sendDataStatus = 1

            // messageType picks an itemType with the same number and the preview in
            // receiveLastContent. Type 1 previews the text itself, and types 2 to 5 use a
            // bracketed placeholder. Any other value leaves itemType, the preview and the file
            // fields unset here.
            when (messageType) {
                1 -> {
                    itemType = 1
                    receiveLastContent = messageContent
                }

                2 -> {
                    itemType = 2
                    receiveLastContent = "[语音]"
                    // Voice keeps a duration, and width and height are ignored for this type.
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    this.duration = duration
                }

                3 -> {
                    itemType = 3
                    receiveLastContent = "[图片]"
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    // Here width and height are stored as the thumbnail size, and pictureThumUrl
                    // starts empty.
                    thumWidth = width
                    thumHight = height
                    pictureThumUrl = ""
                }

                4 -> {
                    itemType = 4
                    receiveLastContent = "[视频]"
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    videoImgUrl = ""
                    this.duration = duration
                    // With no cover list, the video's own local path is used as its local cover,
                    // and width and height are not stored.
                    this.videoImgLocalUrl = localFilePath
                }

                5 -> {
                    itemType = 5
                    receiveLastContent = "[文件]"
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    fileSize = ""
                }
            }

            // An absolute http URL is kept as it is, while a relative path gets
            // ReleaseServer.office() in front, so "/a.png" becomes office() + "/a.png". A null or
            // empty value leaves headImageUrl unset.
            val headUrl = SharedPrefsUtils.getString2("headUrl")
            if (headUrl != null && !TextUtils.isEmpty(headUrl)) {
                headImageUrl = if (AppUtils.isHttpUrl(headUrl)) headUrl else ReleaseServer.office() + headUrl
            }
            // Every message built here has a null id.
            id = null
        }
        return msg
    }

    // 构建消息对象，视频封面取自图片列表的第一项
    fun buildMessageWithImages(
        sessionParams: GroupInfo,
        messageType: Int,
        content: String,
        localFilePath: String,
        duration: Int,
        fileName: String,
        width: Int,
        height: Int,
        images: ArrayList<File>
    ): MessageItem {
        // Same as buildMessage except in the video case, where the thumbnail size is stored and
        // the cover comes from images.
        val msg = MessageItem().apply {
            sessionId = sessionParams.sessionId
            toUserId = sessionParams.toUserId
            fromUserId = SharedPrefsUtils.getInt2("userId").toString()
            this.messageType = messageType.toString()
            name = SharedPrefsUtils.getString2("userName")
            messageContent = content
            addTime = System.currentTimeMillis().toString()
            isRead = "1"
            convPictureUrl = sessionParams.groupUrl
            convName = sessionParams.sessionName
            sessionType = if (TextUtils.isEmpty(sessionParams.toUserId)) "2" else "1"
            conversationType = sessionParams.sessionId.toString()
            dateTimeStr = ""
            sendDataStatus = 1

            when (messageType) {
                1 -> {
                    itemType = 1
                    receiveLastContent = messageContent
                }

                2 -> {
                    itemType = 2
                    receiveLastContent = "[语音]"
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    this.duration = duration
                }

                3 -> {
                    itemType = 3
                    receiveLastContent = "[图片]"
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    thumWidth = width
                    thumHight = height
                    pictureThumUrl = ""
                }

                4 -> {
                    itemType = 4
                    receiveLastContent = "[视频]"
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    videoImgUrl = ""
                    this.duration = duration
                    thumWidth = width
                    thumHight = height
                    // An empty images list leaves videoImgLocalUrl unset instead of reading past
                    // the end; only the first file is used.
                    if (images.size > 0) {
                        videoImgLocalUrl = images[0].path
                    }
                }

                5 -> {
                    itemType = 5
                    receiveLastContent = "[文件]"
                    this.localFilePath = localFilePath
                    this.fileName = fileName
                    fileSize = ""
                }
            }

            val headUrl = SharedPrefsUtils.getString2("headUrl")
            if (headUrl != null && !TextUtils.isEmpty(headUrl)) {
                headImageUrl = if (AppUtils.isHttpUrl(headUrl)) headUrl else ReleaseServer.office() + headUrl
            }
            id = null
        }
        return msg
    }

    /**
     * Only imModel, files and image go into the request; the other arguments are kept for the
     * callback.
     */
    fun sendMessage(
        imModel: String,
        files: ArrayList<File>,
        image: ArrayList<File>,
        filePath: String,
        position: Int,
        tryErrorSend: Int,
        callList: List<String>
    ) {
        EasyHttp.post(lifecycleOwner)
            .api(
                ImSendMessageApi()
                    .setImModel(imModel)
                    .setFiles(files)
                    .setImage(image)
            )
            .request(SendMessageCallback(filePath, position, tryErrorSend, callList))
    }

    /**
     * An inner class, so its handlers can reach the presenter's getView(). Each request gets its
     * own instance holding that request's position and retry values.
     */
    private inner class SendMessageCallback(
        private val filePath: String,
        private val position: Int,
        private val tryErrorSend: Int,
        private val callList: List<String>
    ) : AppHttpCallback<HttpData<String>>() {

        /**
         * A null data string, or a parse that yields null, means the view gets no callback.
         */
        override fun onSucceed(result: HttpData<String>) {
            if (result.data != null) {
                val msg = AppUtils.createGson().fromJson(result.data, MessageItem::class.java)
                if (msg != null) {
                    msg.sessionType = msg.conversationType
                    // messageType is a string here, so only "1" to "5" match; any other value
                    // leaves itemType and the preview as parsed.
                    when (msg.messageType) {
                        "1" -> {
                            msg.itemType = 1
                            msg.receiveLastContent = msg.messageContent
                        }

                        "2" -> {
                            msg.itemType = 2
                            msg.receiveLastContent = "[语音]"
                        }

                        "3" -> {
                            msg.itemType = 3
                            msg.receiveLastContent = "[图片]"
                        }

                        "4" -> {
                            msg.itemType = 4
                            msg.receiveLastContent = "[视频]"
                        }

                        "5" -> {
                            msg.itemType = 5
                            msg.receiveLastContent = "[文件]"
                        }
                    }
                    // The reply's localFilePath is replaced by the caller's filePath before the
                    // row at position is updated.
                    msg.localFilePath = filePath
                    getView()?.updateMessageAt(msg, position, tryErrorSend)
                }
            }
        }

        /**
         * No loading dialog is shown or dismissed while sending.
         */
        override fun onStart(call: Call?) {}

        override fun onEnd(call: Call?) {}

        /**
         * A ResultException reports the code from its HttpData, while a NetworkException or any
         * other failure reports 403. The first two report nothing when their message is null, and
         * the last uses "" instead.
         */
        override fun onFail(e: Exception?) {
            if (e is ResultException) {
                val data = e.data as HttpData<*>
                val message = e.message
                if (message != null) {
                    getView()?.onSendStatusChanged(message, data.code, position, tryErrorSend, callList)
                }
            } else if (e is NetworkException) {
                val message = e.message
                if (message != null) {
                    getView()?.onSendStatusChanged(message, 403, position, tryErrorSend, callList)
                }
            } else {
                getView()?.onSendStatusChanged(e?.message ?: "", 403, position, tryErrorSend, callList)
            }
        }
    }
}
