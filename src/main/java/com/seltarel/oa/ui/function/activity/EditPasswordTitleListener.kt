/*
 * Title bar handler for the password screen: the back button finishes EditPasswordActivity by
 * class through AppManager, and title and right clicks do nothing.
 */
package com.seltarel.oa.ui.function.activity

import android.view.View
import app.util.AppManager
import com.hjq.bar.OnTitleBarListener

class EditPasswordTitleListener : OnTitleBarListener {
    override fun onLeftClick(v: View) {
        AppManager.getInstanceDelegate().finishActivityByClass(EditPasswordActivity::class.java)
    }

    override fun onTitleClick(v: View) {

    }

    override fun onRightClick(v: View) {

    }
}
