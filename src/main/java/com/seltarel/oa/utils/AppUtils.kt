/*
 * Shared static helpers for the app: managing the application-wide push notification list and
 * clearing JPush notifications, vibration, a Gson that reads dates from epoch-millisecond numbers,
 * checks on running tasks, a URL prefix check, status-to-label rendering on views, and showing the
 * soft keyboard. Everything lives in the companion object, so callers use AppUtils directly
 * without an instance. The label helpers share the companion's context, which is read once from
 * the application singleton; when it is null, colors stay 0 and only the text is set. getVibrator
 * supplies the Vibrator for both vibration methods.
 */
package com.seltarel.oa.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.jpush.android.api.JPushInterface
import com.seltarel.oa.R
import com.seltarel.oa.bean.NotifyMessageDto
import com.seltarel.oa.common.HaoYaoApplication
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class AppUtils {

    companion object {
        /**
         * Resolved once when the companion is first initialized and never refreshed; every status
         * helper below reads colors through it, and a null here leaves their colors at 0, which is
         * fully transparent.
         */
        val context: Context? = HaoYaoApplication.getInstance()

        /**
         * 移除离线消息
         */
        fun removeNotification(notificationId: Int) {
            try {
                // A null or empty list means there is nothing to remove. Only the first entry with
                // a matching notificationId is removed, so a duplicate with the same id stays in
                // the list.
                if (HaoYaoApplication.notificationList != null && HaoYaoApplication.notificationList.size > 0) {

                    for (message in HaoYaoApplication.notificationList) {
                        if (message.notificationId == notificationId) {
                            HaoYaoApplication.notificationList.remove(message)
                            // The loop ends right after the removal, so iteration never advances
                            // over the modified list.
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure is printed and swallowed, and the caller gets no signal that nothing
                // was removed.
                e.printStackTrace()
            }
        }

        /**
         * Finds the first stored notification whose extras JSON carries a msgId equal to msgId and
         * asks JPush to clear that notification id from the tray. The entry itself stays in
         * notificationList; removeNotification is a separate step.
         */
        fun clearNotificationByMsgId(msgId: String, context: Context) {
            try {

                if (HaoYaoApplication.notificationList != null && HaoYaoApplication.notificationList.size > 0) {
                    //如果JSON中有msgID 字段
                    //取出推送记录
                    for (message in HaoYaoApplication.notificationList) {

                        // An entry with empty extras carries no msgId and is skipped.
                        if (TextUtils.isEmpty(message.notificationExtras)) {
                            continue
                        }

                        // A new Gson is built for each entry. Malformed extras throw here, and the
                        // outer catch then ends the whole search, so later entries are not
                        // checked.
                        val dto = Gson().fromJson(
                            message.notificationExtras,
                            NotifyMessageDto::class.java
                        )

                        // Exact string comparison; a dto whose msgId is null never matches.
                        if (dto != null && msgId == dto.msgId) {
                            JPushInterface.clearNotificationById(
                                context,
                                message.notificationId
                            )
                            // Returns after the first match, so a second notification with the
                            // same msgId stays visible.
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 获取 Vibrator 对象。
         *
         * @param activity 上下文对象。
         * @return Vibrator
         */
        @SuppressLint("WrongConstant")
        fun getVibrator(activity: Activity): Vibrator {
            // API 31 and later get the default vibrator through VibratorManager; older releases
            // read the vibrator service directly.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = activity.getSystemService("vibrator_manager") as VibratorManager
                vibratorManager.defaultVibrator
            } else activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // 过时的获取 Vibrator 的 api。
        }

        /**
         * 创建GSON
         * @return
         */
        fun createGson(): Gson {
            // Only a deserializer is registered, so writing a Date keeps Gson's default form while
            // reading expects a number.
            return GsonBuilder()
                .registerTypeAdapter(Date::class.java, object : JsonDeserializer<Date>{
                    override fun deserialize(
                        json: JsonElement,
                        typeOfT: Type,
                        context: JsonDeserializationContext
                    ): Date {
                        // Reads the JSON value as milliseconds since the epoch, e.g. 1000 is one
                        // second after it. A non-numeric string, an object or an array makes this
                        // call throw, which fails the whole fromJson.
                        return Date(json.asJsonPrimitive.asLong)
                    }
                }).create()
        }


        /**
         * @param activity
         * @param pattern  通过一个数组来设置震动的形态
         *                 注意官方文档说明：
         * The pattern is an array of longs of times for which to turn the vibrator on or off.
         * The first value indicates the number of milliseconds to wait before turning the vibrator on.
         * The next value indicates the number of milliseconds for which to keep the vibrator on before turning it off.
         * Subsequent values alternate between durations in milliseconds to turn the vibrator off or to turn the vibrator on.
         * @param repeat   指定震动形态的数组是否需要重复，指-1则不需要重复，指0则一直重复
         */
        fun vibratePattern(activity: Activity, pattern: LongArray, repeat: Int) {
            // Nothing happens on a device without a vibrator.
            val vibrator: Vibrator = getVibrator(activity)
            if (vibrator.hasVibrator()) {
                // On API 26 and later the pattern is wrapped in a VibrationEffect, where repeat is
                // the index in pattern at which looping restarts and -1 plays it once. Example:
                // pattern [0, 200, 100, 200] with repeat -1 starts at once, buzzes 200 ms, pauses
                // 100 ms, buzzes 200 ms, then stops.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                        VibrationEffect.createWaveform(
                            pattern,
                            repeat
                        )
                    ) // 适配 Android Q，适配 Android S
                } else {
                    vibrator.vibrate(
                        pattern,
                        repeat
                    ) // 旧的震动模式已经弃用，在新的 Android 版本中 deprecation 就是坑，所以请慎用。
                }
            }
        }
        /**
         * 取消震动
         *
         * @param activity
         */
        fun cancelVibrate(activity: Activity) {
            val vibrator: Vibrator = getVibrator(activity)
            if (vibrator.hasVibrator()) {
                // Stops the current vibration, including a pattern started with repeat 0 that
                // would otherwise loop indefinitely.
                vibrator.cancel()
            }
        }


        /**
         * app处于前台还是后台等状态
         * @return 0:后台 2:桌面 1:前台
         */
        fun getAppForegroundState(context: Context, pkgName: String): Int {
            // Starts at 2, which is also what an empty task list returns.
            var result = 2
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = mActivityManager.getRunningTasks(20)
            if (tasks.size == 0) {
                return result
            }
            /** 前台 */
            if (tasks[0].topActivity!!.packageName == pkgName) {
                return 1
            }
            /** 后台 */
            for (info in tasks) {
                // A match in any later task returns 2; for example, with tasks [launcher, app] and
                // pkgName the app's package, the result is 2. A match in no task falls through to
                // 0.
                if (info.topActivity!!.packageName == pkgName) {
                    return 2
                }
            }
            result = 0
            return result
        }

        /**
         * activity 是否打开了
         * @param context
         * @param c
         * @return
         */
        fun isActivityRunning(context: Context, c: Class<*>?): Boolean {
            var isRunning = false
            val service = context.packageManager
            // Resolving this explicit intent yields the ComponentName for class c; a class that
            // does not resolve to an activity gives null, and the result stays false.
            val intent = Intent(context, c)
            val resolveInfo = intent.resolveActivity(service)
            if (resolveInfo != null) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val taskList = am.getRunningTasks(10)
                for (taskInfo in taskList) {
                    // Compares that component with the root activity of each of up to 10 tasks, so
                    // an activity that is open above another activity in its task is not counted.
                    if (taskInfo.baseActivity == resolveInfo) {
                        isRunning = true
                        break
                    }
                }
            }
            return isRunning
        }

        /**
         * 验证是否 http 连接
         *
         * @param httpUrl
         * @return
         */
        fun isHttpUrl(httpUrl: String): Boolean {
            return httpUrl.startsWith("http") || httpUrl.startsWith("https")
        }


        /**
         * Sets an approval label, its text color and the divider color from a status code. The
         * divider keeps the default status line color except for "1", which gives it a color of
         * its own. An unknown code empties the label and sets text color 0.
         */
        fun applyApprovalStatus(sts: String, stsView: TextView, viewLine: View) {
            var color = 0
            var lineColor = context?.let { ContextCompat.getColor(it, R.color.status_line_color) } ?: 0
            var text = ""
            when (sts) {
                "0" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_71a)
                    }
                    text = "未审批"
                }
                "1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_41a)
                        lineColor = ContextCompat.getColor(it, R.color.app_text_color_ee9)
                    }
                    text = "已通过"
                }
                "-1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_656)
                    }
                    text = "已拒绝"
                }
                "-2" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_838)
                    }
                    text = "合同中止"
                }
                "-3" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_666)
                    }
                    text = "已撤销"
                }



            }
            stsView.setTextColor(color)
            stsView.text = text
            viewLine.setBackgroundColor(lineColor)
        }

        /**
         * Only "1" and "-1" choose an icon; any other code passes resource id 0, which leaves the
         * ImageView without an image.
         */
        fun setStatusIcon(sts: String, stsView: ImageView) {
            var resId = 0
            when (sts) {
                "1" -> {
                    resId = R.mipmap.ic_new_pass
                }
                "-1" -> {
                    resId = R.mipmap.ic_new_no_pass
                }

            }
            stsView.setImageResource(resId)
        }

        /**
         * 设置审批状态
         *
         * @param sts
         * @param stsView
         */
        fun setApprovalStatusText(sts: String, stsView: TextView) {
            // Uses the same codes as applyApprovalStatus, with different wording for "0" and "-1"
            // and a different grey for "-3", and touches no divider.
            var color = 0
            var text = ""
            when (sts) {
                "0" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_71a)
                    }
                    text = "审批中"
                }
                "1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_41a)
                    }
                    text = "审批通过"
                }
                "-1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_656)
                    }
                    text = "不通过"
                }
                "-2" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_838)
                    }
                    text = "合同中止"
                }
                "-3" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_999)
                    }
                    text = "已撤销"
                }
            }
            stsView.setTextColor(color)
            stsView.text = text
        }



        /**
         * Covers a wider code set than the approval helpers, including "99" and "-99"; "1" and "2"
         * share one color, as do "-1", "-2" and "-5". Unknown codes give empty text and color 0.
         */
        fun setHandleStatusText(sts: String, stsView: TextView) {
            var color = 0
            var text = ""
            when (sts) {

                "1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_41a)
                    }
                    text = "已同意"
                }
                "2" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_41a)
                    }
                    text = "他人同意"
                }
                "-1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_656)
                    }
                    text = "已拒绝"
                }
                "-2" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_656)
                    }
                    text = "他人拒绝"
                }
                "-3" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_666)
                    }
                    text = "已撤销"
                }
                "-4" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_71a)
                    }
                    text = "移交上一级"
                }
                "-5" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_656)
                    }
                    text = "合同中止"
                }
                "0" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_71a)
                    }
                    text = "未处理"
                }
                "99" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_41a)
                    }
                    text = "已读"
                }
                "-99" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_71a)
                    }
                    text = "未读"
                }
            }
            stsView.setTextColor(color)
            stsView.text = text
        }

        /**
         * Maps message types "1" to "6" to fixed labels; any other value, including an empty
         * string, clears the text.
         */
        fun setMessageTypeText(msgType: String, textView: TextView) {
            val text = when (msgType) {
                "1" -> {
                    "业务审批"
                }
                "2" -> {
                    "OA审批"
                }
                "3" -> {
                    "业务通知"
                }
                "4" -> {
                    "业务抄送"
                }
                "5" -> {
                    "OA通知"
                }
                "6" -> {
                    "OA抄送"
                }
                else -> {
                    ""
                }
            }
            textView.text = text
        }


        /**
         * 设置审批状态
         * @param sts
         * @param stsView
         */
        fun setApprovalStatusTextForUser(sts: String, userName: String, stsView: TextView) {
            // Matches setApprovalStatusText except that "0" puts userName in front of the
            // in-progress label; an empty userName leaves just the label.
            var color = 0
            var text = ""
            when (sts) {
                "-1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_656)
                    }
                    text = "不通过"
                }
                "0" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_71a)
                    }
                    text = userName + "审批中"
                }
                "1" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_41a)
                    }
                    text = "审批通过"
                }
                "-2" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_red_color_838)
                    }
                    text = "合同中止"
                }
                "-3" -> {
                    context?.also {
                        color = ContextCompat.getColor(it, R.color.app_text_color_999)
                    }
                    text = "已撤销";
                }
            }
            stsView.setTextColor(color)
            stsView.text = text
        }

        /**
         * 打开软键盘
         * @param context
         * @param view
         */
        fun showKeyboard(context: Context, view: View) {
            // The view is made focusable, including in touch mode, before requestFocus, since the
            // input method opens for the focused view.
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.findFocus()
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is requested only when isActive is true.
            if (inputManager.isActive) {
                // SHOW_FORCED asks for the keyboard to stay up until it is hidden explicitly.
                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            }
        }


    }


}
