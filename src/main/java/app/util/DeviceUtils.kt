package app.util

import android.content.Context
import android.os.Build
import android.os.Vibrator

class DeviceUtils {

    companion object {

        /**
         * 返回手机品牌
         */
        fun getBrand(): String {
            return Build.BRAND
        }

        fun init(context: Context) {
        }

        /** The phone model, sent as the login "device" when it is no Xiaomi/Huawei/Honor. */
        fun getDeviceModel(): String = Build.MODEL

        fun getModel(): String = Build.MODEL

        /** A push message has arrived: a short vibration tells the user. */
        fun onNewMessage(context: Context) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
            if (vibrator.hasVibrator()) vibrator.vibrate(200)
        }

    }
}
