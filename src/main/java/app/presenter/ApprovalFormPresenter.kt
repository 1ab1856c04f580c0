/*
 * Turns an approval definition from the server into the flat item list a multi-type form shows,
 * checks and packs the filled-in items for submission, shapes approver and copy-user lists for
 * display, and keeps form values and approval entries in the local database. Data moves one way:
 * buildApprovalItems takes the ApproveDetailsDto that loadApproveDetails passes to the view and
 * puts a company entry first. submitApply relies on that slot, runs checkApproveUsers, isRequired
 * and checkExcel in that order, then calls buildSubmitForms and submitRecord. The presenter keeps
 * no state of its own besides the lifecycle owner, and every network result goes back through
 * getView(), which may return null.
 */
package app.presenter

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.seltarel.oa.bean.ApplyApproveUserDto
import com.seltarel.oa.bean.ApprovalMultipleItem
import com.seltarel.oa.bean.ApproveDetailsDto
import com.seltarel.oa.bean.ChildFormItem
import com.seltarel.oa.bean.CompanyModels
import com.seltarel.oa.bean.FormValueEntity
import com.seltarel.oa.bean.InputCacheDto
import com.seltarel.oa.bean.OaApproveFormListItem
import com.seltarel.oa.bean.OaApproveListItem
import com.seltarel.oa.bean.OaApproveUsersListItem
import com.seltarel.oa.bean.UserCommonEntity
import com.seltarel.oa.bean.UsersModelListItem
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.http.api.SubmitLeaveInfoApi
import com.seltarel.oa.ui.function.adapter.ImageGridAdapter
import model.FileItem
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.toast.ToastUtils
import app.util.SharedPrefsUtils
import contract.ApprovalFormView
import dialog.BasePresenter
import okhttp3.Call
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * 审批表单业务Presenter
 *
 * @param lifecycleOwner 用于EasyHttp请求的生命周期绑定
 */
