/*
 * Acts as a short-lived entry activity for OPPO push clicks. It dispatches any "JMessageExtra"
 * payload to PushNotificationHandler; otherwise it brings MainActivity forward or cold-launches
 * the app. In every case it finishes itself in onCreate.
 */
package com.seltarel.oa.umeng.oppo

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.chat.PushNotificationHandler
import com.seltarel.oa.ui.function.activity.MainActivity
import com.seltarel.oa.utils.AppUtils
import app.util.LogUtils
import org.json.JSONObject

public class OppoPushActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtils.log("TAG","oppopushKKKKKKKKK-----------jinru")

        val intent: Intent? = intent

        if (intent!=null){
            val JPush = getIntent()?.extras?.getString("JMessageExtra")
            LogUtils.log("TAG","oppopushKKKKKKKKK-----------$JPush")
            // The payload is parsed as JSON, and the text of its "n_extras" object is dispatched
            // if that object is present. For example, {"n_extras":{"a":1}} dispatches {"a":1},
            // while a payload without that key is passed on unchanged.
            if (JPush != null){
                // The vendor channel wraps the app's own fields in "n_extras".
                PushNotificationHandler.dispatch(this, JSONObject(JPush).optJSONObject("n_extras")?.toString() ?: JPush)
            } else {
                // 检查 MainActivity 是否已在运行
                val isAppRunning = AppUtils.isActivityRunning(this, MainActivity::class.java)
                if (isAppRunning) {
                    // 已在运行，直接启动 MainActivity
                    val intentToMainActivity = Intent(this, MainActivity::class.java)
                    intentToMainActivity.putExtras(Bundle())
                    // NEW_TASK is set because this activity finishes right after starting
                    // MainActivity.
                    intentToMainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intentToMainActivity)
                } else {
                    // If the app is not running, it is started through its launcher intent, with
                    // FORM_NOTICE_OPEN marking that the launch came from a notification.
                    val intentMainActivity = packageManager.getLaunchIntentForPackage("com.seltarel.oa")
                    if (intentMainActivity != null) {
                        intentMainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        val bundle = Bundle()
                        bundle.putBoolean("FORM_NOTICE_OPEN", true)
                        intentMainActivity.putExtras(bundle)
                        startActivity(intentMainActivity)
                    }
                }
            }
        }

        // Finish runs on every path, including a null intent or a missing launch intent.
        finish()
    }

}
