package com.seltarel.oa.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.seltarel.oa.R;
import com.seltarel.oa.db.GreenDaoManager;
import com.seltarel.oa.ui.function.fragment.ContactAllFragment;
import com.seltarel.oa.ui.function.livedata.SessionListViewModel;
import com.seltarel.oa.bean.TenantBean;
import com.seltarel.oa.ui.chat.adapter.MessageAdapter;
import com.seltarel.oa.ui.chat.contact.ContactActivity;
import com.seltarel.oa.ui.chat.contact.ContactUserInfoActivity;
import com.seltarel.oa.ui.chat.contact.GroupMemberChooseActivity;
import com.seltarel.oa.ui.chat.contact.GroupMemberRemoveActivity;
import com.seltarel.oa.ui.chat.util.video.TakePhotoActivity;
import com.seltarel.oa.ui.chat.util.video.VideoViewActivity;
import com.seltarel.oa.ui.function.activity.DeviceMedia;
import com.seltarel.oa.ui.function.activity.SearchContactUserActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.Model.ChatMsg;
import cn.jpush.android.api.JPushInterface;
import app.model.GroupInfo;
import app.model.SessionListEntry;
import app.model.MessageItem;
import app.presenter.LoginPresenter;
import contract.LoginView;

/** The chat and contact screens, against the API server stand-in, logged in as lisi (user 2). */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0, "stubs/apiserver/data.json");
        System.setProperty("oa.api.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("oa.api.server");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void logIn() throws Exception {
        logIn("lisi");
    }

    private static void logIn(String account) throws Exception {
        boolean[] done = {false};
        LoginPresenter presenter = new LoginPresenter((LifecycleOwner) RuntimeEnvironment.getApplication());
        presenter.attachView(new LoginView() {
            public void onLoginSuccess(String message) { done[0] = true; }
            public void showTenantList(List<TenantBean> tenants) { }
            public void onLoginError(String message) { }
            public Dialog getDialog() { return null; }
            public void onDismiss() { }
        });
        presenter.login(account, "123456", "", null);
        await(() -> done[0]);
    }

    private static Intent chatWithZhangsan() {
        GroupInfo info = new GroupInfo();
        info.setSessionId(801L);
        info.setConversationType("1");
        info.setFromUserId("2");
        info.setToUserId("1");
        return new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("SESSION_ID_PARAMS", info);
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
        for (Intent intent : screens) {
            ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class, intent);
            ctl.setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ctl.pause().stop().destroy();
        }
    }

    /** J11: a text typed and sent in the chat reaches the server, which gives the row its id. */
    @Test
    public void sentTextReachesTheServerAndShowsInTheList() throws Exception {
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        MessageActivity chat = ctl.get();
        assertFalse(chat.isFinishing());
        ((EditText) chat.findViewById(R.id.edit_text)).setText("下午开会");
        chat.findViewById(R.id.send_btn).performClick();
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        MessageItem sent = adapter.getItem(adapter.getItemCount() - 1);
        assertEquals("下午开会", sent.getMessageContent());
        await(() -> sent.getSendDataStatus() == 2);
        assertNotNull(sent.getId());
        assertEquals(Long.valueOf(801), sent.getSessionId());
        ctl.pause().stop().destroy(); // its observer of incoming messages goes with it
    }

    /** J11: the 图片 button opens the picture library's album; the picture picked there is sent, and the server keeps it. */
    @Test
    public void aPicturePickedInTheAlbumReachesTheServer() throws Exception {
        byte[] picture = DeviceMedia.png(64, 32);
        DeviceMedia.install(picture);
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        ctl.get().findViewById(R.id.add_btn).performClick();
        ctl.get().findViewById(R.id.ll_select_pic).performClick();
        DeviceMedia.pickFirstPicture(ctl.get());
        List<ChatMsg> kept = server.model().conv(801).messages;
        await(() -> "3".equals(kept.get(kept.size() - 1).messageType));
        assertArrayEquals(picture, new URL(kept.get(kept.size() - 1).messageContent).openStream().readAllBytes());
        ctl.pause().stop().destroy();
    }

    /** J11: an "im" notice pushed for the open conversation adds its message to the chat. */
    @Test
    public void pushedMessageOfTheOpenConversationShowsInTheList() throws Exception {
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class, chatWithZhangsan()).setup();
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) ctl.get().findViewById(R.id.recycler_view)).getAdapter();
        String message = "{\"id\":9001,\"conversationId\":801,\"conversationType\":\"1\",\"itemType\":10,\"messageType\":\"1\","
                + "\"fromUserId\":\"1\",\"toUserId\":\"2\",\"messageContent\":\"收到请回复\",\"addTime\":\"" + System.currentTimeMillis() + "\"}";
        JsonObject extras = new JsonObject();
        extras.addProperty("hyNotifyType", "im");
        extras.addProperty("imAllMessage", message);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_TYPE, JPushInterface.TYPE_NOTIFICATION)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
        await(() -> adapter.getItemCount() > 0 && "收到请回复".equals(adapter.getItem(adapter.getItemCount() - 1).getMessageContent()));
        assertEquals(10, adapter.getItemViewType(adapter.getItemCount() - 1));
        ctl.pause().stop().destroy();
    }

    /** J13: "send message" on a colleague's card builds the 1:1 session and opens its chat. */
    @Test
    public void contactCardOpensTheChatOfTheBuiltSession() throws Exception {
        Intent card = new Intent(RuntimeEnvironment.getApplication(), ContactUserInfoActivity.class).putExtra("USER_ID", 1);
        ContactUserInfoActivity activity = Robolectric.buildActivity(ContactUserInfoActivity.class, card).setup().get();
        await(() -> "张三".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_contact_user_name)).getText()));
        activity.findViewById(R.id.tv_send_message).performClick();
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        GroupInfo info = started.getParcelableExtra("SESSION_ID_PARAMS");
        assertEquals(Long.valueOf(801), info.getSessionId());
        assertEquals("1", info.getToUserId());
    }

    /** J10: the contacts tab's "会话" page lists the stored conversations, takes a chat's newest message, and a tap opens the chat and clears its unread count. */
    @Test
    public void conversationListShowsStoredSessionsAndOpensTheChat() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        SessionListEntry entry = new SessionListEntry();
        entry.setId(801L);
        entry.setSessionId(801L);
        entry.setUserId(2);
        entry.setOtherUserId(1);
        entry.setConversationType("1");
        entry.setMsgCount("2");
        entry.setSessionLastMsg("你好");
        entry.setSessionLastTime(String.valueOf(System.currentTimeMillis()));
        GreenDaoManager.getInstance(app).updateSessionLastMessage(entry);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactAllFragment contacts = ContactAllFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        contacts.onTabSelect(2);
        RecyclerView list = host.findViewById(R.id.rv_session);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        GroupInfo info = started.getParcelableExtra("SESSION_ID_PARAMS");
        assertEquals(Long.valueOf(801), info.getSessionId());
        assertEquals("1", info.getToUserId());
        assertEquals("0", GreenDaoManager.getInstance(app).getSessionByUserAndSessionId(2, 801L).getMsgCount());
        MessageItem last = new MessageItem();
        last.setReceiveLastContent("明天见");
        last.setAddTime(String.valueOf(System.currentTimeMillis()));
        java.util.HashMap<Long, MessageItem> latest = new java.util.HashMap<>();
        latest.put(801L, last);
        new SessionListViewModel().getSendChatModel().setValue(latest);
        assertEquals("明天见", GreenDaoManager.getInstance(app).getSessionByUserAndSessionId(2, 801L).getSessionLastMsg());
    }

    /** J12: the founder renames the group on its info screen; the server keeps the name and the screen shows it. */
    @Test
    public void founderRenamesTheGroup() throws Exception {
        logIn("sunqi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageManagerActivity.class).putExtra("SESSION_ID", "802")
                .putExtra("IS_GROUP_SESSION", true).putExtra("SESSION_NAME", "技术部群").putExtra("IS_IGNORE_SESSION", false);
        MessageManagerActivity screen = Robolectric.buildActivity(MessageManagerActivity.class, intent).setup().get();
        RecyclerView members = screen.findViewById(R.id.rv_member);
        await(() -> members.getAdapter().getItemCount() == 5); // 3 members, the add tile and the founder's remove tile
        android.widget.TextView name = screen.findViewById(R.id.et_group_name);
        name.performClick();
        android.view.View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        popup.findViewsWithText(found, "技术部群", android.view.View.FIND_VIEWS_WITH_TEXT);
        ((EditText) found.get(0)).setText("研发中心群");
        found.clear();
        popup.findViewsWithText(found, "确定", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        await(() -> "研发中心群".contentEquals(name.getText()));
        assertEquals("研发中心群", server.model().conv(802).convName);
    }
}
