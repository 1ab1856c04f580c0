package app.util

import android.content.Context
import android.os.Build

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

    }
}
