// Stand-in for HMS push's RemoteMessage (com.huawei.hms:push), written from the app's callers:
// a data message handed to HmsMessageService, built from the Bundle it arrives in
// (keys "message_id", "from", "data": the payload as a JSON string).
package com.huawei.hms.push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final String from;
    private final String data;

    public RemoteMessage(Bundle bundle) {
        messageId = bundle.getString("message_id");
        from = bundle.getString("from");
        data = bundle.getString("data", "");
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no key/value pairs
        }
        return map;
    }
}
