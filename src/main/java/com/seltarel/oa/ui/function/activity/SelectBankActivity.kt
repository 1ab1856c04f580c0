/*
 * Shows a company's bank accounts and sends the one the user picks for confirmation. setupView
 * reads the BankParams extra, shows the company name, binds a BankAdapter to mBankData and asks
 * TaxPresenter to load the list; the presenter hands the result to showBankList, which refills
 * that same list. Item clicks keep at most one row selected through selectEd and selectPosition
 * and enable the submit button only while a row is selected. Submitting builds a parameter map for
 * confirmWeChatPay, and onSelectConfirmed posts the chosen entry on EventBus and closes. The views
 * are lateinit, so prepare must run before setupView and initAfterData touch them.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aop.SingleClick
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.BankListDto
import com.seltarel.oa.bean.BankParams
import com.seltarel.oa.bean.event.SelectBankToDetails
import com.seltarel.oa.ui.function.adapter.BankAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import contract.SelectBankView
import org.greenrobot.eventbus.EventBus
import app.presenter.TaxPresenter
import app.util.CommonUtils
import app.util.SharedPrefsUtils

/**
 * 银行卡列表界面
 */
class SelectBankActivity:BaseMvpActivity<SelectBankView,TaxPresenter>(),SelectBankView {
    companion object {
        /**
         * Puts the params as a Parcelable under "BANK_PARAMS", the same key setupView reads back.
         */
        fun start(context: Context,bankParams: BankParams){
            val intent = Intent(context,SelectBankActivity::class.java)
            val bundle = Bundle()

            bundle.putParcelable("BANK_PARAMS",bankParams)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var mTitleBar: TitleBar
    private lateinit var mRecyclerView:RecyclerView
    private lateinit var mTvSubmitBank:TextView
    private lateinit var mTvCompanyName:TextView
    //企业名称
    private var companyName:String? = ""
    //企业id
    private var companyId:String? = ""
    /**
     * Stays null when the extra is missing, and then the company fields keep their initial values.
     */
    private var bankParams:BankParams? = null
    private var contractType:Int = 0
    //银行数据
    private val mBankData:MutableList<BankListDto>
    /**
     * selectEd says whether a row is selected, and selectPosition is only meaningful while it is
     * true, since deselecting leaves the old index in place.
     */
    private var selectEd = false
    //选中位置
    private var selectPosition:Int = 0

    private var bankAdapter:BankAdapter? = null

    /**
     * The adapter holds this same list instance, so updates must change it in place rather than
     * replace it.
     */
    init {
        mBankData = arrayListOf()
    }
    override fun setupView(bundle: Bundle?) {
        bankParams = CommonUtils.getParcelableExtraCompat(intent,"BANK_PARAMS",
            BankParams::class.java)
        if(bankParams != null){
            companyName = bankParams!!.companyName
            companyId = bankParams!!.companyId
            contractType = bankParams!!.contractType
        }
        if(companyName != null){
            mTvCompanyName.text = companyName
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        bankAdapter = BankAdapter(R.layout.item_bank,mBankData)
        mRecyclerView.adapter = bankAdapter
        // A null companyId skips loading, which leaves the list empty.
        companyId?.let {
            mPresenter.loadTaxList(contractType,it)
        }
        setClickListeners(mTvSubmitBank)
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object :OnTitleBarListener{
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }

        })

        // For example, click row 2 to select it, then click row 4: row 2 is cleared and row 4 is
        // set. Clicking row 4 again clears it, sets selectEd to false and disables submit.
        bankAdapter?.setOnItemClickListener { adapter, view, position ->
            // 再次点击已选中的项则取消选中，否则选中点击的项
            if(!selectEd){
                selectPosition = position
                mBankData[position].isSelect = true
                selectEd = true
            }else{
                if(selectPosition == position){
                    mBankData[position].isSelect = false
                    selectEd = false
                }else{
                    mBankData[selectPosition].isSelect = false
                    selectPosition = position
                    mBankData[position].isSelect = true
                    selectEd = true
                }
            }
            mTvSubmitBank.isEnabled = selectEd
            // Refreshes the whole list because up to two rows change per click.
            bankAdapter?.notifyDataSetChanged()
        }
    }

    override fun prepare() {
        mTitleBar = findViewById(R.id.tb_bank_title)
        mRecyclerView = findViewById(R.id.bank_list)
        mTvSubmitBank = findViewById(R.id.tv_submit_bank)
        mTvCompanyName = findViewById(R.id.tv_company_name)
    }

    override fun getLayout(): Int = R.layout.activity_select_bank

    override fun createPresenter(): TaxPresenter = TaxPresenter(this)

    override fun getDialog(): Dialog = dialog

    override fun onDismiss() {
        // Dismisses only a dialog that exists and is showing.
        if(dialog != null && dialog.isShowing){
            dialog.dismiss()
        }
    }

    override fun showToastMessage(message: String, type: Int) {
        ToastUtils.show(message)
    }

    override fun showErrorMessage(message: String, type: Int) {
        ToastUtils.show(message)
    }

    /**
     * clear plus addAll keeps the list object the adapter was built with, so a single notify shows
     * the new data.
     */
    override fun showBankList(result: MutableList<BankListDto>) {
        //更新数据
        mBankData.clear()
        mBankData.addAll(result)
        bankAdapter?.notifyDataSetChanged()
    }

    @SingleClick
    override fun onClick(view: View) {
        when(view.id){
            R.id.tv_submit_bank->{
                 // Stays empty only when bankParams is null, which leads to the failure toast
                 // below.
                 var map = hashMapOf<String,Any>()
                if(bankParams != null){
                    val approveId = bankParams?.approveId
                    // The !! operators throw if any of these params fields is null.
                    map.put("approveId",approveId!!)
                    val recordId = bankParams?.recordId
                    map.put("recordId",recordId!!)
                    val companyId = bankParams?.companyId
                    map.put("companyId",companyId!!)
                    map.put("approveUserId",SharedPrefsUtils.read("userId"))
                    // Uses the row at selectPosition, the last one selected.
                    map.put("bankId",mBankData[selectPosition].id)
                }
                if(map.size > 0){
                    mPresenter.confirmWeChatPay(map)
                }else{
                    ToastUtils.show("添加付款账号失败")
                }
            }
        }
    }

    /**
     * 确定设置银行卡
     */
    override fun onSelectConfirmed() {
        //手动创建event 数据交由 eventBus 分发
        EventBus.getDefault().post(SelectBankToDetails(mBankData[selectPosition]))
        // Closes after posting, so the chosen entry reaches subscribers only through the event.
        finish()
    }

}
