/*
 * Renders the app's list adapters in a RecyclerView sized by hand and checks the rows they bind
 * and the callbacks they fire. show() measures and lays out the list without a window, so its rows
 * exist as children right away. Small builders make the beans each adapter takes. The filter-grid
 * test drives ChoiceAdapter directly, without a list. The last test loads a picture with Glide
 * into a row, then rebinds that row.
 */
package com.seltarel.oa.ui.function.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.ChildFormItem;
import com.seltarel.oa.bean.DetailsConversionDto;
import com.seltarel.oa.bean.GridItemBean;
import com.seltarel.oa.bean.ListItem;
import com.seltarel.oa.bean.MessageChild;
import com.seltarel.oa.bean.OaApplyForms;
import com.seltarel.oa.bean.OaApproveUsersListItem;
import com.seltarel.oa.bean.SearchUserDto;
import com.seltarel.oa.bean.UsersModelListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.SessionListEntry;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity for the
     * adapters that need one.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Exact 1080×4000 measure and layout bind rows without a window. Every row a test reads must
     * fit in those 4000 pixels, or getChildAt will not find it.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static UsersModelListItem user(String name, int type, boolean delete) {
        UsersModelListItem item = new UsersModelListItem();
        item.setName(name);
        item.setType(type);
        item.setDelete(delete);
        return item;
    }

    @Test
    public void approvalFlowShowsStepsAndReportsAddDeleteAndLookAllOfApprovers() {
        OaApproveUsersListItem approvers = new OaApproveUsersListItem();
        approvers.setOaApproveType("1");
        approvers.setOaApproveUserType("1");
        approvers.setMultipleApprovePattern("1");
        // The first approver can be deleted. The second has no name, type 2 and no delete, so its
        // delete icon stays hidden and tapping it counts as an add.
        approvers.setUsersModelList(new ArrayList<>(Arrays.asList(user("张三", 0, true), user("", 2, false))));
        OaApproveUsersListItem copyTo = new OaApproveUsersListItem();
        copyTo.setOaApproveType("2");
        copyTo.setCopyUserSelfChoice("1");
        copyTo.setUsersModelList(new ArrayList<>(Arrays.asList(user("查看全部", 1, false))));
        ApprovalProcessAdapter adapter = new ApprovalProcessAdapter(R.layout.item_approval_process,
                new ArrayList<>(Arrays.asList(approvers, copyTo)), activity);
        List<String> calls = new ArrayList<>();
        // Records each callback as text, so one comparison checks which callbacks fired, their
        // positions and their order.
        adapter.setChildActionListener(new ApprovalProcessAdapter.ProcessChildActionListener() {
            @Override
            public void onChildDelete(int position, int childPosition) {
                calls.add("delete " + position + "," + childPosition);
            }

            @Override
            public void onChildAdd(int position, int childPosition) {
                calls.add("add " + position + "," + childPosition);
            }

            @Override
            public void onChildLookAll(int position, int childPosition) {
                calls.add("lookAll " + position + "," + childPosition);
            }
        });
        RecyclerView list = show(adapter);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // One group of two approvers gives a header that names the mode and a line counting the
        // people who approve in turn.
        assertEquals("审批人(会签)", text(first, R.id.tv_approval_name));
        assertEquals("2人依次审批", text(first, R.id.tv_instructions));
        assertEquals("选择添加抄送人", text(second, R.id.tv_instructions));
        // Connector lines are hidden above the first step and below the last.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.view_line1).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_line2).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.view_line2).getVisibility());

        RecyclerView firstUsers = first.findViewById(R.id.rv_test);
        assertEquals(View.GONE, firstUsers.getChildAt(1).findViewById(R.id.iv_delete_user).getVisibility());
        firstUsers.getChildAt(0).findViewById(R.id.iv_delete_user).performClick();
        firstUsers.getChildAt(1).findViewById(R.id.iv_approval_head).performClick();
        ((RecyclerView) second.findViewById(R.id.rv_test)).getChildAt(0).findViewById(R.id.ll_tests).performClick();
        // Positions are group then user: delete on group 0 user 0, add on group 0 user 1, look-all
        // on group 1 user 0.
        assertEquals(Arrays.asList("delete 0,0", "add 0,1", "lookAll 1,0"), calls);
    }

    /**
     * Builds a message row from type, read state, last-step flag and urgency, all passed as
     * strings. The title includes type and state so each row can be told apart.
     */
    private static ListItem message(String type, String sts, String isLast, String urgent) {
        MessageChild child = new MessageChild();
        child.setMsgType(type);
        child.setMsgSts(sts);
        child.setLast(isLast);
        child.setApplyUrgentLevel(urgent);
        child.setMsgTitle("请假申请 " + type + sts);
        ListItem item = new ListItem();
        item.setMessage(child);
        return item;
    }

    @Test
    public void messageRowShowsTitleReadStateUrgencyAndFinishedStamp() {
        // The first row has every flag at "1" and the second every flag at "0", so each shown
        // element is checked in both states.
        MessageAdapter adapter = new MessageAdapter(R.layout.item_message,
                new ArrayList<>(Arrays.asList(message("3", "1", "1", "1"), message("3", "0", "0", "0"))), activity);
        RecyclerView list = show(adapter);

        View read = list.getChildAt(0);
        View unread = list.getChildAt(1);
        // The title is bound as built: type "3" and state "1" follow the fixed prefix.
        assertEquals("请假申请 31", text(read, R.id.tv_msg_title));
        assertEquals("已读", text(read, R.id.tv_message_status));
        assertEquals("未读", text(unread, R.id.tv_message_status));
        assertEquals(View.VISIBLE, read.findViewById(R.id.iv_message_urgency).getVisibility());
        assertEquals(View.GONE, unread.findViewById(R.id.iv_message_urgency).getVisibility());
        assertEquals(View.VISIBLE, read.findViewById(R.id.iv_apply_status).getVisibility());
        assertEquals(View.GONE, unread.findViewById(R.id.iv_apply_status).getVisibility());
    }

    @Test
    public void detailPageInflatesOneLayoutPerItemType() {
        // The integer is the item type. The four items use types 1 to 4, and each must inflate its
        // own layout.
        DetailsConversionDto content = new DetailsConversionDto(2);
        content.setTitle("审批详情");
        MultipleRvAdapter adapter = new MultipleRvAdapter(new ArrayList<>(Arrays.asList(
                new DetailsConversionDto(1), content, new DetailsConversionDto(3), new DetailsConversionDto(4))), activity);
        RecyclerView list = show(adapter);

        assertNotNull(list.getChildAt(0).findViewById(R.id.iv_leave_details_head));
        assertEquals("审批详情", text(list.getChildAt(1), R.id.tv_details_item_title));
        assertNotNull(list.getChildAt(1).findViewById(R.id.rv_leave_info));
        assertNotNull(list.getChildAt(2).findViewById(R.id.rv_comment));
        // Four items are counted, including the fourth type, whose view is not checked.
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void filterGridKeepsOneChoiceInASingleChoiceGroupAndNoneForAGroupNotOffered() {
        GridItemBean normal = new GridItemBean("0", "普通");
        GridItemBean urgent = new GridItemBean("1", "紧急");
        ChoiceAdapter adapter = new ChoiceAdapter(context);
        // The first bean, built with an int, is the group header of type 1. The two after it are
        // that group's choices.
        adapter.refreshData(Arrays.asList(new GridItemBean(1, "紧急程度"), normal, urgent));

        // Toggling positions 1 then 2 in a single-choice group must leave only the second chosen.
        adapter.toggleChoice(1);
        adapter.toggleChoice(2);
        assertSame(urgent, adapter.findChoiceByType(1));
        assertFalse(normal.isChoice());
        // Type 3 has no group in the data, so the lookup finds no choice.
        assertNull(adapter.findChoiceByType(3));
    }

    @Test
    public void horizontalDetailTableKeepsEachHeaderOverItsColumnWhenATitleIsMissing() {
        ChildFormItem untitled = new ChildFormItem();
        untitled.setFormTitle(null);
        untitled.setFormValue("早餐");
        untitled.setTableNum("1");
        ChildFormItem amount = new ChildFormItem();
        amount.setFormTitle("金额");
        amount.setFormValue("30");
        amount.setTableNum("1");
        OaApplyForms table = new OaApplyForms();
        // Form type -1 with table type 1 selects the horizontal table layout for the child fields.
        table.setFormType("-1");
        table.setFormTableType("1");
        table.setFormTitle("费用明细");
        table.setChildForm(Arrays.asList(untitled, amount));
        RecyclerView list = show(new DetailsChildAdapter(R.layout.item_details_child_view,
                new ArrayList<>(Arrays.asList(table)), activity));

        RecyclerView headers = list.getChildAt(0).findViewById(R.id.rv_details_tab_right);
        // The untitled field still takes a header slot, so the amount header stays second, over
        // its own column.
        assertEquals(2, headers.getAdapter().getItemCount());
        assertEquals("金额", text(headers.getChildAt(1), R.id.tv_item_top_title));
    }

    @Test
    public void aRecycledRowWithoutAHeadDropsThePreviousRowsHead() throws Exception {
        // Both rows carry an empty head address.
        assertRebindDropsHead(new SearchUserAdapter(R.layout.item_search_user_view,
                new ArrayList<>(Arrays.asList(new SearchUserDto("", "赵六", "", 4)))), R.id.ri_search_user_head);
        assertRebindDropsHead(new SessionAdapter(R.layout.item_session_view, new ArrayList<>(Arrays.asList(
                new SessionListEntry(1L, 1L, "0", 7, 0, "hi", null, "2", "", "项目组", 0, "", false, "")))), R.id.iv_receive_head);
    }

    /** Binds the adapter's one row again in the holder that Glide drew another head into. */
    private <T> void assertRebindDropsHead(BaseQuickAdapter<T, BaseViewHolder> adapter, int headId) throws InterruptedException {
        RecyclerView list = show(adapter);
        // Glide draws into the row's head view first, giving the row a stale picture that the next
        // bind must clear.
        ImageView head = list.getChildAt(0).findViewById(headId);
        Glide.with(context).load(new ColorDrawable(Color.RED)).into(head);
        // Glide delivers its result on the main looper. The loop runs that looper and sleeps 10
        // ms, at most 200 times (about two seconds), until a drawable appears.
        for (int i = 0; i < 200 && head.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(head.getDrawable());
        // Binding position 0 again into the same holder acts like a recycled row. With no head
        // address, the bind must leave the view empty.
        adapter.onBindViewHolder((BaseViewHolder) list.getChildViewHolder(list.getChildAt(0)), 0);
        assertNull(head.getDrawable());
    }
}
