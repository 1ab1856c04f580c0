/*
 * Binds each ErpApplyFormList row of a form detail list to one of four layouts: a title/value
 * pair, a five-column image grid, a horizontally scrolling table, or a vertical list of child
 * items. convert first hides every optional view, since holders are reused. It then sends a last
 * row titled "图片" to the image grid, which is filled from childImageList set through
 * setChildImageList. Every other row goes to bindFormItem, which chooses a layout from formType
 * and formTableType. For the horizontal table, groupByTableNum splits child items into rows, and
 * scroll listeners keep the header and every content row at one horizontal offset through
 * scrollAllItems.
 */
package com.seltarel.oa.ui.function.adapter

import android.app.Activity
import com.seltarel.oa.http.server.ReleaseServer
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.ChildFormItem
import com.seltarel.oa.bean.Entity
import com.seltarel.oa.bean.ErpApplyFormList
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.custom.view.CustomHorizontalScrollView
import app.util.CommonUtils
import app.util.FileTypeUtils
import app.util.LogUtils
import com.luck.picture.lib.entity.LocalMedia

/**
 * The activity is used for the image grid's layout manager and as the context of the image
 * preview; other views use the base adapter's context.
 */
class DetailFormListAdapter(resLayout:Int,list:List<ErpApplyFormList>,private val activity: Activity):BaseQuickAdapter<ErpApplyFormList, BaseViewHolder>(resLayout,list as MutableList<ErpApplyFormList>) {
    /**
     * Filled only by setChildImageList. The image grid adapter is given this list, and tapping an
     * image turns it into preview items again.
     */
    private val childImageList:MutableList<ImageOrFileList> = ArrayList()
    override fun convert(holder: BaseViewHolder, item: ErpApplyFormList) {
        val tvFormTitle=holder.getView<TextView>(R.id.tv_form_title)
        val tvFormValue=holder.getView<TextView>(R.id.tv_form_value)
        val rvShowImage=holder.getView<RecyclerView>(R.id.rv_show_image)
        val tvExcelTitle=holder.getView<TextView>(R.id.tv_excel_title) //明细横向标题
        val llDetails=holder.getView<LinearLayout>(R.id.ll_details)  //明细表横向滑动
        val llExcelVertical=holder.getView<LinearLayout>(R.id.ll_excel_vertical)//竖向明细表
        val excelVerticalRecyclerView=holder.getView<RecyclerView>(R.id.excel_vertical_recycler)
        // A reused holder may still show views from another layout, so every optional view is
        // hidden before the branch below shows only the ones it needs.
        CommonUtils.hideViews(rvShowImage,tvExcelTitle,llDetails,llExcelVertical,excelVerticalRecyclerView)
        CommonUtils.showViews(tvFormTitle,tvFormValue)
        // Only the last row is checked for the image title. With five rows, only position 4 can
        // become the grid; a "图片" row anywhere else is bound as an ordinary form item.
        if (holder.absoluteAdapterPosition==data.size-1){
            if (item.formTitle == "图片") {
                CommonUtils.hideViews(tvFormValue, llDetails)
                CommonUtils.showViews(tvFormTitle, rvShowImage)
                tvFormTitle.text = item.formTitle
                rvShowImage.layoutManager=GridLayoutManager(activity,5,GridLayoutManager.VERTICAL,false);
                val adapter=ShowImageAdapter(R.layout.item_show_image_view,childImageList,1)
                rvShowImage.adapter=adapter
                // The tapped position is passed as the start index of the preview. That index
                // matches because buildImageItems keeps the order of childImageList, and an empty
                // list opens no preview.
                adapter.setOnItemClickListener { _, _, position ->
                    if (buildImageItems(childImageList).size>0){
                        getActivity()?.let {
                            FileTypeUtils.showImages(
                                it,
                                position,buildImageItems(childImageList))
                        }
                    }
                }
            }else{
                bindFormItem(item,tvFormTitle,tvFormValue,rvShowImage,tvExcelTitle,
                    llDetails,holder,llExcelVertical,excelVerticalRecyclerView)
            }
        }else{
            bindFormItem(item,tvFormTitle,tvFormValue,rvShowImage,tvExcelTitle,
                llDetails,holder,llExcelVertical,excelVerticalRecyclerView)
        }
    }
    /**
     * The tableNum of the last item is taken as the number of tables, and items are gathered for
     * each number from 1 up to it. For example, tableNum values "1","1","2","2" give two groups of
     * two. Values "1","3" give [group 1, empty, group 3]. An empty list throws on index -1, and a
     * non-numeric tableNum throws in parseInt. Both are caught and return what was grouped so far,
     * which is nothing. A blank or missing tableNum, zero or a negative number also gives an empty
     * result.
     */
    fun groupByTableNum(childFormList: List<ChildFormItem>): List<List<ChildFormItem>> {
        val groupedList = mutableListOf<List<ChildFormItem>>()
        try {
            val tabNun=childFormList[childFormList.size-1].tableNum?:""
            if (TextUtils.isEmpty(tabNun)){
                return groupedList
            }
            val allTabNum=Integer.parseInt(tabNun)
            if (allTabNum> 0) {
                for (i in 1..allTabNum) {
                    // Each group needs a full pass over the list, and items whose number is above
                    // the last item's number are never collected.
                    val group = childFormList.filter { it.tableNum == i.toString() }
                    groupedList.add(group)
                    LogUtils.d(groupedList.size.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return groupedList
    }

    fun getActivity():Activity?{
        return activity
    }

    /**
     * formType "-1" is a table: horizontal when formTableType is "1", vertical otherwise. formType
     * "0" is a title/value pair, which a vertical child list replaces when childForm has items.
     * Any other type is a plain title/value pair.
     */
    fun bindFormItem(item:ErpApplyFormList,tvFormTitle:TextView,tvFormValue:TextView,rvShowImage:RecyclerView,tvExcelTitle:TextView,
                     llDetails:LinearLayout,holder:BaseViewHolder,llExcelVertical:LinearLayout,excelVerticalRecyclerView:RecyclerView){
        if (item.formType == "-1") {
            CommonUtils.hideViews(tvFormTitle, tvFormValue, rvShowImage)
            if (item.formTableType=="1"){
                CommonUtils.showViews(tvExcelTitle)
                tvExcelTitle.text=item.formTitle
                // llDetails is shown as soon as childForm has items, even if grouping later gives
                // no groups and leaves it empty.
                if ((item.childForm?.size?:0)>0){
                    CommonUtils.showViews(llDetails)
                    val groupList=item.childForm?.let { groupByTableNum(it) }
                    if (groupList!=null&&groupList.size>0){
                        val childFormList = mutableListOf<Entity>()
                        val childTopTabList=mutableListOf<String>()
                        if (groupList.size > 0) {
                            // Column headers come from the first group only, so every group is
                            // expected to list the same fields in the same order. A null title
                            // stays as a blank header so every header stays over its column.
                            groupList[0].forEachIndexed { index, data ->
                                childTopTabList.add(data.formTitle ?: "")
                            }
                        }
                        // Each group becomes one table row. leftTitle is the zero-based group
                        // index, so the first row is "0". rightDatas holds one cell per item, so a
                        // group [A="5", B=null] gives ["5",""] and the cells stay under their
                        // headers.
                        groupList.forEachIndexed { index, childData ->
                            var childBean=Entity()
                            val formValueList= mutableListOf<String>()
                            childBean.leftTitle=index.toString()
                            formValueList.clear()
                            childData.forEachIndexed { index, entity ->
                                (entity.formValue?.let {
                                    formValueList.add(
                                        it
                                    )
                                }) ?: formValueList.add("")
                            }
                            childBean.rightDatas=formValueList
                            childFormList.add(childBean)
                        }

                        val horDetailsScrollView: CustomHorizontalScrollView = holder.getView<CustomHorizontalScrollView>(R.id.hor_details_scrollview)
                        val recyclerDetailsTab: RecyclerView = holder.getView<RecyclerView>(R.id.rv_details_tab_right)
                        val recyclerContentDetails: RecyclerView = holder.getView<RecyclerView>(R.id.recycler_details_content)
                        // The header row scrolls horizontally; the content list below it scrolls
                        // vertically.
                        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context).apply { orientation= LinearLayoutManager.HORIZONTAL }
                        recyclerDetailsTab.layoutManager = linearLayoutManager
                        recyclerContentDetails.layoutManager = LinearLayoutManager(context)
                        recyclerContentDetails.setHasFixedSize(true)
                        val topTabAdapter=TopTabAdapter(context,childTopTabList)
                        recyclerDetailsTab.adapter=topTabAdapter
                        val contentAdapter=ContentAdapter(context,childFormList)
                        recyclerContentDetails.adapter = contentAdapter
                        // The holder may have been bound before, so old listeners are removed
                        // first. Otherwise each rebind would add another listener that also calls
                        // scrollAllItems.
                        recyclerContentDetails.clearOnScrollListeners()
                        // Vertical scrolling brings rows into view at their own offset. Reapplying
                        // the adapter's scrollOffset to all held rows lines them up with the rest.
                        recyclerContentDetails.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                // 滚动时同步横向位置
                                scrollAllItems(contentAdapter,contentAdapter.scrollOffset)
                            }
                        })
                        // 垂直RecyclerView给子View设置 滑动监听事件
                        contentAdapter.setOnScrollOffsetListener { horScrollX ->
                            // 同步横向位置
                            horDetailsScrollView.scrollTo(horScrollX,0)
                        }
                        // 横向滚动容器的滑动监听事件(子level)，用于联动所有子View达到同滑的效果
                        horDetailsScrollView.setOnCustomScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                            // 遍历刷新所有子View, 确保新创建的View也能和其它child view保持同步
                            scrollAllItems(contentAdapter,scrollX)
                        }
                    }
                }
            }else{
                // Vertical table: the title goes to tv_details_excel_title, and tvExcelTitle stays
                // hidden from the reset in convert.
                holder.getView<TextView>(R.id.tv_details_excel_title).text = item.formTitle
                CommonUtils.showViews(llExcelVertical, excelVerticalRecyclerView)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                excelVerticalRecyclerView.layoutManager = layoutManager
                // When childForm is null, the adapter is set to null, so the list shows nothing.
                excelVerticalRecyclerView.adapter = item.childForm?.let {
                    DetailsVerticalAdapter(
                        R.layout.item_details_vertical_view,
                        it
                    )
                }
            }
        }else if (item.formType == "0") {
            // The text is set first, so it still shows when childForm is null or empty. With child
            // items, the pair is hidden and the vertical list is shown in its place.
            tvFormTitle.text = item.formTitle
            tvFormValue.text = item.formValue
            item.childForm?.let {
                if (it.size > 0) {
                    CommonUtils.hideViews(tvFormTitle, tvFormValue)
                    holder.getView<TextView>(R.id.tv_details_excel_title).text = item.formTitle
                    CommonUtils.showViews(llExcelVertical, excelVerticalRecyclerView)
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    excelVerticalRecyclerView.layoutManager = layoutManager
                    excelVerticalRecyclerView.adapter = DetailsVerticalAdapter(R.layout.item_details_vertical_view,it) }
            }
        }else {
            // These calls repeat the reset in convert, so this branch shows the right views even
            // if it is reached another way.
            CommonUtils.hideViews(tvExcelTitle, llDetails, rvShowImage,llExcelVertical,excelVerticalRecyclerView)
            CommonUtils.showViews(tvFormTitle, tvFormValue)
            tvFormTitle.text = item.formTitle
            tvFormValue.text = item.formValue
        }
    }

    //构建图片列表
    private fun buildImageItems(imageList: List<ImageOrFileList>): List<LocalMedia> {
        // Builds one LocalMedia per entry, in the same order as the grid.
        val imageItems = mutableListOf<LocalMedia>()
        imageList.forEachIndexed { index, imageData ->
            var imageItem = LocalMedia().apply {
                // Each pair of backslashes in attachementUrl becomes "/", and the result is
                // appended to the ReleaseServer.office() prefix to form the preview path.
                path =
                    ReleaseServer.office() + imageData.attachementUrl?.replace(
                        "\\\\",
                        "/"
                    )
            }
            imageItems.add(imageItem)
        }
        return imageItems
    }

    /**
     * 同步子item的滚动位置
     */
    private fun  scrollAllItems(contentAdapter: ContentAdapter,scrollX:Int) {
        // Runs on header scrolls and on vertical list scrolls. Every row holder the adapter keeps
        // is moved to scrollX; a null rows list does nothing.
        contentAdapter.rows?.let {
            val childCount = it.size
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val itemHolder = it[i]
                    itemHolder.horItemScrollview.scrollTo(scrollX, 0)
                }
            }
        }
    }

    /**
     * Replaces the entries in place, keeping the one list object that convert gives the image
     * grid. A null argument leaves the list empty.
     */
    fun setChildImageList(childImageList:List<ImageOrFileList>?){
        this.childImageList.clear()
        childImageList?.let { this.childImageList.addAll(it) }
    }
}
