/*
 * Stand-in for the app's API server (part of the loopback server in this folder): approval
 * templates, applications and their approval steps, comments, attachments, OA messages, bank
 * accounts. An application's state moves by the approvers' actions and each move sends the
 * messages the next approver and the applicant see.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Part;
import apiserver.ApiServer.Req;
import apiserver.Model.Apply;
import apiserver.Model.Att;
import apiserver.Model.Bank;
import apiserver.Model.Comment;
import apiserver.Model.Company;
import apiserver.Model.Group;
import apiserver.Model.Msg;
import apiserver.Model.Node;
import apiserver.Model.Rec;
import apiserver.Model.Step;
import apiserver.Model.Template;
import apiserver.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.map;

class OaRoutes {
    private final ApiServer srv;
    private final Model m;

    OaRoutes(ApiServer srv) { this.srv = srv; this.m = srv.model; }

    void register() {
        srv.route("oa/work/getAppApproves", this::templates);
        srv.route("oa/work/getApprove", this::template);
        srv.route("oa/work/filterCopy", this::filterCopy);
        srv.route("oa/record/submitApply", this::submit);
        srv.route("oa/record/getMyApplyList", this::myApplies);
        srv.route("oa/record/getApply", r -> detail(r, viewable(r, r.i("id", 0)), r.i("msgId", 0)));
        srv.route("oa/record/agreeApply", r -> act(r, "msgRecordId", "1"));
        srv.route("oa/record/refuseApply", r -> act(r, "oaApplyId", "-1"));
        srv.route("oa/record/cancelApply", r -> act(r, "oaApplyId", "-3"));
        srv.route("oa/record/addAdditionUser", r -> addApprover(r, r.i("oaApplyId", 0), r.s("addRankId", "")));
        srv.route("oa/record/forward", this::forward);
        srv.route("oa/record/print", this::print);
        srv.route("oa/record/addComment", this::comment);
        srv.route("wechatInterface/detail", r -> detail(r, viewable(r, r.i("msgRecordId", 0)), r.i("msgId", 0)));
        srv.route("approveRecord/insertRecord", r -> act(r, "msgRecordId", "1"));
        srv.route("approveRecord/returnNove", r -> act(r, "msgRecordId", "-1"));
        srv.route("approveRecord/updateRecord", r -> act(r, "msgRecordId", "-5"));
        srv.route("approveRecord/returnRecord", r -> act(r, "msgRecordId", r.s("contractType", "").isEmpty() ? "-3" : "-4"));
        srv.route("approveUsers/addtionUsers", r -> addApprover(r, r.i("msgRecordId", 0), r.s("addRankId", "")));
        srv.route("approveRecord/forward", this::forward);
        srv.route("approveRecord/print", this::print);
        srv.route("approveRecord/addComment", this::comment);
        srv.route("oa/message/getMessageList", this::messages);
        srv.route("oa/message/getMessageListByCondition", this::messages);
        srv.route("oa/message/updateMessageStatus", this::readMessage);
        srv.route("messages/updateState", this::readAll);
        srv.route("company/wx/queryAllTax", this::banks);
        srv.route("weChat/confirm", this::confirmBank);
    }

    // ---- templates ----

    private Object templates(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group g : m.approveGroups) {
            if (!g.tenantId.equals(r.session.tenantId)) continue;
            List<Map<String, Object>> items = new ArrayList<>();
            for (Template t : m.approves) {
                if (t.groupId != g.id || !"1".equals(t.isUse)) continue;
                items.add(map("id", t.id, "isUse", t.isUse, "oaApproveCompanys", join(t.companyIds), "oaApproveName", t.oaApproveName,
                        "remark", t.remark, "oaApproveImg", t.oaApproveImg, "oaApproveGroupId", g.id,
                        "oaApproveExportUsers", "", "oaApproveUsers", ""));
            }
            if (!items.isEmpty()) list.add(map("id", g.id, "oaApproveGroupName", g.name, "oaApproveList", items));
        }
        return list;
    }

    private Template myTemplate(Req r, int id) {
        Template t = m.template(id);
        Group g = t == null ? null : m.approveGroups.stream().filter(x -> x.id == t.groupId).findFirst().orElse(null);
        if (g == null || !g.tenantId.equals(r.session.tenantId)) throw new ApiError("审批模板不存在");
        if (!"1".equals(t.isUse)) throw new ApiError("该审批已停用");
        return t;
    }

    private int urgentLeft(Template t, int userId) {
        String month = Model.now().substring(0, 7);
        long used = m.applies.stream().filter(a -> a.applyUserId == userId && a.oaApproveId == t.id
                && "1".equals(a.applyUrgentLevel) && a.applyTime.startsWith(month)).count();
        return (int) Math.max(0, t.urgentPerMonth - used);
    }

    private Object template(Req r) {
        Template t = myTemplate(r, r.i("id", 0));
        List<Map<String, Object>> companies = new ArrayList<>();
        for (Company c : m.companies) {
            if (c.tenantId.equals(r.session.tenantId) && (t.companyIds.isEmpty() || t.companyIds.contains(c.id))) {
                companies.add(map("companyName", c.companyName, "id", c.id));
            }
        }
        List<JsonObject> forms = new ArrayList<>();
        for (JsonObject f : t.forms) {
            JsonObject copy = f.deepCopy();
            copy.addProperty("oaApproveId", String.valueOf(t.id));
            forms.add(copy);
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        for (int i = 0; i < t.nodes.size(); i++) {
            Node n = t.nodes.get(i);
            List<Map<String, Object>> choices = new ArrayList<>();
            if (!n.selfChoiceType.isEmpty()) for (User u : tenantUsers(r)) choices.add(depUser(r, u));
            nodes.add(map("id", i + 1, "oaApproveId", String.valueOf(t.id), "oaApproveType", n.oaApproveType,
                    "oaApproveUserType", n.oaApproveUserType, "multipleApprovePattern", n.multipleApprovePattern,
                    "copyUserSelfChoice", n.copyUserSelfChoice, "selfChoiceType", n.selfChoiceType, "selfChoiceNumber", n.selfChoiceNumber,
                    "selfChoiceOptionUsers", "", "noSingleChargePattern", "", "singleChargeLevel", "", "multipleChargeLevel", "",
                    "oaApproveUserIds", join(n.users), "usersModelList", usersModel(r, n.users), "selfChoiceUsers", choices,
                    "selectShowUser", new ArrayList<>(), "allUserList", new ArrayList<>()));
        }
        return map("applyUser", map("applyRemainCount", String.valueOf(urgentLeft(t, r.userId()))),
                "companyModels", companies, "oaApproveFormList", forms, "oaApproveUsersList", nodes);
    }

    private Object filterCopy(Req r) {
        Template t = myTemplate(r, r.i("approveId", 0));
        String company = r.s("companyId", "");
        for (Node n : t.nodes) {
            if ("1".equals(n.oaApproveType)) continue;
            List<Integer> ids = n.companyUsers.getOrDefault(company, n.users);
            return usersModel(r, ids);
        }
        return new ArrayList<>();
    }

    // ---- submit ----

    @SuppressWarnings("unchecked")
    private Object submit(Req r) {
        String json = r.s("oaRecordForm", "");
        if (json.isEmpty()) throw new ApiError("申请内容为空");
        JsonObject form = JsonParser.parseString(json).getAsJsonObject();
        JsonObject head = form.has("oaApply") ? form.getAsJsonObject("oaApply") : new JsonObject();
        Template t = myTemplate(r, (int) num(head, "oaApproveId"));
        String company = str(head, "applyBelongCompanyId");
        Company c = m.company(company);
        if (c == null || !c.tenantId.equals(r.session.tenantId) || (!t.companyIds.isEmpty() && !t.companyIds.contains(c.id))) {
            throw new ApiError("请选择公司");
        }
        String urgent = str(head, "applyUrgentLevel").equals("1") ? "1" : "0";
        if (urgent.equals("1") && urgentLeft(t, r.userId()) <= 0) throw new ApiError("本月加急次数已用完");
        List<JsonObject> forms = new ArrayList<>();
        if (form.has("oaApplyForms")) for (JsonElement e : form.getAsJsonArray("oaApplyForms")) forms.add(applyForm(e.getAsJsonObject()));
        for (JsonObject f : forms) {
            for (JsonObject tf : t.forms) {
                if (num(tf, "id") == num(f, "oaApproveFormId") && str(f, "isAbstract").isEmpty()) f.addProperty("isAbstract", str(tf, "isAbstract"));
            }
        }
        for (JsonObject tf : t.forms) {
            String type = str(tf, "formType");
            if (!"1".equals(str(tf, "isMust")) || type.equals("-1") || type.equals("0")) continue;
            boolean filled = forms.stream().anyMatch(f -> num(f, "oaApproveFormId") == num(tf, "id") && !str(f, "formValue").isEmpty());
            if (!filled) throw new ApiError("请填写" + str(tf, "formTitle"));
        }
        Apply a = new Apply();
        a.id = m.newId();
        a.applyType = "2";
        a.tenantId = r.session.tenantId;
        a.applyNum = "OA" + Model.now().replaceAll("\\D", "").substring(0, 8) + a.id;
        a.applyUserId = r.userId();
        User me = m.user(r.userId());
        a.applyTitle = str(head, "applyTitle").isEmpty() ? me.name + "的" + t.oaApproveName : str(head, "applyTitle");
        a.oaApproveId = t.id;
        a.applyTime = Model.now();
        a.applyUrgentLevel = urgent;
        a.applyBelongCompanyId = company;
        a.forms = forms;
        if (form.has("oaApplyApproveUsers")) {
            for (JsonElement e : form.getAsJsonArray("oaApplyApproveUsers")) {
                JsonObject g = e.getAsJsonObject();
                Step s = new Step();
                s.id = m.newId();
                s.type = "1".equals(str(g, "oaApproveUserType")) ? "1" : "2";
                s.pattern = "2".equals(str(g, "multipleApprovePattern")) ? "2" : "1";
                for (String id : str(g, "oaApproveUserIds").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    User u = m.user(id);
                    if (u == null || !u.tenantId.equals(a.tenantId)) throw new ApiError("审批人不存在");
                    Rec rec = new Rec();
                    rec.userId = u.id;
                    s.records.add(rec);
                }
                if (!s.records.isEmpty()) a.steps.add(s);
            }
        }
        if (a.steps.stream().noneMatch(s -> s.type.equals("1"))) throw new ApiError("流程审批请补齐");
        for (Part p : r.files) {
            Att att = attach(r, p);
            boolean image = p.field != null && p.field.startsWith("image") || p.type != null && p.type.startsWith("image/");
            (image ? a.images : a.files).add(att);
        }
        m.applies.add(a);
        for (Step s : a.steps) {
            if (s.type.equals("2")) for (Rec rec : s.records) send(a, copyType(a), rec.userId, a.applyUserId, me.name + "抄送给您的" + t.oaApproveName, "");
        }
        advance(a, null);
        r.message = "提交成功";
        return map("id", a.id, "applyNum", a.applyNum);
    }

    /** A submitted form row as kept: its fields, and its child rows (postChildForms) as childForm. */
    private JsonObject applyForm(JsonObject f) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"formTitle", "formValue", "formType", "formTableType", "isAbstract", "isPrint", "tableNum"}) {
            o.addProperty(k, str(f, k));
        }
        o.addProperty("oaApproveFormId", num(f, "oaApproveFormId") != 0 ? num(f, "oaApproveFormId") : num(f, "id"));
        JsonArray children = new JsonArray();
        String key = f.has("postChildForms") && f.getAsJsonArray("postChildForms").size() > 0 ? "postChildForms" : "childForm";
        if (f.has(key) && f.get(key).isJsonArray()) for (JsonElement e : f.getAsJsonArray(key)) children.add(applyForm(e.getAsJsonObject()));
        o.add("childForm", children);
        return o;
    }

    private Att attach(Req r, Part p) {
        Att att = new Att();
        att.id = m.newId();
        att.attachmentName = p.fileName;
        att.attachmentUrl = srv.store(p);
        int dot = p.fileName.lastIndexOf('.');
        att.fileType = dot < 0 ? "" : p.fileName.substring(dot + 1).toLowerCase();
        att.addId = r.userId();
        att.addTime = Model.now();
        return att;
    }

    // ---- the approval flow ----

    private static boolean approving(Step s) { return s.type.equals("1") || s.type.equals("3"); }

    private static Step current(Apply a) {
        for (Step s : a.steps) if (approving(s) && s.records.stream().anyMatch(x -> "0".equals(x.approveSts))) return s;
        return null;
    }

    private String approverType(Apply a) { return a.applyType.equals("2") ? "2" : "1"; }

    private String noticeType(Apply a) { return a.applyType.equals("2") ? "5" : "3"; }

    private String copyType(Apply a) { return a.applyType.equals("2") ? "6" : "4"; }

    private void send(Apply a, String type, int to, int from, String content, String rankId) {
        Msg x = new Msg();
        x.id = m.newId();
        x.tenantId = a.tenantId;
        x.msgType = type;
        x.applyId = a.id;
        x.fromUserId = from;
        x.toUserId = to;
        x.msgContent = content;
        x.msgTitle = a.applyTitle;
        x.msgProduceTime = Model.now();
        x.rankId = rankId;
        m.messages.add(x);
    }

    /** Sets the approval messages of these users for this step to a state. */
    private void closeMessages(Apply a, Step s, int userId, String sts) {
        for (Msg x : m.messages) {
            if (x.applyId == a.id && x.rankId.equals(String.valueOf(s.id)) && (userId == 0 || x.toUserId == userId) && "0".equals(x.msgSts)) x.msgSts = sts;
        }
    }

    /** Opens the first approver step after `after` that is not reached yet; with none left the application is approved. */
    private void advance(Apply a, Step after) {
        boolean past = after == null;
        for (Step s : a.steps) {
            if (!past) { past = s == after; continue; }
            if (!approving(s) || s.records.stream().anyMatch(x -> x.approveSts != null)) continue;
            activate(a, s);
            return;
        }
        finish(a, "1", "已审批通过");
    }

    private void activate(Apply a, Step s) {
        for (Rec rec : s.records) {
            rec.approveSts = "0";
            send(a, approverType(a), rec.userId, a.applyUserId, name(a.applyUserId) + "提交的" + templateName(a) + "待您审批", String.valueOf(s.id));
        }
    }

    private void finish(Apply a, String sts, String text) {
        a.applySts = sts;
        a.applyEndTime = Model.now();
        send(a, noticeType(a), a.applyUserId, a.applyUserId, "您提交的" + templateName(a) + text, "");
    }

    /** An approver's or the applicant's action: 1 agree, -1 refuse, -3 cancel (applicant), -4 send back, -5 suspend. */
    private Object act(Req r, String idKey, String action) {
        Apply a = viewable(r, r.i(idKey, r.i("oaApplyId", 0)));
        if (action.equals("-4") && "1".equals(a.applySts)) return sendBackApproved(r, a);
        if (!"0".equals(a.applySts)) throw new ApiError("该申请已结束，无法操作");
        String remark = r.s("approveRemark", "");
        Step s = current(a);
        if (action.equals("-3")) {
            if (a.applyUserId != r.userId()) throw new ApiError("只有申请人可以撤销");
            for (Step x : a.steps) for (Rec rec : x.records) if ("0".equals(rec.approveSts)) { rec.approveSts = "-3"; rec.approveTime = Model.now(); }
            if (s != null) closeMessages(a, s, 0, "-3");
            a.applySts = "-3";
            a.applyEndTime = Model.now();
            r.message = "撤销成功";
            return detail(r, a, 0);
        }
        String rank = r.s("approveUserRankId", "");
        if (s == null || (!rank.isEmpty() && !rank.equals("0") && !rank.equals(String.valueOf(s.id)))) throw new ApiError("该审批节点已处理");
        Rec mine = s.records.stream().filter(x -> x.userId == r.userId() && "0".equals(x.approveSts)).findFirst()
                .orElseThrow(() -> new ApiError("您不是当前审批人"));
        mine.approveSts = action;
        mine.approveRemark = remark;
        mine.approveTime = Model.now();
        closeMessages(a, s, r.userId(), action);
        String others = action.equals("1") ? (s.pattern.equals("2") ? "2" : null) : action.equals("-1") ? "-2" : action;
        if (others != null && !action.equals("-4")) {
            for (Rec rec : s.records) if ("0".equals(rec.approveSts)) { rec.approveSts = others; rec.approveTime = Model.now(); }
            closeMessages(a, s, 0, others);
        }
        switch (action) {
            case "1":
                if (s.records.stream().noneMatch(x -> "0".equals(x.approveSts))) advance(a, s);
                r.message = "审批成功";
                break;
            case "-1":
                finish(a, "-1", "已被拒绝");
                r.message = "已拒绝";
                break;
            case "-5":
                finish(a, "-2", "已被中止");
                r.message = "已中止";
                break;
            default: // -4: back to the approver step before this one
                Step prev = null;
                for (Step x : a.steps) { if (x == s) break; if (approving(x)) prev = x; }
                if (prev == null) { mine.approveSts = "0"; closeMessages(a, s, r.userId(), "0"); throw new ApiError("已是第一个审批节点，无法打回"); }
                closeMessages(a, s, 0, "-4");
                for (Rec rec : s.records) rec.approveSts = null;
                activate(a, prev);
                r.message = "已打回";
        }
        return detail(r, a, 0);
    }

    /** 打回 on an approved application (the copy-to's 打回 on a contract): it goes back before its approvers, who approve it again. */
    private Object sendBackApproved(Req r, Apply a) {
        for (Step s : a.steps) if (approving(s)) for (Rec rec : s.records) { rec.approveSts = null; rec.approveRemark = ""; rec.approveTime = ""; }
        a.applySts = "0";
        a.applyEndTime = "";
        send(a, noticeType(a), a.applyUserId, r.userId(), name(r.userId()) + "打回了您的" + templateName(a), "");
        advance(a, null);
        r.message = "已打回";
        return detail(r, a, 0);
    }

    private Object addApprover(Req r, int applyId, String rank) {
        Apply a = viewable(r, applyId);
        if (!"0".equals(a.applySts)) throw new ApiError("该申请已结束，无法操作");
        Step s = current(a);
        if (s == null || s.records.stream().noneMatch(x -> x.userId == r.userId() && "0".equals(x.approveSts))) throw new ApiError("您不是当前审批人");
        if (!rank.isEmpty() && !rank.equals("0") && !rank.equals(String.valueOf(s.id))) throw new ApiError("该审批节点已处理");
        User u = m.user(r.s("approveUserId", ""));
        if (u == null || !u.tenantId.equals(a.tenantId)) throw new ApiError("审批人不存在");
        if (u.id == r.userId()) throw new ApiError("不能添加自己为临时审批人");
        Step added = new Step();
        added.id = m.newId();
        added.type = "3";
        Rec rec = new Rec();
        rec.userId = u.id;
        added.records.add(rec);
        a.steps.add(a.steps.indexOf(s) + 1, added);
        r.message = "添加成功";
        return detail(r, a, 0);
    }

    private Object forward(Req r) {
        Apply a = viewable(r, r.i("oaApplyId", r.i("selfApplyId", r.i("msgRecordId", 0))));
        User to = m.user(r.s("toUserId", ""));
        if (to == null || !to.tenantId.equals(a.tenantId)) throw new ApiError("请选择转发对象");
        Step copy = a.steps.stream().filter(x -> x.type.equals("2")).findFirst().orElse(null);
        if (copy == null) { copy = new Step(); copy.id = m.newId(); copy.type = "2"; a.steps.add(copy); }
        if (copy.records.stream().noneMatch(x -> x.userId == to.id)) { Rec rec = new Rec(); rec.userId = to.id; copy.records.add(rec); }
        send(a, copyType(a), to.id, r.userId(), name(r.userId()) + "转发给您：" + a.applyTitle, "");
        r.message = "转发成功";
        return null;
    }

    private Object comment(Req r) {
        Map<?, ?> c = ApiServer.GSON.fromJson(r.s("oaApplyComment", "{}"), Map.class);
        Object id = c.get("oaApplyId") != null ? c.get("oaApplyId") : c.get("msgRecordId") != null ? c.get("msgRecordId") : c.get("applyId");
        Apply a = viewable(r, id == null ? 0 : (int) Double.parseDouble(id.toString()));
        Object text = c.get("commentText") != null ? c.get("commentText") : c.get("content");
        Comment cm = new Comment();
        cm.commentText = text == null ? "" : text.toString().trim();
        if (cm.commentText.isEmpty() && r.files.isEmpty()) throw new ApiError("请输入评论内容");
        cm.id = m.newId();
        cm.fromUserId = r.userId();
        Object to = c.get("toUserId");
        cm.toUserId = to == null || to.toString().isEmpty() ? 0 : (int) Double.parseDouble(to.toString());
        cm.commentTime = Model.now();
        for (Part p : r.files) {
            boolean image = p.field != null && p.field.startsWith("image") || p.type != null && p.type.startsWith("image/");
            if (image) cm.images.add(srv.store(p)); else cm.files.add(attach(r, p));
        }
        a.comments.add(cm);
        if (a.applyUserId != r.userId()) send(a, noticeType(a), a.applyUserId, r.userId(), name(r.userId()) + "评论了您的申请：" + cm.commentText, "");
        r.message = "评论成功";
        return detail(r, a, 0);
    }

    /** A one-page PDF of the application (text in ASCII; other characters as \\uXXXX). */
    private Object print(Req r) {
        Apply a = viewable(r, r.i("id", 0));
        List<String> lines = new ArrayList<>();
        lines.add(a.applyNum + "  " + a.applyTitle);
        lines.add("applicant: " + name(a.applyUserId) + "  time: " + a.applyTime + "  status: " + a.applySts);
        for (JsonObject f : a.forms) lines.add(str(f, "formTitle") + ": " + str(f, "formValue"));
        for (Step s : a.steps) for (Rec rec : s.records) lines.add("step " + s.type + ": " + name(rec.userId) + " " + rec.approveSts + " " + rec.approveRemark);
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL\n");
        for (String l : lines) {
            StringBuilder esc = new StringBuilder();
            for (char ch : l.toCharArray()) {
                if (ch == '(' || ch == ')' || ch == '\\') esc.append('\\').append(ch);
                else if (ch < 128) esc.append(ch);
                else esc.append(String.format("\\\\u%04x", (int) ch));
            }
            text.append('(').append(esc).append(") Tj T*\n");
        }
        text.append("ET");
        byte[] pdf = pdf(text.toString());
        String url = srv.store(a.applyNum + ".pdf", "application/pdf", pdf);
        return map("id", a.id, "attachmentName", a.applyNum + ".pdf", "attachmentUrl", url,
                "attachementName", a.applyNum + ".pdf", "attachementUrl", url, "fileType", "pdf");
    }

    private static byte[] pdf(String content) {
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- lists ----

    private Object myApplies(Req r) {
        int userId = r.i("applyUserId", r.userId());
        int approveId = r.i("oaApproveId", 0);
        String urgent = r.s("applyUrgentLevel", ""), sts = r.s("applySts", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = m.applies.size() - 1; i >= 0; i--) {
            Apply a = m.applies.get(i);
            if (a.applyUserId != userId || !a.tenantId.equals(r.session.tenantId)) continue;
            if (approveId != 0 && a.oaApproveId != approveId) continue;
            if (!urgent.isEmpty() && !urgent.equals(a.applyUrgentLevel) || !sts.isEmpty() && !sts.equals(a.applySts)) continue;
            User u = m.user(a.applyUserId);
            list.add(map("oaApply", map("id", a.id, "applyId", a.id, "applyNum", a.applyNum, "applyTitle", a.applyTitle,
                    "applyUserId", String.valueOf(a.applyUserId), "oaApproveId", String.valueOf(a.oaApproveId), "applyTime", a.applyTime,
                    "applyUrgentLevel", a.applyUrgentLevel, "applyBelongCompanyId", a.applyBelongCompanyId, "applySts", a.applySts,
                    "name", u.name, "headImg", ApiServer.abs(r, u.headImg), "applyType", a.applyType,
                    "applyRecordId", String.valueOf(a.id), "applyUserName", u.name),
                    "oaApplyFormList", summary(a)));
        }
        return ApiServer.page(list, r);
    }

    private List<JsonObject> summary(Apply a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : a.forms) if ("1".equals(str(f, "isAbstract"))) out.add(f);
        if (out.isEmpty()) for (JsonObject f : a.forms) if (out.size() < 3 && !str(f, "formValue").isEmpty()) out.add(f);
        return out;
    }

    private Object messages(Req r) {
        List<String> types = r.s("msgType", "").isEmpty() ? r.strings("msgTypes") : List.of(r.s("msgType"));
        String sts = r.s("msgSts", ""), urgent = r.s("applyUrgentLevel", "");
        long undo = m.messages.stream().filter(x -> x.toUserId == r.userId() && "0".equals(x.msgSts)
                && x.tenantId.equals(r.session.tenantId) && (types.isEmpty() || types.contains(x.msgType))).count();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = m.messages.size() - 1; i >= 0; i--) {
            Msg x = m.messages.get(i);
            if (x.toUserId != r.userId() || !x.tenantId.equals(r.session.tenantId)) continue;
            if (!types.isEmpty() && !types.contains(x.msgType)) continue;
            if (sts.equals("20") ? "0".equals(x.msgSts) : !sts.isEmpty() && !sts.equals(x.msgSts)) continue;
            Apply a = m.apply(x.applyId);
            if (!urgent.isEmpty() && (a == null || !urgent.equals(a.applyUrgentLevel))) continue;
            list.add(map("undoCount", String.valueOf(undo), "message", messageChild(r, x), "oaApplyFormList", a == null ? List.of() : summary(a)));
        }
        return ApiServer.page(list, r);
    }

    private Map<String, Object> messageChild(Req r, Msg x) {
        Apply a = m.apply(x.applyId);
        User from = m.user(x.fromUserId);
        Company c = a == null ? null : m.company(a.applyBelongCompanyId);
        return map("id", x.id, "applyId", x.applyId, "msgType", x.msgType, "msgTypeId", a == null ? "" : String.valueOf(a.oaApproveId),
                "fromUserId", String.valueOf(x.fromUserId), "toUserId", String.valueOf(x.toUserId), "msgContent", x.msgContent,
                "msgProduceTime", x.msgProduceTime, "msgSts", x.msgSts, "msgRecordId", String.valueOf(x.applyId),
                "approveName", a == null ? "" : templateName(a), "name", from == null ? "" : from.name,
                "rankId", x.rankId, "headImg", from == null ? "" : ApiServer.abs(r, from.headImg),
                "companyId", c == null ? "" : String.valueOf(c.id), "companyName", c == null ? "" : c.companyName,
                "applyUrgentLevel", a == null ? "0" : a.applyUrgentLevel, "msgTitle", x.msgTitle,
                "isLast", a != null && !"0".equals(a.applySts) ? "1" : "0");
    }

    private Object readMessage(Req r) {
        Msg x = m.msg(r.i("id", 0));
        if (x == null || x.toUserId != r.userId()) throw new ApiError("消息不存在");
        if ("0".equals(x.msgSts) && !x.msgType.equals("1") && !x.msgType.equals("2")) x.msgSts = "1";
        return null;
    }

    private Object readAll(Req r) {
        if (r.i("toUserId", r.userId()) != r.userId()) throw new ApiError("只能标记自己的消息");
        String list = r.s("msgType", ""); // the list being read: "5" 抄送我, "4" 消息
        List<String> types = list.equals("5") ? List.of("4", "6") : list.equals("4") ? List.of("3", "5") : r.strings("msgType");
        int n = 0;
        for (Msg x : m.messages) {
            if (x.toUserId == r.userId() && "0".equals(x.msgSts) && types.contains(x.msgType) && !x.msgType.equals("1") && !x.msgType.equals("2")) {
                x.msgSts = "1";
                n++;
            }
        }
        r.message = "已全部标为已读";
        return String.valueOf(n);
    }

    // ---- detail ----

    /** An application of the user's company that the user applied for, approves, is copied on or got a message of. */
    private Apply viewable(Req r, int id) {
        Apply a = m.apply(id);
        if (a == null || !a.tenantId.equals(r.session.tenantId)) throw new ApiError("申请不存在");
        int me = r.userId();
        boolean mine = a.applyUserId == me || a.steps.stream().anyMatch(s -> s.records.stream().anyMatch(x -> x.userId == me))
                || m.messages.stream().anyMatch(x -> x.applyId == a.id && x.toUserId == me);
        if (!mine) throw new ApiError("无权查看该申请");
        return a;
    }

    private Object detail(Req r, Apply a, int msgId) {
        Msg x = msgId == 0 ? null : m.msg(msgId);
        Object message = x != null && x.applyId == a.id && x.toUserId == r.userId() ? messageChild(r, x) : null;
        User applicant = m.user(a.applyUserId);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : a.comments) {
            User from = m.user(c.fromUserId), to = m.user(c.toUserId);
            List<String> imgs = new ArrayList<>();
            for (String u : c.images) imgs.add(ApiServer.abs(r, u));
            comments.add(map("id", String.valueOf(c.id), "oaApproveId", String.valueOf(a.oaApproveId), "oaApplyId", String.valueOf(a.id),
                    "fromUserId", String.valueOf(c.fromUserId), "toUserId", c.toUserId == 0 ? "" : String.valueOf(c.toUserId),
                    "commentText", c.commentText, "commentTime", c.commentTime, "comentImgsUrl", String.join(",", imgs),
                    "commentTitle", from == null ? "" : from.name + (to == null ? "" : " @" + to.name), // the author line
                    "toUserName", to == null ? "" : to.name, "fromUserName", from == null ? "" : from.name,
                    "headImg", from == null ? "" : ApiServer.abs(r, from.headImg), "applyAttachmentList", atts(a, c.files)));
        }
        if (a.applyType.equals("2")) {
            List<Map<String, Object>> steps = new ArrayList<>();
            Rec start = new Rec();
            start.userId = a.applyUserId; start.approveSts = "1"; start.approveTime = a.applyTime;
            steps.add(map("id", 0, "oaApproveUserType", "0", "approveUserType", "0", "multipleApprovePattern", "1", "isDelete", false,
                    "oaApplyId", String.valueOf(a.id), "oaApproveId", String.valueOf(a.oaApproveId), "oaApproveUserIds", String.valueOf(a.applyUserId),
                    "usersModelList", List.of(stepUser(r, a, null, start))));
            for (Step s : a.steps) {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Rec rec : s.records) users.add(stepUser(r, a, s, rec));
                String type = s.type.equals("1") ? "1" : s.type.equals("2") ? "2" : "3";
                steps.add(map("id", s.id, "oaApproveUserType", type, "approveUserType", type, "approveRank", String.valueOf(s.id),
                        "multipleApprovePattern", s.pattern, "isDelete", false, "oaApplyId", String.valueOf(a.id),
                        "oaApproveId", String.valueOf(a.oaApproveId), "oaApproveUserIds", join(s.records.stream().map(q -> q.userId).toList()),
                        "usersModelList", users));
            }
            return map("message", message, "oaApply", map("id", a.id, "applyNum", a.applyNum, "applyTitle", a.applyTitle,
                            "applyUserId", String.valueOf(a.applyUserId), "oaApproveId", String.valueOf(a.oaApproveId),
                            "oaApproveName", templateName(a), "applyTime", a.applyTime, "applyUrgentLevel", a.applyUrgentLevel,
                            "applyBelongCompanyId", a.applyBelongCompanyId, "applySts", a.applySts, "applyEndTime", a.applyEndTime),
                    "images", atts(a, a.images), "files", atts(a, a.files), "oaApplyForms", a.forms,
                    "oaApplyApproveUsers", steps, "commentList", comments);
        }
        // business application: the other detail shape (HistoryList steps: 0 applicant, 1 approver, 2 temporary approver, 3 copy-to)
        List<Map<String, Object>> history = new ArrayList<>();
        Rec start = new Rec();
        start.userId = a.applyUserId; start.approveSts = "1"; start.approveTime = a.applyTime;
        history.add(historyRow(r, a, null, "0", List.of(start)));
        for (Step s : a.steps) history.add(historyRow(r, a, s, s.type.equals("1") ? "1" : s.type.equals("3") ? "2" : "3", s.records));
        Company c = m.company(a.applyBelongCompanyId);
        List<JsonObject> forms = new ArrayList<>();
        for (JsonObject f : a.forms) { JsonObject o = f.deepCopy(); o.addProperty("selfApplyId", String.valueOf(a.id)); forms.add(o); }
        return map("message", message, "oaApply", map("id", a.id, "applyNum", a.applyNum, "applyTitle", a.applyTitle,
                        "applyUserId", String.valueOf(a.applyUserId), "userName", applicant.name, "headImg", ApiServer.abs(r, applicant.headImg), "applyTime", a.applyTime,
                        "oaApproveId", String.valueOf(a.oaApproveId), "contractType", a.contractType, "applyRecordId", String.valueOf(a.id),
                        "applySts", a.applySts, "companyId", c == null ? null : String.valueOf(c.id), "companyName", c == null ? "" : c.companyName,
                        "bankName", a.bankName, "bankCode", a.bankCode, "applyUrgentLevel", a.applyUrgentLevel),
                "erpApplyFormList", forms, "returnModelList", history, "images", atts(a, a.images), "files", atts(a, a.files),
                "thisList", atts(a, a.thisList), "otherList", atts(a, a.otherList), "commentList", comments);
    }

    private Map<String, Object> historyRow(Req r, Apply a, Step s, String type, List<Rec> recs) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Rec rec : recs) users.add(stepUser(r, a, s, rec));
        Rec first = recs.isEmpty() ? new Rec() : recs.get(0);
        User u = m.user(first.userId);
        return map("approveUsersId", join(recs.stream().map(q -> q.userId).toList()), "approveName", u == null ? "" : u.name,
                "approveUserName", u == null ? "" : u.name, "duty", u == null ? "" : u.duty, "headImg", u == null ? "" : ApiServer.abs(r, u.headImg),
                "approveUserType", type, "devCount", String.valueOf(recs.size()), "approveRemark", first.approveRemark,
                "approveSts", first.approveSts == null ? "0" : first.approveSts, "rank", s == null ? "0" : String.valueOf(s.id),
                "approveId", String.valueOf(a.oaApproveId), "recordId", String.valueOf(a.id), "userVoList", users,
                "approveTime", first.approveTime, "isDelete", false);
    }

    private Map<String, Object> stepUser(Req r, Apply a, Step s, Rec rec) {
        User u = m.user(rec.userId);
        Map<String, Object> d = depUser(r, u);
        d.put("id", u.id);
        d.put("oaApplyApproveRecord", map("id", rec.userId, "oaApplyId", String.valueOf(a.id), "oaApproveId", String.valueOf(a.oaApproveId),
                "approveUserId", String.valueOf(rec.userId), "approveSts", rec.approveSts == null ? "0" : rec.approveSts,
                "approveRemark", rec.approveRemark, "approveTime", rec.approveTime, "approveUserType", s == null ? "0" : s.type,
                "isHistory", "0", "approveUserRankId", s == null ? "0" : String.valueOf(s.id)));
        return d;
    }

    private List<Map<String, Object>> atts(Apply a, List<Att> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Att t : list) {
            out.add(map("id", t.id, "attachmentName", t.attachmentName, "attachmentUrl", t.attachmentUrl, "attachementName", t.attachmentName,
                    "attachementUrl", t.attachmentUrl, "oaApplyId", String.valueOf(a.id), "oaApproveId", String.valueOf(a.oaApproveId),
                    "fileType", t.fileType, "attachmentType", t.fileType, "addId", String.valueOf(t.addId), "addTime", t.addTime, "remark", ""));
        }
        return out;
    }

    // ---- bank accounts ----

    private Object banks(Req r) {
        String company = r.s("recordId", ""), tax = r.s("taxType", "");
        Company c = m.company(company);
        if (c == null || !c.tenantId.equals(r.session.tenantId)) throw new ApiError("公司不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bank b : m.bankAccounts) {
            if (b.companyId == c.id && (tax.isEmpty() || tax.equals(b.taxType))) {
                list.add(map("id", b.id, "isSelect", false, "accountBank", b.accountBank, "accountCode", b.accountCode));
            }
        }
        return list;
    }

    private Object confirmBank(Req r) {
        Apply a = viewable(r, r.i("recordId", 0));
        int bankId = r.i("bankId", 0);
        Bank b = m.bankAccounts.stream().filter(x -> x.id == bankId).findFirst().orElseThrow(() -> new ApiError("请选择银行账户"));
        if (!String.valueOf(b.companyId).equals(r.s("companyId", a.applyBelongCompanyId))) throw new ApiError("该账户不属于此公司");
        a.bankName = b.accountBank;
        a.bankCode = b.accountCode;
        r.message = "设置成功";
        return b.accountBank + " " + b.accountCode;
    }

    // ---- helpers ----

    private List<User> tenantUsers(Req r) {
        List<User> list = new ArrayList<>();
        for (User u : m.users) if (u.tenantId.equals(r.session.tenantId)) list.add(u);
        list.sort(Comparator.comparingInt(u -> u.id));
        return list;
    }

    private Map<String, Object> depUser(Req r, User u) {
        return map("id", String.valueOf(u.id), "name", u.name, "headImg", ApiServer.abs(r, u.headImg), "duty", u.duty,
                "position", "", "isSelect", false, "type", 0, "isDelete", false);
    }

    private List<Map<String, Object>> usersModel(Req r, List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids) {
            User u = m.user(id);
            if (u == null) continue;
            Map<String, Object> d = depUser(r, u);
            d.put("id", u.id);
            list.add(d);
        }
        return list;
    }

    private String name(int userId) { User u = m.user(userId); return u == null ? "" : u.name; }

    private String templateName(Apply a) { Template t = m.template(a.oaApproveId); return t == null ? a.applyTitle : t.oaApproveName; }

    private static String join(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer i : ids) sb.append(sb.length() == 0 ? "" : ",").append(i);
        return sb.toString();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        try { return (long) Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }
}
