/*
 * Search screen for choosing one user. Each non-empty edit of the box is sent to
 * SearchUserPresenter.searchUser, and results arrive in showSearchResult, which refills mData, the
 * list also held by SearchUserAdapter, or shows a not-found message built from inputString. When a
 * row is selected, the user is copied into a DepUserVos that carries the insert position from the
 * intent. That object is posted on EventBus as one of five event types chosen by the channel
 * extra. AddApprovalActivity and this screen are then finished.
 */
package com.seltarel.oa.ui.function.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.SearchUserPresenter
import app.util.AppManager
import app.util.CommonUtils
import app.util.TextHighlightUtils
import com.seltarel.base.widget.ClearEditText
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.SearchUserDto
import com.seltarel.oa.bean.event.EventOtherForward
import com.seltarel.oa.bean.event.UserAdd
import com.seltarel.oa.bean.event.UserAddComment
import com.seltarel.oa.bean.event.UserAddDetails
import com.seltarel.oa.bean.event.UserAddOtherDetails
import com.seltarel.oa.ui.function.adapter.SearchUserAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import contract.SearchUserView
import org.greenrobot.eventbus.EventBus

class SearchUserActivity : BaseMvpActivity<SearchUserView, SearchUserPresenter>(),
    SearchUserView {

    private lateinit var mTitleBar: TitleBar

    //输入框
    private lateinit var mClearEditText: ClearEditText

    private var mRecyclerView: RecyclerView? = null

    private var tvEmpty: TextView? = null

    //数据
    private var mData: MutableList<SearchUserDto> = ArrayList()

    //适配器
    private var searchUserAdapter: SearchUserAdapter? = null

    //输入框的值
    var inputString: String = ""

    //来源
    private var channel: Int = -1

    /**
     * Insert position of the chosen user, copied into DepUserVos.position; "0" when the intent
     * carries none.
     */
    private var selectPosition: String = ""

    override fun getLayout(): Int {
        return R.layout.activity_search_user;
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // -1 when the extra is missing; no branch in the selection handler matches -1, so such a
        // selection posts no event but still finishes the screens.
        channel = intent.getIntExtra("channel_ACTIVITY", -1)
        val string = intent.getStringExtra("SELECT_POSITION")
        if (string != null) {
            selectPosition = string
        } else {
            selectPosition = "0"
        }
        // Reuses the field's initial list, so the adapter built below and every later clear or
        // addAll act on one list.
        mData.clear()
        mRecyclerView
            ?.apply {
                layoutManager = LinearLayoutManager(this@SearchUserActivity)
            }
        searchUserAdapter = SearchUserAdapter(R.layout.item_search_user_view, mData)
        mRecyclerView?.adapter = searchUserAdapter
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                this@SearchUserActivity.finish()
            }

            override fun onRightClick(v: View) {
            }

            override fun onTitleClick(v: View) {
            }

        })
        //输入框
        mClearEditText.addTextChangedListener(SearchTextWatcher())
        searchUserAdapter?.setListener(object : SearchUserAdapter.OnUserSelectListener {
            override fun onUserSelected(userDto: SearchUserDto) {
                // id is stored as a string; for example, opened with start(activity, 2, "3"), the
                // object gets position "3" and is posted as UserAddDetails.
                val depUserVos = DepUserVos().apply {
                    this.id = userDto.id.toString()
                    this.headImg = userDto.headImg
                    this.name = userDto.name
                    this.position = selectPosition
                }
                // Channels 1, 2, 3, 4 and 6 map to UserAdd, UserAddDetails, UserAddComment,
                // UserAddOtherDetails and EventOtherForward; any other value posts nothing.
                when (channel) {
                    1 -> {
                        EventBus.getDefault().post(UserAdd(depUserVos))
                    }
                    2 -> {
                        EventBus.getDefault().post(UserAddDetails(depUserVos))
                    }
                    4 -> {
                        EventBus.getDefault().post(UserAddOtherDetails(depUserVos))
                    }
                    3 -> {
                        EventBus.getDefault().post(UserAddComment(depUserVos))
                    }
                    6 -> {
                        EventBus.getDefault().post(EventOtherForward(depUserVos))
                    }
                }
                // A failure while finishing AddApprovalActivity is only printed, so this screen is
                // still finished below.
                try {
                    AppManager.getInstanceDelegate().finishActivityByClass(AddApprovalActivity::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                this@SearchUserActivity.finish()
            }

        })
    }

    override fun createPresenter(): SearchUserPresenter? {
        return SearchUserPresenter(this)
    }

    override fun prepare() {
        mTitleBar = findViewById(R.id.title_other)
        mClearEditText = findViewById(R.id.ed_input_approval_user)
        mRecyclerView = findViewById(R.id.rv_search_user)
        tvEmpty = findViewById(R.id.tv_empty_content)
    }


    /**
     * 跳转到这个页面
     */
    companion object {

        /**
         * 跳转到这个页面
         * @param channel 来源
         * @param position 选择人员 插入到哪个位置
         */
        fun start(activity: Activity, channel: Int, position: String) {
            // The keys below must match the ones read in setupView, "channel_ACTIVITY" and
            // "SELECT_POSITION".
            val intent = Intent(activity, SearchUserActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("channel_ACTIVITY", channel)
            bundle.putString("SELECT_POSITION", position)
            intent.putExtras(bundle)
            activity.startActivity((intent))
        }
    }


    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Emptying the box hides the not-found text, clears the list and the adapter's query,
            // and sends no request.
            if (TextUtils.isEmpty(s.toString())) {
                CommonUtils.hideViews(tvEmpty)
                mData.clear()
                searchUserAdapter?.inputString = ""
                searchUserAdapter?.notifyDataSetChanged()
            } else {
                // A request is sent on every non-empty change, so typing "ab" calls
                // searchUser("a") and then searchUser("ab"); inputString keeps the latest text for
                // the adapter and the not-found message.
                inputString = s.toString()
                (mPresenter as SearchUserPresenter).searchUser(s.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showSearchResult(searchUsers: MutableList<SearchUserDto>?) {
        // A reply that arrives after the box was cleared is ignored.
        if (TextUtils.isEmpty(mClearEditText.text)) {
            return
        }
        // The old rows are dropped before the outcome is known, so every path below ends with
        // either new rows or the not-found message.
        mData.clear()
        // flag records that a visible state was applied; it stays false when searchUsers is null
        // or the adapter is null, and then the final block shows the not-found text instead.
        var flag: Boolean = false
        if (searchUsers != null) {
            if (searchUsers.size > 0) {
                tvEmpty?.let { CommonUtils.hideViews(it) }
                CommonUtils.showViews(mRecyclerView)
                mData.addAll(searchUsers)
                // The adapter receives the query that produced these rows before it redraws.
                searchUserAdapter?.inputString = inputString
                searchUserAdapter?.let {
                    it.notifyDataSetChanged()
                    flag = true
                }
            } else {
                tvEmpty?.let { CommonUtils.showViews(it) }
                CommonUtils.hideViews(mRecyclerView)
                // For the input "Li" the text reads 找不到关于“Li”的联系人.
                tvEmpty?.text = "找不到关于“$inputString”的联系人"
                flag = true
            }
        }
        // Reached for a null result, or for rows when no adapter exists; in that case the list is
        // hidden even though mData was just filled.
        if (!flag) {
            tvEmpty?.let { CommonUtils.showViews(it) }
            CommonUtils.hideViews(mRecyclerView)
            tvEmpty?.text = "找不到关于“$inputString”的联系人"
        }
    }

    /**
     * Errors change nothing on screen; the list and the message stay as they were.
     */
    override fun showError(msg: String?) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On ACTION_DOWN, closes the soft keyboard when the helper reports a touch outside the
        // focused edit text; any exception is printed, and the event still reaches super.
        if (ev.action == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            try {
                val v = currentFocus //获取当前获得焦点的View
                if (v != null) {
                    if (TextHighlightUtils.isTouchOutsideEditText(v, ev)) {
                        TextHighlightUtils.hideSoftKeyboard(this, v.windowToken)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
