/*
 * Shows one approval history screen. The companion start method packs the applicant id, approval
 * id and title into intent extras. setupView reads them back, keeping the empty-string defaults
 * for any missing key, puts the title on the title bar and hosts a RecordMineFragment in the
 * ll_his_approval container. The activity registers itself with AppManager in setupView and asks
 * AppManager to finish it by class on destroy or when the title bar's left button is tapped.
 */
package com.seltarel.oa.ui.function.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import app.presenter.EmptyPresenter
import app.util.AppManager

import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.ui.function.fragment.RecordMineFragment
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

class HistoryApprovalActivity : BaseMvpActivity<Any, EmptyPresenter>() {
    private lateinit var mTitleBar: TitleBar
    private var applyUserId: String = ""
    private var oaApproveId: String = ""
    private var title: String = ""
    private var childMineFragment: RecordMineFragment? = null

    companion object {
        /**
         * The three extra keys must match the ones read in setupView; renaming a key on one side
         * only leaves that field as an empty string.
         */
        fun start(context: Context,applyUserId:String,oaApproveId:String,title:String){
            val intent = Intent(context, HistoryApprovalActivity::class.java)
            val mBundle = Bundle()
            mBundle.putString("PARAMS_APPLY_USER_ID",applyUserId)
            mBundle.putString("PARAMS_OA_APPROVE_ID",oaApproveId)
            mBundle.putString("PARAMS_OA_APPROVE_TITLE",title)
            intent.putExtras(mBundle)
            context.startActivity(intent)
        }
    }

    override fun createPresenter() = EmptyPresenter()

    override fun getLayout() = R.layout.activity_history_approval

    override fun prepare() {
        mTitleBar = findViewById(R.id.tb_his_approval_title)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        AppManager.getInstance().pushActivity(this)
        getIntent().getStringExtra("PARAMS_APPLY_USER_ID")?.let {
            applyUserId = it
        }
        getIntent().getStringExtra("PARAMS_OA_APPROVE_ID")?.let {
            oaApproveId = it
        }
        getIntent().getStringExtra("PARAMS_OA_APPROVE_TITLE")?.let {
            title = it
        }
        mTitleBar.setTitle(title)
        // Looks for an existing fragment first so that, after the activity is recreated, the
        // fragment the manager restored is reused instead of a second copy being added to the same
        // container.
        childMineFragment = supportFragmentManager.findFragmentById(R.id.ll_his_approval) as? RecordMineFragment
        if (childMineFragment == null) {
            // The third argument, 100, is passed to newInstance as it stands.
            childMineFragment = RecordMineFragment.newInstance(applyUserId,oaApproveId,100)
            childMineFragment?.let {
                // commitNowAllowingStateLoss runs the transaction synchronously, so the fragment
                // is attached before setupView returns, and it does not throw if the state has
                // already been saved.
                supportFragmentManager.beginTransaction().add(R.id.ll_his_approval,it).commitNowAllowingStateLoss()
            }
        }
    }

    override fun initAfterData() {
        // Needs mTitleBar to have been assigned in prepare; reaching this line first would throw
        // UninitializedPropertyAccessException.
        mTitleBar.setOnTitleBarListener(TitleBarListener())
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().finishActivityByClass(HistoryApprovalActivity::class.java)
    }

    /**
     * A nested, not inner, class, so it holds no reference to the activity and closes the screen
     * through AppManager by class; title and right clicks do nothing.
     */
    class TitleBarListener : OnTitleBarListener {
        override fun onLeftClick(v: View) {
            AppManager.getInstance().finishActivityByClass(HistoryApprovalActivity::class.java)
        }

        override fun onTitleClick(v: View) {}
        override fun onRightClick(v: View) {}
    }
}
