/*
 * Displays a list of UsersModelListItem received through the launching intent as a six-column
 * grid, with a caption above it. start packs the list and a type string into the extras under two
 * private keys. setupView reads them back, copies the list into userList and then calls
 * setupRecyclerView. That method builds the adapter over that same userList and shows the type
 * string. The title bar's back button finishes the screen.
 */
package com.seltarel.oa.ui.function.activity

import titlebar.TitleBarDefaults
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.UsersModelListItem
import com.seltarel.oa.ui.function.adapter.LookUserAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import app.presenter.EmptyPresenter

class LookAllUserActivity : BaseMvpActivity<Any, EmptyPresenter>() {
    // 用户对象的列表
    private var userList: MutableList<UsersModelListItem> = ArrayList<UsersModelListItem>()

    // 标题栏对象
    private lateinit var mTitleBar: TitleBar

    /**
     * Stays empty when the ALL_USER_TYPE extra is missing.
     */
    private var userType: String = ""

    // 总数
    private lateinit var mTvUserNumber: TextView

    // 列表对象
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Only the left button does anything here: it closes the screen. Title and right-button clicks
     * are ignored.
     */
    override fun initAfterData() {
        // 对标题栏进行初始化
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View) {
                // 点击返回键
                finish()
            }

            override fun onTitleClick(titleBar: View) {
            }

            override fun onRightClick(titleBar: View) {
            }
        })
    }

    override fun createPresenter(): EmptyPresenter? {
        return EmptyPresenter()
    }

    @SuppressLint("SetTextI18n")
    fun setupRecyclerView() {
        // Six spans per row, so 14 users fill three rows of 6, 6 and 2.
        val gridLayoutManager = GridLayoutManager(this, 6)
        mRecyclerView.layoutManager = gridLayoutManager

        val baseQuickAdapter = LookUserAdapter(R.layout.item_view_look_layout, userList)
        mRecyclerView.adapter = baseQuickAdapter
        // The caption shows the userType string passed in by the caller, not a count taken from
        // userList.
        mTvUserNumber.setText(userType)
    }

    override fun getLayout(): Int {
        return R.layout.activity_look_all_user
    }

    override fun prepare() {
        mTitleBar = findViewById<TitleBar>(R.id.tb_look_title)
        mRecyclerView = findViewById<RecyclerView>(R.id.rv_add_user)
        mTvUserNumber = findViewById<TextView>(R.id.tv_user_number)
    }

    override fun onLeftClick(view: View?) {
        TitleBarDefaults.onLeftClick(this, view)
    }

    override fun onRightClick(view: View?) {
        TitleBarDefaults.onRightClick(this, view)
    }

    override fun onTitleClick(view: View?) {
        TitleBarDefaults.onTitleClick(this, view)
    }

    override fun setupView(bundle: Bundle?) {
        // The default is overwritten only when the extra is present.
        intent.getStringExtra(ALL_USER_TYPE)?.let { userType = it }

        // API 33 and later use the typed overload. Older versions fall back to the generic one.
        val arrayList = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayListExtra(ALL_USER, UsersModelListItem::class.java)
        } else {
            intent.getParcelableArrayListExtra<UsersModelListItem>(ALL_USER)
        }
        // A missing list leaves userList empty, and the grid shows nothing.
        arrayList?.let { userList.addAll(it) }
        setupRecyclerView()
    }

    companion object {
        /**
         * The same keys are written in start and read in setupView, so both sides have to use
         * these constants.
         */
        private const val ALL_USER = "ALL_USER"
        private const val ALL_USER_TYPE = "ALL_USER_TYPE"

        /**
         * start Look All User Activity
         */
        fun start(
            activity: Activity,
            allUser: ArrayList<UsersModelListItem>,
            userType: String
        ) {
            val intent = Intent(activity, LookAllUserActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList(ALL_USER, allUser)
            bundle.putString(ALL_USER_TYPE, userType)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
