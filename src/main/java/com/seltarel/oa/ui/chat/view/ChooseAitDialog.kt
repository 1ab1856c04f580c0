/*
 * Builds a bottom dialog listing chat members to pick one to mention, with a letter index bar,
 * floating section headers and a search box. The constructor inflates the layout and connects the
 * RecyclerView, adapter, SuspensionDecoration and IndexBar to the one shared mData list. It then
 * copies the given members into both mData and the backup list mSaveAllData. Each edit of the
 * search text calls filterData, which rebuilds mData in place from mSaveAllData, so all three
 * views keep seeing the same list object. Tapping a row sends the member's id and name to the
 * listener given through setListener, then closes the dialog.
 */
package com.seltarel.oa.ui.chat.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contact.ChatMember
import app.ui.common.ResourceIdConstants
import app.util.ApprovalFormConverter
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seltarel.base.BaseDialog
import com.seltarel.base.widget.ClearEditText
import com.seltarel.oa.R
import com.seltarel.oa.custom.index.indexbar.widget.IndexBar
import com.seltarel.oa.custom.index.suspension.SuspensionDecoration
import com.seltarel.oa.ui.chat.contact.ContactUserAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import listener.ContactSelectListener

/**
 * 选择@成员的底部弹框
 */
class ChooseAitDialog {
    /**
     * memberList is copied into the builder's own lists by addAll, so later changes to the
     * caller's list do not reach the dialog.
     */
    class Builder(context: Context?, memberList: List<ChatMember>) : BaseDialog.Builder<Builder?>(context) {
        // RecyclerView列表对象
        private lateinit var mRecyclerView: RecyclerView

        // 右侧IndexBar对象
        private lateinit var mIndexBar: IndexBar

        // 汉字的字母提示对话框
        private lateinit var mTvSideBarHint: TextView

        // 顶部输入框
        private lateinit var mSearchEdit: ClearEditText

        // 布局管理器
        private lateinit var mManager: LinearLayoutManager

        // RecyclerView列表条目装饰类
        private lateinit var mDecoration: SuspensionDecoration

        // 适配器对象
        private lateinit var mAdapter: ContactUserAdapter

        // 数据源
        private val mData: MutableList<ChatMember> = ArrayList()

        // 全部的数据源
        private val mSaveAllData: MutableList<ChatMember> = ArrayList()

        // 点击回调监听器
        private var mListener: ContactSelectListener? = null

        init {
            setContentView(R.layout.dialog_bottom_choose_ait_person)
            setAnimStyle(ResourceIdConstants.ANIM_BOTTOM)

            // 根据参与人员数量动态调整对话框高度
            val layout = findViewById<LinearLayout>(R.id.ll_parent)
            // With ten or more members the parent layout gets a fixed height of three quarters of
            // the screen. For a 2401 px screen the integer steps give 2401 / 4 = 600, then 600 * 3
            // = 1800 px. With fewer members the layout keeps its own height.
            if (memberList.size >= 10) {
                val layoutParams = layout.layoutParams
                layoutParams.height = CommonUtils.getSystemScreenHeight() / 4 * 3
                layout.layoutParams = layoutParams
            }

            // 初始化控件
            mRecyclerView = findViewById(R.id.rv_contact)
            mIndexBar = findViewById(R.id.indexBar)
            mTvSideBarHint = findViewById(R.id.tvSideBarHint)
            mSearchEdit = findViewById(R.id.ed_input_approval_user)
            // 返回控件
            val backView = findViewById<TitleBar>(R.id.title_other)
            backView.setLeftIcon(R.mipmap.icon_arrow_down)

            // 初始化RecyclerView列表
            mManager = LinearLayoutManager(context)
            mManager.setOrientation(LinearLayoutManager.VERTICAL)
            mRecyclerView.setLayoutManager(mManager)

            // 初始化适配器
            mAdapter = ContactUserAdapter(R.layout.contact_item_user_info, mData)
            mAdapter.setChoose(false)
            mRecyclerView.setAdapter(mAdapter)

            // 初始化索引条样式
            mDecoration = SuspensionDecoration(context, mData)
            // The decoration and the adapter hold the same mData instance, so mData must be
            // changed in place and never reassigned.
            mRecyclerView.addItemDecoration(mDecoration)

            // 设置索引条数据和显示效果
            mIndexBar.setPressedShowTextView(mTvSideBarHint).setNeedRealIndex(true).setLayoutManager(mManager)

            // 填充数据到列表中
            mData.addAll(memberList)
            // 保存全部数据源
            if (mSaveAllData.size > 0) mSaveAllData.clear()
            // The members are added only after the adapter, decoration and index bar are attached,
            // which is why the adapter is notified and the index bar and decoration are given the
            // data again below.
            mSaveAllData.addAll(memberList)
            // 刷新列表
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged()
            }
            // 更新索引栏
            mIndexBar.setSourceDatas(mData).invalidate()
            // 更新悬浮栏
            mDecoration.setDatas(mData)
            // 设置搜索框文本监听
            mSearchEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                    // The whole current text is passed on every change, not just the changed
                    // range, so each keystroke filters again from the full list.
                    filterData(sequence) // 过滤数据
                }

