/*
 * Identifies the device maker from Build.MANUFACTURER, and checks or requests this app's exemption
 * from battery optimization. The maker checks lower-case the name with Locale.ROOT, so the result
 * does not depend on the device language, and a null manufacturer yields false.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.annotation.RequiresApi
import config.AppInfo
import java.util.Locale

class RomChecker {
    companion object {
        //是否是华为
        @SuppressLint("DefaultLocale")
        fun hasManufacturer(): Boolean {
             return "huawei" == Build.MANUFACTURER?.lowercase(Locale.ROOT)
        }

        fun isHuawei(): Boolean = hasManufacturer()

        fun isXiaomi(): Boolean = isXiaomiDevice()
        //是否是荣耀
        @SuppressLint("DefaultLocale")
        fun isHonorDevice(): Boolean {
            val producer = Build.MANUFACTURER ?: return false
            return "honor" == producer.lowercase(Locale.ROOT)
        }
        //是否是小米
        @SuppressLint("DefaultLocale")
        fun isXiaomiDevice(): Boolean {
            val producer = Build.MANUFACTURER
            return if (producer != null) {
                "xiaomi" == producer.lowercase(Locale.ROOT)
            } else {
                false
            }
        }
        //判断app 是否在白名单内
        @RequiresApi(api = Build.VERSION_CODES.M)
        fun isIgnoringBatteryOptimizations(context: Context): Boolean {

            // The package tested is the one AppInfo.getPackageName() returns, which is also the
            // package that requestIgnoreBatteryOptimization names in its intent.
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.isIgnoringBatteryOptimizations(AppInfo.getPackageName())
        }
        //加APP白名单
        @RequiresApi(api = Build.VERSION_CODES.M)
        fun requestIgnoreBatteryOptimization(activity: Activity, requestCode: Int) {
            // A failure to start the settings screen is only printed. The caller gets no exception
            // and, since nothing started, no result for requestCode.
            try {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:" + AppInfo.getPackageName())
                activity.startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
