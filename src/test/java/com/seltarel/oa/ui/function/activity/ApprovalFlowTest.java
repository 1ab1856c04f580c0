/*
 * End-to-end Robolectric tests of the approval screens against the stub API server that the SERVER
 * rule starts for each test. Each test first logs in over raw HTTP through post and login, and
 * stores the token in EasyConfig's headers and in shared prefs so that the app's own requests
 * carry it. It then builds an activity or fragment from an intent made by openForm or details, and
 * drives it by clicks or by setting adapter values directly. waitFor advances the main looper
 * until the server's answer is on screen. Results are checked on the views, through post, or
 * straight in the server's Model.
 */
package com.seltarel.oa.ui.function.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.ListItem;
import com.seltarel.oa.bean.OaApplyParam;
import com.seltarel.oa.bean.OaApproveListItem;
import com.seltarel.oa.bean.RecordListItem;
import com.seltarel.oa.bean.event.EventDetails;
import com.seltarel.oa.bean.event.EventRecordRefresh;
import com.seltarel.oa.custom.view.group.SelectTimeView;
import com.seltarel.oa.ui.function.adapter.ApprovalAdapter;
import com.seltarel.oa.ui.function.adapter.MessageAdapter;
import com.seltarel.oa.ui.function.adapter.RecordAdapter;
import com.seltarel.oa.ui.function.fragment.UntreatedFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.Model;
import app.filepicker.FileSelection;
import app.util.SharedPrefsUtils;
import model.FileItem;

