/*
 * Keeps the app's settings and login state in one private SharedPreferences file, "haoYaoShared",
 * reached through the HaoYaoApplication instance. Typed put helpers write with apply and send
 * failures to ErrorLogger. The get helpers return fixed defaults when a key is absent.
 * saveLoginInfo and clearLoginInfo are built on these helpers. clearLoginInfo also resets
 * in-memory application state, the database user info, the push alias and notifications. The many
 * short functions at the end are aliases that route to these helpers.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import cn.jpush.android.api.JPushInterface
import com.seltarel.oa.bean.LoginInfoDto
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.xiaomi.mipush.sdk.MiPushClient
import java.io.File
import push.PushManager

class SharedPrefsUtils {
    constructor() {}

    companion object {
        /**
         * 保存登录信息
         * @param loginInfoDto
         * @param password
         * @param tenantId
         */
        fun saveLoginInfo(loginInfoDto: LoginInfoDto, password: String, tenantId: String) {
            // Each put opens its own editor and applies it, so the nine keys are written as
            // separate commits rather than one atomic change.
            putBoolean("isLogin", true)
            putString("token", loginInfoDto.token)
            putString("tenantId", tenantId)
            putString("account", loginInfoDto.account)
            putString("companyName", loginInfoDto.tenantName)
            putString("password", password)
            putString("userName", loginInfoDto.name)
            putString("headUrl", loginInfoDto.headImg)
            putInt("userId", loginInfoDto.id)
        }

        /**
         * 清除存储的登录信息
         */
        fun clearLoginInfo() {
            // Every step sits in one try, so an exception at any step skips the rest. For example,
            // a throw from the database clear leaves isLogin and the token as they were. The
            // "account" key is not reset, so it outlasts a logout.
            try {
                HaoYaoApplication.currentLoginId = -1
                HaoYaoApplication.ignoreNoticeSet.clear()
                HaoYaoApplication.allSessionIdSet.clear()
                GreenDaoManager.getInstance(HaoYaoApplication.getInstance()).clearUserInfo()
                putBoolean("isLogin", false)
                putString("token", "")
                putString("tenantId", "")
                putString("password", "")
                putString("userName", "")
                putString("companyName", "")
                putString("headUrl", "")
                putInt("userId", -1)
                //消息
                if (!RomChecker.isXiaomi()) {
                    val registrationID = getString2("registrationID")
                    // getString2 returns "" for a missing key, so no push call is made if no ID
                    // was ever stored.
                    if (!registrationID.isNullOrEmpty()) {
                        val param = PushManager.PushParam()
                        param.action = 3
                        param.alias = registrationID
                        param.isAliasAction = true
                        PushManager.getInstance().handleAction(HaoYaoApplication.getInstance(), 100, param)
                    }
                } else {
                    MiPushClient.clearNotification(HaoYaoApplication.getInstance())
                }
                // JPush notifications are cleared on every device, whichever branch ran above.
                JPushInterface.clearAllNotifications(HaoYaoApplication.getInstance())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * mkdir creates only the last path segment, so this returns false when a parent directory
         * is missing. An existing path returns true even if it is a plain file.
         */
        fun ensureDirectory(externalFilesDir: String): Boolean {
            val file = File(externalFilesDir)
            if (!file.exists()) {
                return file.mkdir()
            }
            return true
        }

        /**
         * Any exception while checking, such as a security exception, is reported as the file not
         * existing.
         */
        fun fileExists(filePath: String): Boolean {
            try {
                val file = File(filePath)
                if (!file.exists()) {
                    return false
                }
                return true
            } catch (e: Exception) {
                return false
            }
        }

        /**
         * A missing application instance throws NullPointerException before any write. A failed
         * write is logged with the key (null shown as ""), the value and the current thread's
         * name, and is not rethrown.
         */
        fun putInt(key: String?, value: Int) {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            try {
                val editor: SharedPreferences.Editor = HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).edit()
                editor.putInt(key, value)
                editor.apply()
            } catch (ex: Exception) {
                ErrorLogger.logException(HaoYaoApplication.getInstance(), SharedPrefsUtils::class.java.getSimpleName(), Exception(String.format("Set %1\$s With %2\$d In Thread %3\$s", if (null == key) "" else key, value,
                    Thread.currentThread().getName()), ex))
            }
        }

        /**
         * Returns -1 for a missing key, so a stored -1 and an absent key look the same. A key
         * stored under another type makes SharedPreferences throw ClassCastException.
         */
        fun getInt2(key: String?): Int {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            return HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).getInt(key, -1)
        }

        fun putLong(key: String?, value: Long) {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            try {
                val editor: SharedPreferences.Editor = HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).edit()
                editor.putLong(key, value)
                editor.apply()
            } catch (ex: Exception) {
                ErrorLogger.logException(HaoYaoApplication.getInstance(), SharedPrefsUtils::class.java.simpleName, java.lang.Exception(String.format(
                    "Set %1\$s With %2\$d In Thread %3\$s", if (null == key) "" else key, value, Thread.currentThread().name
                ), ex))
            }
        }

        /**
         * Like getInt2, with -1 as the missing-key default.
         */
        fun getLong2(key: String?): Long {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            return HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).getLong(key, -1)
        }

        fun putBoolean(key: String?, value: Boolean) {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            try {
                val editor: SharedPreferences.Editor = HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).edit()
                editor.putBoolean(key, value)
                editor.apply()
            } catch (ex: Exception) {
                ErrorLogger.logException(HaoYaoApplication.getInstance(), SharedPrefsUtils::class.java.simpleName, java.lang.Exception(String.format("Set %1\$s With %2\$b In Thread %3\$s", if (null == key) "" else key, value,
                    Thread.currentThread().name), ex))
            }
        }

        /**
         * Returns false for a missing key.
         */
        fun getBoolean2(key: String?): Boolean {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            return HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).getBoolean(key, false)
        }

        /**
         * Passing a null value makes the SharedPreferences editor remove the key. The failure log
         * masks any non-null value as "***".
         */
        fun putString(key: String?, value: String?) {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            try {
                val editor: SharedPreferences.Editor = HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).edit()
                editor.putString(key, value)
                editor.apply()
            } catch (ex: Exception) {
                // 值可能是密码或令牌，不写入日志
                ErrorLogger.logException(HaoYaoApplication.getInstance(), SharedPrefsUtils::class.java.simpleName, java.lang.Exception(String.format(
                    "Set %1\$s With %2\$s In Thread %3\$s", if (null == key) "" else key, if (null == value) "" else "***", Thread.currentThread().name
                ), ex))
            }
        }

        /**
         * Returns "" for a missing or removed key.
         */
        fun getString2(key: String): String? {
            if (HaoYaoApplication.getInstance() == null) {
                throw NullPointerException(String.format("%s无效", "context"))
            }
            return HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).getString(key, "")
        }

        /** Reads a value whatever type it was stored as ("userId" is an Int, read by some callers as text). */
        fun get(key: String): Any = HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).all[key] ?: ""

        /**
         * get returns the raw stored object, or "" when the key is absent. A stored userId of 5
         * comes back as the Int 5, not as text.
         */
        fun read(key: String): Any = get(key)

        /**
         * Converts whatever type is stored to text, so an Int 5 gives "5". Unlike getString2, a
         * missing key gives null, not "".
         */
        fun getString(key: String): String? = HaoYaoApplication.getInstance().getSharedPreferences("haoYaoShared", Context.MODE_PRIVATE).all[key]?.toString()

        fun getValue(key: String): String? = getString(key)

        fun getStringValue(key: String): String? = getString(key)

        /**
         * These Int, Long and Boolean readers keep the defaults of the ...2 readers they call.
         */
        fun getInt(key: String): Int = getInt2(key)

        fun getIntValue(key: String): Int = getInt2(key)

        fun getLong(key: String): Long = getLong2(key)

        fun getBoolean(key: String): Boolean = getBoolean2(key)

        fun readBoolean(key: String): Boolean = getBoolean2(key)

        fun writeBoolean(key: String, value: Boolean) = putBoolean(key, value)

        /** Stores a value under the type it has. */
        fun put(key: String, value: Any?) {
            // Int, Long and Boolean keep their type. Anything else, including Float and Double, is
            // stored as its toString, and null removes the key. So put("x", 1.5) stores "1.5", and
            // getInt on "x" would then throw ClassCastException.
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value?.toString())
            }
        }

        fun putValue(key: String, value: Any?) = put(key, value)

        /** Clears the stored login data (after logout or a password change). */
        fun clear() = clearLoginInfo()
    }
}
