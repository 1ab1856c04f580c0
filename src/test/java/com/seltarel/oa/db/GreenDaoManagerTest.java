/*
 * Exercises GreenDaoManager on a fresh Robolectric database with user 7 as the logged-in id. It
 * covers paged chat history and the merging of updates into one session row. It also covers
 * contact saves that replace every earlier row and the per-user, per-title input cache without
 * duplicates, plus the lazy message list of a session read back from the database. Each test
 * builds its own manager and calls initAllDaos before any save or query. Chat messages are saved
 * through a static method, everything else through the instance.
 */
package com.seltarel.oa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.seltarel.oa.bean.InputCacheDto;
import com.seltarel.oa.common.HaoYaoApplication;

import org.greenrobot.greendao.DaoException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.contact.ContactInfo;
import app.model.MessageItem;
import app.model.SessionListEntry;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoManagerTest {
    private static final int USER = 7;
    private GreenDaoManager db;

    @Before
    public void setUp() {
        // The static logged-in id is set to the same user that the sessions and caches below
        // belong to.
        HaoYaoApplication.currentLoginId = USER;
        db = new GreenDaoManager(ApplicationProvider.getApplicationContext());
        // Called once per test, after construction and before any save or query.
        db.initAllDaos();
    }

    private static MessageItem message(long sessionId, int second) {
        MessageItem item = new MessageItem();
        item.setSessionId(sessionId);
        // Zero-padded seconds make add times sort as strings in the order the messages were
        // created.
        item.setAddTime(String.format("2024-05-01 10:00:%02d", second));
        item.setMessageContent("m" + second);
        return item;
    }

    private static SessionListEntry session(long sessionId, String count, String lastTime, String callStr) {
        // Entry whose id and session id are both sessionId, owned by USER, with the given unread
        // count, last time and mention string.
        return new SessionListEntry(sessionId, sessionId, count, USER, 0, "hi", lastTime, "2", null, "group", 0, "", true, callStr);
    }

    @Test
    public void chatPagesAreTwentyRowsNewestPageFirstAscendingWithin() {
        // 45 messages in session 1, seconds 0 to 44, plus one in session 2 that must not show up
        // in session 1's pages.
        for (int i = 0; i < 45; i++) GreenDaoManager.saveChatModel(message(1L, i));
        GreenDaoManager.saveChatModel(message(2L, 59));

        List<MessageItem> first = db.getChatPage(1L, 0);
        assertEquals(20, first.size());
        // Page 0 holds the newest 20, seconds 25 to 44, listed oldest first within the page.
        assertEquals("2024-05-01 10:00:25", first.get(0).getAddTime());
        assertEquals("2024-05-01 10:00:44", first.get(19).getAddTime());
        // Page 1 covers seconds 5 to 24, page 2 the remaining 0 to 4 (five rows), and page 3 is
        // empty.
        assertEquals("2024-05-01 10:00:05", db.getChatPage(1L, 1).get(0).getAddTime());
        List<MessageItem> last = db.getChatPage(1L, 2);
        assertEquals(5, last.size());
        assertEquals("2024-05-01 10:00:00", last.get(0).getAddTime());
        assertTrue(db.getChatPage(1L, 3).isEmpty());
        // 45 rows in session 1 plus 1 in session 2.
        assertEquals(46, db.getChatModels(1L).size() + db.getChatModels(2L).size());
    }

    @Test
    public void lastMessageMergesUnreadCountAndMentions() {
        db.updateSessionLastMessage(session(5L, "3", "10:00", "a"));
        // A second update with the same last time raises the stored count from 3 to 4 and joins
        // the mentions with a comma.
        db.updateSessionLastMessage(session(5L, "2", "10:00", "b"));
        SessionListEntry merged = db.getSessionByUserAndSessionId(USER, 5L);
        assertEquals("4", merged.getMsgCount());
        assertEquals("a,b", merged.getCallStr());

        // With a newer last time the incoming 2 is added to the stored 4, giving 6.
        db.updateSessionLastMessage(session(5L, "2", "10:05", ""));
        assertEquals("6", db.getSessionByUserAndSessionId(USER, 5L).getMsgCount());

        // An incoming count of 0 resets the unread count and clears the mentions even though c was
        // sent.
        db.updateSessionLastMessage(session(5L, "0", "10:06", "c"));
        SessionListEntry read = db.getSessionByUserAndSessionId(USER, 5L);
        assertEquals("0", read.getMsgCount());
        assertEquals("", read.getCallStr());
        // Every update hit the same row, so the user still has one session.
        assertEquals(1, db.getSessionListByUser(USER).size());
    }

    @Test
    public void saveContactsReplacesAllRows() {
        db.saveContacts(Arrays.asList(new ContactInfo(1L, "A", "/a.png"), new ContactInfo(2L, "B", "")));
        // The second save drops every earlier row, so only contact 3 remains.
        db.saveContacts(Collections.singletonList(new ContactInfo(3L, "C", "/c.png")));
        List<ContactInfo> all = db.getAllContacts();
        assertEquals(1, all.size());
        assertEquals("C", all.get(0).getName());
        // The relative head image path comes back prefixed, ending in /office/c.png instead of
        // /c.png.
        assertTrue(db.getContactById("3").getHeadImg().endsWith("/office/c.png"));
        // Lookup takes the id as a string; contact 1 disappeared with the replaced rows.
        assertNull(db.getContactById("1"));
        db.saveContacts(Collections.singletonList(new ContactInfo(4L, "D", "")));
        assertEquals("D", db.getContactById("4").getName()); // found without a head image too
    }

    @Test
    public void inputCacheIsPerUserAndTitleWithoutDuplicates() {
        db.saveInputCache(new InputCacheDto(null, USER, "事由", "出差"));
        // Same user, title and text as the line above, so it is stored once.
        db.saveInputCache(new InputCacheDto(null, USER, "事由", "出差"));
        db.saveInputCache(new InputCacheDto(null, USER, "事由", "开会"));
        db.saveInputCache(new InputCacheDto(null, USER, "地点", "上海"));
        db.saveInputCache(new InputCacheDto(null, USER + 1, "事由", "休假"));
        // Only 出差 and 开会 count; the other title and the other user are kept apart.
        assertEquals(2, db.getInputCaches(USER, "事由").size());
    }

    @Test
    public void sessionLoadsItsMessagesLazilyOnlyWhenAttached() {
        GreenDaoManager.saveChatModel(message(9L, 1));
        GreenDaoManager.saveChatModel(message(9L, 2));
        db.updateSessionLastMessage(session(9L, "1", "10:00", ""));
        // An entry read from the database loads both of session 9's messages on first access.
        assertEquals(2, db.getSessionByUserAndSessionId(USER, 9L).getAllMessageList().size());
        try {
            // A freshly constructed entry is not attached to a DAO session, so greenDAO throws
            // DaoException instead of loading.
            session(9L, "1", "10:00", "").getAllMessageList();
            throw new AssertionError("a detached entry must not load");
        } catch (DaoException expected) {
        }
    }
}
