/*
 * Rebuilds approval form items for display by writing saved values into template items.
 * matchApprovalItems reads saved ApprovalMultipleItem entries and matchItemsWithForms reads saved
 * OaApplyForms. Both walk the template list in order, scan the remaining saved entries for each
 * item, and choose a matching rule from the item's form type and parent form type: by title, by id
 * against the saved oaApproveFormId, or by either. Group items fill their child lists and table
 * items fill their columns with the same rules. For OaApplyForms tables, splitChildFormByTable
 * cuts cells into rows, copyItemForExcel clones a table item for each further saved row, and
 * resolveCompanyId turns a company name into an id.
 */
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
 * matched source entries are removed from savedForms, and template items get their values set in place.
 */
public class ApprovalFormUtils {

    /**
     * Builds a new table item with the source's settings and both its add and delete buttons
     * shown, and marks the source to show only delete, so of the two only the new item, placed
     * after the source, offers add. Any exception, a null itemBean included, is printed and null
     * is returned, so callers must check the result.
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
            // Wrapping the converter's result in a new ArrayList gives the copy a column list of
            // its own, which callers may later replace with filled columns.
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
            // Because the source is changed here, a caller that ends up not placing the copy after
            // it has to give the source its add button back, as matchItemsWithForms does right
            // after calling this method.
            itemBean.setShowDeleteExcel(true);//原项只显示删除按钮
            itemBean.setShowAddExcel(false);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies values from savedForms into the matching items of templateItems and returns templateItems's items in
     * templateItems's order. Each savedForms entry fills at most one item because it is removed once matched.
     * If savedForms is empty, every item comes back unchanged. savedForms must not be null when templateItems has
     * items.
     */
    public static List<ApprovalMultipleItem> matchApprovalItems(List<ApprovalMultipleItem> savedForms, List<ApprovalMultipleItem> templateItems) {
        //把list1中的值填入list2对应的表单项，匹配到的list1项会被移除
        List<ApprovalMultipleItem> itemListFinal = new ArrayList<>();
        // The scan of savedForms restarts at index 0 for every template item, so saved entries do not
        // have to follow template order for title and id matches.
        for (ApprovalMultipleItem templateItem : templateItems) {
            // Entries are removed as they are used, so once earlier template items have taken
            // every saved entry, the remaining items skip the scan and are passed through
            // unchanged.
            if (savedForms.size() > 0) {
                for (int j = 0; j < savedForms.size(); j++) {
                    // Type "-1" items are passed through without using savedForms.
                    if ("-1".equals(templateItem.getFormType())) {
                        // This runs on the first pass of the scan, so such an item never takes or
                        // removes a saved entry.
                        itemListFinal.add(templateItem);
                        break;
                    } else if ("0".equals(templateItem.getFormType())) {
                        // A group item is paired with the first savedForms entry that has a non-empty
                        // child list; entries with a null or empty child list are passed over.
                        if (templateItem.getPostChildForms() != null && templateItem.getPostChildForms().size() > 0 && savedForms.get(j).getPostChildForms() != null) {
                            // Working on a copy lets used children be removed without changing the
                            // savedForms entry.
                            List<ApprovalMultipleItem> childItem = new ArrayList<>(savedForms.get(j).getPostChildForms());
                            if (childItem.size() > 0) {
                                // filledChildren is rebuilt in the template's child order and then
                                // replaces the template's child list; the countBefore check below
                                // puts every template child into it exactly once, whether it got a
                                // value or not.
                                List<ApprovalMultipleItem> filledChildren = new ArrayList<>();
                                for (ApprovalMultipleItem childBean : templateItem.getPostChildForms()) {
                                    int countBefore = filledChildren.size();
                                    for (int k = 0; k < childItem.size(); k++) {
                                        if ("8".equals(childBean.getParentFormType())) {//按标题匹配
                                            if (childBean.getFormTitle().equals(childItem.get(k).getFormTitle())) {
                                                childBean.setFormValue(childItem.get(k).getFormValue());
                                                filledChildren.add(childBean);
                                                // Removing the used saved child keeps two template
                                                // children with the same title from reading the same
                                                // cell: with saved values "10" then "20" under one
                                                // title, the first child gets "10" and the second
                                                // gets "20".
                                                childItem.remove(k);
                                                break;
                                            }
                                        } else if ("4".equals(childBean.getParentFormType())) {//按标题匹配
                                            if (childBean.getFormTitle().equals(childItem.get(k).getFormTitle())) {
                                                childBean.setFormValue(childItem.get(k).getFormValue());
                                                filledChildren.add(childBean);
                                                childItem.remove(k);
                                                break;
                                            }
                                        } else {//按id匹配，只比较第一项
                                            // Both outcomes break, so only the first remaining
                                            // saved child is compared. Id matching therefore fills
                                            // children only while saved cells follow template
                                            // order: with children 3 and 4 and cells for 3 then 4,
                                            // child 3 takes the head cell, that cell is removed,
                                            // and child 4 then meets its own cell at the head.
                                            if (childBean.getId() == childItem.get(k).getOaApproveFormId()) {
                                                childBean.setFormValue(childItem.get(k).getFormValue());
                                                filledChildren.add(childBean);
                                                childItem.remove(k);
                                                break;
                                            }
                                            // On a mismatch the child is kept without a saved
                                            // value and the head cell stays in place for the next
                                            // template child.
                                            filledChildren.add(childBean);
                                            break;
                                        }
                                    }
                                    // Reached when no saved child matched by title, or when
                                    // childItem was already used up so the inner loop never ran;
                                    // the child is then kept with whatever value it had.
                                    if (filledChildren.size() == countBefore) {
                                        filledChildren.add(childBean);
                                    }
                                }
                                // The rebuilt list holds the same child objects as before, now
                                // with saved values set on those that matched.
                                templateItem.setPostChildForms(filledChildren);
                                itemListFinal.add(templateItem);
                                // Removing entry j during the scan works because the break right
                                // after it ends the scan, and the removal keeps this entry from
                                // being paired with a later group item.
                                savedForms.remove(j);
                                break;
                            }
                        }
                    } else if ("8".equals(templateItem.getParentFormType())) {//按标题匹配
                        // The item's own title is compared with each saved entry in turn; the
                        // first equal title supplies the value and that entry is consumed.
                        if (templateItem.getFormTitle().equals(savedForms.get(j).getFormTitle())) {
                            templateItem.setFormValue(savedForms.get(j).getFormValue());
                            itemListFinal.add(templateItem);
                            savedForms.remove(j);
                            break;
                        } else if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                            itemListFinal.add(templateItem);
                        }
                    } else if ("4".equals(templateItem.getParentFormType())) {//按标题匹配
                        if (templateItem.getFormTitle().equals(savedForms.get(j).getFormTitle())) {
                            templateItem.setFormValue(savedForms.get(j).getFormValue());
                            itemListFinal.add(templateItem);
                            savedForms.remove(j);
                            break;
                        } else if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                            itemListFinal.add(templateItem);
                        }
                    } else {//按id匹配
                        // Saved entries carry the template item's id in oaApproveFormId. The
                        // no-match check in this branch and in the title branches fires only on
                        // the last entry: with three entries and no match, j reaches 2, which
                        // equals size minus one, so the item is added once; a match earlier breaks
                        // out before that.
                        if (templateItem.getId() == savedForms.get(j).getOaApproveFormId()) {
                            templateItem.setFormValue(savedForms.get(j).getFormValue());
                            itemListFinal.add(templateItem);
                            savedForms.remove(j);
                            break;
                        }
                        if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                            itemListFinal.add(templateItem);
                        }
                    }
                }
            } else {
                //没有可匹配的值，直接添加即可
                itemListFinal.add(templateItem);
            }
        }
        // The result holds the same objects as templateItems, so the values written above are
        // visible through either list.
        return itemListFinal;
    }

    /**
     * Same matching as matchApprovalItems, with saved OaApplyForms as the source. savedForms may be
     * null or empty, in which case every item is returned unchanged. Matched entries are removed
     * from savedForms.
     */
    public static List<ApprovalMultipleItem> matchItemsWithForms(List<OaApplyForms> savedForms, List<ApprovalMultipleItem> templateItems) {
        // resultList keeps template order, except that for a table item, copies built from further
        // saved rows are placed right after it.
        List<ApprovalMultipleItem> resultList = new ArrayList<>();
        for (ApprovalMultipleItem templateItem : templateItems) {
            if (savedForms != null && savedForms.size() > 0) {
                for (int j = 0; j < savedForms.size(); j++) {
                    if ("-1".equals(templateItem.getFormType())) {
                        // A table item with table type "1" takes its rows from the first saved
                        // entry that also has form type "-1" and table type "1", with no title or
                        // id check; the rows end up in excelDataList rather than in the column
                        // list.
                        if ("1".equals(templateItem.getFormTableType())) {
                            if ("-1".equals(savedForms.get(j).getFormType())) {
                                if ("1".equals(savedForms.get(j).getFormTableType())) {
                                    List<Entity> entities = new ArrayList<>();
                                    // The saved child form holds the cells of every row together;
                                    // the split groups them by their tableNum into one list per
                                    // row, in row order.
                                    List<List<ChildFormItem>> childFormItemsList = splitChildFormByTable(savedForms.get(j).getChildForm());
                                    if (childFormItemsList != null && childFormItemsList.size() > 0) {
                                        // Rows are built only when the template defines its
                                        // columns, since each row's values are laid out by those
                                        // columns.
                                        if (templateItem.getExcelList() != null && templateItem.getExcelList().size() > 0) {
                                            for (int k = 0; k < childFormItemsList.size(); k++) {
                                                List<String> rowValues = new ArrayList<>();
                                                Entity entity = new Entity();
                                                // The left title is the row's zero-based position in
                                                // the split result, so three rows are labelled "0",
                                                // "1" and "2".
                                                entity.setLeftTitle(k + "");
                                                // rowChildren is a list the split created, so
                                                // removing used cells from it leaves the saved child
                                                // form untouched.
                                                List<ChildFormItem> rowChildren = childFormItemsList.get(k);
                                                // Values are appended in excelList column order; a
                                                // column with no saved cell gets an empty string so it
                                                // still takes a slot.
                                                for (ApprovalMultipleItem column : templateItem.getExcelList()) {
                                                    // countBefore makes every column add exactly one
                                                    // value, so each row has as many values as excelList
                                                    // has columns.
                                                    int countBefore = rowValues.size();
                                                    for (ChildFormItem childBean : rowChildren) {
                                                        if ("8".equals(column.getParentFormType()) || "4".equals(column.getParentFormType())) {//按标题匹配
                                                            if (column.getFormTitle().equals(childBean.getFormTitle())) {
                                                                rowValues.add(childBean.getFormValue());
                                                                // The break right after the removal ends the
                                                                // for-each before its iterator is used again, which
                                                                // an ArrayList would otherwise reject after a
                                                                // removal.
                                                                rowChildren.remove(childBean);
                                                                break;
                                                            }
                                                        } else if ("9".equals(column.getParentFormType())) {//按标题匹配
                                                            if (column.getFormTitle().equals(childBean.getFormTitle())) {
                                                                rowValues.add(childBean.getFormValue());
                                                                rowChildren.remove(childBean);
                                                                break;
                                                            }
                                                        } else {//按id匹配，只比较第一项，不匹配时填空值
                                                            // Both outcomes break, so only the first remaining
                                                            // cell is compared; on a mismatch the column gets ""
                                                            // and that cell stays for the next column.
                                                            if (column.getId() == childBean.getOaApproveFormId()) {
                                                                rowValues.add(childBean.getFormValue());
                                                                rowChildren.remove(childBean);
                                                                break;
                                                            } else {
                                                                rowValues.add("");
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // Reached when no cell matched by title or the row
                                                    // has no cells left. Example: columns A by title and
                                                    // B by id 5, with cells for id 5 holding "x" and
                                                    // title A holding "y": A finds "y" and removes it,
                                                    // then B meets the id 5 cell at the head and takes
                                                    // "x", giving ["y", "x"].
                                                    if (rowValues.size() == countBefore) {
                                                        rowValues.add("");
                                                    }
                                                }
                                                entity.setRightDatas(rowValues);
                                                entities.add(entity);
                                            }
                                        }
                                    }
                                    // excelDataList is replaced only when at least one row was
                                    // built, so a saved entry without usable cells leaves any rows
                                    // already on the item.
                                    if (entities.size() > 0) {
                                        templateItem.setExcelDataList(entities);
                                    }
                                    resultList.add(templateItem);
                                    // The saved entry is consumed even when no rows could be built
                                    // from it.
                                    savedForms.remove(j);
                                    break;
                                }
                            } else {
                                if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                                    resultList.add(templateItem);
                                }
                            }
                        } else {
                            // Other table items need columns in excelList and are paired by their
                            // id with a saved entry's oaApproveFormId; that entry fills the first
                            // row, which is the template item itself.
                            if (templateItem.getExcelList() != null && templateItem.getExcelList().size() > 0) {
                                if (templateItem.getId() == savedForms.get(j).getOaApproveFormId()) {
                                    if (savedForms.get(j).getChildForm() != null) {
                                        List<ApprovalMultipleItem> filledColumns = new ArrayList<>();
                                        // The copy lets used cells be removed without changing the
                                        // saved entry's list.
                                        List<ChildFormItem> childForm = new ArrayList<>(savedForms.get(j).getChildForm());
                                        if (childForm.size() > 0) {
                                            // Columns are filled with the same per-type rules as
                                            // group children, and the countBefore check below
                                            // keeps each column exactly once in filledColumns.
                                            for (ApprovalMultipleItem column : templateItem.getExcelList()) {
                                                int countBefore = filledColumns.size();
                                                for (int k = 0; k < childForm.size(); k++) {
                                                    if ("8".equals(column.getParentFormType())) {//按标题匹配
                                                        if (column.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                            column.setFormValue(childForm.get(k).getFormValue());
                                                            filledColumns.add(column);
                                                            childForm.remove(k);
                                                            break;
                                                        }
                                                    } else if ("4".equals(column.getParentFormType())) {//按标题匹配
                                                        if (column.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                            column.setFormValue(childForm.get(k).getFormValue());
                                                            filledColumns.add(column);
                                                            childForm.remove(k);
                                                            break;
                                                        }
                                                    } else if ("9".equals(column.getParentFormType())) {//按标题或表单id匹配
                                                        // For this type a column matches on either its title
                                                        // or its own oaApproveFormId; the column's id is not
                                                        // used.
                                                        if (column.getFormTitle().equals(childForm.get(k).getFormTitle()) || column.getOaApproveFormId() == childForm.get(k).getOaApproveFormId()) {
                                                            column.setFormValue(childForm.get(k).getFormValue());
                                                            filledColumns.add(column);
                                                            childForm.remove(k);
                                                            break;
                                                        }
                                                    } else {//按id匹配，只比较第一项
                                                        // Only the first remaining cell is compared, as both
                                                        // outcomes break; unmatched columns are kept without
                                                        // a value.
                                                        if (column.getId() == childForm.get(k).getOaApproveFormId()) {
                                                            column.setFormValue(childForm.get(k).getFormValue());
                                                            filledColumns.add(column);
                                                            childForm.remove(k);
                                                            break;
                                                        } else {
                                                            filledColumns.add(column);
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (filledColumns.size() == countBefore) {
                                                    filledColumns.add(column);
                                                }
                                            }
                                            templateItem.setExcelList(filledColumns);
                                            resultList.add(templateItem);
                                            // After this removal the entries that followed j have
                                            // moved down by one, so the search for further rows
                                            // can start at j itself.
                                            savedForms.remove(j);
                                            //紧跟在后面的同一表格的其他行，各复制一个表格项填入
                                            if (savedForms.size() > 0) {
                                                // Further saved rows of this table are the
                                                // consecutive "-1" entries: those of table type "2"
                                                // with this item's id become copies, other "-1"
                                                // entries are skipped, and the first entry of
                                                // another form type ends the search.
                                                for (int m = j; m < savedForms.size(); m++) {
                                                    OaApplyForms nextForm = savedForms.get(m);
                                                    if ("-1".equals(nextForm.getFormType())) {
                                                        if ("2".equals(nextForm.getFormTableType())) {
                                                            if (templateItem.getId() == nextForm.getOaApproveFormId()) {
                                                                // Stepping m back after the removal keeps the index
                                                                // on the entry that moved into position m.
                                                                savedForms.remove(m);
                                                                m--;
                                                                // The copy's columns come from the child form
                                                                // definition, so values just filled into templateItem do
                                                                // not show up in it.
                                                                ApprovalMultipleItem beanCopy = copyItemForExcel(templateItem);
                                                                // copyItemForExcel has just hidden the template's
                                                                // add button. For the first extra row the template
                                                                // is still the last result item, so its add button
                                                                // is turned back on here; if no copy ends up
                                                                // appended, the template keeps it.
                                                                if (beanCopy != null && resultList.get(resultList.size() - 1) == templateItem) {
                                                                    templateItem.setShowAddExcel(true);
                                                                }
                                                                // A copy is appended only when it has columns and
                                                                // the saved row has cells; the saved row has been
                                                                // removed from savedForms either way.
                                                                if (beanCopy != null && beanCopy.getExcelList() != null && beanCopy.getExcelList().size() > 0) {
                                                                    if (nextForm.getChildForm() != null) {
                                                                        List<ApprovalMultipleItem> copyColumns = new ArrayList<>();
                                                                        List<ChildFormItem> nextChildForm = new ArrayList<>(nextForm.getChildForm());
                                                                        if (nextChildForm.size() > 0) {
                                                                            // The copy's columns are filled from this saved
                                                                            // row's cells with the same rules as the first row.
                                                                            for (ApprovalMultipleItem copyColumn : beanCopy.getExcelList()) {
                                                                                int countBefore = copyColumns.size();
                                                                                for (int k = 0; k < nextChildForm.size(); k++) {
                                                                                    if ("8".equals(copyColumn.getParentFormType())) {//按标题匹配
                                                                                        if (copyColumn.getFormTitle().equals(nextChildForm.get(k).getFormTitle())) {
                                                                                            copyColumn.setFormValue(nextChildForm.get(k).getFormValue());
                                                                                            copyColumns.add(copyColumn);
                                                                                            nextChildForm.remove(k);
                                                                                            break;
                                                                                        }
                                                                                    } else if ("4".equals(copyColumn.getParentFormType())) {//按标题匹配
                                                                                        if (copyColumn.getFormTitle().equals(nextChildForm.get(k).getFormTitle())) {
                                                                                            copyColumn.setFormValue(nextChildForm.get(k).getFormValue());
                                                                                            copyColumns.add(copyColumn);
                                                                                            nextChildForm.remove(k);
                                                                                            break;
                                                                                        }
                                                                                    } else if ("9".equals(copyColumn.getParentFormType())) {//按标题或表单id匹配
                                                                                        if (copyColumn.getFormTitle().equals(nextChildForm.get(k).getFormTitle()) || copyColumn.getOaApproveFormId() == nextChildForm.get(k).getOaApproveFormId()) {
                                                                                            copyColumn.setFormValue(nextChildForm.get(k).getFormValue());
                                                                                            copyColumns.add(copyColumn);
                                                                                            nextChildForm.remove(k);
                                                                                            break;
                                                                                        }
                                                                                    } else {//按id匹配，只比较第一项
                                                                                        if (copyColumn.getId() == nextChildForm.get(k).getOaApproveFormId()) {
                                                                                            copyColumn.setFormValue(nextChildForm.get(k).getFormValue());
                                                                                            copyColumns.add(copyColumn);
                                                                                            nextChildForm.remove(k);
                                                                                            break;
                                                                                        } else {
                                                                                            copyColumns.add(copyColumn);
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (copyColumns.size() == countBefore) {
                                                                                    copyColumns.add(copyColumn);
                                                                                }
                                                                            }
                                                                            beanCopy.setExcelList(copyColumns);
                                                                            // The row that was last, the template or the
                                                                            // previous copy, now shows delete only, and the new
                                                                            // copy with both buttons becomes last. With three
                                                                            // saved rows, the template and the first copy show
                                                                            // delete only and the second copy shows add and
                                                                            // delete.
                                                                            resultList.get(resultList.size() - 1).setShowDeleteExcel(true);
                                                                            resultList.get(resultList.size() - 1).setShowAddExcel(false);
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
                                            // A saved entry with an empty child list is consumed,
                                            // and the item passes through with no search for
                                            // further rows.
                                            resultList.add(templateItem);
                                            savedForms.remove(j);
                                        }
                                        break;
                                    }
                                    // Reached when the matched entry's child form is null: the
                                    // entry is consumed and the item is added without values.
                                    resultList.add(templateItem);
                                    savedForms.remove(j);
                                    break;
                                } else {
                                    if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                                        resultList.add(templateItem);
                                    }
                                }
                            }
                        }
                    } else if ("0".equals(templateItem.getFormType())) {
                        // Group items are paired as in matchApprovalItems, but they read
                        // ChildFormItem cells and add two child types: one matched by title or
                        // oaApproveFormId and one whose value goes through formatFormValue.
                        if (templateItem.getPostChildForms() != null && templateItem.getPostChildForms().size() > 0 && savedForms.get(j).getChildForm() != null) {
                            List<ChildFormItem> childForm = new ArrayList<>(savedForms.get(j).getChildForm());
                            if (childForm.size() > 0) {
                                List<ApprovalMultipleItem> filledChildren = new ArrayList<>();
                                for (ApprovalMultipleItem templateChild : templateItem.getPostChildForms()) {
                                    int countBefore = filledChildren.size();
                                    for (int k = 0; k < childForm.size(); k++) {
                                        if ("8".equals(templateChild.getParentFormType()) || "4".equals(templateChild.getParentFormType())) {//按标题匹配
                                            if (templateChild.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                templateChild.setFormValue(childForm.get(k).getFormValue());
                                                filledChildren.add(templateChild);
                                                childForm.remove(k);
                                                break;
                                            }
                                        } else if ("9".equals(templateChild.getParentFormType())) {//按标题或表单id匹配
                                            // The child's own oaApproveFormId is compared here,
                                            // not its id.
                                            if (templateChild.getFormTitle().equals(childForm.get(k).getFormTitle()) || templateChild.getOaApproveFormId() == childForm.get(k).getOaApproveFormId()) {
                                                templateChild.setFormValue(childForm.get(k).getFormValue());
                                                filledChildren.add(templateChild);
                                                childForm.remove(k);
                                                break;
                                            }
                                        } else if ("5".equals(templateChild.getParentFormType())) {//按标题匹配，值需要转换
                                            if (templateChild.getFormTitle().equals(childForm.get(k).getFormTitle())) {
                                                String value = childForm.get(k).getFormValue();
                                                // An empty or null saved value is stored as ""
                                                // without calling formatFormValue, so the converter
                                                // only receives non-empty text.
                                                if (value != null && !TextUtils.isEmpty(value)) {
                                                    templateChild.setFormValue(ApprovalFormConverter.Companion.formatFormValue(value));
                                                } else {
                                                    templateChild.setFormValue("");
                                                }
                                                filledChildren.add(templateChild);
                                                childForm.remove(k);
                                                break;
                                            }
                                        } else {//按id匹配，只比较第一项
                                            // Only the first remaining cell is compared, as both
                                            // outcomes break; a mismatch keeps the child without a
                                            // value and leaves that cell for the next child.
                                            if (templateChild.getId() == childForm.get(k).getOaApproveFormId()) {
                                                templateChild.setFormValue(childForm.get(k).getFormValue());
                                                filledChildren.add(templateChild);
                                                childForm.remove(k);
                                                break;
                                            } else {
                                                filledChildren.add(templateChild);
                                                break;
                                            }
                                        }
                                    }
                                    if (filledChildren.size() == countBefore) {
                                        filledChildren.add(templateChild);
                                    }
                                }
                                // The group item takes the rebuilt child list and the saved entry
                                // is consumed, ending the scan.
                                templateItem.setPostChildForms(filledChildren);
                                resultList.add(templateItem);
                                savedForms.remove(j);
                                break;
                            }
                        }
                    } else if ("8".equals(templateItem.getParentFormType())) {//按标题匹配
                        if (templateItem.getFormTitle().equals(savedForms.get(j).getFormTitle())) {
                            templateItem.setFormValue(savedForms.get(j).getFormValue());
                            resultList.add(templateItem);
                            savedForms.remove(j);
                            break;
                        } else if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                            resultList.add(templateItem);
                        }
                    } else if ("4".equals(templateItem.getParentFormType())) {//按标题匹配
                        if (templateItem.getFormTitle().equals(savedForms.get(j).getFormTitle())) {
                            templateItem.setFormValue(savedForms.get(j).getFormValue());
                            resultList.add(templateItem);
                            savedForms.remove(j);
                            break;
                        } else if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                            resultList.add(templateItem);
                        }
                    } else if ("9".equals(templateItem.getParentFormType())) {//按标题或表单id匹配
                        // An item of this type matches a saved entry by title or by its own
                        // oaApproveFormId, whichever holds first.
                        if (templateItem.getFormTitle().equals(savedForms.get(j).getFormTitle()) || templateItem.getOaApproveFormId() == savedForms.get(j).getOaApproveFormId()) {
                            templateItem.setFormValue(savedForms.get(j).getFormValue());
                            resultList.add(templateItem);
                            savedForms.remove(j);
                            break;
                        } else if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                            resultList.add(templateItem);
                        }
                    } else {//按id匹配
                        if (templateItem.getId() == savedForms.get(j).getOaApproveFormId()) {
                            //公司项的值是公司名，需要转成公司id
                            if ("公司".equals(templateItem.getFormTitle()) && "公司".equals(savedForms.get(j).getFormTitle())) {
                                // The saved value is a company name looked up in the item's
                                // company list: for a list holding company id 12 named A, a saved
                                // "A" becomes "12", and a name not in the list becomes "".
                                templateItem.setFormValue(resolveCompanyId(templateItem, savedForms.get(j).getFormValue()));
                            } else {
                                templateItem.setFormValue(savedForms.get(j).getFormValue());
                            }
                            resultList.add(templateItem);
                            savedForms.remove(j);
                            break;
                        } else {
                            if (j == savedForms.size() - 1) {//遍历完都没有匹配到，原样添加
                                resultList.add(templateItem);
                            }
                        }
                    }
                }
            } else {
                //没有可匹配的值，直接添加即可
                resultList.add(templateItem);
            }
        }
        // As in matchApprovalItems, the result holds the template objects themselves, plus any
        // table row copies.
        return resultList;
    }

    /**
     * 分离每一行
     */
    public static List<List<ChildFormItem>> splitChildFormByTable(List<ChildFormItem> list) {
        // Each inner list is one row of cells; on any failure the rows built so far are returned.
        List<List<ChildFormItem>> listResult = new ArrayList<>();
        try {
            // The last cell's tableNum is read as the number of rows, so the list is expected to
            // end with a cell of the highest row. An empty list makes list.get(-1) throw and a
            // null list throws too; both end in the catch and give an empty result.
            String tableNum = list.get(list.size() - 1).getTableNum();
            if (tableNum != null && !TextUtils.isEmpty(tableNum)) {
                int tableItemNum = Integer.parseInt(tableNum);
                if (tableItemNum > 0) {
                    // Rows are numbered from 1, and each pass scans the whole list while keeping
                    // cell order, so a row with no cells still appears as an empty list. Example:
                    // tableNum values "1", "1", "2", "3" give three rows of two, one and one
                    // cells.
                    for (int i = 1; i <= tableItemNum; i++) {
                        List<ChildFormItem> childFormItems = new ArrayList<>();
                        for (ChildFormItem item : list) {
                            // Cells without a tableNum belong to no row, and cells numbered below
                            // 1 or above the row count are dropped as well.
                            if (item.getTableNum() != null) {
                                // A tableNum that is not a number throws here, and the catch
                                // returns only the rows finished before it.
                                if (Integer.parseInt(item.getTableNum()) == i) {
                                    childFormItems.add(item);
                                }
                            }
                        }
                        listResult.add(childFormItems);
                        // Logs the running row count after each row.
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
     * Returns the id, as a string, of the first company in templateItem's list whose name equals
     * companyName; "" when companyName is empty, the list is null or empty, or no name matches.
     */
    public static String resolveCompanyId(ApprovalMultipleItem templateItem, String companyName) {
        String companyId = "";
        // An empty name, or a missing or empty company list, skips the lookup and returns "";
        // otherwise the first company whose name equals companyName wins, so duplicate names
        // resolve to the earliest one.
        if (!TextUtils.isEmpty(companyName) && templateItem.getCompanyModelsList() != null && templateItem.getCompanyModelsList().size() > 0) {
            for (CompanyModels model : templateItem.getCompanyModelsList()) {
                if (companyName.equals(model.getCompanyName())) {
                    // The id is turned into a string by concatenation, as the caller stores it as
                    // a form value.
                    companyId = model.getId() + "";
                    break;
                }
            }
        }
        return companyId;
    }

}
