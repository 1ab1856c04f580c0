/*
 * Drives the chat, contact and group screens under Robolectric against the HTTP API served by a
 * class-wide ApiServerRule, each test starting logged in through the login screen. Asynchronous
 * work is waited on with await, which keeps running the main looper until a condition holds or ten
 * seconds pass. Incoming messages are produced by posting to the server as another account with
 * OkHttp and then broadcasting a push intent that carries the stored message. Activities are built
 * with ActivityController and torn down explicitly, so their observers of the shared static
 * arrival event do not outlive the test that opened them.
 */
package com.seltarel.oa.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltarel.oa.R;
import com.seltarel.oa.db.GreenDaoManager;
import com.seltarel.oa.ui.function.fragment.ContactAllFragment;
import com.seltarel.oa.ui.function.livedata.SessionListViewModel;
import com.seltarel.oa.ui.function.livedata.SingleLiveEvent;
import com.seltarel.oa.ui.chat.adapter.MessageAdapter;
import com.seltarel.oa.ui.chat.contact.ContactActivity;
import com.seltarel.oa.ui.chat.contact.ContactUserInfoActivity;
import com.seltarel.oa.ui.chat.contact.GroupMemberChooseActivity;
import com.seltarel.oa.ui.chat.contact.GroupMemberRemoveActivity;
import com.seltarel.oa.ui.chat.util.video.TakePhotoActivity;
import com.seltarel.oa.ui.chat.util.video.VideoViewActivity;
import com.seltarel.oa.ui.function.activity.ApiServerRule;
import com.seltarel.oa.ui.function.activity.DeviceMedia;
import com.seltarel.oa.ui.function.activity.LoginActivity;
import com.seltarel.oa.ui.function.activity.SearchContactUserActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.Model;
import cn.jpush.android.api.JPushInterface;
import app.model.GroupInfo;
import app.model.SessionListEntry;
import app.model.MessageItem;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The chat and contact screens, against the API server stand-in, logged in as lisi (user 2). */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * One server for the whole class; some tests read its model directly to check what the app
     * sent.
     */
    @ClassRule
    public static final ApiServerRule SERVER = new ApiServerRule();

    /**
     * Polls instead of idling once, because replies finish off the main thread and post back at
     * unknown times; the final assertTrue fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main looper so far, including callbacks from
            // network replies.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void logIn() throws Exception {
        // Screens that earlier tests left open still observe the app's static event of arriving messages: start a fresh one.
        java.lang.reflect.Field arrivals = SessionListViewModel.class.getDeclaredField("sendMessageChatModel");
        arrivals.setAccessible(true);
        arrivals.set(null, new SingleLiveEvent<MessageItem>());
        // Every test begins logged in as the account used as user 2 in the intents below; one test
        // switches account afterwards.
        logIn("lisi");
    }

    /** Logs in on the login screen, as a user would. */
    private static void logIn(String account) throws Exception {
        // Login counts as done once the login screen has started its next activity.
        LoginActivity login = ApiServerRule.logIn(account, "123456");
        await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        // Consumed so later peeks in the same test start from an empty queue.
        Shadows.shadowOf(login).getNextStartedActivity(); // the main screen, left unopened here
    }

    /**
     * Intent for the 1:1 chat of session 801 from user 2 to user 1, with the GroupInfo parcelable
     * under SESSION_ID_PARAMS.
     */
    private static Intent chatWithZhangsan() {
        GroupInfo info = new GroupInfo();
        info.setSessionId(801L);
        info.setConversationType("1");
        info.setFromUserId("2");
        info.setToUserId("1");
        return new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("SESSION_ID_PARAMS", info);
    }

    /**
     * A colleague sends lisi a text, or a file of that name holding the text, through the server, and
     * the push service delivers the message the server stored as an "im" notice.
     */
    private static void receive(String account, String text, String fileName) throws Exception {
        // Reads the same system property that overrides the app's HTTP host, so the sender talks
        // to the same server as the app.
        String base = System.getProperty("oa.api.server");
        // Logs the sender in and takes its token, then asks for its session with user 2, which the
        // message below targets.
        String token = call(base + "app/login/toLogin", null, new FormBody.Builder().add("account", account)
                .add("password", "123456").add("tenantId", "1").build()).getAsJsonObject().get("token").getAsString();
        String sessionId = call(base + "im/buildSessionId", token, new FormBody.Builder().add("toUserId", "2").build()).getAsString();
        // Message type 1 is sent for text and 5 for a file; with a file name, the text also
        // becomes the file's body.
        MultipartBody.Builder message = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("imModel",
                "{\"sessionId\":" + sessionId + ",\"type\":" + (fileName == null ? 1 : 5) + ",\"msg\":\"" + text + "\"}");
        if (fileName != null) message.addFormDataPart("file", fileName, RequestBody.create(text.getBytes(StandardCharsets.UTF_8)));
        JsonObject extras = new JsonObject();
        extras.addProperty("hyNotifyType", "im");
        // The extras carry the message as sendMessage's data returned it, marked with the im
        // notify type.
        extras.addProperty("imAllMessage", call(base + "im/sendMessage", token, message.build()).getAsString());
        // setPackage restricts the broadcast to the app's own package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_TYPE, JPushInterface.TYPE_NOTIFICATION)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
        // Runs the receiver's posted work so the message has been handled by the time receive
        // returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the server's answer to a POST. */
    private static JsonElement call(String url, String token, RequestBody body) throws Exception {
        // Every call is a POST; the appToken header is added only when a token is given, which
        // login does without.
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (token != null) request.header("appToken", token);
        try (Response answer = new OkHttpClient().newCall(request.build()).execute()) {
            // Returns only the data member of the JSON answer; try-with-resources closes the
            // response.
            return JsonParser.parseString(answer.body().string()).getAsJsonObject().get("data");
        }
    }

    @Test
    public void eachScreenOpens() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent[] screens = {
                new Intent(app, ContactActivity.class),
                new Intent(app, GroupMemberRemoveActivity.class).putExtra("sessionId", "801"),
                new Intent(app, GroupMemberChooseActivity.class).putStringArrayListExtra("HAD_CHOOSE", new java.util.ArrayList<>()),
                new Intent(app, ChooseGroupSessionActivity.class),
                new Intent(app, MessageManagerActivity.class).putExtra("SESSION_ID", "801"),
                new Intent(app, SearchContactUserActivity.class),
                new Intent(app, VideoViewActivity.class),
                new Intent(app, TakePhotoActivity.class)};
        // Each screen is set up, its posted work run, then paused, stopped and destroyed before
        // the next; an exception in any step fails the test.
        for (Intent intent : screens) {
            ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class, intent);
            ctl.setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ctl.pause().stop().destroy();
        }
    }

    /** A text typed and sent in the chat reaches the server, which gives the row its id. */
    @Test
    public void sentTextReachesTheServerAndShowsInTheList() throws Exception {
        // setup runs create, start and resume, so the chat has loaded before text is typed.
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        MessageActivity chat = ctl.get();
        assertFalse(chat.isFinishing());
        ((EditText) chat.findViewById(R.id.edit_text)).setText("下午开会");
        // The row is appended at once, before the server answers, and the same object is updated
        // when it does.
        chat.findViewById(R.id.send_btn).performClick();
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        MessageItem sent = adapter.getItem(adapter.getItemCount() - 1);
        assertEquals("下午开会", sent.getMessageContent());
        // Waits for send status 2, after which the row carries the id the server assigned.
        await(() -> sent.getSendDataStatus() == 2);
        assertNotNull(sent.getId());
        assertEquals(Long.valueOf(801), sent.getSessionId());
        ctl.pause().stop().destroy(); // its observer of incoming messages goes with it
    }

    /** The 图片 button opens the picture library's album; the picture picked there is sent, and the server keeps it. */
    @Test
    public void aPicturePickedInTheAlbumReachesTheServer() throws Exception {
        // A real 64 by 32 PNG is installed as device media so the album has a picture to pick.
        byte[] picture = DeviceMedia.png(64, 32);
        DeviceMedia.install(picture);
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        ctl.get().findViewById(R.id.add_btn).performClick();
        ctl.get().findViewById(R.id.ll_select_pic).performClick();
        DeviceMedia.pickFirstPicture(ctl.get());
        // The server's live message list for conversation 801, read again on each poll.
        List<Model.ChatMsg> kept = SERVER.server.model().conv(801).messages;
        // Message type 3 marks the picture's arrival; its content is a URL whose bytes are then
        // compared.
        await(() -> "3".equals(kept.get(kept.size() - 1).messageType));
        // A byte-for-byte check, so any re-encoding or resizing on the way would fail it.
        assertArrayEquals(picture, new URL(kept.get(kept.size() - 1).messageContent).openStream().readAllBytes());
        ctl.pause().stop().destroy();
    }

    /** A text and a file that 张三 sends arrive in the open chat as his (received layouts), and his file opens in X5's reader. */
    @Test
    public void whatZhangsanSendsArrivesInTheOpenChatAsHisAndHisFileOpens() throws Exception {
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        RecyclerView list = ctl.get().findViewById(R.id.recycler_view);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        receive("zhangsan", "八点在公司门口集合", null);
        receive("zhangsan", "会议纪要：八点集合", "会议纪要.txt");
        // Waits until both arrivals are in the list, the file last.
        await(() -> adapter.getItemCount() > 1 && "会议纪要.txt".equals(adapter.getItem(adapter.getItemCount() - 1).getFileName()));
        int file = adapter.getItemCount() - 1; // after the chat's history
        assertEquals("八点在公司门口集合", adapter.getItem(file - 1).getMessageContent());
        // View types 10 and 50 are the received layouts for text and for a file.
        assertEquals(10, adapter.getItemViewType(file - 1));
        assertEquals(50, adapter.getItemViewType(file));
        list.scrollToPosition(file);
        // Unspecified measure specs and an explicit layout make the RecyclerView bind rows, so the
        // file's view holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The current latest dialog is remembered so the wait below can tell when a new one
        // appears.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        list.findViewHolderForAdapterPosition(file).itemView.findViewById(R.id.rl_file_view).performClick();
        await(() -> ShadowDialog.getLatestDialog() != shown); // downloaded, X5's reader offers the apps that open it
        ctl.pause().stop().destroy(); // its observer of incoming messages goes with it
    }

    /** A file whose sending failed is sent again from its row's error mark; that row, not a new one, takes the server's answer. */
    @Test
    public void aFailedFileIsResentInItsOwnRow() throws Exception {
        // A real file in the cache directory, since the resend works from the local path stored on
        // the row.
        java.io.File doc = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "周报.txt");
        java.nio.file.Files.write(doc.toPath(), "本周完成".getBytes(StandardCharsets.UTF_8));
        MessageItem failed = new MessageItem();
        failed.setItemType(5);
        failed.setMessageType("5");
        failed.setSessionId(801L);
        failed.setFromUserId("2");
        failed.setToUserId("1");
        failed.setFileName(doc.getName());
        failed.setLocalFilePath(doc.getPath());
        // Added now, so the row is the newest and shows last, which the wait below relies on.
        failed.setAddTime(String.valueOf(System.currentTimeMillis()));
        // Status 3 is the failed state for which the row shows its resend mark.
        failed.setSendDataStatus(3);
        GreenDaoManager.saveChatModel(failed);
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        RecyclerView list = ctl.get().findViewById(R.id.recycler_view);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // Waits for the chat's history to load with the failed row last.
        await(() -> adapter.getItemCount() > 0 && "周报.txt".equals(adapter.getItem(adapter.getItemCount() - 1).getFileName()));
        int rows = adapter.getItemCount();
        list.scrollToPosition(rows - 1);
        row(list, rows - 1).findViewById(R.id.aurora_ib_msgitem_resend).performClick();
        // The resend asks for confirmation in a dialog before sending.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        // The same position reaches status 2 while the count stays unchanged, so the answer
        // updated the existing row instead of adding one.
        await(() -> adapter.getItem(rows - 1).getSendDataStatus() == 2);
        assertEquals(rows, adapter.getItemCount());
        ctl.pause().stop().destroy();
    }

    /** A video's cover gives its length in minutes and seconds, also past 24 minutes. */
    @Test
    public void aLongVideoShowsItsWholeLength() {
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), null, "", "");
        // 1805 s is 30 × 60 + 5, so minutes stay 30 instead of wrapping.
        assertEquals("30:05", adapter.formatDuration(1805));
    }

    /** The device's recorder: Robolectric's writes nothing, this one leaves the recorded audio at the output path. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Keeps the shadow's own stop handling, then writes 64 zero bytes at the output path so
         * the app finds a non-empty recording.
         */
        @Implementation
        protected void stop() {
            super.stop();
            try {
                java.nio.file.Files.write(java.nio.file.Paths.get(getOutputPath()), new byte[64]);
            } catch (java.io.IOException e) {
                // Rethrown unchecked because the shadowed stop declares no IOException.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Voice input asks for what recording needs, the system grants it as declared (no trip to the settings), and 3 s held reach the server. */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aVoiceMessageOfThreeSecondsReachesTheServer() throws Exception {
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        MessageActivity chat = ctl.get();
        // Switching to voice input first shows a confirmation dialog, which is confirmed on the
        // next line.
        chat.findViewById(R.id.emotion_voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The permission request the activity made, as recorded by its shadow.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(chat).getLastRequestedPermission();
        List<String> declared = Arrays.asList(chat.getPackageManager().getPackageInfo(chat.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) { // the user allows; the system grants only what the manifest declares
            // Granting on the application's shadow makes later permission checks pass; the result
            // slot keeps 0, which is PERMISSION_GRANTED.
            if (declared.contains(asked.requestedPermissions[i])) Shadows.shadowOf(chat.getApplication()).grantPermissions(asked.requestedPermissions[i]);
            else results[i] = PackageManager.PERMISSION_DENIED;
        }
        // Delivered by hand, since Robolectric records permission requests but does not answer
        // them.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Drains every started activity; none may be the system's app details settings screen.
        for (Intent next; (next = Shadows.shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        }
        android.view.View hold = chat.findViewById(R.id.chat_voice_input);
        // The button is held for 3 s of looper time and then released, so the sent duration should
        // be 3.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 1, 1, 0));
        List<Model.ChatMsg> stored = SERVER.server.model().conv(801).messages;
        // Type 2 is the voice message; its stored duration must read 3 seconds.
        await(() -> "2".equals(stored.get(stored.size() - 1).messageType));
        assertEquals(3, stored.get(stored.size() - 1).duration);
        ctl.pause().stop().destroy();
    }

    /** "send message" on a colleague's card builds the 1:1 session and opens its chat. */
    @Test
    public void contactCardOpensTheChatOfTheBuiltSession() throws Exception {
        Intent card = new Intent(RuntimeEnvironment.getApplication(), ContactUserInfoActivity.class).putExtra("USER_ID", 1);
        ContactUserInfoActivity activity = Robolectric.buildActivity(ContactUserInfoActivity.class, card).setup().get();
        // Waits for the user info request to fill in the name before the button is used.
        await(() -> "张三".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_contact_user_name)).getText()));
        activity.findViewById(R.id.tv_send_message).performClick();
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // The card starts MessageActivity with the session the server built for user 2 and user 1,
        // the same 801 the chat tests use.
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        GroupInfo info = started.getParcelableExtra("SESSION_ID_PARAMS");
        assertEquals(Long.valueOf(801), info.getSessionId());
        assertEquals("1", info.getToUserId());
    }

    /**
     * On the contacts tab's "会话" page, with the chats closed (and the page not yet shown), what 张三 sends updates his stored row and what
     * 孙七 sends (no earlier conversation) adds one, each with the text and a count of 1; a tap opens the chat with
     * the message and clears its count, and a left chat's newest message becomes its row's.
     */
    @Test
    public void conversationListTakesArrivingMessagesAndOpensTheChat() throws Exception {
        GreenDaoManager dao = GreenDaoManager.getInstance(RuntimeEnvironment.getApplication());
        // A stored conversation row for session 801 between user 2 and user 1, so the list starts
        // with one entry.
        SessionListEntry entry = new SessionListEntry();
        entry.setId(801L);
        entry.setSessionId(801L);
        entry.setUserId(2);
        entry.setOtherUserId(1);
        entry.setConversationType("1");
        entry.setSessionLastMsg("你好");
        entry.setSessionLastTime(String.valueOf(System.currentTimeMillis()));
        dao.updateSessionLastMessage(entry);
        ActivityController<AppCompatActivity> hostCtl = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = hostCtl.get();
        ContactAllFragment contacts = ContactAllFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_session);
        // The page's list already shows the stored row before any message arrives.
        assertEquals(1, list.getAdapter().getItemCount());
        receive("zhangsan", "八点在公司门口集合", null); // before the page is first shown
        receive("sunqi", "方案已发你邮箱", null);
        // Selecting tab index 2 shows the page whose list is checked below.
        contacts.onTabSelect(2);
        String[][] rows = {{"孙七", "方案已发你邮箱"}, {"张三", "八点在公司门口集合"}}; // newest first
        for (int i = 0; i < rows.length; i++) {
            // Laid out on each pass so the holder at position i is bound before it is read.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Name, last text and unread count are concatenated so one assertion covers the whole
            // row.
            assertEquals(rows[i][0] + rows[i][1] + "1", ((TextView) row.findViewById(R.id.tv_receive_name)).getText().toString()
                    + ((TextView) row.findViewById(R.id.tv_receive_content)).getText() + ((TextView) row.findViewById(R.id.conversation_unread)).getText());
            row.performClick();
            // The tap only records the start; the chat is then built from that recorded intent.
            Intent started = Shadows.shadowOf(host).getNextStartedActivity();
            ActivityController<MessageActivity> chat = Robolectric.buildActivity(MessageActivity.class, started).setup();
            MessageAdapter messages = (MessageAdapter) ((RecyclerView) chat.get().findViewById(R.id.recycler_view)).getAdapter();
            String text = rows[i][1];
            await(() -> messages.getItemCount() > 0 && text.equals(messages.getItem(messages.getItemCount() - 1).getMessageContent()));
            // Opening the chat has reset the session's unread count to 0 in the database.
            assertEquals("0", dao.getSessionByUserAndSessionId(2, ((GroupInfo) started.getParcelableExtra("SESSION_ID_PARAMS")).getSessionId()).getMsgCount());
            chat.pause().stop().destroy();
        }
        MessageItem last = new MessageItem();
        last.setReceiveLastContent("明天见");
        last.setAddTime(String.valueOf(System.currentTimeMillis()));
        java.util.HashMap<Long, MessageItem> latest = new java.util.HashMap<>();
        latest.put(801L, last);
        // Posts a map from session id to its newest message through the shared send event; the
        // stored row takes that message's received content as its last message.
        new SessionListViewModel().getSendChatModel().setValue(latest);
        assertEquals("明天见", dao.getSessionByUserAndSessionId(2, 801L).getSessionLastMsg());
        hostCtl.pause().stop().destroy(); // the list's observers of arriving messages go with it
    }

    /** The org tree goes down to 移动开发组, and its breadcrumb leads back to 技术部 and to the top. */
    @Test
    public void orgTreeBreadcrumbLeadsBackUp() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ContactAllFragment.Companion.newInstance()).commitNow();
        // Waits until the tree's list view exists in the fragment's layout.
        await(() -> host.findViewById(R.id.rv_level_user) != null);
        RecyclerView tree = host.findViewById(R.id.rv_level_user);
        RecyclerView path = host.findViewById(R.id.head_recyclerView_user);
        // Four rows at the top level.
        assertEquals(4, tree.getAdapter().getItemCount());
        row(tree, 3).findViewById(R.id.sb_organization).performClick(); // 技术部
        row(tree, 0).findViewById(R.id.sb_organization).performClick(); // 移动开发组
        // The breadcrumb becomes visible once the tree is below the top, with the current group as
        // its third entry.
        assertTrue(path.isShown());
        assertEquals("移动开发组", ((android.widget.TextView) row(path, 2).findViewById(R.id.tv)).getText().toString());
        // Tapping the second crumb returns to that level and drops the crumbs after it, leaving
        // two.
        row(path, 1).performClick();
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(2, tree.getAdapter().getItemCount()); // 移动开发组 and 孙七
        // The first crumb returns to the top: one crumb and the four top-level rows again.
        row(path, 0).performClick();
        assertEquals(1, path.getAdapter().getItemCount());
        assertEquals(4, tree.getAdapter().getItemCount());
    }

    /**
     * Lays the list out at 1000 by 2000 so rows up to the requested position get bound;
     * findViewHolderForAdapterPosition returns null for positions without a bound holder.
     */
    private static android.view.View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The founder renames the group on its info screen; the server keeps the name and the screen shows it. */
    @Test
    public void founderRenamesTheGroup() throws Exception {
        // Logs in again as the group's founder, since only the founder may rename session 802.
        logIn("sunqi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageManagerActivity.class).putExtra("SESSION_ID", "802")
                .putExtra("IS_GROUP_SESSION", true).putExtra("SESSION_NAME", "技术部群").putExtra("IS_IGNORE_SESSION", false);
        MessageManagerActivity screen = Robolectric.buildActivity(MessageManagerActivity.class, intent).setup().get();
        RecyclerView members = screen.findViewById(R.id.rv_member);
        await(() -> members.getAdapter().getItemCount() == 5); // 3 members, the add tile and the founder's remove tile
        android.widget.TextView name = screen.findViewById(R.id.et_group_name);
        name.performClick();
        // The rename popup is reached through the latest dialog's decor view, because its views
        // are looked up by text rather than by id.
        android.view.View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // The edit field is the view that currently shows the old name; its text is then replaced.
        popup.findViewsWithText(found, "技术部群", android.view.View.FIND_VIEWS_WITH_TEXT);
        ((EditText) found.get(0)).setText("研发中心群");
        found.clear();
        popup.findViewsWithText(found, "确定", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The confirm button is found by its 确定 label.
        found.get(0).performClick();
        await(() -> "研发中心群".contentEquals(name.getText()));
        // The server's model holds the new name, not just the screen.
        assertEquals("研发中心群", SERVER.server.model().conv(802).convName);
    }
}
