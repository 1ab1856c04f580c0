/*
 * Lets the user pick people to mention by browsing a department tree or searching users by name,
 * then posts the chosen users on EventBus. Departments from the presenter go into allData, and
 * refreshList copies them into the shared list that depPersonnelAdapter displays. Tapping a
 * department replaces that list with its sub-departments and users and appends a breadcrumb to
 * headList; tapping a breadcrumb trims the path and rebuilds the list. Selections live in userMap,
 * so they survive navigation and search and are re-applied when rows are rebuilt.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.base.widget.ClearEditText
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.DepHeadModel
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DepWorkerParent
import com.seltarel.oa.bean.event.UserHait
import com.seltarel.oa.ui.function.adapter.DepPersonnelAdapter
import com.seltarel.oa.ui.function.adapter.HeadAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import app.presenter.DepartmentPresenter
import app.util.AppManager
import app.util.CommonUtils
import contract.DepartmentView
import org.greenrobot.eventbus.EventBus
import aop.SingleClick

class HaitUserActivity : BaseMvpActivity<DepartmentView, DepartmentPresenter>(),
    DepartmentView {
    private lateinit var mClearEditText: ClearEditText
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var headRecyclerView: RecyclerView
    private val headList = ArrayList<DepHeadModel>()
    /**
     * Holds both DepWorkerParent and DepUserVos rows. The adapter is built over this same
     * instance, so it is only ever changed in place with clear and addAll and then notified, never
     * reassigned.
     */
    private val list = ArrayList<Any>()
    /**
     * Top-level departments from the last load, kept so the root level can be rebuilt after
     * navigating or searching.
     */
    private var allData = ArrayList<DepWorkerParent>()
    private var inputString = ""
    private var depPersonnelAdapter: DepPersonnelAdapter? = null
    private var mHeadAdapter: HeadAdapter? = null
    /**
     * True once the breadcrumb bar has been built for the current path; the first department tap
     * builds it, and returning to the root or showing search results resets it.
     */
    private var isShowHeadRv = false
    /**
     * Selected users keyed by id converted to Int, so selecting the same id twice keeps a single
     * entry; its size drives the count label and its values are what confirm sends.
     */
    private var userMap: MutableMap<Int, DepUserVos> = HashMap()
    private lateinit var tvHaitConfirm: TextView
    private lateinit var tvUserCount: TextView
    private lateinit var mTitleBar: TitleBar

    override fun getDialog(): Dialog = dialog

    override fun onDismiss() {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
            }
        })

        mClearEditText.addTextChangedListener(SearchTextWatcher())

        // Safe call: if the adapter has not been created yet, no listener is registered and row
        // taps do nothing.
        depPersonnelAdapter?.setOnItemClickListener(object : DepPersonnelAdapter.OnItemClickListener {

            // enterDepartment casts the row to DepWorkerParent, so this callback is meant for
            // department rows.
            override fun onItemClick(view: View, position: Int) {
                if (!isShowHeadRv) {
                    initHeadRecycler()
                    isShowHeadRv = true
                }
                enterDepartment(position)
            }

            // toggleSelect casts the row to DepUserVos, so this is for user rows.
            override fun onItemSelect(view: View, position: Int) {
                //多选按钮
                toggleSelect(position)
            }
        })

    }
    inner class SearchTextWatcher: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Every non-empty edit sends a new search; clearing the box restores the root department
         * list without a request.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if(!TextUtils.isEmpty(s)){
                setInputString(s.toString())
                mPresenter.searchUsers(s.toString())
            }else{
                setInputString("")
                refreshList()
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    override fun createPresenter(): DepartmentPresenter {
        return DepartmentPresenter(this)
    }
    /**
     * Flips the row's flag and keeps userMap in step with it. For example, selecting two users
     * makes userMap.size 2, so "2人" is passed into the already_select string.
     */
    fun toggleSelect(position: Int){
        if ((list[position] as DepUserVos).isSelect){
            (list[position] as DepUserVos).isSelect = false
            userMap.remove((list[position] as DepUserVos).id.toInt())
        } else {
            (list[position] as DepUserVos).isSelect = true
            userMap[(list[position] as DepUserVos).id.toInt()] = list[position] as DepUserVos
        }
        depPersonnelAdapter?.notifyDataSetChanged()
        if(userMap.isNotEmpty()){
            tvUserCount.text = getString(R.string.already_select, (userMap.size.toString() + "人"))
        }else{
            tvUserCount.text = "已选择：0人"
        }
    }
    /**
     * Rows are rebuilt with sub-departments first and users after. The users' flags are re-marked
     * from userMap first, so picks made at other levels or in search still show as checked.
     */
    fun enterDepartment(position:Int){
        val item = list[position] as DepWorkerParent
        item.userVos.forEach { it.isSelect = userMap.containsKey(it.id.toInt()) }
        list.clear()
        list.addAll(item.children)
        list.addAll(item.userVos)
        depPersonnelAdapter?.notifyDataSetChanged()
        // The breadcrumb keeps its own copies of the children and user lists, so tapping it later
        // can rebuild this level without the original item.
        val model = DepHeadModel()
        model.title = item.title
        model.children.addAll(item.children)
        model.userVos.addAll(item.userVos)
        headList.add(model)
        mHeadAdapter?.notifyDataSetChanged()
        try {
            // Scrolls only when there are rows; the try keeps a scroll failure from breaking
            // navigation.
            if (depPersonnelAdapter?.itemCount ?: 0 > 0) {
                mRecyclerView.scrollToPosition(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getList(): ArrayList<Any> {
        return list
    }
    /**
     * Resets headList to the single root entry. On the first department tap, enterDepartment then
     * appends to it, giving [所有, department].
     */
    fun initHeadRecycler() {
        CommonUtils.showViews(headRecyclerView)
        resetHeadList()
        headRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mHeadAdapter = HeadAdapter(R.layout.item_head_layout, headList)
        headRecyclerView.adapter = mHeadAdapter
        mHeadAdapter?.setOnItemClickListener { _, _, position ->
            if (position == 0){
                if(isShowHeadRv){
                    refreshList()
                    resetHeadList()
                    depPersonnelAdapter?.notifyDataSetChanged()
                    mHeadAdapter?.notifyDataSetChanged()
                    CommonUtils.hideViews(headRecyclerView)
                    isShowHeadRv = false
                }
            }else{
                // Keeps the path up to the tapped entry. For example, [所有, A, B, C] tapped at 1
                // becomes [所有, A], and the list is refilled from A's stored children and users.
                val item = headList[position]
                headList.filterIndexed { index, _ ->
                    index <= position
                }.apply {
                    headList.clear()
                    headList.addAll(this)
                    mHeadAdapter?.notifyDataSetChanged()
                    getList().clear()
                    getList().addAll(item.children)
                    getList().addAll(item.userVos)
                    depPersonnelAdapter?.notifyDataSetChanged()

                }
            }
        }
    }
    /**
     * The root entry carries no children or users; tapping it is handled separately by rebuilding
     * from allData.
     */
    fun resetHeadList(){
        headList.clear()
        val headModel = DepHeadModel()
        headModel.title = "所有"
        headList.add(headModel)
    }
    /**
     * Rebuilds the root level from allData; the index is not used.
     */
    fun refreshList(){
        list.clear()
        allData.forEachIndexed { index, worker ->
            getList().add(worker)
        }
        depPersonnelAdapter?.notifyDataSetChanged()
    }
    fun setInputString(inputString:String){
        this.inputString = inputString
    }

    override fun showToast(message: String?) {
        ToastUtils.show(message)
    }

    override fun prepare() {
        AppManager.instance.pushActivity(this)
        mTitleBar = findViewById(R.id.title_other)
        mClearEditText = findViewById(R.id.ed_input_approval_user)
        mRecyclerView = findViewById(R.id.rv_level)
        headRecyclerView = findViewById(R.id.head_recyclerView)
        tvUserCount = findViewById(R.id.tv_select_user_count)
        tvHaitConfirm = findViewById(R.id.tv_confirm_hait)
        // Keeps the keyboard from opening when the screen first shows.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun showUsers(users: MutableList<DepUserVos>?) {
        // A reply that arrives after the box was cleared is ignored.
        if (TextUtils.isEmpty(mClearEditText.text)) {
            return
        }
        // Search results replace the department view, so the breadcrumb path is dropped. The next
        // department tap then starts a fresh path.
        CommonUtils.hideViews(headRecyclerView)
        users?.let {
            headList.clear()
            isShowHeadRv = false
            getList().clear()
            if (userMap.isNotEmpty()){
                // 获取所有选中的用户
                val selectedUsers = mutableListOf<DepUserVos>()
                userMap.forEach{( _, user) ->
                    selectedUsers.add(user)
                }
                // A result counts as selected only when both name and id match a stored user, so
                // its checkbox reflects userMap.
                if (selectedUsers.size > 0){
                    for (item in users) {
                        for (data in selectedUsers){
                            if (item.name == data.name && item.id == data.id) {
                                item.isSelect = true
                            }
                        }
                    }
                }
            }
            getList().addAll(users)
        }
        // Runs even when users is null; in that case the rows shown before stay as they were.
        depPersonnelAdapter?.notifyDataSetChanged()
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_confirm_hait -> {
                // With nothing selected, tapping confirm does nothing.
                if(userMap.isNotEmpty()){
                    // 获取所有选中的用户
                    val selectedUsers = mutableListOf<DepUserVos>()
                    userMap.forEach{( _, user) ->
                        selectedUsers.add(user)
                    }
                    if (selectedUsers.size > 0){
                        //发送事件
                        EventBus.getDefault().post(
                            UserHait(selectedUsers)
                        )
                        // The selection is posted before the screen closes.
                        AppManager.instance.finishActivity(this)
                    }else{
                        ToastUtils.show("请选择@的人")
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the pushActivity call in prepare.
        AppManager.instance.finishActivity(this)
    }
    /**
     * The adapter is bound to list before loadDepartments is requested, so rows filled in by
     * showDepartments appear through it.
     */
    override fun setupView(savedInstanceState: Bundle?) {
        setClickListeners(
            tvHaitConfirm
        )
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        depPersonnelAdapter = DepPersonnelAdapter(this, list)
        mRecyclerView.adapter = depPersonnelAdapter
        mPresenter.loadDepartments()
    }

    override fun showDepartments(data: List<DepWorkerParent>?) {
        CommonUtils.hideViews(headRecyclerView)
        // A null or empty reply leaves allData and the current rows unchanged.
        if(data == null || data.isEmpty()) return
        allData.clear()
        allData.addAll(data)
        refreshList()
    }

    override fun getLayout(): Int = R.layout.activity_hait_user

    override fun showMessage(message: String?) {

    }

    companion object {
        /**
         * Opens the screen with an empty extras bundle; the selection comes back as a UserHait
         * event rather than an activity result.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, HaitUserActivity::class.java)
            intent.putExtras(Bundle())
            activity.startActivity(intent)
        }
    }

}
