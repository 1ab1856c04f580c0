/*
 * Listener that reports whether the soft keyboard is showing, along with its height.
 */
package app.ui.listener

/**
 * 软键盘变化监听
 */
interface KeyboardChangeListener {
    fun onKeyboardChange(isShowing: Boolean, keyboardHeight: Int)
}
