/*
 * Hosts the contact screen by inflating activity_contact. It supplies an EmptyPresenter so the MVP
 * base has a presenter, does no work in setupView or prepare, and hands every title bar click to
 * the shared TitleBarDefaults handlers.
 */
package com.seltarel.oa.ui.chat.contact

import android.os.Bundle
import android.view.View
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import app.presenter.EmptyPresenter
import titlebar.TitleBarDefaults

class ContactActivity : BaseMvpActivity<Any, EmptyPresenter>() {
    companion object {}

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_contact
    }

    override fun setupView(savedInstanceState: Bundle?) {

    }

    override fun prepare() {}

    override fun onLeftClick(titleBar: View?) = TitleBarDefaults.handleLeftClick(this, titleBar)

    override fun onRightClick(titleBar: View?) = TitleBarDefaults.handleRightClick(this, titleBar)

    override fun onTitleClick(titleBar: View?) = TitleBarDefaults.handleTitleClick(this, titleBar)
}
