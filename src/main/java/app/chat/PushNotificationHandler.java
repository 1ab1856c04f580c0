/*
 * Turns push-notification JSON payloads into navigation. dispatch clears the notification shade,
 * parses the payload into NotifyMessageDto and routes it by hyNotifyType: "oa" goes to openOaApply
 * and "im" goes to openImMessage. postImMessage instead hands a parsed chat message to the open
 * chat screen. Both open methods first check whether MainActivity is running. If it isn't, the
 * app's launch intent starts with FORM_NOTICE_OPEN and a parcelable for the launcher to route; if
 * it is and the app is in the foreground, the target screen is finished and started again with the
 * new parcelable.
 */
package app.chat;

import android.app.NotificationManager;
import com.seltarel.oa.http.server.ReleaseServer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltarel.oa.bean.NotifyMessageDto;
import com.seltarel.oa.bean.OaApplyParam;
import com.seltarel.oa.ui.chat.MessageActivity;
import com.seltarel.oa.ui.function.activity.ApprovalOtherActivity;
import com.seltarel.oa.ui.function.activity.LeaveDetailsActivity;
import com.seltarel.oa.ui.function.activity.MainActivity;
import com.seltarel.oa.ui.function.livedata.SessionListViewModel;
import com.seltarel.oa.utils.AppUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.util.AppManager;
import app.util.CommonUtils;
import app.util.RomChecker;
import app.util.LogUtils;
import app.util.SharedPrefsUtils;

import app.model.GroupInfo;
import app.model.MessageItem;

import com.google.gson.Gson;

public class PushNotificationHandler {

    /**
     * Shared receiver for the instance methods that the static entry points call; it holds no
     * fields.
     */
    private static PushNotificationHandler instance = new PushNotificationHandler();

    public static void cancelAllNotifications(Context context) {
        if (context != null) {
            NotificationManager notificationManager = null;
            // Any failure getting the service or cancelling, a null manager included, is logged
            // and swallowed, so dispatch still goes on to parse.
            try {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            } catch (Throwable e) {
                LogUtils.error(e.getMessage());
            }
        }
    }

    /**
     * What gets cleared depends on the ROM. The isXiaomi branch clears the app's MiPush
     * notifications, the isHuawei branch clears nothing, and any other ROM clears only the
     * notification whose message id is from.
     */
    public static void clearPushNotification(Context context, String from) {
        if (RomChecker.Companion.isXiaomi()) {
            MiPushClient.clearNotification(context);
        } else {
            if (RomChecker.Companion.isHuawei()) {
                return;
            }
            AppUtils.Companion.clearNotificationByMsgId(from, context);
        }
    }

