/*
 * Title bar handler for the feedback screen: back finishes FeedBackActivity by class through
 * AppManager, and title and right clicks are ignored.
 */
package com.seltarel.oa.ui.function.activity

import android.view.View
import app.util.AppManager
import com.hjq.bar.OnTitleBarListener

class FeedBackTitleListener : OnTitleBarListener {
    override fun onLeftClick(v: View) {
        AppManager.getInstanceDelegate().finishActivityByClass(FeedBackActivity::class.java)
    }

    override fun onTitleClick(v: View) {

    }

    override fun onRightClick(v: View) {

    }
}
