/*
 * Lists a department tree one level at a time, loading the top level through DepartmentPresenter
 * and entering a department when its row is tapped. The rows live in one list that the active
 * adapter is built from, holding a department's child departments followed by its members. Each
 * drill-in replaces that list and appends an entry to the breadcrumb row, and tapping a breadcrumb
 * entry truncates back to that level. In group-member choosing mode, members already in the group
 * are locked, and each toggle or select-all is pushed to the host GroupMemberChooseActivity, which
 * owns the chosen set and the select-all box. prepare must run before setupView, since the
 * lateinit views are looked up there.
 */
package com.seltarel.oa.ui.function.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.bean.DepHeadModel
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DepWorkerParent
import com.seltarel.oa.ui.chat.contact.ContactUserInfoActivity
import com.seltarel.oa.ui.chat.contact.GroupMemberChooseActivity
import com.seltarel.oa.ui.function.adapter.ContactApproveAdapter
import com.seltarel.oa.ui.function.adapter.DepPersonnelAdapter
import com.seltarel.oa.ui.function.adapter.HeadAdapter
import contract.DepartmentView
import app.presenter.DepartmentPresenter
import app.contact.ChooseUserInfo

/**
 * Acts as the DepartmentView for its own presenter, so load results arrive through showDepartments
 * and failures through showToast.
 */
class ContactApproveFragment :BaseMvpFragment<DepartmentView, DepartmentPresenter>(), DepartmentView {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var headRecyclerView: RecyclerView
    /**
     * Breadcrumb path: entry 0 is the root added by resetHeadList, and each later entry is a
     * snapshot of a department entered through enterDept.
     */
    private val headList = ArrayList<DepHeadModel>()
    /**
     * Rows on screen, mixing DepWorkerParent and DepUserVos items; click positions index into this
     * list, and every refresh rewrites it in place before notifying the adapter.
     */
    private val list = ArrayList<Any>()
    private var mContactApproveAdapter: ContactApproveAdapter? = null
    private var mChooseApproveAdapter: DepPersonnelAdapter? = null
    private var mHeadAdapter: HeadAdapter? = null
    /**
     * Top-level departments from the last non-empty load, used by refreshList to rebuild the root
     * level.
     */
    private var allData = ArrayList<DepWorkerParent>()
    /**
     * True while the breadcrumb is set up for drilling down; a root breadcrumb tap sets it false,
     * so the next drill-in rebuilds the breadcrumb from the root.
     */
    private var isShowHeadRv = false
    
    // 群聊选人模式相关变量
    private var mIsChooseMember = false
    /**
     * Filled from the string list in the arguments; toggleMember and selectAllMembers skip these
     * IDs.
     */
    private var mCurrentMemberSet: MutableSet<String> = mutableSetOf()  // 当前群成员ID集合
    /**
     * Empty at the root; used to work out whether the select-all box should be ticked.
     */
    private var mCurrentDeptMember: MutableList<DepUserVos> = mutableListOf()  // 当前部门成员列表

    companion object {
        // Plain mode: the arguments carry no keys, so setupView reads is_choose_member as false.
        fun createInstance(): ContactApproveFragment {
            val args = Bundle()
            val fragment = ContactApproveFragment()
            fragment.arguments = args
            return fragment
        }
        
        /**
         * 创建用于群聊选人的实例
         * @param isChooseMember 是否开启选人模式
         * @param currentMember 当前群成员ID列表
         */
        fun newInstance(isChoseMode: Boolean, filterDataSet: MutableList<String>?): ContactApproveFragment {
            val args = Bundle()
            val fragment = ContactApproveFragment()
            args.putBoolean("is_choose_member", isChoseMode)
            // A null filterDataSet stores a null list, which setupView treats as no existing
            // members.
            args.putStringArrayList("current_group_list", filterDataSet?.let { ArrayList(it) })
            fragment.arguments = args
            return fragment
        }
    }

    override fun showUsers(data: List<DepUserVos>?) {

    }

    /**
     * A null or empty result shows the empty layout and keeps the previous allData; only a
     * non-empty result replaces it and redraws the root level.
     */
    override fun showDepartments(data: List<DepWorkerParent>?) {
        statusLayoutManager.showSuccessLayout()
        if (data == null) {
            statusLayoutManager.showEmptyLayout()
            return
        }
        if(data.size>0){
            allData.clear()
            allData.addAll(data)
            refreshList()
        }else{
            statusLayoutManager.showEmptyLayout()
        }
    }

