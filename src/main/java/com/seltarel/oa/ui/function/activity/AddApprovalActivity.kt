/*
 * Lets the user pick one person from a department tree and posts that person on EventBus as an
 * event chosen by the launch type. setupView reads the type, attaches DepPersonnelAdapter to the
 * shared list and asks the presenter for departments. showDepartments then stores them in allData
 * and shows the top level. Tapping a department drills in, replacing the list with its
 * sub-departments and users and appending a header entry. Tapping a header entry jumps back to
 * that level, and selecting a user stamps it with the radio-chosen position string, posts the
 * event and finishes. The lateinit views bound in prepare must exist before setupView and
 * initAfterData run.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.DepartmentPresenter
import app.util.AppManager
import app.util.CommonUtils
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.DepHeadModel
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DepWorkerParent
import com.seltarel.oa.bean.event.EventOtherForward
import com.seltarel.oa.bean.event.UserAdd
import com.seltarel.oa.bean.event.UserAddComment
import com.seltarel.oa.bean.event.UserAddDetails
import com.seltarel.oa.bean.event.UserAddOtherDetails
import com.seltarel.oa.ui.function.adapter.DepPersonnelAdapter
import com.seltarel.oa.ui.function.adapter.HeadAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import contract.DepartmentView
import aop.SingleClick
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class AddApprovalActivity : BaseMvpActivity<DepartmentView, DepartmentPresenter>(),
    DepartmentView {
    /**
     * Header trail for drilling; after resetHeadList index 0 is the root entry, and each later
     * entry keeps copies of one level's children and users so that level can be rebuilt.
     */
    private val headList = ArrayList<DepHeadModel>()
    /**
     * Backing list of DepPersonnelAdapter, mixing DepWorkerParent rows and DepUserVos rows;
     * selectUser and drillIntoDepartment cast by position, so the tapped row's type must match the
     * callback.
     */
    private val list = ArrayList<Any>()
    /**
     * Top-level departments from the presenter, kept so the root level can be refilled after
     * drilling.
     */
    private var allData = ArrayList<DepWorkerParent>()

    private var depPersonnelAdapter: DepPersonnelAdapter? = null

    /**
     * Position code written onto the chosen user: "0", "2" or "1" for the left, centre and right
     * radio buttons.
     */
    private var selectPosition = ""
    /**
     * Index in list of the last selected user, or -1 when none has been selected yet.
     */
    private var oldPosition = -1
    private var selectUsers = ArrayList<DepUserVos>()
    private lateinit var mTitleBar:TitleBar
    private lateinit var mLinearLayout:LinearLayout
    private lateinit var mRecyclerView:RecyclerView
    private lateinit var mRgGroup:RadioGroup
    private lateinit var mRbLeft:RadioButton
    private lateinit var mRbCenter: RadioButton
    private lateinit var mRbRight:RadioButton
    private var mHeadAdapter: HeadAdapter? = null
    private lateinit var headRecyclerView:RecyclerView
    private lateinit var mHeadLinearLayout:LinearLayout
    /**
     * True while the header trail is visible instead of the radio row.
     */
    private var isShowHeadRv = false
    private lateinit var mTvCommonConfirm: TextView
    /**
     * Launch type from the intent, -1 when absent; it decides which event selectUser posts.
     */
    private var type = -1


    companion object {
        /**
         * Passes the type under "ACTIVITY_TYPE", the key setupView reads back.
         */
        fun start(activity: Activity, type: Int) {
            val starter = Intent(activity, AddApprovalActivity::class.java)
            val bundle = Bundle().apply {
                putInt("ACTIVITY_TYPE",type)
            }
            starter.putExtras(bundle)
            activity.startActivity(starter)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_add_approval
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {}
            override fun onRightClick(v: View) {}
        })
        // Each branch sets all three buttons explicitly and records the matching position code for
        // later selections.
        mRgGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.rb_mine_supervisor -> {
                    mRbLeft.isChecked = true
                    mRbCenter.isChecked = false
                    mRbRight.isChecked = false
                    selectPosition = "0"
                }
                R.id.rb_centre_supervisor -> {
                    mRbLeft.isChecked = false
                    mRbCenter.isChecked = true
                    mRbRight.isChecked = false
                    selectPosition = "2"
                }
                R.id.rb_mine_subordinate -> {
                    mRbLeft.isChecked = false
                    mRbCenter.isChecked = false
                    mRbRight.isChecked = true
                    selectPosition = "1"
                }

            }
        }
        // depPersonnelAdapter is created in setupView; if this ran earlier the safe call would
        // skip registering the listener.
        depPersonnelAdapter?.setOnItemClickListener(object : DepPersonnelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The header trail is built lazily on the first drill-in only.
                if (!isShowHeadRv){
                    initHeadRecycler()
                    isShowHeadRv = true
                }
                drillIntoDepartment(position)
            }

            override fun onItemSelect(view: View, position: Int) {
                selectUser(position)
            }

        })
    }
    /**
     * Leaves exactly one root entry, which the header click handler treats as the way back to the
     * top level.
     */
    fun resetHeadList(){
        headList.clear()
        headList.add(DepHeadModel().apply {
            title = "所有"
        })
    }

    override fun createPresenter(): DepartmentPresenter {
        return DepartmentPresenter(this)
    }
    //选择人员
    fun selectUser(position: Int) {
        selectUsers.clear()
        if (oldPosition != -1) {
            (list[oldPosition] as DepUserVos).let {
                it.isSelect = false
                oldPosition = position
                list[oldPosition] as DepUserVos
            }.let {
                it.isSelect = true
                selectUsers.add(it)
            }
        } else {
            (list[position] as DepUserVos).let {
                it.isSelect = true
                oldPosition = position
                it
            }.let {
                selectUsers.add(it)
            }
        }
        depPersonnelAdapter?.notifyDataSetChanged()
        if (selectUsers.size > 0) {
            // apply mutates the shared DepUserVos object, so the posted user carries the current
            // radio choice.
            val user = selectUsers[0].apply { this.position = selectPosition }
            when(type){
                1 -> EventBus.getDefault().post(UserAdd(user))
                2 -> EventBus.getDefault().post(UserAddDetails(user))
                3 ->{
                    EventBus.getDefault().post(UserAdd(user))
                    EventBus.getDefault().post(UserAddComment(user))
                }
                4 ->EventBus.getDefault().post(UserAddOtherDetails(user))
                6 ->EventBus.getDefault().post(EventOtherForward(user))
            }
            AppManager.getInstanceDelegate().finishActivity(this)
        }
    }
    //当点击有子级的行会进入下一级
    fun drillIntoDepartment(position: Int) {
        (list[position] as DepWorkerParent).let {
            list.clear()
            list.addAll(it.children)
            list.addAll(it.userVos)
            depPersonnelAdapter?.notifyDataSetChanged()
            //添加表头
            DepHeadModel().also {model->
                model.title = it.title
                model.children.addAll(it.children)
                model.userVos.addAll(it.userVos)
                headList.add(model)
                mHeadAdapter?.notifyDataSetChanged()
            }
            // The list is reused across levels, so it is scrolled back to the top after its
            // content changes.
            try {
                if ((depPersonnelAdapter?.itemCount ?: 0) > 0){
                    mRecyclerView.scrollToPosition(0)
                }

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    fun getList():ArrayList<Any>{
        return list
    }

    /**
     * Swaps the radio row for a horizontal header trail starting from a fresh root entry. Tapping
     * entry 0 returns to the top level, hides the trail and shows the radio row again unless type
     * is 1, 3 or 6. Tapping a deeper entry keeps entries 0 to that index. For example, [root, A,
     * B, C] tapped at 2 becomes [root, A, B], and the list is refilled from B's stored children
     * and users.
     */
    fun initHeadRecycler(){
        CommonUtils.hideViews(mHeadLinearLayout)
        CommonUtils.showViews(headRecyclerView)
        resetHeadList()
        headRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mHeadAdapter = HeadAdapter(R.layout.item_head_layout,headList)
        headRecyclerView.adapter = mHeadAdapter
        mHeadAdapter?.setOnItemClickListener { _, _, position ->
            if (position == 0){
                if (isShowHeadRv) {
                    fillListFromAllData()
                    resetHeadList()
                    depPersonnelAdapter?.notifyDataSetChanged()
                    mHeadAdapter?.notifyDataSetChanged()
                    CommonUtils.hideViews(headRecyclerView)
                    if (type == 1 || type == 3 || type == 6) {
                        CommonUtils.hideViews(mHeadLinearLayout)
                    } else {
                        CommonUtils.showViews(mHeadLinearLayout)
                    }
                    isShowHeadRv = false
                }
            }else{
                val model = headList[position]
                val tempList = headList.filterIndexed { index, _ -> index <= position }
                headList.clear()
                headList.addAll(tempList)
                mHeadAdapter?.notifyDataSetChanged()
                getList().clear()
                getList().addAll(model.children)
                getList().addAll(model.userVos)
                depPersonnelAdapter?.notifyDataSetChanged()

            }
        }
    }
    /**
     * Rebuilds the list from allData only, so it shows top-level departments with no users.
     */
    fun fillListFromAllData() {
        list.clear()
        allData.forEachIndexed { index, depWorkerParent ->
            list.add(depWorkerParent)
        }
        depPersonnelAdapter?.notifyDataSetChanged()
    }

    override fun showToast(msg: String?) {
        ToastUtils.show(msg)
    }
    /**
     * Registers this screen with AppManager and binds every lateinit view used later.
     */
    override fun prepare() {
        AppManager.getInstanceDelegate().pushActivity(this)
        mTitleBar = findViewById(R.id.title_other)
        mLinearLayout = findViewById(R.id.ll_open_search)
        mRecyclerView = findViewById(R.id.rv_level)
        mRgGroup = findViewById(R.id.rg_select)
        mRbLeft = findViewById(R.id.rb_mine_supervisor)
        mRbCenter = findViewById(R.id.rb_centre_supervisor)
        mRbRight = findViewById(R.id.rb_mine_subordinate)
        headRecyclerView = findViewById(R.id.head_recyclerView)
        mHeadLinearLayout = findViewById(R.id.head_radio_button)
        mTvCommonConfirm = findViewById(R.id.tv_common_confirm)

    }
    override fun setupView(savedInstanceState: Bundle?) {
        // Read before any selection can happen, because selectUser and the header logic branch on
        // it.
        type = intent.getIntExtra("ACTIVITY_TYPE",-1)
        setClickListeners(mLinearLayout,mTvCommonConfirm)
        mRbLeft.isChecked = true
        mRbCenter.isChecked = false
        mRbRight.isChecked = false
        selectPosition = "0"
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        depPersonnelAdapter = DepPersonnelAdapter(this, list)
        mRecyclerView.adapter = depPersonnelAdapter
        // The result arrives through showDepartments.
        mPresenter.loadDepartments()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also removes this screen from the AppManager stack that prepare pushed it onto.
        AppManager.getInstanceDelegate().finishActivity(this)
    }
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_open_search -> {
                SearchUserActivity.start(this@AddApprovalActivity,type,selectPosition)
            }
            // Posts the raw DepUserVos rather than the type-specific event that selectUser posts.
            R.id.tv_common_confirm -> {
                if (selectUsers.size > 0) {
                    EventBus.getDefault().post(selectUsers[0])
                    AppManager.getInstanceDelegate().finishActivity(this@AddApprovalActivity)
                }
            }
        }
    }

    /**
     * The radio row is hidden for types 1, 3 and 6 and shown otherwise. A null or empty result
     * returns early and leaves the current list unchanged.
     */
    override fun showDepartments(depData: MutableList<DepWorkerParent>?) {
        if (type == 1 || type == 3 || type ==6){
            CommonUtils.hideViews(mHeadLinearLayout)

        }else{
            CommonUtils.showViews(mHeadLinearLayout)

        }
        CommonUtils.hideViews(headRecyclerView)
        if (depData.isNullOrEmpty()) {
            return
        }
        allData.clear()
        allData.addAll(depData)
        fillListFromAllData()
    }

    /**
     * Returns the dialog field supplied by the base activity.
     */
    override fun getDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun showMessage(msg: String?) {

    }

    override fun showUsers(data: MutableList<DepUserVos>?) {

    }

}
