package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The API server stand-in over HTTP, started in-process on a free port with the shipped data. */
public class ApiServerTest {
    private static ApiServer server;

    @BeforeClass
    public static void start() throws Exception { server = ApiServer.start(0, "stubs/apiserver/data.json"); }

    @AfterClass
    public static void stop() { server.stop(); }

    private static JsonObject post(String path, String token, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (token != null) c.setRequestProperty("appToken", token);
        try (OutputStream os = c.getOutputStream()) { os.write(body); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        c.getInputStream().transferTo(out);
        return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject json(String path, String token, String body) throws Exception {
        return post(path, token, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String login(String account, String tenantId) throws Exception {
        JsonObject r = json("app/login/toLogin", null, "{\"account\":\"" + account + "\",\"oldPassword\":\"123456\",\"tenantId\":\"" + tenantId + "\"}");
        return r.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void loginChecksPasswordAndAsksForCompanyWhenTheAccountHasSeveral() throws Exception {
        JsonObject wrong = post("app/login/toLogin", null, "application/x-www-form-urlencoded",
                "account=lisi&oldPassword=bad".getBytes(StandardCharsets.UTF_8));
        assertEquals(9999, wrong.get("code").getAsInt());
        assertEquals("账号或密码错误", wrong.get("message").getAsString());

        JsonObject two = json("app/login/toLogin", null, "{\"account\":\"zhangsan\",\"oldPassword\":\"123456\",\"tenantId\":null}");
        assertEquals(200, two.get("code").getAsInt());
        assertEquals(2, two.getAsJsonObject("data").getAsJsonArray("tenantList").size());
        assertEquals("", two.getAsJsonObject("data").get("token").getAsString());

        JsonObject one = json("app/login/toLogin", null, "{\"account\":\"zhangsan\",\"oldPassword\":\"123456\",\"tenantId\":\"2\"}");
        assertEquals(101, one.getAsJsonObject("data").get("id").getAsInt());
        assertEquals("云帆贸易有限公司", one.getAsJsonObject("data").get("tenantName").getAsString());
    }

    @Test
    public void callsWithoutAValidTokenAskForLogin() throws Exception {
        assertEquals(1001, json("oa/work/getAppApproves", null, "{}").get("code").getAsInt());
        assertEquals(1001, json("oa/work/getAppApproves", "nope", "{}").get("code").getAsInt());
        String token = login("lisi", "1");
        json("app/login/outLogin", token, "{}");
        assertEquals(1001, json("oa/work/getAppApproves", token, "{}").get("code").getAsInt());
    }

    @Test
    public void submittedApplicationReachesTheApproverAndMovesOnWhenAgreed() throws Exception {
        String applicant = login("zhaoliu", "1"), first = login("lisi", "1"), second = login("zhangsan", "1");
        String form = "{\"oaApply\":{\"oaApproveId\":\"3\",\"applyUserId\":4,\"applyUrgentLevel\":\"0\",\"applyBelongCompanyId\":\"1\"},"
                + "\"oaApplyApproveUsers\":[{\"oaApproveUserIds\":\"2\",\"oaApproveUserType\":\"1\",\"multipleApprovePattern\":\"1\"},"
                + "{\"oaApproveUserIds\":\"1\",\"oaApproveUserType\":\"1\",\"multipleApprovePattern\":\"1\"}],"
                + "\"oaApplyForms\":[{\"formTitle\":\"开始时间\",\"formValue\":\"2026-12-20 18:00\",\"formType\":\"8\",\"oaApproveFormId\":31}]}";
        String b = "XyZ";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"oaRecordForm\"\r\n\r\n" + form + "\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"plan.txt\"\r\nContent-Type: text/plain\r\n\r\nplan\r\n--" + b + "--\r\n";
        JsonObject sent = post("oa/record/submitApply", applicant, "multipart/form-data; boundary=" + b, body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, sent.get("code").getAsInt());
        int id = sent.getAsJsonObject("data").get("id").getAsInt();

        String pending = "{\"msgSts\":\"0\",\"page\":1,\"msgTypes\":\"1,2\"}";
        assertTrue(json("oa/message/getMessageListByCondition", first, pending).toString().contains("\"msgRecordId\":\"" + id + "\""));
        assertEquals(false, json("oa/message/getMessageListByCondition", second, pending).toString().contains("\"msgRecordId\":\"" + id + "\""));

        String agree = "{\"oaApplyId\":\"" + id + "\",\"approveSts\":\"1\",\"approveUserRankId\":\"0\"}";
        assertEquals("您不是当前审批人", json("oa/record/agreeApply", second, agree).get("message").getAsString());
        assertEquals(200, json("oa/record/agreeApply", first, agree).get("code").getAsInt());
        assertTrue(json("oa/message/getMessageListByCondition", second, pending).toString().contains("\"msgRecordId\":\"" + id + "\""));
        JsonObject done = json("oa/record/agreeApply", second, agree).getAsJsonObject("data");
        assertEquals("1", done.getAsJsonObject("oaApply").get("applySts").getAsString());
        assertEquals("plan.txt", done.getAsJsonArray("files").get(0).getAsJsonObject().get("attachmentName").getAsString());
    }

    @Test
    public void onlyTheFounderRemovesGroupMembersAndTheRemovedLoseTheGroup() throws Exception {
        String founder = login("zhaoliu", "1"), member = login("lisi", "1");
        assertEquals("群聊至少需要3人", json("im/buildSessionIdGroup", founder, "{\"userList\":[4,2]}").get("message").getAsString());
        long id = json("im/buildSessionIdGroup", founder, "{\"userList\":[4,2,3]}").getAsJsonObject("data").get("id").getAsLong();
        String remove = "{\"conId\":\"" + id + "\",\"converstationList\":[\"3\"]}";
        assertEquals("只有群主可以移除成员", json("im/removeConversion", member, remove).get("message").getAsString());
        assertEquals(200, json("im/removeConversion", founder, remove).get("code").getAsInt());
        assertEquals(2, json("im/getConversionUser", member, "{\"conId\":\"" + id + "\"}").getAsJsonArray("data").size());
        assertEquals("您已不在该会话中", json("im/getConversionUser", login("wangwu", "1"), "{\"conId\":\"" + id + "\"}").get("message").getAsString());
    }
}