    /**
     * The error text is ignored; any error shows the error layout, whose retry click calls
     * loadData.
     */
    override fun showToast(error: String?) {
        statusLayoutManager.showErrorLayout()
    }

    override fun showMessage(message: String?) {

    }

    override fun prepare() {
        mRecyclerView = rootView.findViewById(R.id.rv_level_user)
        headRecyclerView =  rootView.findViewById(R.id.head_recyclerView_user)
    }

    override fun onEmptyChildClick(view: View?) {
        loadData()
    }

    override fun onErrorChildClick(view: View?) {
        loadData()
    }

    /**
     * Reads the mode, picks the adapter and starts the first load; if getHostActivity() returns
     * null, no adapter is set and nothing loads.
     */
    override fun setupView(savedInstanceState: Bundle?) {
        // 从 arguments 获取群聊选人模式参数
        mIsChooseMember = arguments?.getBoolean("is_choose_member") ?: false
        if (mIsChooseMember) {
            val currentMemberList = arguments?.getStringArrayList("current_group_list")
            mCurrentMemberSet.addAll(currentMemberList ?: arrayListOf())
        }
        
        getHostActivity()?.apply {
            initStatusLayout(mRecyclerView, this)
            mRecyclerView.layoutManager = LinearLayoutManager(this)
            
            if (mIsChooseMember) {
                // 群聊选人模式：使用 DepPersonnelAdapter
                mChooseApproveAdapter = DepPersonnelAdapter(this, getList())
                mRecyclerView.adapter = mChooseApproveAdapter
                // 设置群聊选人模式
                mChooseApproveAdapter?.setGroupChoose(true)
                // 设置当前成员列表
                mChooseApproveAdapter?.setCurrentSet(mCurrentMemberSet)
            } else {
                // 普通模式：使用 ContactApproveAdapter
                mContactApproveAdapter = ContactApproveAdapter(this, getList())
                mRecyclerView.adapter = mContactApproveAdapter
            }
            loadData()
        }
        // Built here so the root breadcrumb entry shows from the start.
        if(!isShowHeadRv){
            setupHeadRecycler()
            isShowHeadRv = true
        }
    }

