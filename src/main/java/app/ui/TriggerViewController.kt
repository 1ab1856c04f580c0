package app.ui

import androidx.annotation.IdRes

interface TriggerViewController {
    /**
     * return binding trigger view id
     */
    @get:IdRes
    val bindingTriggerViewId: Int

    val isEnabled: Boolean

    /**
     * return this view is showing
     */
    val isShowing: Boolean
}