/** The approval jobs against the API server stand-in: apply, the approver's list, pass and comment, my applications, task pass and send back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ApprovalFlowTest {
    @Rule
    public final ApiServerRule SERVER = new ApiServerRule();

    @After
    public void resetPicker() {
        // Without this reset, the raised limit would leak into the file picker tests through the
        // singleton.
        FileSelection.getInstance().maxCount = 9; // ApprovalActivity raises the shared picker limit to 30
    }

    /**
     * Talks to the stub directly, bypassing the app, and sends appToken only when a token is
     * given. A non-2xx reply makes getInputStream throw, which fails the test. The whole body is
     * parsed as one UTF-8 JSON object.
     */
    private JsonObject post(String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.server.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("appToken", token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        c.getInputStream().transferTo(out);
        return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Logs in and keeps the token, user id and name the way LoginPresenter does. */
    private String login(String account) throws Exception {
        JsonObject data = post("app/login/toLogin", null,
                "{\"account\":\"" + account + "\",\"oldPassword\":\"123456\",\"tenantId\":\"1\"}").getAsJsonObject("data");
        String token = data.get("token").getAsString();
        // Adding the header to EasyConfig makes every later request from the app carry this
        // account's token.
        EasyConfig.getInstance().addHeader("appToken", token);
        SharedPrefsUtils.Companion.putBoolean("isLogin", true);
        SharedPrefsUtils.Companion.putString("token", token);
        SharedPrefsUtils.Companion.putInt("userId", data.get("id").getAsInt());
        SharedPrefsUtils.Companion.putString("userName", data.get("name").getAsString());
        return token;
    }

    /**
     * Runs up to 400 rounds. Each round advances the looper's clock by 25 ms, so delayed posts
     * also run, then sleeps 25 ms of real time, which gives about 10 s in all. Unlike
     * ApiServerRule.await, it throws on timeout instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling, then idling, then an exact 1080×6000 measure and layout make the row at
        // position bound. Without this, findViewHolderForAdapterPosition returns null and the next
        // line throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void select(RecyclerView list, int position, String value) {
        // Calls the SelectTimeView's listener directly with the value, skipping the picker dialog
        // a user would see.
        SelectTimeView.getSelectValueListener(findSelect(row(list, position))).onValueSelected(value);
    }

    private static SelectTimeView findSelect(View v) {
        // Depth-first search that returns the first SelectTimeView found, or null if the subtree
        // has none.
        if (v instanceof SelectTimeView) return (SelectTimeView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                SelectTimeView found = findSelect(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void applicantSubmitsALeaveApplicationWithAPictureFromTheForm() throws Exception {
        String token = login("zhaoliu");
        // A 64×32 PNG is installed as device media so that the form's picture picker can return
        // it.
        byte[] picture = DeviceMedia.png(64, 32);
        DeviceMedia.install(picture);
        // openForm returns only once more than 6 rows are in the list, so all six fields used
        // below are present.
        ApprovalActivity activity = openForm(1, "请假", 6);
        RecyclerView list = activity.findViewById(R.id.list_approval);
        ApprovalAdapter adapter = (ApprovalAdapter) list.getAdapter();

        // company, leave type, start date, end date, days, reason
        select(list, 0, "星河科技有限公司");
        select(list, 1, "年假");
        select(list, 2, "2026-12-20");
        select(list, 3, "2026-12-22");
        // Choosing the company stores "1", not the company's name. The days field is derived from
        // the dates: 20 to 22 December inclusive is 3.
        assertEquals("1", adapter.getData().get(0).getFormValue());
        assertEquals("3", adapter.getData().get(4).getFormValue());
        ApprovalMultipleItem reason = adapter.getData().get(5);
        reason.setFormValue("回家探亲");
        ((RecyclerView) activity.findViewById(R.id.rv_approval_add_image)).getChildAt(0).findViewById(R.id.fiv_image).performClick();
        DeviceMedia.pickFirstPicture(activity);

        activity.findViewById(R.id.tv_user_leave_info).performClick();
        // The form finishes itself after a successful submit, so isFinishing is the sign that the
        // server accepted it.
        waitFor(() -> activity.isFinishing());

        JsonObject mine = post("oa/record/getMyApplyList", token, "{\"page\":1}");
        // zhaoliu's list must hold two applications after this submit. The assertion message
        // prints the whole reply if it does not.
        assertEquals(mine.toString(), 2, mine.getAsJsonArray("data").size());
        // The newest entry in the model is this submission. Its attachmentUrl is a path on the
        // stub, and downloading it must return the PNG byte for byte.
        String image = SERVER.server.model().applies.get(SERVER.server.model().applies.size() - 1).images.get(0).attachmentUrl;
        assertArrayEquals(picture, new URL("http://127.0.0.1:" + SERVER.server.port() + image).openStream().readAllBytes());
    }

    @Test
    public void expenseClaimSubmitsEachTypedLineOfItsDetailTable() throws Exception {
        login("zhaoliu");
        ApprovalActivity activity = openForm(2, "费用报销", 4);
        RecyclerView list = activity.findViewById(R.id.list_approval);
        ApprovalAdapter adapter = (ApprovalAdapter) list.getAdapter();

        // company, amount, reason, then the table's two lines
        select(list, 0, "星河科技有限公司");
        // The values are set on the adapter's items, not typed into views; the submit reads them
        // from there.
        adapter.getData().get(1).setFormValue("1233.5");
        adapter.getData().get(2).setFormValue("出差");
        typeLine(list, 3, "住宿费", "680");
        // Adding a line inserts a second table row, which takes position 4.
        row(list, 3).findViewById(R.id.tv_table_add).performClick();
        typeLine(list, 4, "高铁票", "553.5");
        activity.findViewById(R.id.tv_user_leave_info).performClick();
        waitFor(() -> activity.isFinishing());

        List<Model.Apply> applies = SERVER.server.model().applies;
        // toString gives the JSON of the submitted forms, and each typed cell must appear as a
        // formValue, so neither line is lost.
        String lines = applies.get(applies.size() - 1).forms.toString();
        for (String typed : new String[]{"住宿费", "680", "高铁票", "553.5"}) {
            assertTrue(lines, lines.contains("\"formValue\":\"" + typed + "\""));
        }
    }

    /** Opens a table line's ExcelViewDialog, fills its cells and confirms. */
    private static void typeLine(RecyclerView list, int position, String... values) {
        // The line's cells are fetched first. They are filled while the ExcelViewDialog is open,
        // and its confirm button is then pressed.
        List<ApprovalMultipleItem> cells = ((ApprovalAdapter) list.getAdapter()).getData().get(position).getExcelList();
        row(list, position).findViewById(R.id.tv_table_value).performClick();
        for (int i = 0; i < values.length; i++) cells.get(i).setFormValue(values[i]);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_excel_confirm).performClick();
    }

    @Test
    public void approverSeesThePendingApplicationInTheUntreatedList() throws Exception {
        login("lisi");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UntreatedFragment fragment = UntreatedFragment.Companion.newInstance("0", "");
        // commitNow attaches the fragment at once, so getView is not null when waitFor starts
        // polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getView().findViewById(R.id.rv_record) != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.rv_record)).getAdapter().getItemCount() > 0);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_record);

        ListItem first = ((MessageAdapter) list.getAdapter()).getData().get(0);
        // Message 701 of record 501 is the same pair the detail tests below open.
        assertEquals(Integer.valueOf(701), first.getMessage().getId());
        assertEquals("501", first.getMessage().getMsgRecordId());
    }

    @Test
    public void approverPassesTheApplicationFromItsDetail() throws Exception {
        String token = login("lisi");
        Intent intent = details(LeaveDetailsActivity.class, "501", "701", 2).putExtra("DETAILS_PARAMS_OPEN", 99);
        LeaveDetailsActivity activity = Robolectric.buildActivity(LeaveDetailsActivity.class, intent).setup().get();
        View approverBar = activity.findViewById(R.id.ll_three_comment);
        // The approver bar only becomes visible once the detail has loaded, so tapping earlier
        // could find it hidden.
        waitFor(() -> approverBar.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.tv_pass).performClick();
        // Pass opens an input dialog, and it is confirmed with no text entered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_input_confirm).performClick();
        waitFor(() -> activity.isFinishing());

        String detail = post("oa/record/getApply", token, "{\"id\":501}").toString();
        // Reading the application back through the API shows approveSts "1" after the pass.
        assertTrue(detail, detail.contains("\"approveSts\":\"1\""));
    }

    @Test
    public void commentWithTwoImagesAndAFileReachesTheServerAndShowsItsAuthor() throws Exception {
        login("lisi");
        Intent intent = details(LeaveDetailsActivity.class, "501", "701", 2).putExtra("DETAILS_PARAMS_OPEN", 99);
        LeaveDetailsActivity detail = Robolectric.buildActivity(LeaveDetailsActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.ll_three_comment).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_three_add_comment).performClick();
        // The comment screen is built from the intent the detail screen started, so it gets that
        // detail's extras.
        AddCommentActivity comment = Robolectric.buildActivity(AddCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("附上票据");
        comment.findViewById(R.id.iv_comment_add_image).performClick();
        // Delivers the picture picker's result with two JPEG files, as PictureSelector would.
        shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivity(), Activity.RESULT_OK, picked(file("a.jpg"), file("b.jpg")));
        comment.findViewById(R.id.iv_comment_add_file).performClick();
        FileSelection.getInstance().files.add(new FileItem("plan.pdf", file("plan.pdf").getPath()));
        // This result carries no intent; the picked file reaches the comment screen only through
        // the shared FileSelection filled just above.
        shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivity(), Activity.RESULT_OK, null);
        comment.findViewById(R.id.tv_comment_submit).performClick();
        waitFor(() -> comment.isFinishing());

        // Index 1 is read because the stub's application 501 already holds a comment at index 0.
        Model.Comment sent = SERVER.server.model().apply(501).comments.get(1);
        assertEquals(2, sent.images.size());
        assertEquals("plan.pdf", sent.files.get(0).attachmentName);
        waitFor(() -> ApiServerRule.shows(detail.getWindow().getDecorView(), "李四")); // the detail reloads with the comment under its author
    }

    /** The form of an approval type as the 审批 tab opens it, once more than rows of its fields have loaded. */
    private static ApprovalActivity openForm(int approveId, String title, int rows) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ApprovalActivity.class)
                .putExtra("APPROVE_ID", approveId).putExtra("LEAVE_TITLE", title).putExtra("USER_OA_APPROVAL_TAB", new OaApproveListItem()).putExtra("OPEN", 0);
        ApprovalActivity activity = Robolectric.buildActivity(ApprovalActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.list_approval) != null
                && ((RecyclerView) activity.findViewById(R.id.list_approval)).getAdapter().getItemCount() > rows);
        return activity;
    }

    /** A detail screen as a list opens it: the application, its message and the list (origin) it came from. */
    private static Intent details(Class<?> screen, String applyId, String msgId, int origin) {
        OaApplyParam param = new OaApplyParam();
        param.setOaApplyId(applyId);
        param.setMsgId(msgId);
        param.setOrigin(origin);
        return new Intent(ApplicationProvider.getApplicationContext(), screen).putExtra("DETAILS_PARAMS", param);
    }

    private static File file(String name) throws Exception {
        // Each file holds its own name as content, so files are non-empty and differ from one
        // another.
        File f = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The picker's answer: the picked items, as PictureSelector hands them back. */
    private static Intent picked(File... images) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (File f : images) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            // Both path and realPath point at the cache file, so the file can be found whichever
            // of the two is read.
            m.setRealPath(f.getPath());
            m.setMimeType("image/jpeg");
            media.add(m);
        }
        return PictureSelector.putIntentResult(media);
    }

    @Test
    public void applicantSeesOwnApplicationsAndOpensOne() throws Exception {
        login("zhaoliu");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryApprovalActivity.class)
                .putExtra("PARAMS_APPLY_USER_ID", "4").putExtra("PARAMS_OA_APPROVE_ID", "1").putExtra("PARAMS_OA_APPROVE_TITLE", "赵六的请假");
        HistoryApprovalActivity activity = Robolectric.buildActivity(HistoryApprovalActivity.class, intent).setup().get();
        // The list only exists once the answer has arrived, hence the null check.
        waitFor(() -> activity.findViewById(R.id.rv_record_mine) != null // the loading layout stands in its place until the answer
                && ((RecyclerView) activity.findViewById(R.id.rv_record_mine)).getAdapter().getItemCount() > 0);
        RecyclerView list = activity.findViewById(R.id.rv_record_mine);
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        // The tap must start LeaveDetailsActivity for application 501.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaveDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("501", ((OaApplyParam) opened.getParcelableExtra("DETAILS_PARAMS")).getOaApplyId());
    }

    @Test
    public void ownApplicationsStayOneListWhenTheScreenIsRecreated() throws Exception {
        login("zhaoliu");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryApprovalActivity.class)
                .putExtra("PARAMS_APPLY_USER_ID", "4").putExtra("PARAMS_OA_APPROVE_ID", "1").putExtra("PARAMS_OA_APPROVE_TITLE", "赵六的请假");
        HistoryApprovalActivity activity = Robolectric.buildActivity(HistoryApprovalActivity.class, intent).setup().recreate().get(); // as after a rotation
        // Exactly one child shows that recreating the screen did not add a second list beside the
        // first.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_his_approval)).getChildCount());
    }

    @Test
    public void anotherApplicantsHistoryStaysTheirsWhenRecreatedAndRefreshed() throws Exception {
        login("lisi"); // whose own applications are 531 and 541
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryApprovalActivity.class)
                .putExtra("PARAMS_APPLY_USER_ID", "4").putExtra("PARAMS_OA_APPROVE_ID", "1").putExtra("PARAMS_OA_APPROVE_TITLE", "赵六的请假");
        HistoryApprovalActivity activity = Robolectric.buildActivity(HistoryApprovalActivity.class, intent).setup().recreate().get();
        waitFor(() -> activity.findViewById(R.id.rv_record_mine) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_record_mine)).getAdapter().getItemCount() > 0);
        RecordAdapter adapter = (RecordAdapter) ((RecyclerView) activity.findViewById(R.id.rv_record_mine)).getAdapter();
        List<RecordListItem> rows = adapter.getData();
        assertEquals("4", rows.get(0).getOaApply().getApplyUserId());

        // A one-element array, so the anonymous observer can set the flag.
        boolean[] others = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { // each reply's rows
                // Checks every row on each change, so a stray row from any reply is caught, not
                // just one from the last reply.
                for (RecordListItem row : rows) others[0] |= !"4".equals(row.getOaApply().getApplyUserId());
            }
        });
        // Changing the title on the server marks the refreshed answer, so the wait below can tell
        // it from the first one.
        SERVER.server.model().apply(501).applyTitle = "赵六的年假";
        EventBus.getDefault().post(new EventRecordRefresh(true)); // as after an approval elsewhere
        waitFor(() -> !rows.isEmpty() && "赵六的年假".equals(rows.get(0).getOaApply().getApplyTitle()));
        // No reply after the refresh may have listed another applicant's application.
        assertFalse(others[0]);
    }

    @Test
    public void approverPassesTheBusinessApplicationFromTheTaskDetail() throws Exception {
        String token = login("wangwu");
        Intent intent = details(ApprovalOtherActivity.class, "511", "711", 2).putExtra("OPEN_SOURCE", 1);
        ApprovalOtherActivity activity = Robolectric.buildActivity(ApprovalOtherActivity.class, intent).setup().get();
        View approverBar = activity.findViewById(R.id.other_approve_one);
        waitFor(() -> approverBar.getVisibility() == View.VISIBLE);
        View shown = activity.getWindow().getDecorView();
        // The names and titles come from the stub's data for application 511.
        assertTrue(ApiServerRule.shows(shown, "孙七")); // the applicant, then each step under its user's name
        assertTrue(ApiServerRule.shows(shown, "孙七 | 技术总监"));
        assertTrue(ApiServerRule.shows(shown, "王五 | 财务主管"));

        activity.findViewById(R.id.tv_one_pass).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_confirm).performClick();
        waitFor(() -> activity.isFinishing());

        // Task details are read from a different endpoint, keyed by msgRecordId.
        String detail = post("wechatInterface/detail", token, "{\"msgRecordId\":511}").toString();
        assertTrue(detail, detail.contains("\"approveSts\":\"1\""));
    }

    @Test
    public void sendingBackAnApprovedSalesContractPutsItBeforeItsApprovers() throws Exception {
        ApprovalOtherActivity activity = openSendBack();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        Model.Apply contract = SERVER.server.model().apply(521);
        // Sending back sets applySts to "0", and the wait runs until the model shows it.
        waitFor(() -> "0".equals(contract.applySts));
        assertEquals("0", contract.steps.get(0).records.get(0).approveSts); // its first approver has it again
    }

    /** lisi opens the approved sales contract 521 and taps 打回 once its bar shows. */
    private ApprovalOtherActivity openSendBack() throws Exception {
        login("lisi");
        Intent intent = details(ApprovalOtherActivity.class, "521", "723", 5).putExtra("OPEN_SOURCE", 1);
        ApprovalOtherActivity activity = Robolectric.buildActivity(ApprovalOtherActivity.class, intent).setup().get();
        View sendBackBar = activity.findViewById(R.id.ll_back_to);
        // The send-back bar appears only after the detail loads; the tap then opens the confirm
        // dialog.
        waitFor(() -> sendBackBar.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_cc_back_to).performClick();
        return activity;
    }

    @Test
    public void aCancelledSendBackLeavesTheSendBackButtonAfterTheDetailReloads() throws Exception {
        ApprovalOtherActivity activity = openSendBack();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        View detail = activity.findViewById(R.id.rv_other_recycler_view);
        EventBus.getDefault().post(new EventDetails(true)); // as after adding a comment
        // The reload starts as soon as the event is posted, so the list is already hidden at this
        // point.
        assertFalse(detail.isShown()); // the loading layout stands in its place until the answer
        waitFor(detail::isShown);
        // After the reload, cancelling the send-back must still leave its bar visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_back_to).getVisibility());
    }

}