    public static void dispatch(Context context, String msg) {
        try {
            //清除所有通知栏消息
            PushNotificationHandler.cancelAllNotifications(context);
            Gson gson = new Gson();
            // A payload that fails to parse or parses to null ends in the catch below. Types other
            // than "oa" and "im" do nothing beyond the clearing above.
            NotifyMessageDto bean = gson.fromJson(msg, NotifyMessageDto.class);
            if ("oa".equals(bean.getHyNotifyType())) {
                instance.openOaApply(context, bean);
            } else {
                if ("im".equals(bean.getHyNotifyType())) {
                    instance.openImMessage(context, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openImMessage(Context context, NotifyMessageDto notifyInfo) {
        // msgInfo is passed on even when imAllMessage is empty or can't be parsed; it then carries
        // no session fields.
        GroupInfo msgInfo = new GroupInfo();
        // Read before anything starts; only a nonzero state lets the running-app branch below open
        // the chat.
        int appState = AppUtils.Companion.getAppForegroundState(context, "com.seltarel.oa");
        if (!TextUtils.isEmpty(notifyInfo.getImAllMessage())) {
            MessageItem mMsgItem = parseImMessage(notifyInfo);
            if (mMsgItem != null) {
                String sender = String.valueOf(SharedPrefsUtils.Companion.get("userId"));
                msgInfo.setSessionId(mMsgItem.getSessionId());
                msgInfo.setFromUserId(sender);
                // Conversation type "2" is the only one that copies the group picture and name;
                // other types leave them unset.
                if ("2".equals(mMsgItem.getConversationType())) {
                    msgInfo.setConversationType("2");
                    msgInfo.setGroupUrl(mMsgItem.getConvPictureUrl());
                    msgInfo.setSessionName(mMsgItem.getConvName());
                }
                // The chat partner is whoever isn't the logged-in user: the recipient for an own
                // message, otherwise the sender.
                if (sender.equals(mMsgItem.getFromUserId())) {//我发送
                    msgInfo.setToUserId(mMsgItem.getToUserId());
                } else {//别人发送
                    msgInfo.setToUserId(mMsgItem.getFromUserId());
                }
                msgInfo.setToUserName(mMsgItem.getName());
                String headImg = mMsgItem.getHeadImageUrl();
                if (headImg != null && !TextUtils.isEmpty(headImg)) {
                    // Relative head-image paths get the ReleaseServer.office() base prepended, so
                    // a path "/img/a.png" becomes that base followed by "/img/a.png".
                    if(AppUtils.Companion.isHttpUrl(headImg)) {
                        msgInfo.setToUserHead(headImg);
                    } else {
                        headImg = ReleaseServer.office() +headImg;
                        msgInfo.setToUserHead(headImg);
                    }
                }
            }
        }
        // With MainActivity not running, the app is started through its launch intent, and
        // FORM_NOTICE_OPEN marks the start as coming from a notification. A null launch intent
        // ends the call with nothing opened.
        if (!AppUtils.Companion.isActivityRunning(context, MainActivity.class)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.seltarel.oa");
            if (intent == null) return;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putBoolean("FORM_NOTICE_OPEN", true);
            bundle.putParcelable("SESSION_ID_PARAMS", msgInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            if (appState != 0) {//在前台
                // finishActivityByClass runs on MessageActivity before a fresh one starts, so the
                // chat is built from this msgInfo.
                AppManager.Companion.getInstance().finishActivityByClass(MessageActivity.class);
                Intent intent = new Intent(context, MessageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("SESSION_ID_PARAMS",msgInfo);
                intent.putExtras(bundle);
                // NEW_TASK is required because context may be a non-activity context, such as a
                // receiver's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * An arrived "im" payload goes to the open chat screen (MessageActivity observes it). Posted,
     * since a receiver need not run on the main thread; a bad payload is caught and printed.
     */
    public static void postImMessage(String msg) {
        try {
            NotifyMessageDto bean = new Gson().fromJson(msg, NotifyMessageDto.class);
            // Only "im" payloads that parse to a non-null message are posted; anything else is
            // dropped.
            MessageItem item = "im".equals(bean.getHyNotifyType()) ? instance.parseImMessage(bean) : null;
            if (item != null) {
                new SessionListViewModel().getSendMessageChatModel().postValue(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * imAllMessage as the chat's MessageItem (time and text as the chat shows them, its adapter
     * type, and the text or media label the conversation list shows), or null when empty.
     */
    private MessageItem parseImMessage(NotifyMessageDto notifyInfo) {
        Gson gson = AppUtils.Companion.createGson();
        MessageItem mMsgItem = gson.fromJson(notifyInfo.getImAllMessage(),MessageItem.class);
        if (mMsgItem != null) {
            mMsgItem.setDateTimeStr(mMsgItem.getAddTime());
            mMsgItem.setMessageContent(mMsgItem.getMessageContent());
            // MessageAdapter's types: 1 to 5 the user's own, ten times that received, 60 a notice.
            int type = CommonUtils.parseIntSafe(mMsgItem.getMessageType());
            boolean mine = String.valueOf(SharedPrefsUtils.Companion.get("userId")).equals(mMsgItem.getFromUserId());
            // For example, type 3 from someone else becomes 30, the same type sent by the user
            // stays 3, and 60 stays 60 whoever sent it.
            mMsgItem.setItemType(type > 5 || mine ? type : type * 10);
            String[] labels = {"[语音]", "[图片]", "[视频]", "[文件]"};
            // Types 2 to 5 index labels starting at 2, so type 4 gives labels[2]; every other type
            // shows the message text.
            mMsgItem.setReceiveLastContent(type >= 2 && type <= 5 ? labels[type - 2] : mMsgItem.getMessageContent());
        }
        return mMsgItem;
    }

    public final void openOaApply(Context context, NotifyMessageDto notifyInfo) {
        OaApplyParam mParam = new OaApplyParam();
        mParam.setOaApplyId(notifyInfo.getMsgRecordId());
        mParam.setMsgId(notifyInfo.getMsgId());
        mParam.setMsgType(notifyInfo.getMsgType());
        // Origin 1 is set on every detail parameter built from a notification.
        mParam.setOrigin(1);

        int appState = AppUtils.Companion.getAppForegroundState(context, "com.seltarel.oa");
        LogUtils.debug(appState + "   isAppRunning");
        if (!AppUtils.Companion.isActivityRunning(context, MainActivity.class)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.seltarel.oa");
            if (intent == null) return;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
            Bundle bundle = new Bundle();
            bundle.putBoolean("FORM_NOTICE_OPEN", true);
            bundle.putParcelable("DETAILS_PARAMS", mParam);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            if (appState != 0) {
                // Message types "1", "3" and "4" open the approval screen; any other type, null
                // included, opens leave details.
                if ("1".equals(notifyInfo.getMsgType()) || "3".equals(notifyInfo.getMsgType())
                        || "4".equals(notifyInfo.getMsgType())) {//审批
                    AppManager.Companion.getInstance().finishActivityByClass(ApprovalOtherActivity.class);
                    // The old screen is finished even when no new one starts, since an empty
                    // OaApplyId skips the start.
                    if (!TextUtils.isEmpty(mParam.getOaApplyId())) {
                        Intent intent = new Intent(context, ApprovalOtherActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DETAILS_PARAMS", mParam);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    AppManager.Companion.getInstance().finishActivityByClass(LeaveDetailsActivity.class);
                    if (!TextUtils.isEmpty(mParam.getOaApplyId())) {
                        Intent intent = new Intent(context, LeaveDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DETAILS_PARAMS", mParam);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

}
