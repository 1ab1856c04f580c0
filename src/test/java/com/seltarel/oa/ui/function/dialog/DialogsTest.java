/*
 * Drives the app's dialogs in Robolectric the way a user would: each test builds a dialog on a
 * bare activity, taps its views, then checks what reached its listener (recorded in calls) and
 * whether the dialog closed. The helper click taps a view and runs the main looper; row first lays
 * out a RecyclerView so its rows exist. The dialogs covered are the message box, the date picker,
 * the company chooser, the message filter and the table editor.
 */
package com.seltarel.oa.ui.function.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.GridItemBean;
import com.seltarel.oa.bean.TenantBean;
import com.seltarel.oa.ui.function.dialog.excel.ExcelViewDialog;
import com.seltarel.oa.ui.function.dialog.time.BottomDateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import listener.DialogCallback;
import listener.ExcelDialogListener;
import listener.OnDateSelectedListener;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /**
     * Each listener appends here, so a test checks both which callbacks ran and their order; JUnit
     * makes a new instance per test, so the list starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Taps the view with this id inside the dialog, then runs the main looper so work posted by
     * the click, such as the listener call or the dismissal, is done before the caller asserts.
     */
    private static void click(BaseDialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void messageDialogButtonsReachTheListener() {
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                calls.add("confirm");
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                calls.add("cancel");
            }
        };
        BaseDialog confirmed = new MessageDialog.Builder(activity).setTitle("").setMessage("确定退出登录吗?")
                .setConfirm(R.string.dialogs_confirm).setCancel(R.string.dialogs_cancel).setListener(callback).show();
        click(confirmed, R.id.tv_ui_confirm);
        // Confirm must call onConfirm and also close the dialog.
        assertFalse(confirmed.isShowing());
        // A second dialog, built with only a message and a listener, checks that its cancel button
        // reaches onCancel.
        BaseDialog cancelled = new MessageDialog.Builder(activity).setMessage("m").setListener(callback).show();
        click(cancelled, R.id.tv_ui_cancel);
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void dateDialogReportsTheShownTimeOrCancel() {
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 5, 9, 30, 0);
        // set() keeps the current milliseconds, so they are zeroed to make the expected timestamp
        // exact; with display types 0 to 4 and min and max time both 0, submitting must report
        // this default time unchanged.
        time.set(Calendar.MILLISECOND, 0);
        OnDateSelectedListener listener = new OnDateSelectedListener() {
            @Override
            public void onSelected(BaseDialog dialog, long timestamp) {
                calls.add(String.valueOf(timestamp));
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                calls.add("cancel");
            }
        };
        BaseDialog dialog = new BottomDateDialog.Builder(activity).setDisplayTypes(Arrays.asList(0, 1, 2, 3, 4))
                .setDefaultTime(time.getTimeInMillis()).setMinTime(0L).setMaxTime(0L).setListener(listener).show();
        click(dialog, R.id.dialog_submit);
        // A dialog without a default time checks that cancel calls only onCancel and reports no
        // timestamp.
        BaseDialog other = new BottomDateDialog.Builder(activity).setListener(listener).show();
        click(other, R.id.dialog_cancel);
        assertEquals(Arrays.asList(String.valueOf(time.getTimeInMillis()), "cancel"), calls);
    }

    /**
     * Returns the row view at this adapter position; the list gets an exact 1080 width, at most
     * 1920 height and a layout pass first, because a RecyclerView creates its rows only when it is
     * laid out.
     */
    private static View row(BaseDialog dialog, int recyclerId, int position) {
        RecyclerView list = dialog.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void companyDialogListsTheCompaniesAndReturnsTheChosenId() {
        // Two tenants: the second row must show 乙公司, and tapping it must report its id 12 and
        // close the dialog.
        List<TenantBean> tenants = Arrays.asList(new TenantBean("11", "甲公司", 0), new TenantBean("12", "乙公司", 3));
        BaseDialog dialog = new ChooseCompanyLoginDialog.Builder(activity).setTenants(tenants).setCancelable(false)
                .setListener(calls::add).show();
        View second = row(dialog, R.id.multi_rv_view, 1);
        assertEquals("乙公司", ((TextView) second.findViewById(R.id.tv_multi_select_title)).getText().toString());
        second.performClick();
        assertEquals(Arrays.asList("12"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterDialogReturnsTheChosenOptionOfEachGroup() {
        // The items made with an int start the three groups, so positions are 0 header, 1 紧急 (1),
        // 2 普通 (0), 3 header, 4 请假 (3); tapping 1 then 2 leaves 普通 chosen, so the result is
        // urgency 0, type 3, and an empty status: 0|3|.
        List<GridItemBean> items = Arrays.asList(new GridItemBean(1, "紧急程度"), new GridItemBean("1", "紧急"), new GridItemBean("0", "普通"),
                new GridItemBean(2, "消息类型"), new GridItemBean("3", "请假"), new GridItemBean("4", "报销"),
                new GridItemBean(3, "消息状态"), new GridItemBean("0", "未读"), new GridItemBean("1", "已读"));
        BaseDialog dialog = new BottomMenuDialog.Builder(activity).setData(items)
                .setListener((d, urgentLevel, msgType, msgSts) -> calls.add(urgentLevel + "|" + msgType + "|" + msgSts)).show();
        row(dialog, R.id.rv_menu_view, 1).performClick();
        row(dialog, R.id.rv_menu_view, 2).performClick();
        row(dialog, R.id.rv_menu_view, 4).performClick();
        click(dialog, R.id.tv_type_confirm);
        assertEquals(Arrays.asList("0|3|"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tableDialogShowsEachRowsOwnTextWhileScrollingAndConfirmsTheTypedValues() {
        // Twenty text cells (item type 1), only the first with a value, so the list is longer than
        // its viewport and rows get recycled.
        List<ApprovalMultipleItem> cells = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ApprovalMultipleItem cell = new ApprovalMultipleItem();
            cell.setItemType(1);
            cell.setFormTitle("项目" + i);
            cell.setFormValue(i == 0 ? "住宿费" : "");
            cells.add(cell);
        }
        List<String> sent = new ArrayList<>();
        BaseDialog dialog = new ExcelViewDialog.Builder(activity).setItems(cells).setListener(new ExcelDialogListener() {
            @Override
            public void onConfirm(BaseDialog d, List<String> values) {
                sent.addAll(values);
            }

            @Override
            public void onDelete() {
            }
        }).show();
        RecyclerView list = dialog.findViewById(R.id.rv_excel_view);
        // A 400-px tall list shows only a few rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // Thirty 100-px scrolls run past the end of the list; after each one, every on-screen
        // row's input must show the value of the cell at its own adapter position, so a recycled
        // row never keeps the text of a row it showed before.
        for (int step = 0; step < 30; step++) {
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                String shown = ((EditText) row.findViewById(R.id.ed_input_content)).getText().toString();
                assertEquals(cells.get(list.getChildAdapterPosition(row)).getFormValue(), shown);
            }
        }
        // Confirm must send one value per cell in row order: 住宿费 first, then 19 empty ones.
        click(dialog, R.id.tv_excel_confirm);
        assertEquals("住宿费", sent.get(0));
        assertEquals(20, sent.size());
        assertEquals(19, Collections.frequency(sent, ""));
    }
}
