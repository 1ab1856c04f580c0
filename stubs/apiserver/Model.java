/*
 * Stand-in for the app's API server (not served here): the in-memory state of the small loopback
 * server in this folder, loaded from data.json with Gson. Plain classes with the fields of the
 * data file; the answers are built from them in ApiServer, OaRoutes and ImRoutes.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Model {
    public List<Tenant> tenants = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public List<Dept> departments = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Group> approveGroups = new ArrayList<>();
    public List<Template> approves = new ArrayList<>();
    public List<Apply> applies = new ArrayList<>();
    public List<Msg> messages = new ArrayList<>();
    public List<Conv> conversations = new ArrayList<>();
    public List<Bank> bankAccounts = new ArrayList<>();
    public List<Version> versions = new ArrayList<>();
    /** Next free id, shared by every kind of record. */
    public long nextId = 1000;

    public static class Tenant { public String id; public String tenantName; }
    public static class Company { public int id; public String tenantId; public String companyName; }
    public static class Account { public String account; public String password; }
    public static class Dept { public int id; public String tenantId; public String title; public int parentId; public String manager = ""; }
    public static class User {
        public int id; public String account; public String tenantId; public String name; public int deptId;
        public String duty = ""; public String mobile = ""; public String sex = "1"; public String headImg = "";
        public String wxOpenid = ""; public List<String> roles = new ArrayList<>();
        public String device = ""; public String userAlias = ""; public String onlineTime = "";
    }
    public static class Group { public int id; public String tenantId; public String name; }
    public static class Template {
        public int id; public int groupId; public String oaApproveName; public String oaApproveImg = "";
        public String remark = ""; public String isUse = "1"; public List<Integer> companyIds = new ArrayList<>();
        /** Urgent applications a user may make each month. */
        public int urgentPerMonth = 3;
        public List<JsonObject> forms = new ArrayList<>();
        public List<Node> nodes = new ArrayList<>();
    }
    /** One approver or copy node of a template: oaApproveType "1" approvers, "2" copy-to. */
    public static class Node {
        public String oaApproveType = "1"; public String oaApproveUserType = "1";
        public String multipleApprovePattern = "1"; public String copyUserSelfChoice = "0";
        public String selfChoiceType = ""; public String selfChoiceNumber = "";
        public List<Integer> users = new ArrayList<>();
        /** Copy-to users per company id (oa/work/filterCopy); users when the company has none. */
        public Map<String, List<Integer>> companyUsers = new LinkedHashMap<>();
    }
    /** An application: applyType "2" OA (oa/record/*), "1" business (wechatInterface, approveRecord/*). */
    public static class Apply {
        public int id; public String applyType = "2"; public String tenantId; public String applyNum;
        public String applyTitle; public int applyUserId; public int oaApproveId; public String applyTime;
        public String applyUrgentLevel = "0"; public String applyBelongCompanyId = ""; public String applySts = "0";
        public String applyEndTime = ""; public String contractType = ""; public String bankName = ""; public String bankCode = "";
        public List<JsonObject> forms = new ArrayList<>();
        public List<Att> images = new ArrayList<>(); public List<Att> files = new ArrayList<>();
        public List<Att> thisList = new ArrayList<>(); public List<Att> otherList = new ArrayList<>();
        public List<Step> steps = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }
    /** A step: type "1" approvers, "2" copy-to, "3" temporary approver; pattern "1" all must agree, "2" any one. */
    public static class Step { public int id; public String type = "1"; public String pattern = "1"; public List<Rec> records = new ArrayList<>(); }
    /** approveSts null = step not reached, "0" waiting, "1" agreed, "2" other agreed, "-1" refused, "-2" other refused, "-3" cancelled, "-4" sent back, "-5" suspended. */
    public static class Rec { public int userId; public String approveSts; public String approveRemark = ""; public String approveTime = ""; }
    public static class Att { public int id; public String attachmentName; public String attachmentUrl; public String fileType = ""; public int addId; public String addTime = ""; }
    public static class Comment { public int id; public int fromUserId; public int toUserId; public String commentText = ""; public String commentTime; public List<String> images = new ArrayList<>(); public List<Att> files = new ArrayList<>(); }
    /** OA message: msgType 1 business approval, 2 OA approval, 3 business notice, 4 business copy, 5 OA notice, 6 OA copy. */
    public static class Msg {
        public int id; public String tenantId; public String msgType; public int applyId; public int fromUserId; public int toUserId;
        public String msgContent = ""; public String msgProduceTime; public String msgSts = "0"; public String rankId = ""; public String msgTitle = "";
    }
    public static class Conv {
        public long id; public String tenantId; public String conversationType = "1"; public String convName = "";
        public int founder; public String convCreatTime; public int headVersion;
        public List<Member> members = new ArrayList<>(); public List<ChatMsg> messages = new ArrayList<>();
    }
    public static class Member { public int userId; public String joinTime = ""; public String isQuit = "0"; public String quitTime = ""; public String isDisturb = "0"; public int unread; }
    public static class ChatMsg {
        public long id; public int fromUserId; public String toUserId; public String messageType; public String messageContent;
        public String addTime; public int duration; public int thumWidth; public int thumHight; public String fileName = "";
        public String fileSize = ""; public String pictureThumUrl = ""; public String videoImgUrl = ""; public String callStr = "";
    }
    public static class Bank { public int id; public int companyId; public String taxType = "1"; public String accountBank; public String accountCode; }
    public static class Version { public int osType = 1; public int versionNumber; public String version; public String versionDesc = ""; public int isMust; public String packageUrl = ""; }

    public static Model load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Model m = new Gson().fromJson(r, Model.class);
            m.nextId = Math.max(m.nextId, m.maxId() + 1);
            return m;
        }
    }

    private long maxId() {
        long max = 0;
        for (User u : users) max = Math.max(max, u.id);
        for (Template t : approves) max = Math.max(max, t.id);
        for (Msg x : messages) max = Math.max(max, x.id);
        for (Conv c : conversations) { max = Math.max(max, c.id); for (ChatMsg x : c.messages) max = Math.max(max, x.id); }
        for (Apply a : applies) {
            max = Math.max(max, a.id);
            for (Step s : a.steps) max = Math.max(max, s.id);
            for (Comment c : a.comments) max = Math.max(max, c.id);
        }
        return max;
    }

    public synchronized int newId() { return (int) nextId++; }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User user(String id) {
        try { return id == null ? null : user(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { return null; }
    }

    public Tenant tenant(String id) {
        for (Tenant t : tenants) if (t.id.equals(id)) return t;
        return null;
    }

    public Dept dept(int id) {
        for (Dept d : departments) if (d.id == id) return d;
        return null;
    }

    public Company company(String id) {
        for (Company c : companies) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    public Template template(int id) {
        for (Template t : approves) if (t.id == id) return t;
        return null;
    }

    public Apply apply(int id) {
        for (Apply a : applies) if (a.id == id) return a;
        return null;
    }

    public Msg msg(int id) {
        for (Msg m : messages) if (m.id == id) return m;
        return null;
    }

    public Conv conv(long id) {
        for (Conv c : conversations) if (c.id == id) return c;
        return null;
    }
}
