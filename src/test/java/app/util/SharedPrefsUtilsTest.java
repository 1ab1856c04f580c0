/*
 * Checks SharedPrefsUtils, whose Companion holds one store that several getters read.
 * saveLoginInfo takes a login parsed from JSON plus a password and a tenant id. The tests then
 * read the values back by key, clear them as at logout, and store typed values with put.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.seltarel.oa.bean.LoginInfoDto;
import com.seltarel.oa.common.HaoYaoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {
    private static final SharedPrefsUtils.Companion PREFS = SharedPrefsUtils.Companion;

    private void logIn() {
        LoginInfoDto login = new Gson().fromJson("{\"id\":42,\"token\":\"t-1\",\"account\":\"zhang\","
                + "\"name\":\"张三\",\"tenantName\":\"总公司\",\"headImg\":\"/head/1.png\"}", LoginInfoDto.class);
        PREFS.saveLoginInfo(login, "secret", "7");
    }

    @Test
    public void loginIsStoredAndReadUnderEveryName() {
        logIn();
        assertTrue(PREFS.getBoolean("isLogin"));
        assertEquals("t-1", PREFS.getString("token"));
        assertEquals("7", PREFS.getString("tenantId"));
        // The tenantName from the JSON is read back under the key companyName.
        assertEquals("总公司", PREFS.getValue("companyName"));
        // userId is stored as a number; text readers get its digits.
        assertEquals(42, PREFS.getInt("userId"));
        assertEquals(42, PREFS.get("userId"));
        assertEquals("42", PREFS.getString("userId"));
        assertEquals(42, CommonUtils.getCurrentLoginId());
    }

    @Test
    public void logoutClearsTheLoginButKeepsTheAccount() {
        logIn();
        // currentLoginId is set by hand, so the test can see clear reset it to -1.
        HaoYaoApplication.currentLoginId = 42;
        PREFS.clear();
        assertFalse(PREFS.getBoolean("isLogin"));
        // A string cleared this way reads as empty, while a key never stored reads as null, as the
        // last test shows.
        assertEquals("", PREFS.getString("token"));
        assertEquals("", PREFS.getString("password"));
        assertEquals(-1, PREFS.getInt("userId"));
        assertEquals(-1, HaoYaoApplication.currentLoginId);
        assertEquals("zhang", PREFS.getString("account"));
    }

    @Test
    public void putKeepsEachValueUnderItsType() {
        PREFS.put("first_open_app", true);
        PREFS.put("ContactSaveTime", 1700000000000L);
        PREFS.put("userId", 5);
        PREFS.putValue("registrationID", "abc");
        assertTrue(PREFS.readBoolean("first_open_app"));
        assertEquals(1700000000000L, PREFS.getLong("ContactSaveTime"));
        assertEquals(5, PREFS.getIntValue("userId"));
        assertEquals("abc", PREFS.getStringValue("registrationID"));
        assertEquals(null, PREFS.getString("never_stored"));
        // An int that was never stored reads as -1, the same value userId has after clear.
        assertEquals(-1, PREFS.getInt("never_stored"));
    }
}
