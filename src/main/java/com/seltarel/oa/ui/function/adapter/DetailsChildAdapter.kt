/*
 * Binds each approval-form row of a detail screen, choosing per row between a plain title/value
 * pair, an image grid, a horizontally scrolling table or a vertical table. convert resets
 * visibility, then sends the last row, when it is titled 图片, to the image grid, and every other
 * row to bindFormRow, which branches on formType and formTableType. The image grid reads
 * childImageList, which the host fills through setChildImageList before rows bind. For horizontal
 * tables, groupByTableNum splits child items into rows, and scrollAllRows keeps the header strip
 * and every row at one horizontal offset.
 */
package com.seltarel.oa.ui.function.adapter

import android.app.Activity
import com.seltarel.oa.http.server.ReleaseServer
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
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.bean.OaApplyForms
import com.seltarel.oa.custom.view.CustomHorizontalScrollView

import app.util.CommonUtils
import app.util.FileTypeUtils
import app.util.LogUtils
import app.util.ApprovalFormConverter

import com.luck.picture.lib.entity.LocalMedia

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 审批详情 子表单显示  Adapter
 */
class DetailsChildAdapter(layoutResId: Int, data:List<OaApplyForms>, activity: Activity) : BaseQuickAdapter<OaApplyForms, BaseViewHolder>(
    layoutResId,
    data as MutableList<OaApplyForms>
) {
    private val hostActivity: Activity? = activity
    /**
     * Images for the 图片 row. Only setChildImageList fills it, by clearing it and copying entries
     * in. It is read again at tap time to build the preview list.
     */
    private val childImageList = ArrayList<ImageOrFileList>()

    /**
     * Rows are recycled, so every bind first hides the image and table areas and shows the
     * title/value pair. Each branch below then switches on only the views it needs.
     */
    override fun convert(helper: BaseViewHolder, item: OaApplyForms) {
        val tvFormTitle = helper.getView<TextView>(R.id.tv_form_title)
        val tvFormValue = helper.getView<TextView>(R.id.tv_form_value)
        val rvShowImage = helper.getView<RecyclerView>(R.id.rv_show_image)
        val tvExcelTitle = helper.getView<TextView>(R.id.tv_excel_title) //表格标题
        val llDetails = helper.getView<LinearLayout>(R.id.ll_details) //头部表格
        val llExcelVertical = helper.getView<LinearLayout>(R.id.ll_excel_vertical)
        val excelVerticalRecycler = helper.getView<RecyclerView>(R.id.excel_vertical_recycler)
        // 1. 先隐藏图片与表格区域
        CommonUtils.hideViews(rvShowImage, tvExcelTitle, llDetails, llExcelVertical, excelVerticalRecycler)

        // 2. 默认：标题 + 值
        CommonUtils.showViews(tvFormTitle, tvFormValue)

        // 3. 图片类单独处理
        if (helper.absoluteAdapterPosition == data.size - 1) {
            // 处理图片显示
            if ("图片" == item.formTitle) {
                CommonUtils.hideViews(tvFormValue, llDetails)

                CommonUtils.showViews(tvFormTitle, rvShowImage)
                tvFormTitle.text = item.formTitle

                // Shows five images per line. The grid adapter is given childImageList itself, so
                // it shows whatever was last passed to setChildImageList.
                val glm = GridLayoutManager(hostActivity, 5, LinearLayoutManager.VERTICAL, false)
                rvShowImage.layoutManager = glm
                val showImageAdapter = ShowImageAdapter(R.layout.item_show_image_view, childImageList, 0)
                rvShowImage.adapter = showImageAdapter
                // The preview list is built from childImageList at tap time in the same order, so
                // the tapped position opens the same image. Nothing opens when the list is empty
                // or there is no activity.
                showImageAdapter.setOnItemClickListener { adapter, view, position ->
                    val imageItems = buildImageItems(childImageList)
                    if (imageItems.size > 0 && hostActivity != null) {
                        FileTypeUtils.previewImages(hostActivity, position, imageItems)
                    }
                }
            } else {
                // 处理表格表单显示
                bindFormRow(item, tvFormTitle, tvFormValue,         // 标题 + 值
                    rvShowImage,     // 图片
                    tvExcelTitle,    // 表格标题
                    llDetails,       // 头部表格
                    helper,      // Holder
                    llExcelVertical,      // 竖直表格容器
                    excelVerticalRecycler)   // 竖直表格Recycler
            }
        } else {
            // 处理表格表单显示
            bindFormRow(item, tvFormTitle, tvFormValue,         // 标题 + 值
                rvShowImage,     // 图片
                tvExcelTitle,    // 表格标题
                llDetails,       // 头部表格
                helper,      // Holder
                llExcelVertical,      // 竖直表格容器
                excelVerticalRecycler)   // 竖直表格Recycler
        }
    }
    /**
     * 同步所有行的横向滚动
     */
    fun scrollAllRows(adapter: ContentAdapter, offsetX: Int) {
        // Does nothing when the adapter reports no rows. Otherwise each row's own horizontal
        // scroll view moves to offsetX with vertical offset 0, so all rows line up with the
        // header.
        val rows = adapter.getRows()
        if (rows != null && rows!!.isNotEmpty()) {
            for (holder in rows!!) {
                holder.horItemScrollview.scrollTo(offsetX, 0)
            }
        }
    }
    /**
     * 横向、竖向合表格,按 tableNum 分组
     *
     * @param childDataItems 原始数据 每一个具体列
     */
    fun groupByTableNum(childDataItems: List<ChildFormItem>): List<List<ChildFormItem>> {
        val list: MutableList<List<ChildFormItem>> = ArrayList()

        // A null or non-numeric tableNum makes toInt throw, and an empty input makes index -1
        // throw. Both land in the catch and return an empty list, which bindFormRow treats as no
        // table.
        try {
            val size = childDataItems.size
            // The last item's tableNum sets the group count, so the highest number must come last.
            // Example: tableNum values 1,1,2,2 give columnNum 2 and groups [[1,1],[2,2]], while an
            // item numbered 3 placed earlier would be left out.
            val tableNum = childDataItems[size - 1].tableNum
            val columnNum = (tableNum ?: "").toInt()

            //根据表格列进行数据分组
            if (columnNum > 0) {
                // Each pass scans the whole input, so items keep their input order inside a group,
                // and a number with no items still yields an empty group.
                for (groupColumn in 1..columnNum) {
                    val groupList: MutableList<ChildFormItem> = java.util.ArrayList()
                    for (item in childDataItems) {
                        //每一列内容
                        if (item.tableNum == groupColumn.toString()) {
                            groupList.add(item)
                        }
                    }
                    list.add(groupList)
                    LogUtils.debug(list.size.toString())
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return list
    }

    fun getActivity(): Activity? {
        return hostActivity
    }

    fun bindFormRow(
        item: OaApplyForms,
        tvTitle: TextView,
        tvValue: TextView,
        rvImage: RecyclerView,
        tvExcelTitle: TextView,
        llDetails: LinearLayout,
        helper: BaseViewHolder,
        llExcelVertical: LinearLayout,
        excelVerticalRecycler: RecyclerView
    ) {
        // "-1" marks a table row: formTableType "1" draws a horizontal table, and any other value
        // draws a vertical one.
        if ("-1" == item.formType) {

            // 隐藏普通 单值区域
            CommonUtils.hideViews(tvTitle, tvValue, rvImage)

            if ("1" == item.formTableType) {
                //横向数据
                CommonUtils.showViews(tvExcelTitle, llDetails)
                tvExcelTitle.text = item.formTitle

                val columnTabs: List<List<ChildFormItem>>? = item.childForm?.let { groupByTableNum(it) }
                if (columnTabs != null) {
                    if (columnTabs.size > 0) {
                        // Each group becomes one table row: leftTitle is its zero-based index and
                        // rightDatas holds its cell values in input order, with null shown as
                        // blank. Example: groups [[x=a, y=b],[x=c, y=d]] give headers [x, y] and
                        // rows "0"→[a, b], "1"→[c, d].
                        val lists: MutableList<Entity> = ArrayList()
                        //表格列标题
                        val headerTitles: MutableList<String> = ArrayList() // 默认标题
                        // Header titles come only from the first group. Null titles are kept as
                        // blank headers so every header stays over its column.
                        columnTabs[0].forEachIndexed { index, childForm ->
                            headerTitles.add(childForm.formTitle ?: "")
                        }
                        //表格左侧 与 表格内容
                        columnTabs.forEachIndexed { index, item ->
                            val entity = Entity()
                            val values: MutableList<String> = java.util.ArrayList()
                            entity.leftTitle = index.toString()
                            values.clear()
                            item.forEachIndexed { index, childForm ->
                                values.add(childForm.formValue ?: "")
                            }
                            entity.rightDatas = values
                            lists.add(entity)
                        }
                        val customHorizontalScrollView = helper.getView<CustomHorizontalScrollView>(R.id.hor_details_scrollview) //横向滑动
                        val recycler_right_content = helper.getView<RecyclerView>(R.id.rv_details_tab_right) //横向显示
                        val recyclerContent = helper.getView<RecyclerView>(R.id.recycler_details_content) //竖向显示
                        val topLinearLayoutManager = LinearLayoutManager(context)
                        topLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        recycler_right_content.layoutManager = topLinearLayoutManager
                        val linearLayoutManager = LinearLayoutManager(context)
                        recyclerContent.layoutManager = linearLayoutManager
                        recyclerContent.setHasFixedSize(true)
                        recycler_right_content.adapter = TopTabAdapter(context, headerTitles)
                        val contentAdapter = ContentAdapter(context, lists)
                        recyclerContent.adapter = contentAdapter

                        // 添加滚动监听器来同步水平滚动
                        recyclerContent.clearOnScrollListeners()
                        // Listeners from earlier binds of this reused holder were cleared just
                        // above, so only this adapter's listener runs. On each vertical scroll it
                        // reapplies the adapter's reported offset, so rows coming into view line
                        // up with the rest.
                        recyclerContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                scrollAllRows(contentAdapter, contentAdapter.getScrollOffset()) // 同步水平滚动
                            }
                        })
                        // Offsets reported by the content adapter move the header scroll view, and
                        // the header's own scroll changes move every row through scrollAllRows, so
                        // either side can lead.
                        contentAdapter.setOnScrollOffsetListener {
                            customHorizontalScrollView.scrollTo(it, 0)
                        } //同步水平滚动
                        customHorizontalScrollView.setOnCustomScrollChangeListener { scrollView: CustomHorizontalScrollView, l: Int, t: Int, oldl: Int, oldt: Int ->
                            scrollAllRows(contentAdapter, l) //滑动时 同步所有行
                        } //自定义滚动监听
                    }
                }
            } else {
                // 竖直表格
                helper.getView<TextView>(R.id.tv_details_excel_title).text = item.formTitle
                CommonUtils.showViews(llExcelVertical,excelVerticalRecycler)

                val llm = LinearLayoutManager(context)
                llm.orientation = LinearLayoutManager.VERTICAL
                excelVerticalRecycler.layoutManager = llm
                // With a null childForm the adapter is set to null and the vertical table stays
                // empty.
                excelVerticalRecycler.adapter = item.childForm?.let {
                    DetailsVerticalAdapter(R.layout.item_details_vertical_view, it)
                } //竖向
            }
        } else if ("0" == item.formType) { //子表单，竖直表格
            val childForm = item.childForm
            // With a null or empty childForm the title and value views shown at the start of
            // convert stay visible and show this row's own title and value.
            if (childForm == null || childForm.size == 0) {
                tvTitle.text = item.formTitle
                tvValue.text = item.formValue ?: ""
            }
            if (childForm != null && childForm.size > 0) {
                // The vertical table's own title view shows formTitle, so the plain title and
                // value are hidden.
                CommonUtils.hideViews(tvTitle, tvValue)
                helper.getView<TextView>(R.id.tv_details_excel_title).text = item.formTitle;
                CommonUtils.showViews(llExcelVertical, excelVerticalRecycler)

                val llm = LinearLayoutManager(context)
                llm.orientation = LinearLayoutManager.VERTICAL
                excelVerticalRecycler.layoutManager = llm
                excelVerticalRecycler.adapter = DetailsVerticalAdapter(
                    R.layout.item_details_vertical_view,
                    childForm
                )
            }
        } else {
            // 普通单值表单
            CommonUtils.hideViews(
                tvExcelTitle, llDetails, rvImage,
                llExcelVertical, excelVerticalRecycler
            )
            CommonUtils.showViews(tvTitle, tvValue)

            tvTitle.text = item.formTitle

            var displayValue = ""
            val formValue = item.formValue

            when (item.formType) {
                "5" -> { // 金额特殊处理
                    // A numeric amount of 1 or more is grouped with two decimals, so "1234.5"
                    // becomes "1,234.50", followed on a new line by CommonUtils.toChineseAmount of
                    // the raw string. Smaller values such as "0.5" are kept as typed, since this
                    // pattern has no required integer digit and would print ".50". A null or
                    // non-numeric amount leaves the value blank.
                    if (formValue != null && ApprovalFormConverter.isNumeric(formValue)) {
                        // The float is used only for the comparison. Formatting goes through
                        // BigDecimal of the original string, so the printed digits follow the text
                        // exactly.
                        val num = formValue.toFloat()
                        val moneyStr = if (num >= 1) {
                            DecimalFormat("###,###.00").format(BigDecimal(formValue))
                        } else {
                            formValue
                        }
                        displayValue = "$moneyStr\n${CommonUtils.toChineseAmount(formValue)}"
                    }
                }
                else -> {

                    displayValue = formValue ?: ""
                }
            }

            tvValue.text = displayValue
        }
    }
    /**
     * Each path is ReleaseServer.office() followed by the attachment URL with every pair of
     * backslashes turned into "/". Output order matches input, so grid positions map straight to
     * preview positions.
     */
    fun buildImageItems(files: List<ImageOrFileList>): List<LocalMedia> {
        return ArrayList<LocalMedia>().apply {
            files.forEach { item ->
                val imageItem = LocalMedia()
                imageItem.path = ReleaseServer.office() + item.attachmentUrl?.replace("\\\\", "/")
                add(imageItem)
            }
        }
    }
    /**
     * Clears the list and copies the new entries in, and a null list leaves it empty. Call it
     * before rows bind so the 图片 row and its preview both see the images.
     */
    fun setChildImageList(list: List<ImageOrFileList>?) {
        childImageList.clear()
        list?.let { childImageList.addAll(it) }
    }
}
