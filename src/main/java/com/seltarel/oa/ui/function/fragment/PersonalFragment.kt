/*
 * Shows the signed-in user's profile page. Name, duty and department come from the user record
 * that GreenDaoManager returns, and the head image comes from a stored URL. prepare binds the
 * views and registers five clickable rows, setupView fills the text once, and onResume reloads the
 * avatar. Clicks open the profile, about, feedback or settings screens, or ask the UpdatePresenter
 * to check for an update.
 */
package com.seltarel.oa.ui.function.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import aop.SingleClick
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.bean.UserInfoEntity
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.function.activity.AboutUsActivity
import com.seltarel.oa.ui.function.activity.FeedBackActivity
import com.seltarel.oa.ui.function.activity.SettingActivity
import com.seltarel.oa.ui.function.activity.UserInfoActivity
import contract.PersonalView
import app.presenter.UpdatePresenter
import app.util.SharedPrefsUtils

class PersonalFragment : BaseMvpFragment<PersonalView, UpdatePresenter>(), PersonalView {

    /**
     * These lateinit views are assigned only in prepare, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var circleImage: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var tvDuty: TextView
    private lateinit var tvJob: TextView

    private var userInfoEntity: UserInfoEntity? = null

    companion object {

        fun newInstance(): PersonalFragment {
            return PersonalFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun createPresenter(): UpdatePresenter {
        return UpdatePresenter(attachActivity, this)
    }

    override fun getLayout(): Int {
        return R.layout.personal_center_fragment
    }

    override fun prepare() {
        circleImage = findViewById(R.id.iv_user_head)
        tvName = findViewById(R.id.tv_user_name)
        tvDuty = findViewById(R.id.tv_duty)
        tvJob = findViewById(R.id.tv_user_job)

        // Only these ids are routed to onClick; a new row needs its id added here and a branch
        // there.
        setClickListenerIds(
            R.id.ic_user_info,
            R.id.sb_about_us,
            R.id.sb_update_version,
            R.id.sb_feed_back,
            R.id.sb_setting
        )
    }

    @SuppressLint("SetTextI18n")
    override fun setupView(bundle: Bundle?) {

        userInfoEntity = GreenDaoManager.getInstance(
            attachActivity
        ).currentUserInfo
        userInfoEntity?.let {
            tvName.text = it.name
            // 岗位信息
            val duty = it.duty
            // A null or empty duty hides the duty line entirely instead of showing blank text.
            if (duty.isNullOrEmpty()) {
                tvDuty.visibility = View.GONE
            } else {
                tvDuty.text = it.duty
            }

            //部门信息
            val dept = it.deptName ?: "-" + (it.roleModels ?: "")
            tvJob.text = dept
        }

    }

    fun initListener() {
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ic_user_info -> {
                UserInfoActivity.start(attachActivity)
            }

            R.id.sb_about_us -> {
                AboutUsActivity.start(attachActivity)
            }

            R.id.sb_update_version -> {
                // Unlike the other branches, this one opens no screen and leaves the update check
                // to the presenter.
                mPresenter.checkUpdate()
            }

            R.id.sb_feed_back -> {
                FeedBackActivity.start(attachActivity)
            }

            R.id.sb_setting -> {
                SettingActivity.start(attachActivity)
            }

            else -> {}
        }
    }

    /**
     * The avatar loads on every resume, so it reflects whatever "headUrl" holds at that moment.
     */
    override fun onResume() {
        super.onResume()

        //加载图片
        val headUrl = SharedPrefsUtils.getString("headUrl")
        GlideUtils.loadUserHeadImage(this, headUrl, circleImage)

    }
}
