/*
 * Checks how ApprovalFormUtils puts saved values back into a form's current items.
 * matchItemsWithForms takes saved OaApplyForms and the template items and returns the items to
 * show, expanding a table into one item per saved row. matchApprovalItems copies a draft's values
 * onto the current template. The helpers build beans by setters only, and saved gives a "-1" form
 * table type "2", as the template table has.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.ChildFormItem;
import com.seltarel.oa.bean.OaApplyForms;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ApprovalFormUtilsTest {

    private static ApprovalMultipleItem item(String formType, String parentFormType, String title, int id) {
        ApprovalMultipleItem i = new ApprovalMultipleItem();
        i.setFormType(formType);
        i.setParentFormType(parentFormType);
        i.setFormTitle(title);
        i.setId(id);
        return i;
    }

    private static ChildFormItem cell(int formId, String value) {
        ChildFormItem c = new ChildFormItem();
        c.setOaApproveFormId(formId);
        c.setFormValue(value);
        return c;
    }

    private static OaApplyForms saved(String formType, int formId, ChildFormItem... children) {
        OaApplyForms f = new OaApplyForms();
        f.setFormType(formType);
        f.setFormTableType("-1".equals(formType) ? "2" : null);
        f.setOaApproveFormId(formId);
        f.setChildForm(children.length > 0 ? Arrays.asList(children) : null);
        return f;
    }

    /** Resending: a form field no longer in the form, two rows of a table, then a group's values. */
    @Test
    public void everySavedTableRowBecomesARowAndTheGroupAfterItKeepsItsOwnValue() {
        ChildFormItem column = new ChildFormItem();
        column.setFormType("1");
        column.setId(71);
        ApprovalMultipleItem table = item("-1", "", "费用明细", 7);
        table.setFormTableType("2");
        table.setChildForm(Collections.singletonList(column));
        // The table's excelList is built from its column definitions, so it has one cell, for
        // column 71, which the saved cells fill.
        table.setExcelList(ApprovalFormConverter.Companion.convertChildForms(table.getChildForm()));
        ApprovalMultipleItem group = item("0", "", "出差人", 8);
        group.setPostChildForms(new ArrayList<>(Collections.singletonList(item("1", "", "姓名", 81))));
        // Form 99 matches no template item and adds nothing; the two saved rows of table 7 become
        // results 0 and 1, and group 8 becomes result 2.
        List<OaApplyForms> forms = new ArrayList<>(Arrays.asList(saved("1", 99), saved("-1", 7, cell(71, "住宿费")),
                saved("-1", 7, cell(71, "高铁票")), saved("0", 8, cell(81, "张三"))));

        List<ApprovalMultipleItem> result = ApprovalFormUtils.matchItemsWithForms(forms, Arrays.asList(table, group));

        assertEquals(3, result.size());
        assertEquals("住宿费", result.get(0).getExcelList().get(0).getFormValue());
        assertEquals("高铁票", result.get(1).getExcelList().get(0).getFormValue());
        // The group comes back as the same object, with the saved value written into its child
        // field 81, whereas the table rows are checked only by their cell values.
        assertSame(group, result.get(2));
        assertEquals("张三", group.getPostChildForms().get(0).getFormValue());
    }

    /** A draft saved before the form gained a field: the new field still shows, empty. */
    @Test
    public void aFieldTheDraftLacksStaysInTheForm() {
        // The draft holds only the reason field, numbered 32; the result is the template list in
        // its own order, with start as it was and reason given the draft's value.
        ApprovalMultipleItem start = item("", "8", "开始时间", 31);
        ApprovalMultipleItem reason = item("1", "", "加班原因", 32);
        ApprovalMultipleItem draftReason = item("1", "", "加班原因", 32);
        draftReason.setOaApproveFormId(32);
        draftReason.setFormValue("上线");

        List<ApprovalMultipleItem> result = ApprovalFormUtils.matchApprovalItems(new ArrayList<>(Collections.singletonList(draftReason)), Arrays.asList(start, reason));

        assertEquals(Arrays.asList(start, reason), result);
        assertEquals("上线", reason.getFormValue());
    }
}
