package app.ui.listener

import android.view.View

/**
 * Click callback interface; the clicked view passed in may be null.
 */
interface ClickListener {
    /**
     * 点击回调
     * [view] 点击的控件
     */
    fun onClick(view: View?)
}
