package app.util;

import android.text.TextUtils;

import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.ChildFormItem;
import com.seltarel.oa.bean.CompanyModels;
import com.seltarel.oa.bean.Entity;
import com.seltarel.oa.bean.OaApplyForms;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills approval form templates with saved values. The matching methods change their arguments:
 * matched source entries are removed from list1, and template items get their values set in place.
 */
public class ApprovalFormUtils {

    /**
     * Builds another row of a repeating table from itemBean. The copy shows both add and delete
     * buttons and the original is switched to delete only, so the newest row in a run carries the
     * add button. Returns null if any step throws, so callers must check.
     */
    public static ApprovalMultipleItem copyItemForExcel(ApprovalMultipleItem itemBean) {
        try {
            ApprovalMultipleItem item = new ApprovalMultipleItem();
            item.setShowAddExcel(true);
            item.setShowDeleteExcel(true);
            item.setFormValue(itemBean.getFormValue());
            item.setClear(itemBean.isClear());
            item.setCompanyModelsList(itemBean.getCompanyModelsList());
            item.setChildForm(itemBean.getChildForm());
            // The columns are rebuilt from the child form definition, not from itemBean's current
            // excel list, so values already filled into itemBean are not carried into the copy.
            item.setExcelList(new ArrayList<ApprovalMultipleItem>(ApprovalFormConverter.Companion.convertChildForms(itemBean.getChildForm())));
            item.setFormBtimeTitle(itemBean.getFormBtimeTitle());
            item.setFormDurationPrompt(itemBean.getFormDurationPrompt());
            item.setFormDurationTitle(itemBean.getFormDurationTitle());
            item.setFormEtimeTitle(itemBean.getFormEtimeTitle());
            item.setFormGroupId(itemBean.getFormGroupId());
            item.setFormPrompt(itemBean.getFormPrompt());
            item.setFormTableType(itemBean.getFormTableType());
            item.setFormTimeFormat(itemBean.getFormTimeFormat());
            item.setFormTitle(itemBean.getFormTitle());
            // Only type "9" is blanked; every other type, null included, is copied as is.
            if (!"9".equals(itemBean.getFormType())) {
                item.setFormType(itemBean.getFormType());
            } else {
                item.setFormType("");//类型为9时复制项的类型置空
            }
            item.setId(itemBean.getId());
            item.setInputType(itemBean.getInputType());
            item.setIsAbstract(itemBean.getIsAbstract());
            item.setIsMust(itemBean.getIsMust());
            item.setIsPrint(itemBean.getIsPrint());
            item.setItemType(itemBean.getItemType());
            item.setOaApproveId(itemBean.getOaApproveId());
            item.setOptions(itemBean.getOptions());
            item.setParentFormType(itemBean.getParentFormType());
            item.setTableNum(itemBean.getTableNum());
            item.setOaApproveFormId(itemBean.getOaApproveFormId());
            // Reached only after the copy is complete, so a failed copy leaves the original's
            // buttons untouched.
            itemBean.setShowDeleteExcel(true);//原项只显示删除按钮
            itemBean.setShowAddExcel(false);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies values from list1 into the matching items of list2 and returns list2's items in
     * list2's order. Each list1 entry fills at most one item because it is removed once matched.
     * If list1 is empty, every item comes back unchanged. list1 must not be null when list2 has
     * items.
     */
    public static List<ApprovalMultipleItem> matchApprovalItems(List<ApprovalMultipleItem> list1, List<ApprovalMultipleItem> list2) {
        //把list1中的值填入list2对应的表单项，匹配到的list1项会被移除
        List<ApprovalMultipleItem> itemListFinal = new ArrayList<>();
        // The scan of list1 restarts at index 0 for every template item, so saved entries do not
        // have to follow template order for title and id matches.
        for (ApprovalMultipleItem beanTemp : list2) {
            if (list1.size() > 0) {
                for (int j = 0; j < list1.size(); j++) {
                    // Type "-1" items are passed through without using list1.
                    if ("-1".equals(beanTemp.getFormType())) {
                        itemListFinal.add(beanTemp);
                        break;
                    } else if ("0".equals(beanTemp.getFormType())) {
                        // A group item is paired with the first list1 entry that has a non-empty
                        // child list; entries with a null or empty child list are passed over.
                        if (beanTemp.getPostChildForms() != null && beanTemp.getPostChildForms().size() > 0 && list1.get(j).getPostChildForms() != null) {
                            // Working on a copy lets used children be removed without changing the
                            // list1 entry.
                            List<ApprovalMultipleItem> childItem = new ArrayList<>(list1.get(j).getPostChildForms());
                            if (childItem.size() > 0) {
                                List<ApprovalMultipleItem> listTest = new ArrayList<>();
                                for (ApprovalMultipleItem childBean : beanTemp.getPostChildForms()) {
                                    int countBefore = listTest.size();
                                    for (int k = 0; k < childItem.size(); k++) {
                                        if ("8".equals(childBean.getParentFormType())) {//按标题匹配
                                            if (childBean.getFormTitle().equals(childItem.get(k).getFormTitle())) {
                                                childBean.setFormValue(childItem.get(k).getFormValue());
                                                listTest.add(childBean);
                                                childItem.remove(k);
                                                break;
                                            }
                                        } else if ("4".equals(childBean.getParentFormType())) {//按标题匹配
                                            if (childBean.getFormTitle().equals(childItem.get(k).getFormTitle())) {
                                                childBean.setFormValue(childItem.get(k).getFormValue());
                                                listTest.add(childBean);
                                                childItem.remove(k);
                                                break;
                                            }
                                        } else {//按id匹配，只比较第一项
                                            // Only the first remaining source child is compared;
                                            // if its id differs, the template child is kept with
                                            // its old value.
                                            if (childBean.getId() == childItem.get(k).getOaApproveFormId()) {
                                                childBean.setFormValue(childItem.get(k).getFormValue());
                                                listTest.add(childBean);
                                                childItem.remove(k);
                                                break;
                                            }
                                            listTest.add(childBean);
                                            break;
                                        }
                                    }
                                    if (listTest.size() == countBefore) {
                                        listTest.add(childBean);
                                    }
                                }
                                // The group's children are replaced by the filled list.
                                beanTemp.setPostChildForms(listTest);
                                itemListFinal.add(beanTemp);
                                // Removing and then breaking at once keeps index j valid, since
                                // the loop never continues over the shrunk list.
                                list1.remove(j);
                                break;
                            }
                        }
                    } else if ("8".equals(beanTemp.getParentFormType())) {//按标题匹配
                        if (beanTemp.getFormTitle().equals(list1.get(j).getFormTitle())) {
                            beanTemp.setFormValue(list1.get(j).getFormValue());
                            itemListFinal.add(beanTemp);
                            list1.remove(j);
                            break;
                        } else if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                            itemListFinal.add(beanTemp);
                        }
                    } else if ("4".equals(beanTemp.getParentFormType())) {//按标题匹配
                        if (beanTemp.getFormTitle().equals(list1.get(j).getFormTitle())) {
                            beanTemp.setFormValue(list1.get(j).getFormValue());
                            itemListFinal.add(beanTemp);
                            list1.remove(j);
                            break;
                        } else if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                            itemListFinal.add(beanTemp);
                        }
                    } else {//按id匹配
                        // The template's id is compared with the source's form id, not with the
                        // source's own id.
                        if (beanTemp.getId() == list1.get(j).getOaApproveFormId()) {
                            beanTemp.setFormValue(list1.get(j).getFormValue());
                            itemListFinal.add(beanTemp);
                            list1.remove(j);
                            break;
                        }
                        // Nothing is removed on this path, so the size is stable and this fires
                        // once, after the last entry fails to match.
                        if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                            itemListFinal.add(beanTemp);
                        }
                    }
                }
            } else {
                //没有可匹配的值，直接添加即可
                itemListFinal.add(beanTemp);
            }
        }
        return itemListFinal;
    }

    /**
     * Same matching as matchApprovalItems, with saved OaApplyForms as the source. list1 may be
     * null or empty, in which case every item is returned unchanged. Matched entries are removed
     * from list1.
     */
    public static List<ApprovalMultipleItem> matchItemsWithForms(List<OaApplyForms> list1, List<ApprovalMultipleItem> list2) {
        List<ApprovalMultipleItem> resultList = new ArrayList<>();
        for (ApprovalMultipleItem beanTemp : list2) {
            if (list1 != null && list1.size() > 0) {
                for (int j = 0; j < list1.size(); j++) {
                    if ("-1".equals(beanTemp.getFormType())) {
                        // Table type "1": the saved table holds all rows in one child form, which
                        // is split by row number into one Entity per row.
                        if ("1".equals(beanTemp.getFormTableType())) {
                            if ("-1".equals(list1.get(j).getFormType())) {
                                if ("1".equals(list1.get(j).getFormTableType())) {
                                    List<Entity> entities = new ArrayList<>();
                                    // Example: children with table numbers "1", "1", "2", "2" give
                                    // two rows, and the Entity left titles are "0" and "1" because
                                    // k starts at 0.
                                    List<List<ChildFormItem>> childFormItemsList = splitChildFormByTable(list1.get(j).getChildForm());
                                    if (childFormItemsList != null && childFormItemsList.size() > 0) {
                                        if (beanTemp.getExcelList() != null && beanTemp.getExcelList().size() > 0) {
                                            for (int k = 0; k < childFormItemsList.size(); k++) {
                                                List<String> datas = new ArrayList<>();
                                                Entity entity = new Entity();
                                                entity.setLeftTitle(k + "");
                                                List<ChildFormItem> childForms2 = childFormItemsList.get(k);
                                                // Values are appended in excelList column order; a
                                                // column with no saved cell gets an empty string so it
                                                // still takes a slot.
                                                for (ApprovalMultipleItem beanTest : beanTemp.getExcelList()) {
                                                    int countBefore = datas.size();
                                                    for (ChildFormItem childBean : childForms2) {
                                                        if ("8".equals(beanTest.getParentFormType()) || "4".equals(beanTest.getParentFormType())) {//按标题匹配
                                                            if (beanTest.getFormTitle().equals(childBean.getFormTitle())) {
                                                                datas.add(childBean.getFormValue());
                                                                // The removal inside the for-each is followed at
                                                                // once by break, which avoids a
                                                                // ConcurrentModificationException. Each row is a new
                                                                // list from splitChildFormByTable, so the saved
                                                                // child form is not changed.
                                                                childForms2.remove(childBean);
                                                                break;
                                                            }
                                                        } else if ("9".equals(beanTest.getParentFormType())) {//按标题匹配
                                                            if (beanTest.getFormTitle().equals(childBean.getFormTitle())) {
                                                                datas.add(childBean.getFormValue());
                                                                childForms2.remove(childBean);
                                                                break;
                                                            }
                                                        } else {//按id匹配，只比较第一项，不匹配时填空值
                                                            if (beanTest.getId() == childBean.getOaApproveFormId()) {
                                                                datas.add(childBean.getFormValue());
                                                                childForms2.remove(childBean);
                                                                break;
                                                            } else {
                                                                datas.add("");
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (datas.size() == countBefore) {
                                                        datas.add("");
                                                    }
                                                }
                                                entity.setRightDatas(datas);
                                                entities.add(entity);
                                            }
                                        }
                                    }
                                    // An empty result leaves any excel data list already on the
                                    // item in place.
                                    if (entities.size() > 0) {
                                        beanTemp.setExcelDataList(entities);
                                    }
                                    resultList.add(beanTemp);
                                    list1.remove(j);
                                    break;
                                }
                            } else {
                                if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                                    resultList.add(beanTemp);
                                }
                            }
                        } else {
                            // Other table types: the first row is matched by id and filled into
                            // the item's own columns, and the following rows of the same table
                            // become copies appended right after it.
                            if (beanTemp.getExcelList() != null && beanTemp.getExcelList().size() > 0) {
                                if (beanTemp.getId() == list1.get(j).getOaApproveFormId()) {
                                    if (list1.get(j).getChildForm() != null) {
                                        List<ApprovalMultipleItem> childItemTest = new ArrayList<>();
                                        List<ChildFormItem> childForm = new ArrayList<>(list1.get(j).getChildForm());
                                        if (childForm.size() > 0) {
                                            for (ApprovalMultipleItem beanTest : beanTemp.getExcelList()) {
                                                int countBefore = childItemTest.size();
                                                for (int k = 0; k < childForm.size(); k++) {
                                                    if ("8".equals(beanTest.getParentFormType())) {//按标题匹配
                                                        if (beanTest.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                            beanTest.setFormValue(childForm.get(k).getFormValue());
                                                            childItemTest.add(beanTest);
                                                            childForm.remove(k);
                                                            break;
                                                        }
                                                    } else if ("4".equals(beanTest.getParentFormType())) {//按标题匹配
                                                        if (beanTest.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                            beanTest.setFormValue(childForm.get(k).getFormValue());
                                                            childItemTest.add(beanTest);
                                                            childForm.remove(k);
                                                            break;
                                                        }
                                                    } else if ("9".equals(beanTest.getParentFormType())) {//按标题或表单id匹配
                                                        // Type "9" columns accept either a title match or a
                                                        // form id match against each remaining child.
                                                        if (beanTest.getFormTitle().equals(childForm.get(k).getFormTitle()) || beanTest.getOaApproveFormId() == childForm.get(k).getOaApproveFormId()) {
                                                            beanTest.setFormValue(childForm.get(k).getFormValue());
                                                            childItemTest.add(beanTest);
                                                            childForm.remove(k);
                                                            break;
                                                        }
                                                    } else {//按id匹配，只比较第一项
                                                        if (beanTest.getId() == childForm.get(k).getOaApproveFormId()) {
                                                            beanTest.setFormValue(childForm.get(k).getFormValue());
                                                            childItemTest.add(beanTest);
                                                            childForm.remove(k);
                                                            break;
                                                        } else {
                                                            childItemTest.add(beanTest);
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (childItemTest.size() == countBefore) {
                                                    childItemTest.add(beanTest);
                                                }
                                            }
                                            beanTemp.setExcelList(childItemTest);
                                            resultList.add(beanTemp);
                                            list1.remove(j);
                                            //紧跟在后面的同一表格的其他行，各复制一个表格项填入
                                            if (list1.size() > 0) {
                                                for (int m = j; m < list1.size(); m++) {
                                                    OaApplyForms beanTest = list1.get(m);
                                                    if ("-1".equals(beanTest.getFormType())) {
                                                        if ("2".equals(beanTest.getFormTableType())) {
                                                            if (beanTemp.getId() == beanTest.getOaApproveFormId()) {
                                                                list1.remove(m);
                                                                m--;
                                                                // The copy's columns come from the child form
                                                                // definition, so values just filled into beanTemp do
                                                                // not show up in it.
                                                                ApprovalMultipleItem beanCopy = copyItemForExcel(beanTemp);
                                                                if (beanCopy != null && resultList.get(resultList.size() - 1) == beanTemp) {
                                                                    beanTemp.setShowAddExcel(true);
                                                                }
                                                                if (beanCopy != null && beanCopy.getExcelList() != null && beanCopy.getExcelList().size() > 0) {
                                                                    if (beanTest.getChildForm() != null) {
                                                                        List<ApprovalMultipleItem> childItemTest2 = new ArrayList<>();
                                                                        List<ChildFormItem> childForm2 = new ArrayList<>(beanTest.getChildForm());
                                                                        if (childForm2.size() > 0) {
                                                                            for (ApprovalMultipleItem beanTest2 : beanCopy.getExcelList()) {
                                                                                int countBefore = childItemTest2.size();
                                                                                for (int k = 0; k < childForm2.size(); k++) {
                                                                                    if ("8".equals(beanTest2.getParentFormType())) {//按标题匹配
                                                                                        if (beanTest2.getFormTitle().equals(childForm2.get(k).getFormTitle())) {
                                                                                            beanTest2.setFormValue(childForm2.get(k).getFormValue());
                                                                                            childItemTest2.add(beanTest2);
                                                                                            childForm2.remove(k);
                                                                                            break;
                                                                                        }
                                                                                    } else if ("4".equals(beanTest2.getParentFormType())) {//按标题匹配
                                                                                        if (beanTest2.getFormTitle().equals(childForm2.get(k).getFormTitle())) {
                                                                                            beanTest2.setFormValue(childForm2.get(k).getFormValue());
                                                                                            childItemTest2.add(beanTest2);
                                                                                            childForm2.remove(k);
                                                                                            break;
                                                                                        }
                                                                                    } else if ("9".equals(beanTest2.getParentFormType())) {//按标题或表单id匹配
                                                                                        if (beanTest2.getFormTitle().equals(childForm2.get(k).getFormTitle()) || beanTest2.getOaApproveFormId() == childForm2.get(k).getOaApproveFormId()) {
                                                                                            beanTest2.setFormValue(childForm2.get(k).getFormValue());
                                                                                            childItemTest2.add(beanTest2);
                                                                                            childForm2.remove(k);
                                                                                            break;
                                                                                        }
                                                                                    } else {//按id匹配，只比较第一项
                                                                                        if (beanTest2.getId() == childForm2.get(k).getOaApproveFormId()) {
                                                                                            beanTest2.setFormValue(childForm2.get(k).getFormValue());
                                                                                            childItemTest2.add(beanTest2);
                                                                                            childForm2.remove(k);
                                                                                            break;
                                                                                        } else {
                                                                                            childItemTest2.add(beanTest2);
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (childItemTest2.size() == countBefore) {
                                                                                    childItemTest2.add(beanTest2);
                                                                                }
                                                                            }
                                                                            beanCopy.setExcelList(childItemTest2);
                                                                            // The previous last row loses its add button, so
                                                                            // only the newest row shows it.
                                                                            resultList.get(resultList.size() - 1).setShowDeleteExcel(true);
                                                                            resultList.get(resultList.size() - 1).setShowAddExcel(false);
                                                                            // A copy is added only if it has columns and its
                                                                            // saved row has a non-empty child form.
                                                                            resultList.add(beanCopy);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        break;//遇到非表格项就停止
                                                    }
                                                }
                                            }
                                        } else {
                                            resultList.add(beanTemp);
                                            list1.remove(j);
                                        }
                                        break;
                                    }
                                    resultList.add(beanTemp);
                                    list1.remove(j);
                                    break;
                                } else {
                                    if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                                        resultList.add(beanTemp);
                                    }
                                }
                            }
                        }
                    } else if ("0".equals(beanTemp.getFormType())) {
                        // A group item is paired with the first saved entry whose child form is
                        // non-empty.
                        if (beanTemp.getPostChildForms() != null && beanTemp.getPostChildForms().size() > 0 && list1.get(j).getChildForm() != null) {
                            List<ChildFormItem> childForm = new ArrayList<>(list1.get(j).getChildForm());
                            if (childForm.size() > 0) {
                                List<ApprovalMultipleItem> listTest = new ArrayList<>();
                                for (ApprovalMultipleItem tempBean : beanTemp.getPostChildForms()) {
                                    int countBefore = listTest.size();
                                    for (int k = 0; k < childForm.size(); k++) {
                                        if ("8".equals(tempBean.getParentFormType()) || "4".equals(tempBean.getParentFormType())) {//按标题匹配
                                            if (tempBean.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                tempBean.setFormValue(childForm.get(k).getFormValue());
                                                listTest.add(tempBean);
                                                childForm.remove(k);
                                                break;
                                            }
                                        } else if ("9".equals(tempBean.getParentFormType())) {//按标题或表单id匹配
                                            if (tempBean.getFormTitle().equals(childForm.get(k).getFormTitle()) || tempBean.getOaApproveFormId() == childForm.get(k).getOaApproveFormId()) {
                                                tempBean.setFormValue(childForm.get(k).getFormValue());
                                                listTest.add(tempBean);
                                                childForm.remove(k);
                                                break;
                                            }
                                        } else if ("5".equals(tempBean.getParentFormType())) {//按标题匹配，值需要转换
                                            // Type "5" values go through formatFormValue; a null
                                            // or empty saved value is stored as "".
                                            if (tempBean.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                String value = childForm.get(k).getFormValue();
                                                if (value != null && !TextUtils.isEmpty(value)) {
                                                    tempBean.setFormValue(ApprovalFormConverter.Companion.formatFormValue(value));
                                                } else {
                                                    tempBean.setFormValue("");
                                                }
                                                listTest.add(tempBean);
                                                childForm.remove(k);
                                                break;
                                            }
                                        } else {//按id匹配，只比较第一项
                                            if (tempBean.getId() == childForm.get(k).getOaApproveFormId()) {
                                                tempBean.setFormValue(childForm.get(k).getFormValue());
                                                listTest.add(tempBean);
                                                childForm.remove(k);
                                                break;
                                            } else {
                                                listTest.add(tempBean);
                                                break;
                                            }
                                        }
                                    }
                                    if (listTest.size() == countBefore) {
                                        listTest.add(tempBean);
                                    }
                                }
                                beanTemp.setPostChildForms(listTest);
                                resultList.add(beanTemp);
                                list1.remove(j);
                                break;
                            }
                        }
                    } else if ("8".equals(beanTemp.getParentFormType())) {//按标题匹配
                        if (beanTemp.getFormTitle().equals(list1.get(j).getFormTitle())) {
                            beanTemp.setFormValue(list1.get(j).getFormValue());
                            resultList.add(beanTemp);
                            list1.remove(j);
                            break;
                        } else if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                            resultList.add(beanTemp);
                        }
                    } else if ("4".equals(beanTemp.getParentFormType())) {//按标题匹配
                        if (beanTemp.getFormTitle().equals(list1.get(j).getFormTitle())) {
                            beanTemp.setFormValue(list1.get(j).getFormValue());
                            resultList.add(beanTemp);
                            list1.remove(j);
                            break;
                        } else if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                            resultList.add(beanTemp);
                        }
                    } else if ("9".equals(beanTemp.getParentFormType())) {//按标题或表单id匹配
                        // Type "9" accepts a title match or a form id match.
                        if (beanTemp.getFormTitle().equals(list1.get(j).getFormTitle()) || beanTemp.getOaApproveFormId() == list1.get(j).getOaApproveFormId()) {
                            beanTemp.setFormValue(list1.get(j).getFormValue());
                            resultList.add(beanTemp);
                            list1.remove(j);
                            break;
                        } else if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                            resultList.add(beanTemp);
                        }
                    } else {//按id匹配
                        if (beanTemp.getId() == list1.get(j).getOaApproveFormId()) {
                            //公司项的值是公司名，需要转成公司id
                            if ("公司".equals(beanTemp.getFormTitle()) && "公司".equals(list1.get(j).getFormTitle())) {
                                // An unknown name, an empty saved value or a missing company list
                                // stores "" rather than the name.
                                beanTemp.setFormValue(resolveCompanyId(beanTemp, list1.get(j).getFormValue()));
                            } else {
                                beanTemp.setFormValue(list1.get(j).getFormValue());
                            }
                            resultList.add(beanTemp);
                            list1.remove(j);
                            break;
                        } else {
                            // Nothing is removed on this path, so this fires once, after the last
                            // entry fails to match.
                            if (j == list1.size() - 1) {//遍历完都没有匹配到，原样添加
                                resultList.add(beanTemp);
                            }
                        }
                    }
                }
            } else {
                //没有可匹配的值，直接添加即可
                resultList.add(beanTemp);
            }
        }
        return resultList;
    }

    /**
     * 分离每一行
     */
    public static List<List<ChildFormItem>> splitChildFormByTable(List<ChildFormItem> list) {
        // Splits a table's children into rows by tableNum, numbered from 1. The last child's
        // tableNum is taken as the row count, so the child with the highest row number must come
        // last. Every row from 1 to that count is added, even an empty one. Any failure, including
        // a null or empty list or a non-numeric tableNum, is caught; the result then holds only
        // the rows built before it.
        List<List<ChildFormItem>> listResult = new ArrayList<>();
        try {
            String tableNum = list.get(list.size() - 1).getTableNum();
            if (tableNum != null && !TextUtils.isEmpty(tableNum)) {
                int tableItemNum = Integer.parseInt(tableNum);
                if (tableItemNum > 0) {
                    for (int i = 1; i <= tableItemNum; i++) {
                        List<ChildFormItem> childFormItems = new ArrayList<>();
                        for (ChildFormItem item : list) {
                            // Children without a row number go into no row.
                            if (item.getTableNum() != null) {
                                if (Integer.parseInt(item.getTableNum()) == i) {
                                    childFormItems.add(item);
                                }
                            }
                        }
                        listResult.add(childFormItems);
                        LogUtils.log(listResult.size() + "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listResult;
    }

    /**
     * Returns the id, as a string, of the first company in beanTemp's list whose name equals
     * beanData; "" when beanData is empty, the list is null or empty, or no name matches.
     */
    public static String resolveCompanyId(ApprovalMultipleItem beanTemp, String beanData) {
        String datas = "";
        if (!TextUtils.isEmpty(beanData) && beanTemp.getCompanyModelsList() != null && beanTemp.getCompanyModelsList().size() > 0) {
            for (CompanyModels model : beanTemp.getCompanyModelsList()) {
                if (beanData.equals(model.getCompanyName())) {
                    datas = model.getId() + "";
                    break;
                }
            }
        }
        return datas;
    }

}
