package refresh

import android.app.Activity

/** Shows a screen again from its data, as after the user's avatar changed. */
object ActivityRefresher {
    @JvmStatic
    fun refresh(activity: Activity) {
        activity.recreate()
    }
}