    /**
     * 刷新 List
     */
    private fun refreshList() {
        // Clearing first drops rows left over from an entered department before the root level is
        // copied back from allData.
        list.clear()
        for (worker in allData) {
            getList().add(worker)
        }
        if (mIsChooseMember) {
            mChooseApproveAdapter?.notifyDataSetChanged()
        } else {
            mContactApproveAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The loading layout stays until the presenter answers through showDepartments or showToast.
     */
    private fun loadData() {
        statusLayoutManager.showLoadingLayout()
        mPresenter.loadDepartments()
    }
    
    /**
     * 刷新群聊选人适配器
     */
    fun refreshChooseAdapter() {
        mChooseApproveAdapter?.notifyDataSetChanged()
    }

    /**
     * Both modes enter a department on item click, re-creating the breadcrumb first if a root tap
     * had turned it off.
     */
    override fun initAfterData() {
        if (mIsChooseMember) {
            // 群聊选人模式点击事件
            mChooseApproveAdapter?.setOnItemClickListener(object :
                DepPersonnelAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // 显示头部导航
                    if (!isShowHeadRv) {
                        setupHeadRecycler()
                        isShowHeadRv = true
                    }
                    // 进入部门
                    enterDept(position)
                }

                override fun onItemSelect(view: View, position: Int) {
                    // 点击选择复选框
                    toggleMember(position)
                }
            })
        } else {
            // 普通模式点击事件
            mContactApproveAdapter?.setOnItemClickListener(object : ContactApproveAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    if(!isShowHeadRv){
                        setupHeadRecycler()
                        isShowHeadRv = true
                    }
                    enterDept(position)
                }

                override fun onItemSelect(view: View?, position: Int) {
                    // Opens the member's profile with its head image and its id converted to Int;
                    // a null row opens nothing.
                    val userVos = getList()[position] as DepUserVos?
                    userVos?.let {
                        ContactUserInfoActivity.start(getHostActivity(),userVos.headImg, userVos.id.toInt(),0)
                    }
                }
            })
        }
    }
    
    /**
     * 切换成员选中状态（群聊选人模式），并同步到 Activity 的集合中
     */
    private fun toggleMember(position: Int) {
        // Ignores a position past the end of the list, which can be stale after the list was
        // replaced.
        if (position >= list.size) return
        
        val userVos = list[position] as DepUserVos
        // The state before this toggle drives both the select-all update and the flip below.
        val isCurrentlySelected = userVos.isSelect
        
        val memberId = userVos.id.toString()
        if (mCurrentMemberSet.contains(memberId)) {
            // 已存在群聊中的成员不能操作
            return
        }
        
        // 更新 Activity 中的选中集合
        val activity = getHostActivity()
        // With any other host, only the local isSelect flip and the redraw happen.
        if (activity is GroupMemberChooseActivity) {
            activity.toggleChooseUser(memberId, userVos.headImg)
            // 更新标题全选按钮状态
            if (!isCurrentlySelected) {
                // 从未选中到选中，检查是否全选
                val currentChooseSet = activity.getChooseSet()
                // Runs after toggleChooseUser, so the member just selected counts; the box is
                // ticked only if no department member is missing from getChooseSet().
                var allSelected = true
                mCurrentDeptMember.forEach {
                    if (!currentChooseSet.contains(it.id)) {
                        allSelected = false
                        return@forEach
                    }
                }
                activity.setAllSelectChecked(allSelected)
            } else {
                // Any deselection means the department is no longer fully selected.
                activity.setAllSelectChecked(false)
            }
        }
        
        // 同步 userVos.isSelect 状态（用于全选功能）
        userVos.isSelect = !isCurrentlySelected
        // 通知适配器刷新
        mChooseApproveAdapter?.notifyItemChanged(position)
    }

    /**
     * The row at position must be a DepWorkerParent; the list becomes its child departments
     * followed by its members, so subdepartments appear above people.
     */
    fun enterDept(position: Int){
        val workerParent = list[position] as DepWorkerParent
        list.clear()
        list.addAll(workerParent.children)
        
        // 记录当前部门的成员列表
        mCurrentDeptMember.clear()
        mCurrentDeptMember.addAll(workerParent.userVos)
        list.addAll(mCurrentDeptMember)
        
        if (mIsChooseMember) {
            mChooseApproveAdapter?.notifyDataSetChanged()
        } else {
            mContactApproveAdapter?.notifyDataSetChanged()
        }
        
        // Copies the child and member lists into the breadcrumb entry, so a later breadcrumb tap
        // can rebuild this level without the original row.
        val depModel = DepHeadModel()
        depModel.title = workerParent.title
        depModel.children.addAll(workerParent.children)
        depModel.userVos.addAll(workerParent.userVos)
        headList.add(depModel)
        mHeadAdapter?.notifyDataSetChanged()
        
        try {
            if (mIsChooseMember) {
                // 群聊选人模式下，更新全选框状态
                val activity = getHostActivity()
                if (activity is GroupMemberChooseActivity) {
                    val currentChooseSet = activity.getChooseSet()
                    // Ticked only when every member of the new department is already chosen; an
                    // empty department leaves it unticked.
                    var allSelected = true
                    mCurrentDeptMember.forEach {
                        if (!currentChooseSet.contains(it.id)) {
                            allSelected = false
                            return@forEach
                        }
                    }
                    // 如果当前部门没有成员，不选中
                    if (mCurrentDeptMember.isEmpty()) allSelected = false
                    activity.setAllSelectChecked(allSelected)
                }
                // Scrolls back to the top so the new level does not open at the previous scroll
                // offset.
                if (mChooseApproveAdapter?.itemCount?:0 > 0) {
                    mRecyclerView.scrollToPosition(0)
                }
            } else {
                if ((mContactApproveAdapter?.itemCount?:0) > 0) {
                    mRecyclerView.scrollToPosition(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: members A, B, C with B already in the group marks A and C and passes both to
     * updateChooseList.
     */
    fun selectAllMembers(isSelected: Boolean) {
        // Holds every member of the current department but the existing group members, whether
        // selecting or deselecting. updateChooseList uses isSelected to decide whether the entries
        // are added or removed.
        val map = mutableMapOf<String, ChooseUserInfo>()
        map.clear()
        
        if (isSelected) {
            // 要全选当前部门成员
            if (mCurrentDeptMember.isEmpty()) {
                // There is nothing to select at the root or in an empty department, so the box is
                // unticked instead.
                val activity = getHostActivity()
                if (activity is GroupMemberChooseActivity) {
                    activity.setAllSelectChecked(false)
                }
                return
            }
            mCurrentDeptMember.forEach {
                if (mCurrentMemberSet.contains(it.id.toString())) return@forEach
                it.isSelect = true
                val memberId = it.id.toString()
                // 添加到 map
                map[memberId] = ChooseUserInfo(memberId, it.headImg)
            }
        } else {
            // 取消全选
            mCurrentDeptMember.forEach {
                if (mCurrentMemberSet.contains(it.id.toString())) return@forEach
                it.isSelect = false
                val memberId = it.id.toString()
                // 取消时也加入map，表示要取消选中
                map[memberId] = ChooseUserInfo(memberId, it.headImg)
            }
        }
        
        // 更新到 GroupMemberChooseActivity
        val activity = getHostActivity()
        if (activity is GroupMemberChooseActivity) {
            activity.updateChooseList(isSelected, map)
        }
        
        // 刷新适配器
        if (mIsChooseMember) {
            mChooseApproveAdapter?.notifyDataSetChanged()
        } else {
            mContactApproveAdapter?.notifyDataSetChanged()
        }
    }

    fun getList() = list

    /**
     * Starts the breadcrumb again from a single root entry with a new HeadAdapter. It runs on
     * first setup and again on the first drill-in after a root tap, so any earlier path is
     * discarded.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setupHeadRecycler() {
        resetHeadList()
        headRecyclerView.layoutManager = LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false)
        mHeadAdapter = HeadAdapter(R.layout.item_head_layout, headList)
        headRecyclerView.adapter = mHeadAdapter
        mHeadAdapter?.setOnItemClickListener { adapter, view, position ->
            onHeadItemClick(adapter, view, position)
        }
    }


    private fun onHeadItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the root returns to the top level, but only while a drill-down is shown; with
        // isShowHeadRv false the tap does nothing.
        if (position == 0) {
            if (isShowHeadRv) {
                // 显示主层级
                refreshList()
                resetHeadList()
                
                if (mIsChooseMember) {
                    // 群聊选人模式：清空当前部门成员，重置全选状态
                    mCurrentDeptMember.clear()
                    // 重置全选框状态
                    val activity = getHostActivity()
                    if (activity is GroupMemberChooseActivity) {
                        activity.setAllSelectChecked(false)
                    }
                    mChooseApproveAdapter?.notifyDataSetChanged()
                } else {
                    mContactApproveAdapter?.notifyDataSetChanged()
                }
                mHeadAdapter?.notifyDataSetChanged()
                isShowHeadRv = false
            }
        } else {
            // 显示当前层级的所有部门
            val model = headList[position]
            val removeDepModel = ArrayList<DepHeadModel>()
            headList.forEachIndexed { index, depHeadModel ->
                if (index <= position) {
                    removeDepModel.add(depHeadModel)
                }
            }
            headList.clear()
            headList.addAll(removeDepModel)
            mHeadAdapter?.notifyDataSetChanged()
            
            list.clear()
            list.addAll(model.children)
            
            // 记录当前部门的成员列表
            mCurrentDeptMember.clear()
            mCurrentDeptMember.addAll(model.userVos)
            list.addAll(mCurrentDeptMember)
            
            // Uses the same select-all rule as enterDept, but this path does not scroll to the
            // top.
            if (mIsChooseMember) {
                // 群聊选人模式下，更新全选框状态
                val activity = getHostActivity()
                if (activity is GroupMemberChooseActivity) {
                    val currentChooseSet = activity.getChooseSet()
                    var allSelected = true
                    mCurrentDeptMember.forEach {
                        if (!currentChooseSet.contains(it.id)) {
                            allSelected = false
                            return@forEach
                        }
                    }
                    // 如果当前部门没有成员，不选中
                    if (mCurrentDeptMember.isEmpty()) allSelected = false
                    activity.setAllSelectChecked(allSelected)
                }
                mChooseApproveAdapter?.notifyDataSetChanged()
            } else {
                mContactApproveAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The root entry carries only a title and empty children and members, which is why a tap at
     * index 0 rebuilds from allData instead of reading the entry.
     */
    fun resetHeadList() {
        headList.clear()
        val headModel = DepHeadModel()
        headModel.title = "联系人"
        headList.add(headModel)
    }

    override fun createPresenter(): DepartmentPresenter {
        return DepartmentPresenter(this)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_approve_contact
    }


}
