/*
 * Screen with a title bar, a clearable search box and a list of SearchUserDto rows that starts
 * empty. prepare looks up the views, setupView builds one list that is kept in mData and handed to
 * SearchUserAdapter, and initAfterData wires the back button and SearchTextWatcher. Typing only
 * records the text in inputString. Clearing the box hides tvEmpty, empties the shared list, resets
 * the adapter's query and asks it to redraw. A touch outside the focused field closes the soft
 * keyboard.
 */
package com.seltarel.oa.ui.function.activity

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
import aop.SingleClick
import app.presenter.EmptyPresenter2
import app.util.CommonUtils
import app.util.TextHighlightUtils
import com.seltarel.base.widget.ClearEditText
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.SearchUserDto
import com.seltarel.oa.ui.function.adapter.SearchUserAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/**
 * Uses EmptyPresenter2 with Any as the view type, so no presenter callback is implemented here.
 */
class SearchRecordActivity : BaseMvpActivity<Any, EmptyPresenter2>() {

    private lateinit var mTitleBar: TitleBar

    //输入框
    private lateinit var mClearEditText: ClearEditText

    private var mRecyclerView: RecyclerView? = null

    private var tvEmpty: TextView? = null

    //数据
    private var mData: MutableList<SearchUserDto>? = null

    //适配器
    private var searchUserAdapter: SearchUserAdapter? = null

    //输入框的值
    var inputString: String = ""

    override fun getLayout(): Int {
        return R.layout.activity_search_record;
    }

    /**
     * Relies on prepare having set mRecyclerView; if it were still null, the apply block would be
     * skipped and neither a layout manager nor an adapter would be set.
     */
    override fun setupView(savedInstanceState: Bundle?) {
        // The same list object becomes mData and the adapter's data, so mData.clear in the watcher
        // acts on the list the adapter was given.
        val list = ArrayList<SearchUserDto>()
        mData = list
        mRecyclerView
            ?.apply {
                layoutManager = LinearLayoutManager(this@SearchRecordActivity)
                searchUserAdapter = SearchUserAdapter(R.layout.item_search_user_view, list)
                adapter = searchUserAdapter
            }
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                this@SearchRecordActivity.finish()
            }

            override fun onRightClick(v: View) {
            }

            override fun onTitleClick(v: View) {
            }

        })
        //输入框
        mClearEditText.addTextChangedListener(SearchTextWatcher())
    }

    override fun createPresenter(): EmptyPresenter2? {
        return EmptyPresenter2(this)
    }

    override fun prepare() {
        mTitleBar = findViewById(R.id.title_other)
        mClearEditText = findViewById(R.id.ed_input_approval_user)
        mRecyclerView = findViewById(R.id.rv_search_user)
        tvEmpty = findViewById(R.id.tv_empty_content)
    }

    @SingleClick
    override fun onClick(view: View) {
    }


    /**
     * 跳转到这个页面
     */
    companion object {

        /**
         * 跳转到这个页面
         */
        fun start(activity: Activity) {
            // An empty Bundle is attached, so this screen is opened without parameters.
            val intent = Intent(activity, SearchRecordActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }


    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // TextUtils.isEmpty is true for null or zero length, for example when the last
            // character is deleted; any non-empty text only replaces inputString and starts no
            // search.
            if (!TextUtils.isEmpty(s)) {
                inputString = s.toString()
            } else {
                CommonUtils.hideViews(tvEmpty)
                mData?.clear()
                searchUserAdapter?.inputString = ""
                searchUserAdapter?.notifyDataSetChanged()
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so the keyboard closes once at the start of a gesture;
        // exceptions from the helper calls are printed and swallowed, and the event always
        // continues to super so normal touch handling is kept.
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
