/*
 * Describes one approval form field as a list item. getItemType returns the itemType set through
 * setItemType, and a multi-type adapter uses it to choose the row layout; formType and inputType
 * carry further field settings. Items can nest: childForm holds ChildFormItem entries, and
 * postChildForms and excelList hold further ApprovalMultipleItem objects. Most string fields start
 * as empty strings, so their getters return non-null values until a setter stores null; tableNum,
 * excelDataList and companyModelsList start as null.
 */
package com.seltarel.oa.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ApprovalMultipleItem implements MultiItemEntity {

    /**
     * 表单类型 1、单行输入   2、多行输入 3、单选日期
     *         4、日期区间
     *         5、金额输入
     *         6、下拉选择
     *         7、单个日期时间选择
     *         8、日期时间段选择
     *         10、多选下拉
     *         20公司模块
     */
    public static final int GROUP_TABLE = 0;
    /**
     * GROUP_TABLE is 0, the default value of itemType, so an item whose type is never set reports
     * this type.
     */
    public static final int SINGLE_INPUT = 1;
    public static final int MULTIPLE_INPUT = 2;
    public static final int SINGLE_SELECT_DATE = 3;
    public static final int DATE_INTERVAL= 4;
    public static final int AMOUNT_INPUT= 5;
    public static final int DROP_DOWN_SELECT= 6;
    public static final int SINGLE_DATE_TIME = 7;
    public static final int DATE_TIME_INTERVAL= 8;
    /**
     * TABLE is the only negative type value, and no constant takes 9 or 11 to 19.
     */
    public static final int TABLE = -1;
    public static final int MULTIPLE_DROP_DOWN_SELECT = 10;
    //公司
    public static final int COMPANY_MODELS = 20;
    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller affect this
     * item.
     */
    public List<ChildFormItem> getChildForm() {
        return childForm;
    }

    /**
     * Null until setCompanyModelsList is called.
     */
    public ArrayList<CompanyModels> getCompanyModelsList() {
        return companyModelsList;
    }

    /**
     * Null until setExcelDataList is called, unlike excelList, which starts as an empty list.
     */
    public List<Entity> getExcelDataList() {
        return excelDataList;
    }

    public List<ApprovalMultipleItem> getExcelList() {
        return excelList;
    }

    public String getFormBtimeTitle() {
        return formBtimeTitle;
    }

    public String getFormDurationPrompt() {
        return formDurationPrompt;
    }

    public String getFormDurationTitle() {
        return formDurationTitle;
    }

    public String getFormEtimeTitle() {
        return formEtimeTitle;
    }

    public String getFormGroupId() {
        return formGroupId;
    }

    public String getFormPrompt() {
        return formPrompt;
    }

    public String getFormTableType() {
        return formTableType;
    }

    public String getFormTimeFormat() {
        return formTimeFormat;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public String getFormType() {
        return formType;
    }

    public String getFormValue() {
        return formValue;
    }

    public int getId() {
        return id;
    }

    public int getInputType() {
        return inputType;
    }

    public String getIsAbstract() {
        return isAbstract;
    }

    public int getIsLast() {
        return isLast;
    }

    public String getIsMust() {
        return isMust;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public int getOaApproveFormId() {
        return oaApproveFormId;
    }

    public String getOaApproveId() {
        return oaApproveId;
    }

    public String getOptions() {
        return options;
    }

    public String getParentFormType() {
        return parentFormType;
    }

    public List<ApprovalMultipleItem> getPostChildForms() {
        return postChildForms;
    }

    /**
     * Null until setTableNum is called, because tableNum has no initial value.
     */
    public String getTableNum() {
        return tableNum;
    }

    public boolean isClear() {
        return isClear;
    }

    public boolean isShowAddExcel() {
        return isShowAddExcel;
    }

    public boolean isShowDeleteExcel() {
        return isShowDeleteExcel;
    }

    /**
     * Stores the caller's list reference; passing null makes getChildForm return null.
     */
    public void setChildForm(List<ChildFormItem> childForm) {
        this.childForm = childForm;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }

    public void setCompanyModelsList(ArrayList<CompanyModels> companyModelsList) {
        this.companyModelsList = companyModelsList;
    }

    public void setExcelDataList(List<Entity> excelDataList) {
        this.excelDataList = excelDataList;
    }

    public void setExcelList(List<ApprovalMultipleItem> excelList) {
        this.excelList = excelList;
    }

    public void setFormBtimeTitle(String formBtimeTitle) {
        this.formBtimeTitle = formBtimeTitle;
    }

    public void setFormDurationPrompt(String formDurationPrompt) {
        this.formDurationPrompt = formDurationPrompt;
    }

    public void setFormDurationTitle(String formDurationTitle) {
        this.formDurationTitle = formDurationTitle;
    }

    public void setFormEtimeTitle(String formEtimeTitle) {
        this.formEtimeTitle = formEtimeTitle;
    }

    public void setFormGroupId(String formGroupId) {
        this.formGroupId = formGroupId;
    }

    public void setFormPrompt(String formPrompt) {
        this.formPrompt = formPrompt;
    }

    public void setFormTableType(String formTableType) {
        this.formTableType = formTableType;
    }

    public void setFormTimeFormat(String formTimeFormat) {
        this.formTimeFormat = formTimeFormat;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public void setFormValue(String formValue) {
        this.formValue = formValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setIsAbstract(String isAbstract) {
        this.isAbstract = isAbstract;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public void setIsMust(String isMust) {
        this.isMust = isMust;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }

    /**
     * Sets the value that getItemType reports to the adapter; it should be one of the type
     * constants above.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOaApproveFormId(int oaApproveFormId) {
        this.oaApproveFormId = oaApproveFormId;
    }

    public void setOaApproveId(String oaApproveId) {
        this.oaApproveId = oaApproveId;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setParentFormType(String parentFormType) {
        this.parentFormType = parentFormType;
    }

    public void setPostChildForms(List<ApprovalMultipleItem> postChildForms) {
        this.postChildForms = postChildForms;
    }

    /**
     * Defaults to true, while isShowDeleteExcel defaults to false.
     */
    public void setShowAddExcel(boolean showAddExcel) {
        isShowAddExcel = showAddExcel;
    }

    public void setShowDeleteExcel(boolean showDeleteExcel) {
        isShowDeleteExcel = showDeleteExcel;
    }

    public void setTableNum(String tableNum) {
        this.tableNum = tableNum;
    }

    private String oaApproveId = "";
    private String tableNum;
    private int oaApproveFormId;
    private String formType = "";
    private String parentFormType = "";
    private String formTitle = "";
    private String formValue = "";
    private String isPrint = "";
    private String isAbstract = "";
    private String formGroupId = "";
    private String formPrompt = "";
    private String isMust = "";
    private String options = "";
    /**
     * 是否清空数据
     */
    private boolean isClear = false;

    /**
     * Starts as an empty list, so callers can add to it without a null check; postChildForms and
     * excelList do the same.
     */
    private List<ChildFormItem> childForm = new ArrayList<>();
    private List<ApprovalMultipleItem> postChildForms = new ArrayList<>();
    private int id = 0;
    private String formBtimeTitle = "";
    private String formEtimeTitle = "";
    private String formDurationTitle = "";
    private String formTimeFormat = "";
    private String formDurationPrompt  = "";
    private String formTableType = "";
    /**
     * Kept separate from itemType and formType; starts at 0.
     */
    private int inputType = 0;
    /**
     * Stays 0, which equals GROUP_TABLE, unless setItemType is called.
     */
    private int itemType;
    private int isLast = 0;
    /**
     * Has no initial list, so getExcelDataList returns null until it is set.
     */
    private List<Entity> excelDataList;
    private List<ApprovalMultipleItem> excelList = new ArrayList<>();
    private boolean isShowAddExcel = true;
    private boolean isShowDeleteExcel = false;
    /**
     * 多选公司
     */

    private ArrayList<CompanyModels> companyModelsList;

    /**
     * Required by MultiItemEntity; the value comes only from setItemType and is never derived from
     * formType.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

}