class ApprovalFormPresenter(
    private val lifecycleOwner: LifecycleOwner
) : BasePresenter<ApprovalFormView>() {

    // ============================================================
    // 数据转换相关方法
    // ============================================================

    /**
     * 将[OaApproveFormListItem]表单项转换为[ApprovalMultipleItem]
     *
     * 将服务器返回的表单项数据转换为多类型列表中使用的Item格式，
     * 包含基础字段映射、ID解析。
     *
     * @param item 服务器返回的表单项
     * @return 转换后的ApprovalMultipleItem
     */
    fun toApprovalItem(item: OaApproveFormListItem): ApprovalMultipleItem {
        // Copies the display fields one to one, sets parentFormType to an empty string and
        // inputType to 0, and sets itemType from the numeric value of formType. When formType is
        // null, itemType keeps whatever value a new ApprovalMultipleItem starts with.
        val a = ApprovalMultipleItem()
        val formType = item.formType
        if (formType != null) {
            // formType is compared as text elsewhere, so toInt here parses a string. This call
            // runs outside the try below, so a non-numeric code throws out of the method instead
            // of being printed.
            a.setItemType(formType.toInt())
        }
        a.setFormType(item.formType)
        a.setChildForm(item.childForm)
        a.setFormBtimeTitle(item.formBtimeTitle)
        a.setFormDurationPrompt(item.formDurationPrompt)
        a.setFormDurationTitle(item.formDurationTitle)
        a.setFormEtimeTitle(item.formEtimeTitle)
        a.setFormGroupId(item.formGroupId)
        a.setFormPrompt(item.formPrompt)
        a.setFormTimeFormat(item.formTimeFormat)
        a.setFormTitle(item.formTitle)
        a.setFormValue(item.formValue)
        a.setIsAbstract(item.isAbstract)
        a.setIsMust(item.isMust)
        a.setIsPrint(item.isPrint)
        a.setOaApproveId(item.oaApproveId)
        a.setOptions(item.options)
        a.setFormTableType(item.formTableType)
        a.setParentFormType("")
        a.setInputType(0)

        // The same converted id goes into both id and oaApproveFormId. If the conversion throws,
        // the trace is printed, both fields stay unset, and the item is still returned with all
        // its other fields.
        try {
            val id = item.id
            if (id != null) {
                val idInt = id.toInt()
                a.setId(idInt)
                a.setOaApproveFormId(idInt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return a
    }

    /**
     * 将[OaApproveFormListItem]表格项转换为[ApprovalMultipleItem]（表格类型）
     *
     * 与[toApprovalItem]类似，但额外设置excelList、excelDataList、showAddExcel等表格特有字段。
     * 用于处理formType=-1（表格）类型。
     *
     * @param item 服务器返回的表单项（包含子表单字段列表）
     * @param excelList 已构建的子项列表
     * @return 转换后的ApprovalMultipleItem（表格类型）
     */
    fun toExcelApprovalItem(item: OaApproveFormListItem, excelList: List<ApprovalMultipleItem>): ApprovalMultipleItem {
        // excelList holds the column entries that buildApprovalItems expanded from childForm, and
        // they act as the template for every row. excelDataList starts empty, so checkExcel and
        // the row branch of buildSubmitForms see no rows until rows are added to it. showAddExcel
        // true and showDeleteExcel false are the starting values of those two flags.
        val a = ApprovalMultipleItem()
        val formType = item.formType
        if (formType != null) {
            a.setItemType(formType.toInt())
        }
        a.setFormType(item.formType)
        a.setChildForm(item.childForm)
        a.setFormBtimeTitle(item.formBtimeTitle)
        a.setFormDurationPrompt(item.formDurationPrompt)
        a.setFormDurationTitle(item.formDurationTitle)
        a.setFormEtimeTitle(item.formEtimeTitle)
        a.setFormGroupId(item.formGroupId)
        a.setFormPrompt(item.formPrompt)
        a.setFormTimeFormat(item.formTimeFormat)
        a.setFormTitle(item.formTitle)
        a.setFormValue(item.formValue)
        a.setIsAbstract(item.isAbstract)
        a.setIsMust(item.isMust)
        a.setIsPrint(item.isPrint)
        a.setOaApproveId(item.oaApproveId)
        a.setOptions(item.options)
        a.setExcelList(excelList)
        a.setExcelDataList(ArrayList())
        a.setShowAddExcel(true)
        a.setShowDeleteExcel(false)
        a.setFormTableType(item.formTableType)
        a.setParentFormType("")

        try {
            val id = item.id
            if (id != null) {
                val idInt = id.toInt()
                a.setId(idInt)
                a.setOaApproveFormId(idInt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return a
    }

    /**
     * 从本地数据库获取表单缓存值
     *
     * @param context 上下文
     * @param userId 用户ID
     * @param approveId 审批流程ID
     * @return 缓存的表单值实体
     */
    fun getFormValueEntity(context: Context, userId: Int, approveId: Int): FormValueEntity {
        // Looks up the entry by the same userId and approveId pair that saveFormValues writes
        // with.
        return GreenDaoManager.getInstance(context).getFormValue(userId, approveId)
    }

    /**
     * 显示必填项校验失败的Toast提示
     *
     * @param title 未填项的标题名称
     */
    fun showRequiredToast(title: String) {
        // Example: a title of 事由 shows 事由不能为空. isRequired calls it for plain fields, and for a
        // table whose column template fails the check, in which case the table's title is shown.
        ToastUtils.show("${title}不能为空")
    }

    // ============================================================
    // 提交业务方法
    // ============================================================

    /**
     * 校验表单并组装提交参数，校验通过后提交
     *
     * 图片取自[ImageGridAdapter]，附件取自选择的文件列表；
     * 列表首项为公司选择项时将其移出表单列表。
     *
     * @param adapter 图片选择适配器
     * @param selectFiles 文件选择结果列表
     * @param mFromDataList 表单项列表
     * @param title 审批名称
     * @param approvalId 审批流程ID
     * @param applyUrgentLevel 紧急程度
     * @param appovalUsersList 审批人列表
     */
    fun submitApply(
        adapter: ImageGridAdapter?,
        selectFiles: List<FileItem>,
        mFromDataList: List<ApprovalMultipleItem>,
        title: String,
        approvalId: Int,
        applyUrgentLevel: String,
        appovalUsersList: List<OaApproveUsersListItem>?
    ) {
        // params becomes the top-level JSON object with the keys oaApply, oaApplyApproveUsers and
        // oaApplyForms, and it is serialized only after every check has passed. Images and
        // attachments travel as separate File lists beside that JSON, not inside it.
        val params: MutableMap<String, Any?> = HashMap()
        val files: ArrayList<File> = arrayListOf()
        val images: ArrayList<File> = arrayListOf()
        // Each picked image adds at most one file, taken from the first branch that matches: the
        // original path when isOriginal is set, else the compressed path, else the sandbox path,
        // else the real path or the plain path. A matched branch ends the choice, so an item
        // marked original with an empty original path adds nothing, even if it has a compressed
        // path. A null adapter or data list gives no images.
        adapter?.data?.forEach { data ->
            when {
                data.isOriginal() -> {
                    if (!TextUtils.isEmpty(data.getOriginalPath())) {
                        images.add(File(data.getOriginalPath()))
                    }
                }
                !TextUtils.isEmpty(data.getCompressPath()) -> {
                    images.add(File(data.getCompressPath()))
                }
                data.isToSandboxPath() -> {
                    images.add(File(data.getSandboxPath()))
                }
                !TextUtils.isEmpty(data.getPath()) -> {
                    if (!TextUtils.isEmpty(data.getRealPath())) {
                        images.add(File(data.getRealPath()))
                    } else {
                        images.add(File(data.getPath()))
                    }
                }
            }
        }
        // Attachments with an empty path are skipped, and the rest keep their order.
        selectFiles.forEach { item ->
            if (!TextUtils.isEmpty(item.getPath())) {
                files.add(File(item.getPath()))
            }
        }

        // aList is a new list, but it holds the same item objects as mFromDataList. The
        // setChildForm calls that buildSubmitForms makes later therefore change the caller's items
        // too.
        val aList = ArrayList<ApprovalMultipleItem>()
        aList.addAll(mFromDataList)
        var multipleCompany: ApprovalMultipleItem? = null
        if (aList.isNotEmpty()) {
            multipleCompany = aList[0]
            // The company entry is expected at index 0 with item type 20, where buildApprovalItems
            // puts it. The first item is always taken as the company and its value is checked. It
            // is removed from the submitted list only when its type is 20.
            if (multipleCompany.itemType == ApprovalMultipleItem.COMPANY_MODELS) {
                aList.removeAt(0)
            }
        }

        // Two guards share one toast: an empty form list, and a first item whose value is empty.
        // The company's form value becomes applyBelongCompanyId below.
        if (multipleCompany == null) {
            ToastUtils.show("请选择公司")
            return
        }
        if (TextUtils.isEmpty(multipleCompany.getFormValue())) {
            ToastUtils.show("请选择公司")
            return
        }

        // applyTitle is the stored user name, then 的, then the approval name; for example, user
        // name U and title 请假 give U的请假. Both the name and the user id come from SharedPrefsUtils,
        // not from the arguments.
        val oaApply: MutableMap<String, Any?> = HashMap()
        oaApply["oaApproveId"] = approvalId.toString()
        oaApply["applyTitle"] =
            "${SharedPrefsUtils.getString2("userName")}的${title}"
        oaApply["applyUserId"] = SharedPrefsUtils.getInt2("userId")
        oaApply["applyUrgentLevel"] = applyUrgentLevel
        oaApply["applyBelongCompanyId"] = multipleCompany.getFormValue()
        params["oaApply"] = oaApply

        // Order matters here. Approvers are checked first, and only their failure shows 流程审批请补齐.
        // isRequired runs before checkExcel, and && stops at the first false, so at most one
        // required-field toast appears. When either of those two fails, the method returns with
        // only that check's own toast: nothing is sent and no dialog opens.
        if (checkApproveUsers(appovalUsersList)) {
            params["oaApplyApproveUsers"] = buildApproveUserDtos(appovalUsersList)
            if (isRequired(aList) && checkExcel(aList)) {
                params["oaApplyForms"] = buildSubmitForms(aList)
                // Gson writes the nested maps and lists as one JSON string. submitRecord sends
                // that string as the record form, together with the image and file lists.
                val oaApplyRecord = Gson().toJson(params)
                submitRecord(oaApplyRecord, images, files)
            }
            return
        }
        ToastUtils.show("流程审批请补齐")
    }

    /**
     * 验证必填字段是否填写完整
     *
     * @param list 表单项列表
     * @return true=所有必填项已填写, false=有未填项
     */
    fun isRequired(list: List<ApprovalMultipleItem>): Boolean {
        // Walks the items in order and stops at the first failure, so the user sees one toast. For
        // formType -1 it checks each column entry in excelList and names the table in the toast.
        // For 0 it checks the expanded children in postChildForms and shows a fixed container
        // message. Any other code checks the item itself. A table or container with a null or
        // empty child list passes. The values in a table's rows are not read here; checkExcel
        // reads those.
        list.forEach { data ->
            when (data.getFormType()) {
                "-1" -> { // 表格类型
                    if (data.getExcelList() != null && data.getExcelList().isNotEmpty()) {
                        data.getExcelList().forEach { item ->
                            if (!isFieldRequired(item)) {
                                showRequiredToast(data.getFormTitle())
                                // return false here is a non-local return out of isRequired from
                                // inside forEach, not a skip to the next element.
                                return false
                            }
                        }
                    }
                }
                "0" -> { // 容器类型
                    if (data.getPostChildForms() != null && data.getPostChildForms().isNotEmpty()) {
                        data.getPostChildForms().forEach { item ->
                            if (!isFieldRequired(item)) {
                                ToastUtils.show("请填写容器中的必填项")
                                return false
                            }
                        }
                    }
                }
                else -> { // 普通字段
                    if (!isFieldRequired(data)) {
                        showRequiredToast(data.getFormTitle())
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 检查单个字段是否为必填且未填写
     *
     * @param data 表单项
     * @return true=已填写或非必填 false=必填项未填
     */
    fun isFieldRequired(data: ApprovalMultipleItem): Boolean {
        // Only an isMust equal to the string 1 makes a field mandatory; any other value, including
        // null, passes. Examples: isMust 1 with an empty or null value gives false, isMust 1 with
        // value 3 gives true, and isMust 0 with an empty value gives true.
        return !(("1" == data.getIsMust()) && (TextUtils.isEmpty(data.getFormValue())))
    }

    /**
     * 验证表格(Excel)类型字段的必填项
     *
     * @param list 表单项列表
     * @return true=必填项已填写 false=有未填项
     */
    fun checkExcel(list: List<ApprovalMultipleItem>): Boolean {
        // Only tables with formTableType 1 and at least one row are checked. Each row's rightDatas
        // is paired with excelList by position, giving one ChildFormItem per cell that carries the
        // column's isMust and the 1-based row number. Example: 2 columns and 3 rows give 6 cells
        // numbered 1, 1, 2, 2, 3, 3. A row whose rightDatas size differs from the column count
        // gives no cells, so it is never checked. All cells of a table are built first, and the
        // first empty mandatory cell ends the whole method with false.
        list.forEach { data ->
            if ("-1" == data.getFormType() && "1" == data.getFormTableType()) {
                if (!data.getExcelDataList().isNullOrEmpty()) {
                    val excelChildList: MutableList<ChildFormItem> = mutableListOf()
                    data.getExcelDataList().forEachIndexed { index, entity ->
                        if (data.getExcelList() != null) {
                            if (data.getExcelList().size > 0) {
                                if (entity.getRightDatas().size ==
                                    data.getExcelList().size
                                ) {
                                    data.getExcelList().forEachIndexed { i, item ->
                                        excelChildList.add(
                                            toExcelChildItem(
                                                entity.getRightDatas()[i],
                                                item, index + 1
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    if (null != excelChildList && excelChildList.size > 0) {
                        excelChildList.forEach { excelItem ->
                            if (!isChildFieldRequired(excelItem)) {
                                ToastUtils.show("请填写表格中必填项")
                                return false
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * 检查子表单字段是否为必填且未填写
     *
     * @param data 子表单项
     * @return true=已填写或非必填 false=必填项未填
     */
    fun isChildFieldRequired(data: ChildFormItem): Boolean {
        // Applies the same rule as isFieldRequired to a built cell: isMust 1 with an empty or null
        // formValue fails.
        return !(("1" == data.isMust) && (TextUtils.isEmpty(data.formValue)))
    }

    /**
     * 提交OA记录到服务器
     *
     * @param oaApplyRecord 构建好的JSON字符串
     * @param images 图片文件列表
     * @param files 其他文件列表
     */
    fun submitRecord(oaApplyRecord: String, images: ArrayList<File>, files: ArrayList<File>) {
        // SubmitLeaveInfoApi carries the JSON through setOaRecordForm and the two file lists
        // separately, and EasyHttp.post ties the request to lifecycleOwner. onStart shows the
        // view's dialog, onEnd calls onDismiss, and onSucceed or onFail pass the outcome to the
        // view. Each callback uses ?. on getView(), so when it returns null the callback does
        // nothing.
        EasyHttp.post(lifecycleOwner)
            .api(
                SubmitLeaveInfoApi()
                    .setOaRecordForm(oaApplyRecord)
                    .setImages(images)
                    .setFiles(files)
            )
            .request(object : AppHttpCallback<HttpData<Any?>>() {
                override fun onFail(e: Exception?) {
                    // e may be null. Then message is null as well, and toString() gives the text
                    // null, which is what the view receives.
                    getView()?.showErrorHint(e?.message.toString())
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onSucceed(result: HttpData<Any?>) {
                    getView()?.showSubmitResult(result)
                }

                override fun onStart(call: Call?) {
                    getView()?.dialog?.show()
                }
            })
    }

    // ============================================================
    // 辅助业务方法
    // ============================================================

    /**
     * 将用户列表拼接为逗号分隔的ID字符串（跳过无效ID）
     */
    fun joinUserIds(list: List<UsersModelListItem>): String {
        // Keeps only ids greater than 0, and a null id counts as 0. Every kept id except the last
        // gets a trailing comma, and removeSuffix trims the single comma left when the last entry
        // is dropped. Examples: ids 5, 0, 7 give 5,7; ids 5, 7, 0 build 5,7, and end as 5,7; an
        // empty list or one with no valid ids gives an empty string.
        var r = ""
        list.forEachIndexed { i, u ->
            r += if (i == list.size - 1) {
                if ((u.getId() ?: 0) > 0) u.getId() else ""
            } else {
                if ((u.getId() ?: 0) > 0) "${u.getId()}," else ""
            }
        }
        return r.removeSuffix(",")
    }

    /**
     * 将[ApprovalMultipleItem]（父表单项）转换为[ChildFormItem]（子表单项）
     *
     * 用于表格(excel)类型中，将父表单项数据转为子表单项组装提交参数。
     */
    fun approvalToChildForm(data: ApprovalMultipleItem, parentFormType: String): ChildFormItem {
        // Builds the ChildFormItem positionally, with the same layout as toExcelChildItem and
        // approvalToPostChildForm. The three differ only in the value, the argument right after
        // it, and the last argument. Here the value is the entry's own formValue, the slot after
        // it takes parentFormType, and the last argument is fixed at -1. buildSubmitForms uses
        // this for tables whose formTableType is not 1 and passes that formTableType in.
        return ChildFormItem(data.getOaApproveId(), "",
            data.getFormType(), "",
            data.getFormTitle(), data.getIsPrint(), data.getIsAbstract(),
            data.getFormGroupId(), data.getFormPrompt(), data.getIsMust(),
            "", data.getOptions(), "", "", data.getId(),
            "", "", "", data.getFormBtimeTitle(),
            data.getFormEtimeTitle(), data.getFormDurationTitle(),
            data.getFormTimeFormat(), "", data.getFormValue(), parentFormType,
            data.getOaApproveFormId(), "-1")
    }

    /**
     * 展开子表单项为独立的表单项列表
     *
     * formType为9、4、8的子项各展开为三项，其他类型直接转换添加。
     */
    fun expandChildForms(postChildForms: List<ChildFormItem>): ArrayList<ApprovalMultipleItem> {
        // Flattens children the way the table and container branches of buildApprovalItems do,
        // keeping input order. Codes 9, 4 and 8 each become three entries, and every other code
        // goes through childToApprovalItem. For 9 the titles come from the child's own start, end
        // and duration titles. For 4 and 8 they are fixed start, end and duration labels with 请选择
        // or 请输入 hints. Every duration entry for 4 and 8 gets input type 5 here, as in the table
        // branch; the container branch uses 0 for them. An empty input gives an empty list.
        val aList: ArrayList<ApprovalMultipleItem> = arrayListOf()
        if (postChildForms.size > 0) {
            postChildForms.forEachIndexed { _, item ->
                when (item.formType) {
                    "9" -> {
                        // Only the first of the three entries gets isLast 100; the end and
                        // duration entries get 0. The duration entry is the only one with input
                        // type 99.
                        aList.add(createChildItem(item, 1, "9", item.formBtimeTitle, item.formPrompt, 1, 100))
                        aList.add(createChildItem(item, 1, "9", item.formEtimeTitle, item.formPrompt, 1, 0))
                        aList.add(createChildItem(item, 1, "9", item.formDurationTitle, item.formPrompt, 99, 0))
                    }
                    "4" -> {
                        aList.add(createChildItem(item, 3, "4", "开始日期", "请选择", 5, 0))
                        aList.add(createChildItem(item, 3, "4", "结束日期", "请选择", 5, 0))
                        aList.add(createChildItem(item, 1, "4", "时长（天数）", "请输入", 5, 0))
                    }
                    "8" -> {
                        aList.add(createChildItem(item, 7, "8", "开始时间", "请选择", 5, 0))
                        aList.add(createChildItem(item, 7, "8", "结束时间", "请选择", 5, 0))
                        aList.add(createChildItem(item, 1, "8", "时长（小时）", "请输入", 5, 0))
                    }
                    else -> { // 其他类型直接添加
                        aList.add(childToApprovalItem(item))
                    }
                }
            }
        }
        return aList
    }

    /**
     * 构建审批人用户列表（用于提交参数）
     */
    fun buildApproveUserDtos(list: List<OaApproveUsersListItem>?): List<ApplyApproveUserDto> {
        // Produces one DTO for each approval step that has at least one user in allUserList, and
        // leaves out steps with none rather than sending them empty. The placeholder and 查看全部
        // entries added by prepareApproveUsers and setupSelfChoiceUsers go only into
        // usersModelList, after allUserList has been filled. Those entries also have id 0, so
        // joinUserIds would drop them anyway. A null or empty list gives an empty list.
        return if (list == null || list.size <= 0) {
            arrayListOf()
        } else {
            arrayListOf<ApplyApproveUserDto>().apply {
                list.forEach { item ->
                    if (item.allUserList.size > 0) {
                        add(
                            ApplyApproveUserDto().apply {
                                oaApproveUserIds = joinUserIds(item.allUserList)
                                oaApproveUserType = item.oaApproveType
                                multipleApprovePattern = item.multipleApprovePattern
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * 检查审批人是否选择完整
     */
    fun checkApproveUsers(list: List<OaApproveUsersListItem>?): Boolean {
        // Only steps with oaApproveType 1 must have users; a step of any other type passes even
        // with an empty allUserList. return@types leaves the whole run block, so the loop stops at
        // the first empty step. A null or empty list returns true. Example: steps of types 1, 2
        // and 1 with user counts 2, 0 and 0 return false at the third step.
        var ret = true
        if ((list?.size ?: 0) > 0) {
            run types@{
                list?.forEach { aInner ->
                    if (aInner.oaApproveType == "1") {
                        if (aInner.allUserList.size <= 0) {
                            ret = false
                            return@types
                        }
                    }
                }
            }
        }
        return ret
    }

    /**
     * 将审批详情转换为表单项列表，并在首位插入公司选择项
     *
     * formType为9、8、4的表单项各展开为三项；-1（表格）与0（容器）的子表单分别展开后
     * 作为表格项或容器项添加；其他类型直接转换添加。
     */
    fun buildApprovalItems(approval: ApproveDetailsDto): ArrayList<ApprovalMultipleItem> {
        // Builds the flat list in server order, with one or more entries per definition. Codes 9,
        // 8 and 4 each become three consecutive entries that share the source's id and formValue.
        // A table (-1) is always added, even with no children. A container (0) is added only when
        // its childForm is not empty, so an empty container disappears. Any other code becomes one
        // entry through toApprovalItem. Example: definitions 1, 9 and an empty 0 give the company
        // entry, the 1 entry and three 9 entries, five items in all.
        val aList: ArrayList<ApprovalMultipleItem> = arrayListOf()
        if ((approval.oaApproveFormList?.size ?: 0) > 0) {
            val formList: ArrayList<OaApproveFormListItem> = arrayListOf()
            approval.oaApproveFormList?.let { formList.addAll(it) }
            formList.forEach { item ->
                when (item.formType) {
                    "9" -> {
                        aList.add(createFormItem(item, 1, "9", item.formBtimeTitle, item.formPrompt, 1, 100))
                        aList.add(createFormItem(item, 1, "9", item.formEtimeTitle, item.formPrompt, 1, 0))
                        aList.add(createFormItem(item, 1, "9", item.formDurationTitle, item.formPrompt, 99, 0))
                    }
                    "8" -> {
                        aList.add(createFormItem(item, 7, "8", "开始时间", "请选择", 5, 0))
                        aList.add(createFormItem(item, 7, "8", "结束时间", "请选择", 5, 0))
                        // At the top level, the duration entries for 8 and 4 get input type 0. The
                        // table branch below gives them 5, and the container branch gives 0, as
                        // here.
                        aList.add(createFormItem(item, 1, "8", "时长（小时）", "请输入", 0, 0))
                    }
                    "-1" -> { // 表格类型
                        // Table children are expanded with createChildItem, so each piece inherits
                        // the child's isMust, id and formValue. checkExcel and buildSubmitForms
                        // pair this excelList with each row's rightDatas by length. A row
                        // therefore needs one value per expanded entry; for example, a 9 child
                        // alone needs three values.
                        val excelList: ArrayList<ApprovalMultipleItem> = arrayListOf()
                        val childList: ArrayList<ChildFormItem> = arrayListOf()
                        item.childForm?.let { childList.addAll(it) }
                        if (childList.size > 0) {
                            childList.forEach { child ->
                                when (child.formType) {
                                    "9" -> {
                                        excelList.add(createChildItem(child, 1, "9", child.formBtimeTitle, child.formPrompt, 1, 100))
                                        excelList.add(createChildItem(child, 1, "9", child.formEtimeTitle, child.formPrompt, 1, 0))
                                        excelList.add(createChildItem(child, 1, "9", child.formDurationTitle, child.formPrompt, 99, 0))
                                    }
                                    "8" -> {
                                        excelList.add(createChildItem(child, 7, "8", "开始时间", "请选择", 5, 0))
                                        excelList.add(createChildItem(child, 7, "8", "结束时间", "请选择", 5, 0))
                                        excelList.add(createChildItem(child, 1, "8", "时长（小时）", "请输入", 5, 0))
                                    }
                                    "4" -> {
                                        excelList.add(createChildItem(child, 3, "4", "开始日期", "请选择", 5, 0))
                                        excelList.add(createChildItem(child, 3, "4", "结束日期", "请选择", 5, 0))
                                        excelList.add(createChildItem(child, 1, "4", "时长（天数）", "请输入", 5, 0))
                                    }
                                    else -> {
                                        excelList.add(childToApprovalItem(child))
                                    }
                                }
                            }
                        }
                        aList.add(toExcelApprovalItem(item, excelList))
                    }
                    "4" -> {
                        aList.add(createFormItem(item, 3, "4", "开始日期", "请选择", 5, 0))
                        aList.add(createFormItem(item, 3, "4", "结束日期", "请选择", 5, 0))
                        aList.add(createFormItem(item, 1, "4", "时长（天数）", "请输入", 0, 0))
                    }
                    "0" -> { // 容器类型
                        // The container entry comes from createGroupFormItem, which keeps the raw
                        // childForm and stores these expanded entries in postChildForms.
                        // isRequired checks the expanded entries, and buildSubmitForms later turns
                        // them back into childForm.
                        if ((item.childForm?.size ?: 0) > 0) {
                            val childList: ArrayList<ChildFormItem> = arrayListOf()
                            val postChildForms: ArrayList<ApprovalMultipleItem> = arrayListOf()
                            item.childForm?.let { childList.addAll(it) }
                            childList.forEach { child ->
                                when (child.formType) {
                                    "9" -> {
                                        postChildForms.add(createChildItem(child, 1, "9", child.formBtimeTitle, child.formPrompt, 1, 100))
                                        postChildForms.add(createChildItem(child, 1, "9", child.formEtimeTitle, child.formPrompt, 1, 0))
                                        postChildForms.add(createChildItem(child, 1, "9", child.formDurationTitle, child.formPrompt, 99, 0))
                                    }
                                    "8" -> {
                                        postChildForms.add(createChildItem(child, 7, "8", "开始时间", "请选择", 5, 0))
                                        postChildForms.add(createChildItem(child, 7, "8", "结束时间", "请选择", 5, 0))
                                        postChildForms.add(createChildItem(child, 1, "8", "时长（小时）", "请输入", 0, 0))
                                    }
                                    "4" -> {
                                        postChildForms.add(createChildItem(child, 3, "4", "开始日期", "请选择", 5, 0))
                                        postChildForms.add(createChildItem(child, 3, "4", "结束日期", "请选择", 5, 0))
                                        postChildForms.add(createChildItem(child, 1, "4", "时长（天数）", "请输入", 0, 0))
                                    }
                                    else -> {
                                        postChildForms.add(childToApprovalItem(child))
                                    }
                                }
                            }
                            aList.add(createGroupFormItem(item, postChildForms))
                        }
                    }
                    else -> {
                        aList.add(toApprovalItem(item))
                    }
                }
            }
        }
        // The company entry gets only companyModelsList, itemType COMPANY_MODELS and the title 公司,
        // and no formValue is set here. submitApply refuses to send while that value is empty. A
        // null companyModels gives an empty list, not null.
        val companyItem = ApprovalMultipleItem()
        val companyList: ArrayList<CompanyModels> = arrayListOf()
        approval.companyModels?.let { companyList.addAll(it) }
        companyItem.setCompanyModelsList(companyList)
        companyItem.setItemType(ApprovalMultipleItem.COMPANY_MODELS)
        companyItem.setFormTitle("公司")
        // The company entry is always inserted at index 0, even when the form list is null or
        // empty. submitApply depends on this position.
        aList.add(0, companyItem)
        return aList
    }

    /**
     * 保存审批流程到本地数据库
     */
    fun saveApprove(context: Context, oaApprove: OaApproveListItem) {
        // Copies the approval's fields into a UserCommonEntity, with count fixed at 1 and the user
        // id taken from SharedPrefsUtils, then hands it to saveCommonEntity. The approval id and
        // the group id are converted with toInt only when they are non-null; a null leaves that
        // field unset.
        val item = UserCommonEntity()
        oaApprove.id?.let { item.setOaApproveId(it.toInt()) }
        item.setOaApproveName(oaApprove.oaApproveName)
        item.setCount(1)
        item.setUserId(SharedPrefsUtils.getInt2("userId"))
        item.setIsUse(oaApprove.isUse)
        item.setOaApproveCompanys(oaApprove.oaApproveCompanys)
        item.setOaApproveExportUsers(oaApprove.oaApproveExportUsers)
        oaApprove.oaApproveGroupId?.let { item.setOaApproveGroupId(it.toInt()) }
        item.setOaApproveImg(oaApprove.oaApproveImg)
        item.setRemark(oaApprove.remark)
        item.setOaApproveUsers(oaApprove.oaApproveUsers)

        GreenDaoManager.getInstance(context).saveCommonEntity(item)
    }

    /**
     * 保存表单当前填写值到本地数据库
     */
    fun saveFormValues(context: Context, userId: Int, approveId: Int, forms: List<ApprovalMultipleItem>) {
        // The list passed in, with every field of each item, is stored as one Gson JSON string
        // under the userId and approveId pair that getFormValueEntity reads by.
        GreenDaoManager.getInstance(context).saveFormValue(userId, approveId, Gson().toJson(forms))
    }

    /**
     * 缓存单个输入框内容
     */
    fun cacheInput(context: Context, item: ApprovalMultipleItem) {
        // The user id comes from SharedPrefsUtils, not from a parameter, and the cache entry holds
        // only the item's title and value.
        val dto = InputCacheDto()
        dto.setUserId(SharedPrefsUtils.getInt2("userId"))
        dto.setFormTitle(item.getFormTitle())
        dto.setInputContent(item.getFormValue())
        GreenDaoManager.getInstance(context).saveInputCache(dto)
    }

    /**
     * 缓存formType为1且已填写的输入框内容
     */
    fun cacheFormInputs(context: Context, forms: List<ApprovalMultipleItem>) {
        // Caches only entries whose formType is 1, whose value is non-empty, and whose title is
        // neither of the two duration labels given to expanded duration entries in
        // buildApprovalItems and expandChildForms. Each match is saved by its own cacheInput call.
        // Example: a formType 1 entry titled 事由 with value 出差 is cached, but one titled 时长（天数） is
        // skipped.
        if (forms.size > 0) {
            forms.forEach { item ->
                if ("1" == item.getFormType() &&
                    (!("时长（小时）" == item.getFormTitle()) && !("时长（天数）" == item.getFormTitle())) &&
                    !TextUtils.isEmpty(item.getFormValue())
                ) {
                    cacheInput(context, item)
                }
            }
        }
    }

    // ============================================================
    // 表单转换辅助方法
    // ============================================================

    /**
     * 将ChildFormItem转换为ApprovalMultipleItem
     */
    fun childToApprovalItem(item: ChildFormItem): ApprovalMultipleItem {
        // Uses the same mapping as toApprovalItem, but from a ChildFormItem: itemType comes from
        // formType, parentFormType is empty and inputType is 0. childForm is not copied. The id is
        // used as it is and goes into both id and oaApproveFormId.
        val a = ApprovalMultipleItem()
        a.setItemType(item.formType.toInt())
        a.setFormType(item.formType)
        a.setFormBtimeTitle(item.formBtimeTitle)
        a.setFormDurationPrompt(item.formDurationPrompt)
        a.setFormDurationTitle(item.formDurationTitle)
        a.setFormEtimeTitle(item.formEtimeTitle)
        a.setFormGroupId(item.formGroupId)
        a.setFormPrompt(item.formPrompt)
        a.setFormTimeFormat(item.formTimeFormat)
        a.setFormTitle(item.formTitle)
        a.setFormValue(item.formValue)
        a.setIsAbstract(item.isAbstract)
        a.setIsMust(item.isMust)
        a.setIsPrint(item.isPrint)
        a.setOaApproveId(item.oaApproveId)
        a.setOptions(item.options)
        a.setFormTableType(item.formTableType)
        a.setParentFormType("")
        a.setInputType(0)

        try {
            a.setId(item.id)
            a.setOaApproveFormId(item.id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return a
    }

    /**
     * 创建特殊类型（时间/日期等）的子表单项
     *
     * 用于将复合类型展开为独立的子项。
     */
    fun createChildItem(
        item: ChildFormItem,
        aItemType: Int,
        parentType: String,
        aTitle: String?,
        aHint: String?,
        aInputType: Int,
        isLastItem: Int
    ): ApprovalMultipleItem {
        // Makes one piece of an expanded compound field. The type code goes into parentFormType,
        // and formType is left unset, so where the piece came from is recorded only in
        // parentFormType. Every piece copies the child's formValue, isMust and id, so the three
        // pieces of one field start with the same value and share one id. A null aTitle or aHint
        // leaves the title or prompt unset rather than copying the child's.
        val aChildItem = ApprovalMultipleItem()
        aChildItem.setItemType(aItemType)
        aChildItem.setParentFormType(parentType)
        aChildItem.setFormBtimeTitle(item.formBtimeTitle)
        aChildItem.setFormDurationPrompt(item.formDurationPrompt)
        aChildItem.setFormDurationTitle(item.formDurationTitle)
        aChildItem.setFormEtimeTitle(item.formEtimeTitle)
        aChildItem.setFormGroupId(item.formGroupId)
        aChildItem.setFormTimeFormat(item.formTimeFormat)
        aChildItem.setIsLast(isLastItem)

        aHint?.apply {
            aChildItem.setFormPrompt(this)
        }
        aTitle?.apply {
            aChildItem.setFormTitle(this)
        }

        aChildItem.setFormValue(item.formValue)
        aChildItem.setInputType(aInputType)
        aChildItem.setIsAbstract(item.isAbstract)
        aChildItem.setIsMust(item.isMust)
        aChildItem.setIsPrint(item.isPrint)
        aChildItem.setOaApproveId(item.oaApproveId)
        aChildItem.setOptions(item.options)
        aChildItem.setFormTableType(item.formTableType)

        try {
            aChildItem.setId(item.id)
            aChildItem.setOaApproveFormId(item.id)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return aChildItem
    }

    /**
     * 创建特殊类型（时间/日期等）的表单项，数据来源为[OaApproveFormListItem]
     */
    fun createFormItem(
        item: OaApproveFormListItem,
        aItemType: Int,
        parentType: String,
        aTitle: String?,
        aHint: String?,
        aInputType: Int,
        isLastItem: Int
    ): ApprovalMultipleItem {
        // Works like createChildItem, but from a top-level definition, and it also copies
        // childForm. The nullable id is converted with toInt. A null id sets nothing, and a failed
        // conversion is printed and leaves both id fields unset.
        val aChildItem = ApprovalMultipleItem()
        aChildItem.setItemType(aItemType)
        aChildItem.setParentFormType(parentType)
        aChildItem.setChildForm(item.childForm)
        aChildItem.setFormBtimeTitle(item.formBtimeTitle)
        aChildItem.setFormDurationPrompt(item.formDurationPrompt)
        aChildItem.setFormDurationTitle(item.formDurationTitle)
        aChildItem.setFormEtimeTitle(item.formEtimeTitle)
        aChildItem.setFormGroupId(item.formGroupId)
        aChildItem.setFormTimeFormat(item.formTimeFormat)

        aHint?.apply {
            aChildItem.setFormPrompt(this)
        }

        aTitle?.apply {
            aChildItem.setFormTitle(this)
        }

        aChildItem.setIsLast(isLastItem)
        aChildItem.setFormValue(item.formValue)
        aChildItem.setInputType(aInputType)
        aChildItem.setIsAbstract(item.isAbstract)
        aChildItem.setIsMust(item.isMust)
        aChildItem.setIsPrint(item.isPrint)
        aChildItem.setOaApproveId(item.oaApproveId)
        aChildItem.setOptions(item.options)
        aChildItem.setFormTableType(item.formTableType)

        try {
            item.id?.let {
                aChildItem.setId(it.toInt())
                aChildItem.setOaApproveFormId(it.toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return aChildItem
    }

    /**
     * 将ApprovalMultipleItem转换为ChildFormItem（Excel表格类型使用）
     */
    fun toExcelChildItem(
        formValue: String,
        data: ApprovalMultipleItem,
        childIndex: Int
    ): ChildFormItem {
        // Builds one table cell. The column entry supplies everything except the value, which
        // comes from the row. The slot after the value gets the column's formTableType, and the
        // last argument is the 1-based row number as text. Example: the column 数量 with value 2 in
        // the second row gives a cell with value 2 and last argument 2.
        return ChildFormItem(data.getOaApproveId(), "",
            data.getFormType(), "",
            data.getFormTitle(), data.getIsPrint(), data.getIsAbstract(),
            data.getFormGroupId(), data.getFormPrompt(), data.getIsMust(),
            "", data.getOptions(), "", "", data.getId(),
            "", "", "", data.getFormBtimeTitle(),
            data.getFormEtimeTitle(), data.getFormDurationTitle(),
            data.getFormTimeFormat(), "", formValue,
            data.getFormTableType(), data.getOaApproveFormId(),
            childIndex.toString()
        )
    }

    /**
     * 构建提交表单列表（处理表格、容器等复杂类型）
     *
     * 处理3种类型：
     * - formType=0（容器）: 转换为ChildFormItem子列表
     * - formType=-1（表格）: 组装表格行数据
     * - 其他: 直接添加（排除空值）
     *
     * @param list 待处理的表单项列表（已过必填校验）
     * @return 处理后的提交表单项列表
     */
    fun buildSubmitForms(list: List<ApprovalMultipleItem>): List<ApprovalMultipleItem> {
        // Returns a new list but changes the items it keeps: each container and table has its
        // childForm replaced by the list built here. Containers without expanded children, and
        // tables whose formTableType is not 1 and that have no columns, are left out. Plain
        // entries, including expanded pieces, are sent only when their value is non-empty, so
        // blank optional fields do not go to the server.
        val forms: ArrayList<ApprovalMultipleItem> = ArrayList()
        list.forEach { aInner ->
            when (aInner.getFormType()) {
                "0" -> { // 容器类型
                    val list: ArrayList<ChildFormItem> = arrayListOf()
                    if (aInner.getPostChildForms().size > 0) {
                        aInner.getPostChildForms().forEach { item ->
                            list.add(approvalToPostChildForm(item))
                        }
                        aInner.setChildForm(list)
                        forms.add(aInner)
                    }
                }
                "-1" -> { // 表格类型
                    // For formTableType 1, each row becomes one cell per column, numbered by row,
                    // and rows of the wrong length are skipped as in checkExcel. With no rows at
                    // all, one blank row numbered 1 is built from the columns. Example: columns 名称
                    // and 数量 with rows (笔, 2) and (纸, 5) give 名称=笔 row 1, 数量=2 row 1, 名称=纸 row 2,
                    // 数量=5 row 2. The table is added even if every row was skipped.
                    if ("1" == aInner.getFormTableType()) {
                        val list: ArrayList<ChildFormItem> = arrayListOf()
                        if (!aInner.getExcelDataList().isNullOrEmpty()) {
                            aInner.getExcelDataList().forEachIndexed { j, entity ->
                                if (aInner.getExcelList() != null) {
                                    if (aInner.getExcelList().size > 0) {
                                        if (entity.getRightDatas().size ==
                                            aInner.getExcelList().size
                                        ) {
                                            aInner.getExcelList().forEachIndexed { i, item ->
                                                list.add(
                                                    toExcelChildItem(
                                                        entity.getRightDatas()[i],
                                                        item, j + 1
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (aInner.getExcelList() != null) {
                                if (aInner.getExcelList().size > 0) {
                                    aInner.getExcelList().forEach { item ->
                                        list.add(toExcelChildItem("", item, 1))
                                    }
                                }
                            }
                        }
                        aInner.setChildForm(list)
                        forms.add(aInner)
                    } else {
                        // Other tables send their column entries through approvalToChildForm, with
                        // the table's formTableType in the parent type slot; excelDataList is not
                        // read.
                        val list: ArrayList<ChildFormItem> = arrayListOf()
                        if (aInner.getExcelList().size > 0) {
                            aInner.getExcelList().forEach { item ->
                                list.add(
                                    approvalToChildForm(item, aInner.getFormTableType())
                                )
                            }
                            aInner.setChildForm(list)
                            forms.add(aInner)
                        }
                    }
                }
                else -> { // 普通类型
                    // TextUtils.isEmpty treats null and an empty string alike, so either one
                    // leaves the entry out.
                    if (!TextUtils.isEmpty(aInner.getFormValue())) {
                        forms.add(aInner)
                    }
                }
            }
        }
        return forms
    }

    /**
     * 将[ApprovalMultipleItem]（容器子项）转换为[ChildFormItem]（用于添加到父表单childForm列表）
     */
    fun approvalToPostChildForm(data: ApprovalMultipleItem): ChildFormItem {
        // Uses the same layout as approvalToChildForm, with the slot after the value set to an
        // empty string and the last argument fixed at -1. buildSubmitForms uses it for the
        // children of a container.
        return ChildFormItem(data.getOaApproveId(), "",
            data.getFormType(), "",
            data.getFormTitle(), data.getIsPrint(), data.getIsAbstract(),
            data.getFormGroupId(), data.getFormPrompt(), data.getIsMust(),
            "", data.getOptions(), "", "", data.getId(),
            "", "", "", data.getFormBtimeTitle(),
            data.getFormEtimeTitle(), data.getFormDurationTitle(),
            data.getFormTimeFormat(), "", data.getFormValue(), "",
            data.getOaApproveFormId(), "-1")
    }

    /**
     * 将OaApproveFormListItem转换为ApprovalMultipleItem（容器使用）
     *
     * 用于formType="0"的容器项，同时设置展开后的子项列表。
     */
    fun createGroupFormItem(
        item: OaApproveFormListItem,
        postChildForms: List<ApprovalMultipleItem>
    ): ApprovalMultipleItem {
        // Builds the container entry. childForm keeps the server's children as received, and
        // postChildForms holds the expanded entries that isRequired checks and buildSubmitForms
        // later turns back into childForm. postChildForms is set in the same try, after the id
        // conversion, so a failed conversion also leaves postChildForms unset.
        val a = ApprovalMultipleItem()
        val formType = item.formType
        if (formType != null) {
            a.setItemType(formType.toInt())
        }
        a.setFormType(item.formType)
        a.setChildForm(item.childForm)
        a.setFormBtimeTitle(item.formBtimeTitle)
        a.setFormDurationPrompt(item.formDurationPrompt)
        a.setFormDurationTitle(item.formDurationTitle)
        a.setFormEtimeTitle(item.formEtimeTitle)
        a.setFormGroupId(item.formGroupId)
        a.setFormPrompt(item.formPrompt)
        a.setFormTimeFormat(item.formTimeFormat)
        a.setFormTitle(item.formTitle)
        a.setFormValue(item.formValue)
        a.setIsAbstract(item.isAbstract)
        a.setIsMust(item.isMust)
        a.setIsPrint(item.isPrint)
        a.setOaApproveId(item.oaApproveId)
        a.setOptions(item.options)
        a.setFormTableType(item.formTableType)
        a.setParentFormType("")

        try {
            item.id?.let {
                val idInt = it.toInt()
                a.setId(idInt)
                a.setOaApproveFormId(idInt)
            }
            a.setPostChildForms(postChildForms)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return a
    }

    /**
     * 准备审批人数据，在用户列表中添加控制项
     *
     * - oaApproveType="1": 汇总用户列表，oaApproveUserType="3"时在首位添加type=2的项
     * - 其他且copyUserSelfChoice="1": 超过3人时只展示末尾两人及"查看全部"，否则在首位添加type=2的项
     * - 其他且copyUserSelfChoice="0": 超过3人时只展示前三人及"查看全部"
     * - copyUserSelfChoice为空: 不加入结果
     */
    fun prepareApproveUsers(
        rawList: List<OaApproveUsersListItem>?
    ): List<OaApproveUsersListItem> {
        // Shapes each step for display and, in the same pass, fills allUserList, which
        // checkApproveUsers and buildApproveUserDtos read. The input items are changed in place
        // and returned in a new list. allUserList is only appended to, so running this twice on
        // the same items lists the users twice. A step whose type is not 1 is left out of the
        // result when its copyUserSelfChoice is null, empty, or any value other than 0 or 1.
        val alist: ArrayList<OaApproveUsersListItem> = ArrayList()
        rawList?.forEach { aInner ->
            val a_aList: ArrayList<UsersModelListItem> = ArrayList()
            when {
                // Steps of type 1 keep their users as they are. With oaApproveUserType 3, a type 2
                // entry with id 0 and copyUserSelfChoice -1 is put in front of usersModelList
                // after the users were copied to allUserList, so allUserList holds only real
                // users. In that case a null usersModelList is first replaced by an empty list; in
                // the other case a null list adds nothing.
                aInner.oaApproveType == "1" -> {
                    if (aInner.oaApproveUserType == "3") {
                        val aUserItem = UsersModelListItem()
                        aUserItem.setOaApproveType(aInner.oaApproveType)
                        aUserItem.setApproveUserType(aInner.oaApproveUserType)
                        aUserItem.setSelfChoiceType(aInner.selfChoiceType)
                        aUserItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                        aUserItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                        aUserItem.setCopyUserSelfChoice("-1")
                        aUserItem.setId(0)
                        aUserItem.setName("")
                        aUserItem.setType(2)
                        if (aInner.usersModelList == null) {
                            aInner.usersModelList = ArrayList()
                        }
                        try {
                            aInner.usersModelList?.let { list ->
                                aInner.allUserList.addAll(list)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        aInner.usersModelList?.add(0, aUserItem)
                        alist.add(aInner)
                    } else {
                        aInner.usersModelList?.let {
                            aInner.allUserList.addAll(it)
                        }
                        alist.add(aInner)
                    }
                }
                else -> {
                    if (aInner.copyUserSelfChoice.isNullOrEmpty()) {
                        return@forEach // continue
                    }
                    val choiceType = aInner.copyUserSelfChoice
                    when {
                        "1" == choiceType -> {
                            // With more than three users, the visible list is rebuilt as a type 2
                            // entry, the last user, the second to last user, and a type 1 entry
                            // named 查看全部, while allUserList keeps everyone. Example: users A, B, C
                            // and D show as placeholder, D, C, 查看全部. The copied users get type -1
                            // and keep their id, name and head image.
                            if (aInner.usersModelList != null &&
                                aInner.usersModelList!!.size > 3
                            ) {
                                // 超过3人: 展示末尾两人并添加"查看全部"
                                val list = aInner.usersModelList
                                list?.let {
                                    aInner.allUserList.addAll(it)
                                }

                                val aItem = UsersModelListItem()
                                aItem.setOaApproveType(aInner.oaApproveType)
                                aItem.setApproveUserType(aInner.oaApproveUserType)
                                aItem.setSelfChoiceType(aInner.selfChoiceType)
                                aItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                aItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                aItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                aItem.setId(0)
                                aItem.setName("")
                                aItem.setType(2)
                                aItem.setDelete(false)
                                a_aList.add(0, aItem)

                                val bItem = UsersModelListItem()
                                bItem.setOaApproveType(aInner.oaApproveType)
                                bItem.setApproveUserType(aInner.oaApproveUserType)
                                bItem.setSelfChoiceType(aInner.selfChoiceType)
                                bItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                bItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                bItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                bItem.setId(aInner.usersModelList!![aInner.usersModelList!!.size - 1].id)
                                bItem.setName(aInner.usersModelList!![aInner.usersModelList!!.size - 1].name)
                                bItem.setType(-1)
                                bItem.setDelete(false)
                                bItem.setHeadImg(aInner.usersModelList!![aInner.usersModelList!!.size - 1].headImg)
                                a_aList.add(bItem)

                                val cItem = UsersModelListItem()
                                cItem.setOaApproveType(aInner.oaApproveType)
                                cItem.setApproveUserType(aInner.oaApproveUserType)
                                cItem.setSelfChoiceType(aInner.selfChoiceType)
                                cItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                cItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                cItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                cItem.setId(aInner.usersModelList!![aInner.usersModelList!!.size - 2].id)
                                cItem.setName(aInner.usersModelList!![aInner.usersModelList!!.size - 2].name)
                                cItem.setType(-1)
                                cItem.setDelete(false)
                                cItem.setHeadImg(aInner.usersModelList!![aInner.usersModelList!!.size - 2].headImg)
                                a_aList.add(cItem)

                                val dItem = UsersModelListItem()
                                dItem.setOaApproveType(aInner.oaApproveType)
                                dItem.setApproveUserType(aInner.oaApproveUserType)
                                dItem.setSelfChoiceType(aInner.selfChoiceType)
                                dItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                dItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                dItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                dItem.setId(0)
                                dItem.setName("查看全部")
                                dItem.setDelete(false)
                                dItem.setType(1)
                                a_aList.add(dItem)

                                aInner.usersModelList = a_aList

                                alist.add(aInner)
                            } else if (aInner.usersModelList != null &&
                                aInner.usersModelList!!.size >= 2
                            ) {
                                // Two or three users: everyone goes to allUserList, and a type 2
                                // entry with copyUserSelfChoice -1 is put in front of the full
                                // list. Example: users A and B show as placeholder, A, B.
                                aInner.usersModelList?.let {
                                    aInner.allUserList.addAll(it)
                                }

                                val aUserItem = UsersModelListItem()
                                aUserItem.setOaApproveType(aInner.oaApproveType)
                                aUserItem.setApproveUserType(aInner.oaApproveUserType)
                                aUserItem.setSelfChoiceType(aInner.selfChoiceType)
                                aUserItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                aUserItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                aUserItem.setCopyUserSelfChoice("-1")
                                aUserItem.setId(0)
                                aUserItem.setName("")
                                aUserItem.setType(2)
                                if (aInner.usersModelList == null) {
                                    aInner.usersModelList = ArrayList()
                                }
                                aInner.usersModelList?.add(0, aUserItem)
                                alist.add(aInner)
                            } else {
                                // Zero or one user, or a null list: a null list becomes empty
                                // first, any existing user goes to allUserList, and then a
                                // placeholder is put in front. That placeholder keeps the step's
                                // own copyUserSelfChoice and delete false.
                                val userItem = UsersModelListItem()
                                userItem.setOaApproveType(aInner.oaApproveType)
                                userItem.setApproveUserType(aInner.oaApproveUserType)
                                userItem.setSelfChoiceType(aInner.selfChoiceType)
                                userItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                userItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                userItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                userItem.setId(0)
                                userItem.setName("")
                                userItem.setDelete(false)
                                userItem.setType(2)
                                if (aInner.usersModelList == null) {
                                    aInner.usersModelList = ArrayList()
                                }
                                aInner.allUserList.addAll(aInner.usersModelList!!)
                                aInner.usersModelList?.add(0, userItem)
                                alist.add(aInner)
                            }
                        }
                        "0" == choiceType -> {
                            // Choice 0 with more than three users shows the first three in reverse
                            // order, then 查看全部, and adds no type 2 entry. Example: users A, B, C,
                            // D and E show as C, B, A, 查看全部, and allUserList keeps all five.
                            if (aInner.usersModelList != null &&
                                aInner.usersModelList!!.size > 3
                            ) {
                                // 超过3人: 展示前三人并添加"查看全部"
                                aInner.usersModelList?.let {
                                    aInner.allUserList.addAll(it)
                                }

                                val aItem = UsersModelListItem()
                                aItem.setOaApproveType(aInner.oaApproveType)
                                aItem.setApproveUserType(aInner.oaApproveUserType)
                                aItem.setSelfChoiceType(aInner.selfChoiceType)
                                aItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                aItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                aItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                aItem.setId(aInner.usersModelList!![2].id)
                                aItem.setName(aInner.usersModelList!![2].name)
                                aItem.setHeadImg(aInner.usersModelList!![2].headImg)
                                aItem.setType(-1)
                                aItem.setDelete(false)
                                a_aList.add(aItem)

                                val bItem = UsersModelListItem()
                                bItem.setOaApproveType(aInner.oaApproveType)
                                bItem.setApproveUserType(aInner.oaApproveUserType)
                                bItem.setSelfChoiceType(aInner.selfChoiceType)
                                bItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                bItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                bItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                bItem.setId(aInner.usersModelList!![1].id)
                                bItem.setName(aInner.usersModelList!![1].name)
                                bItem.setHeadImg(aInner.usersModelList!![1].headImg)
                                bItem.setType(-1)
                                bItem.setDelete(false)
                                a_aList.add(bItem)

                                val cItem = UsersModelListItem()
                                cItem.setOaApproveType(aInner.oaApproveType)
                                cItem.setApproveUserType(aInner.oaApproveUserType)
                                cItem.setSelfChoiceType(aInner.selfChoiceType)
                                cItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                cItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                cItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                cItem.setId(aInner.usersModelList!![0].id)
                                cItem.setName(aInner.usersModelList!![0].name)
                                cItem.setHeadImg(aInner.usersModelList!![0].headImg)
                                cItem.setType(-1)
                                cItem.setDelete(false)
                                a_aList.add(cItem)

                                val allItem = UsersModelListItem()
                                allItem.setOaApproveType(aInner.oaApproveType)
                                allItem.setApproveUserType(aInner.oaApproveUserType)
                                allItem.setSelfChoiceType(aInner.selfChoiceType)
                                allItem.setSelfChoiceUsers(aInner.selfChoiceUsers)
                                allItem.setSelfChoiceNumber(aInner.selfChoiceNumber)
                                allItem.setCopyUserSelfChoice(aInner.copyUserSelfChoice)
                                allItem.setId(0)
                                allItem.setName("查看全部")
                                allItem.setDelete(false)
                                allItem.setType(1)
                                a_aList.add(allItem)

                                aInner.usersModelList = a_aList

                                alist.add(aInner)
                            } else {
                                // Three or fewer users under choice 0: the list is shown unchanged
                                // and copied to allUserList, and a null list stays null.
                                aInner.usersModelList?.let {
                                    aInner.allUserList.addAll(it)
                                }
                                alist.add(aInner)
                            }
                        }
                    }
                }
            }
        }
        return alist
    }

    /**
     * 按copyUserSelfChoice处理单个抄送人项的用户列表
     *
     * - "1": 超过3人时只展示末尾两人及"查看全部"，否则在首位添加type=2的项
     * - "0": 超过3人时只展示前三人及"查看全部"
     */
    fun setupSelfChoiceUsers(item: OaApproveUsersListItem): OaApproveUsersListItem {
        // Applies the copyUserSelfChoice rules of the non-1 branch of prepareApproveUsers to a
        // single item, changing it in place and returning the same object. It does not look at
        // oaApproveType. An empty copyUserSelfChoice, or a value other than 0 or 1, returns the
        // item untouched instead of dropping it. Like prepareApproveUsers, each call appends to
        // allUserList.
        val list: ArrayList<UsersModelListItem> = ArrayList()
        if (!TextUtils.isEmpty(item.copyUserSelfChoice)) {
            if ("1" == item.copyUserSelfChoice) {
                if (item.usersModelList != null) {
                    // More than three users: allUserList gets everyone, and the visible list
                    // becomes a type 2 entry, the last two users counted from the end with type
                    // -1, and 查看全部 with type 1. Example: users A, B, C and D become placeholder,
                    // D, C, 查看全部.
                    if ((item.usersModelList?.size ?: 0) > 3) {
                        item.usersModelList?.let {
                            item.allUserList.addAll(it)
                        }

                        val aItem = UsersModelListItem()
                        aItem.setOaApproveType(item.oaApproveType)
                        aItem.setApproveUserType(item.oaApproveUserType)
                        aItem.setSelfChoiceType(item.selfChoiceType)
                        aItem.setSelfChoiceUsers(item.selfChoiceUsers)
                        aItem.setSelfChoiceNumber(item.selfChoiceNumber)
                        aItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                        aItem.setId(0)
                        aItem.setName("")
                        aItem.setType(2)
                        aItem.setDelete(false)
                        list.add(0, aItem)

                        val bItem = UsersModelListItem()
                        bItem.setOaApproveType(item.oaApproveType)
                        bItem.setApproveUserType(item.oaApproveUserType)
                        bItem.setSelfChoiceType(item.selfChoiceType)
                        bItem.setSelfChoiceUsers(item.selfChoiceUsers)
                        bItem.setSelfChoiceNumber(item.selfChoiceNumber)
                        bItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                        bItem.setId(item.usersModelList!![item.usersModelList!!.size - 1].id)
                        bItem.setName(item.usersModelList!![item.usersModelList!!.size - 1].name)
                        bItem.setType(-1)
                        bItem.setDelete(false)
                        bItem.setHeadImg(item.usersModelList!![item.usersModelList!!.size - 1].headImg)
                        list.add(bItem)

                        val cItem = UsersModelListItem()
                        cItem.setOaApproveType(item.oaApproveType)
                        cItem.setApproveUserType(item.oaApproveUserType)
                        cItem.setSelfChoiceType(item.selfChoiceType)
                        cItem.setSelfChoiceUsers(item.selfChoiceUsers)
                        cItem.setSelfChoiceNumber(item.selfChoiceNumber)
                        cItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                        cItem.setId(item.usersModelList!![item.usersModelList!!.size - 2].id)
                        cItem.setName(item.usersModelList!![item.usersModelList!!.size - 2].name)
                        cItem.setType(-1)
                        cItem.setDelete(false)
                        cItem.setHeadImg(item.usersModelList!![item.usersModelList!!.size - 2].headImg)
                        list.add(cItem)

                        val dItem = UsersModelListItem()
                        dItem.setOaApproveType(item.oaApproveType)
                        dItem.setApproveUserType(item.oaApproveUserType)
                        dItem.setSelfChoiceType(item.selfChoiceType)
                        dItem.setSelfChoiceUsers(item.selfChoiceUsers)
                        dItem.setSelfChoiceNumber(item.selfChoiceNumber)
                        dItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                        dItem.setId(0)
                        dItem.setName("查看全部")
                        dItem.setDelete(false)
                        dItem.setType(1)
                        list.add(dItem)

                        item.usersModelList = list
                    } else if ((item.usersModelList?.size ?: 0) >= 2) {
                        item.usersModelList?.let {
                            item.allUserList.addAll(it)
                        }

                        val aUserItem = UsersModelListItem()
                        aUserItem.setOaApproveType(item.oaApproveType)
                        aUserItem.setApproveUserType(item.oaApproveUserType)
                        aUserItem.setSelfChoiceType(item.selfChoiceType)
                        aUserItem.setSelfChoiceUsers(item.selfChoiceUsers)
                        aUserItem.setSelfChoiceNumber(item.selfChoiceNumber)
                        aUserItem.setCopyUserSelfChoice("-1")
                        aUserItem.setId(0)
                        aUserItem.setName("")
                        aUserItem.setType(2)
                        if (item.usersModelList == null) {
                            item.usersModelList = ArrayList()
                        }
                        item.usersModelList?.add(0, aUserItem)
                    } else {
                        val userItem = UsersModelListItem()
                        userItem.setOaApproveType(item.oaApproveType)
                        userItem.setApproveUserType(item.oaApproveUserType)
                        userItem.setSelfChoiceType(item.selfChoiceType)
                        userItem.setSelfChoiceUsers(item.selfChoiceUsers)
                        userItem.setSelfChoiceNumber(item.selfChoiceNumber)
                        userItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                        userItem.setId(0)
                        userItem.setName("")
                        userItem.setDelete(false)
                        userItem.setType(2)
                        if (item.usersModelList == null) {
                            item.usersModelList = ArrayList()
                        }
                        item.usersModelList?.let {
                            item.allUserList.addAll(it)
                        }
                        item.usersModelList?.add(0, userItem)
                    }
                } else {
                    // Choice 1 with a null list: a new list gets only the placeholder, and
                    // allUserList is not touched.
                    val userItem = UsersModelListItem()
                    userItem.setOaApproveType(item.oaApproveType)
                    userItem.setApproveUserType(item.oaApproveUserType)
                    userItem.setSelfChoiceType(item.selfChoiceType)
                    userItem.setSelfChoiceUsers(item.selfChoiceUsers)
                    userItem.setSelfChoiceNumber(item.selfChoiceNumber)
                    userItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                    userItem.setId(0)
                    userItem.setDelete(false)
                    userItem.setName("")
                    userItem.setType(2)
                    if (item.usersModelList == null) {
                        item.usersModelList = ArrayList()
                    }
                    item.usersModelList?.add(0, userItem)
                }
            } else if ("0" == item.copyUserSelfChoice) {
                // Choice 0: with more than three users, the first three are shown in reverse order
                // plus 查看全部; otherwise the list is kept as it is and copied to allUserList. A null
                // list counts as size 0 and stays null.
                if ((item.usersModelList?.size ?: 0) > 3) {
                    item.usersModelList?.let {
                        item.allUserList.addAll(it)
                    }

                    val aItem = UsersModelListItem()
                    aItem.setOaApproveType(item.oaApproveType)
                    aItem.setApproveUserType(item.oaApproveUserType)
                    aItem.setSelfChoiceType(item.selfChoiceType)
                    aItem.setSelfChoiceUsers(item.selfChoiceUsers)
                    aItem.setSelfChoiceNumber(item.selfChoiceNumber)
                    aItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                    aItem.setId(item.usersModelList!![2].id)
                    aItem.setName(item.usersModelList!![2].name)
                    aItem.setHeadImg(item.usersModelList!![2].headImg)
                    aItem.setType(-1)
                    aItem.setDelete(false)
                    list.add(aItem)

                    val bItem = UsersModelListItem()
                    bItem.setOaApproveType(item.oaApproveType)
                    bItem.setApproveUserType(item.oaApproveUserType)
                    bItem.setSelfChoiceType(item.selfChoiceType)
                    bItem.setSelfChoiceUsers(item.selfChoiceUsers)
                    bItem.setSelfChoiceNumber(item.selfChoiceNumber)
                    bItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                    bItem.setId(item.usersModelList!![1].id)
                    bItem.setName(item.usersModelList!![1].name)
                    bItem.setHeadImg(item.usersModelList!![1].headImg)
                    bItem.setType(-1)
                    bItem.setDelete(false)
                    list.add(bItem)

                    val cItem = UsersModelListItem()
                    cItem.setOaApproveType(item.oaApproveType)
                    cItem.setApproveUserType(item.oaApproveUserType)
                    cItem.setSelfChoiceType(item.selfChoiceType)
                    cItem.setSelfChoiceUsers(item.selfChoiceUsers)
                    cItem.setSelfChoiceNumber(item.selfChoiceNumber)
                    cItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                    cItem.setId(item.usersModelList!![0].id)
                    cItem.setName(item.usersModelList!![0].name)
                    cItem.setHeadImg(item.usersModelList!![0].headImg)
                    cItem.setType(-1)
                    cItem.setDelete(false)
                    list.add(cItem)

                    val allItem = UsersModelListItem()
                    allItem.setOaApproveType(item.oaApproveType)
                    allItem.setApproveUserType(item.oaApproveUserType)
                    allItem.setSelfChoiceType(item.selfChoiceType)
                    allItem.setSelfChoiceUsers(item.selfChoiceUsers)
                    allItem.setSelfChoiceNumber(item.selfChoiceNumber)
                    allItem.setCopyUserSelfChoice(item.copyUserSelfChoice)
                    allItem.setId(0)
                    allItem.setName("查看全部")
                    allItem.setDelete(false)
                    allItem.setType(1)
                    list.add(allItem)

                    item.usersModelList = list
                } else {
                    item.usersModelList?.let {
                        item.allUserList.addAll(it)
                    }
                }
            }
        }
        return item
    }

    /**
     * 加载审批流程详情
     */
    fun loadApproveDetails(id: Int) {
        // Posts the id to oa/work/getApprove without a loading dialog; the start and end callbacks
        // do nothing. A success with null data is ignored, so the view then gets neither
        // showDetail nor onLoadError. As in submitRecord, a null exception reaches the view as the
        // text null. The ApproveDetailsDto it delivers is the type buildApprovalItems takes.
        val params: MutableMap<String, Any?> = HashMap()
        params["id"] = id
        EasyHttp.post(lifecycleOwner)
            .api("oa/work/getApprove")
            .body(params)
            .request(object : AppHttpCallback<HttpData<ApproveDetailsDto>>() {
                override fun onFail(e: Exception?) {
                    getView()?.onLoadError(e?.message.toString())
                }

                override fun onEnd(call: Call?) {
                }

                override fun onSucceed(result: HttpData<ApproveDetailsDto>) {
                    if (result.getData() != null) {
                        getView()?.showDetail(result.getData())
                    }
                }

                override fun onStart(call: Call?) {
                }
            })
    }

    /**
     * 加载抄送人（请求期间显示Dialog）
     */
    fun loadCopyUsers(id: Int, companyId: String) {
        // Posts approveId and companyId to oa/work/filterCopy. Unlike loadApproveDetails, it shows
        // the view's dialog at the start and calls onDismiss at the end, and a failure goes to
        // onEmptyData. A success with null data updates nothing, but an empty list is still passed
        // to updateUsers.
        val params: MutableMap<String, Any?> = HashMap()
        params["approveId"] = id
        params["companyId"] = companyId
        EasyHttp.post(lifecycleOwner)
            .api("oa/work/filterCopy")
            .body(params)
            .request(object : AppHttpCallback<HttpData<ArrayList<UsersModelListItem>>>() {
                override fun onFail(e: Exception?) {
                    getView()?.onEmptyData(e?.message.toString())
                }

                override fun onEnd(call: Call?) {
                    getView()?.onDismiss()
                }

                override fun onSucceed(result: HttpData<ArrayList<UsersModelListItem>>) {
                    result.getData()?.apply {
                        getView()?.updateUsers(this)
                    }
                }

                override fun onStart(call: Call?) {
                    getView()?.dialog?.show()
                }
            })
    }
}
