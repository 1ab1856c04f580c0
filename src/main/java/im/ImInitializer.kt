package im

import app.util.SharedPrefsUtils
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager

/**
 * Chat set-up when the main screen opens: the stored conversations of the signed-in user fill the
 * process-wide session id set (so a known conversation is not added to the list again) and the
 * set of muted conversations.
 */
object ImInitializer {
    @JvmStatic
    fun init() {
        val app = HaoYaoApplication.getInstance()
        for (session in GreenDaoManager.getInstance(app).getSessionListByUser(SharedPrefsUtils.getInt2("userId"))) {
            val sessionId = session.sessionId ?: continue
            HaoYaoApplication.allSessionIdSet.add(sessionId)
            if (session.ignoreType == 1) {
                HaoYaoApplication.ignoreNoticeSet.add(sessionId.toString())
            }
        }
    }
}
