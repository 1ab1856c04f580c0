/*
 * One process-wide manager sends JPush alias set or delete requests and records each in a map
 * under the caller's sequence number; when JPush reports through onAliasOperatorResult, the entry
 * for that sequence is read for the log and removed. Overlapping requests need distinct sequences,
 * since a later put replaces an earlier entry. Tag and mobile-number results are only logged.
 */
package push;

import android.content.Context;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import app.util.LogUtils;

/**
 * Sets or deletes this device's JPush alias and follows each request's result by its sequence
 * number.
 */
public class PushManager {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    private static final PushManager INSTANCE = new PushManager();

    /**
     * Requests awaiting JPush's answer, keyed by sequence; SparseArray holds int keys without
     * boxing.
     */
    private final SparseArray<PushParam> pending = new SparseArray<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** One alias request: action 2 sets the alias, 3 deletes it. */
    public static class PushParam {
        public int action;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            return "PushParam{action=" + action + ", alias=" + alias + ", isAliasAction=" + isAliasAction + "}";
        }
    }

    public void handleAction(Context context, int sequence, PushParam param) {
        if (param == null || !param.isAliasAction) {
            LogUtils.warn("PushManager: no alias action " + param);
            return;
        }
        // Stored before the call so the entry exists when JPush answers with this sequence.
        pending.put(sequence, param);
        if (param.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, param.alias);
        } else if (param.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
        } else {
            // An action other than 2 or 3 sends nothing, so its entry is dropped at once.
            pending.remove(sequence);
            LogUtils.warn("PushManager: unsupported action " + param.action);
        }
    }

    public void send(Context context, int sequence, PushParam param) {
        handleAction(context, sequence, param);
    }

    public void sendAction(Context context, int sequence, PushParam param) {
        handleAction(context, sequence, param);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        // An unknown sequence gives a null param, which the log concatenation prints as "null".
        PushParam param = pending.get(message.getSequence());
        pending.remove(message.getSequence());
        // Error code 0 means the alias operation succeeded.
        if (message.getErrorCode() == 0) {
            LogUtils.i("PushManager: alias done " + param + " -> " + message.getAlias());
        } else {
            LogUtils.e("PushManager: alias failed " + param + ", error " + message.getErrorCode());
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        LogUtils.i("PushManager: tag result " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        LogUtils.i("PushManager: tag check result " + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        LogUtils.i("PushManager: mobile number result " + message);
    }
}