                override fun afterTextChanged(editable: Editable) {}
            })
            // 设置返回监听
            backView.setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(view: View) {
                    dismiss()
                }

                override fun onRightClick(view: View) {

                }

                override fun onTitleClick(view: View) {

                }
            })
            // 设置列表点击监听器
            if (mAdapter != null) {
                // position refers to the current, possibly filtered mData, and the bounds check
                // ignores any position past its end.
                mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                    if (position < getData().size) {
                        val info = getData().get(position)
                        var adminId = info.id
                        // A member whose id equals this fixed constant is reported as the string
                        // "all". Every other id is passed as its decimal string.
                        val strAdminId = if (adminId != null && -0x1869fL == adminId) "all" else adminId.toString()
                        if (mListener != null) {
                            mListener!!.onSelected(strAdminId, info.name)
                        }
                        // The dialog closes after any valid tap, even when no listener has been
                        // set.
                        dismiss()
                    }
                }
            }
        }

        // 获取当前数据源数据
        fun getData(): MutableList<ChatMember> {
            return mData
        }

        /**
         * 过滤数据源
         */
        fun filterData(sequence: CharSequence) {
            // Empty text restores the full list and refreshes the adapter, index bar and
            // decoration. Non-empty text rebuilds mData from mSaveAllData.
            if (!TextUtils.isEmpty(sequence)) {
                if (mSaveAllData.size > 0) {
                    mData.clear()
                    var tempItem: ChatMember? = null
                    for (item in mSaveAllData) {
                        // When the converted query is non-empty, a member is kept if its
                        // baseIndexPinyin starts with the converted query or its name contains the
                        // raw query. Members with an empty baseIndexPinyin are not added in this
                        // branch. When the converted query is empty, only the name test is used.
                        // For example, a raw query of "张" keeps every member whose name contains
                        // it.
                        if (!TextUtils.isEmpty(ApprovalFormConverter.toUpperCaseNonChinese(sequence.toString()))) {
                            if (!TextUtils.isEmpty(item.baseIndexPinyin)) {
                                // 直接过滤拼音
                                if (item.baseIndexPinyin.startsWith(
                                        ApprovalFormConverter.toUpperCaseNonChinese(
                                            sequence.toString()
                                        )
                                    )
                                ) {
                                    tempItem = item
                                    mData.add(tempItem)
                                } else {
                                    // 过滤姓名，能输入汉字的情况
                                    if (item.name.contains(sequence.toString())) {
                                        tempItem = item
                                        mData.add(tempItem)
                                    } else {
                                        continue
                                    }
                                }
                            }
                        } else {
                            // 过滤姓名，能输入汉字的情况
                            if (item.name.contains(sequence.toString())) {
                                tempItem = item
                                mData.add(tempItem)
                            }
                        }
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged()
                }
            } else {
                // Clearing and then re-adding keeps the same list object that the adapter,
                // decoration and index bar hold.
                mData.clear()
                mData.addAll(mSaveAllData)
                // 刷新列表
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged()
                }
                // 更新索引栏
                mIndexBar.setSourceDatas(mData).invalidate()
                // 更新悬浮栏
                mDecoration.setDatas(mData)
            }
        }

        // 设置选择监听器
        fun setListener(listener: ContactSelectListener?): Builder {
            // Returns the builder so the call can be chained after construction.
            mListener = listener
            return this
        }

    }
}
