package app.ui.listener

import android.view.View

/**
 * 焦点改变监听接口
 */
interface FocusChangeListener {
    /**
     * 焦点改变回调
     * @param view 焦点改变的视图
     * @param hasFocus 是否获得焦点(true:获得,false:失去)
     */
    fun onFocusChange(view: View?, hasFocus: Boolean)
}
