/*
 * Lets the user browse a department tree and pick one person, then posts that person over EventBus
 * and closes. start passes a list of DepUserVos as the first entries. list holds a mix of
 * DepWorkerParent and DepUserVos objects and backs the adapter, so expanding a department replaces
 * its contents in place. oldPosition remembers the last picked index so its selection flag can be
 * cleared. The activity registers with AppManager in prepare and is finished through AppManager
 * after a pick and in onDestroy.
 */
package com.seltarel.oa.ui.function.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.EmptyPresenter
import app.util.AppManager
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DepWorkerParent
import com.seltarel.oa.bean.event.UserAdd
import com.seltarel.oa.ui.function.adapter.DepPersonnelAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import org.greenrobot.eventbus.EventBus

class DesignatedUserActivity : BaseMvpActivity<Any, EmptyPresenter>(){

    private lateinit var mTitleBar: TitleBar
    private lateinit var mRecyclerView: RecyclerView
    private var depPersonnelAdapter: DepPersonnelAdapter? = null
    private var selfChoiceUsers: ArrayList<DepUserVos>? = null
    /**
     * Departments (DepWorkerParent) and people (DepUserVos) share this list. The click handlers
     * cast entries by position, so department clicks must come through onItemClick and person
     * clicks through onItemSelect.
     */
    private val list = ArrayList<Any>()
    private var selectUsers = ArrayList<DepUserVos>()
    /**
     * Index in list of the previously picked person, or -1 before any pick.
     */
    private var oldPosition = -1

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }
        })

        depPersonnelAdapter?.setOnItemClickListener(object : DepPersonnelAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
              //点击部门展开下级部门以及人员
                expandDepartment(position)
            }

            override fun onItemSelect(v: View, position: Int) {
                //人员选择
                selectUser(position)
            }
        })

    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    companion object {
        fun start(activity: Activity,  selfChoiceUsers: ArrayList<DepUserVos>) {
            val intent = Intent(activity, DesignatedUserActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList("SELF_CHOICE_USER", selfChoiceUsers)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * 人员选择操作
     *
     * @param position
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectUser(position: Int) {
        // Only one user is ever kept: the list is cleared and then holds just the tapped entry.
        selectUsers.clear()
        if (oldPosition == -1) {
            oldPosition = position
        } else {
            (list[oldPosition] as DepUserVos).isSelect = false
            oldPosition = position
        }
        (list[oldPosition] as DepUserVos).isSelect = true
        selectUsers.add(list[oldPosition] as DepUserVos)
        depPersonnelAdapter?.notifyDataSetChanged()
        if (selectUsers.size > 0) {
            //选人
            EventBus.getDefault().post(UserAdd(selectUsers[0]))
            AppManager.instanceDelegate.finishActivity(this)
        }

    }

    /**
     * 展开下级部门以及人员
     *
     * @param position
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun expandDepartment(position: Int) {
        // Expanding replaces the current level entirely: sub-departments come first, followed by
        // the department's own users.
        val depWorkerParent = list[position] as DepWorkerParent
        list.clear()
        list.addAll(depWorkerParent.children)
        list.addAll(depWorkerParent.userVos)
        depPersonnelAdapter?.notifyDataSetChanged()

    }


    /**
     * Returns the same list the adapter holds, not a copy, so changes through it show after the
     * next notify.
     */
    fun getList(): ArrayList<Any> {
        return list
    }

    override fun prepare() {
        AppManager.instanceDelegate.pushActivity(this)
        mTitleBar = findViewById(R.id.tb_designated_title)
        mRecyclerView = findViewById(R.id.rv_level)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.instanceDelegate.finishActivity(this)
    }

    @Suppress("DEPRECATION")
    override fun setupView(bundle: Bundle?) {
        selfChoiceUsers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                "SELF_CHOICE_USER",
                DepUserVos::class.java
            )
        } else {
            intent.getParcelableArrayListExtra("SELF_CHOICE_USER")
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        depPersonnelAdapter = DepPersonnelAdapter(this, list)
        mRecyclerView.adapter = depPersonnelAdapter
        // The first entries come straight from the SELF_CHOICE_USER extra. If that extra is
        // missing, the list stays empty.
        selfChoiceUsers?.let {
            getList().addAll(
                it
            )
            depPersonnelAdapter?.notifyDataSetChanged()
        }
    }

    override fun getLayout(): Int {
       return R.layout.activity_designated_user
    }

}
