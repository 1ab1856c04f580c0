/*
 * Stand-in for the app's API server (part of the loopback server in this folder): accounts and
 * companies (app/login/*, wechatInterface/getCountTenant), the organisation (oa/base/*) and app
 * versions (oa/version/getRecord), answered from the in-memory Model.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;
import apiserver.ApiServer.Session;
import apiserver.Model.Account;
import apiserver.Model.Dept;
import apiserver.Model.Tenant;
import apiserver.Model.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.map;

class AccountRoutes {
    private final ApiServer srv;
    private final Model m;

    AccountRoutes(ApiServer srv) { this.srv = srv; this.m = srv.model; }

    void register() {
        srv.openRoute("app/login/toLogin", this::toLogin);
        srv.route("app/login/outLogin", r -> { srv.sessions.remove(r.session.token); r.message = "退出成功"; return null; });
        srv.route("app/login/changePassword", this::changePassword);
        srv.route("app/login/updateDevice", this::updateDevice);
        srv.route("app/login/uploadHead", this::uploadHead);
        srv.route("wechatInterface/getCountTenant", this::countTenant);
        srv.route("oa/base/getListDepAndPeo", r -> depTree(r, 0));
        srv.route("oa/base/getListData", this::listData);
        srv.route("oa/base/getAllUser", this::allUsers);
        srv.route("oa/version/getRecord", this::version);
    }

    private Object toLogin(Req r) {
        String account = r.s("account", "").trim();
        String password = r.s("oldPassword", r.s("password", ""));
        if (account.isEmpty() || password.isEmpty()) throw new ApiError("请输入账号和密码");
        Account acc = null;
        for (Account a : m.accounts) if (a.account.equals(account)) acc = a;
        if (acc == null || !acc.password.equals(password)) throw new ApiError("账号或密码错误");
        List<User> mine = new ArrayList<>();
        for (User u : m.users) if (account.equals(u.account)) mine.add(u);
        if (mine.isEmpty()) throw new ApiError("该账号未加入任何公司");
        String tenantId = r.s("tenantId", "");
        if (tenantId.equals("defaultTenantId")) tenantId = "";
        User user = null;
        if (tenantId.isEmpty()) {
            if (mine.size() > 1) {
                Map<String, Object> d = loginInfo(r, null);
                d.put("account", account);
                d.put("tenantList", tenants(account, null));
                r.message = "请选择要登录的公司";
                return d;
            }
            user = mine.get(0);
        } else {
            for (User u : mine) if (u.tenantId.equals(tenantId)) user = u;
            if (user == null) throw new ApiError("您不属于所选公司");
        }
        user.device = r.s("device", user.device);
        user.userAlias = r.s("userAlias", user.userAlias);
        Session s = srv.login(account, user.id, user.tenantId);
        Map<String, Object> d = loginInfo(r, user);
        d.put("token", s.token);
        r.message = "登录成功";
        return d;
    }

    /** The tenants of an account with the count of its unhandled messages there; skip = leave that tenant out when it has none. */
    List<Map<String, Object>> tenants(String account, String skip) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : m.users) {
            if (!account.equals(u.account)) continue;
            int count = 0;
            for (Model.Msg x : m.messages) if (x.toUserId == u.id && "0".equals(x.msgSts)) count++;
            if (skip != null && (u.tenantId.equals(skip) || count == 0)) continue;
            Tenant t = m.tenant(u.tenantId);
            list.add(map("id", u.tenantId, "tenantName", t == null ? "" : t.tenantName, "count", count));
        }
        return list;
    }

    private Object countTenant(Req r) {
        // type 1: every company of the account (switch company); none: other companies with messages waiting.
        return tenants(r.session.account, r.s("type", "").isEmpty() ? r.session.tenantId : null);
    }

    /** The fields of the app's LoginInfoDto for a user (all of them: the bean has no defaults). */
    Map<String, Object> loginInfo(Req r, User u) {
        Map<String, Object> d = map("id", 0, "name", "", "headImg", "", "deptName", "", "duty", "", "mobile", "", "sex", "",
                "sexDesc", "", "wxOpenid", "", "roleModels", new ArrayList<>(), "tenantId", "", "tenantName", "", "account", "",
                "token", "", "tenantList", new ArrayList<>());
        if (u == null) return d;
        List<Map<String, Object>> roles = new ArrayList<>();
        for (int i = 0; i < u.roles.size(); i++) roles.add(map("id", i + 1, "roleName", u.roles.get(i)));
        Dept dept = m.dept(u.deptId);
        Tenant t = m.tenant(u.tenantId);
        d.putAll(map("id", u.id, "name", u.name, "headImg", ApiServer.abs(r, u.headImg), "deptName", dept == null ? "" : dept.title,
                "duty", u.duty, "mobile", u.mobile, "sex", u.sex, "sexDesc", "1".equals(u.sex) ? "男" : "女", "wxOpenid", u.wxOpenid,
                "roleModels", roles, "tenantId", u.tenantId, "tenantName", t == null ? "" : t.tenantName, "account", u.account));
        return d;
    }

    private Object changePassword(Req r) {
        String account = r.s("account", r.session.account);
        if (!account.equals(r.session.account)) throw new ApiError("只能修改当前登录账号的密码");
        String old = r.s("oldPassword", ""), now = r.s("password", "");
        Account acc = null;
        for (Account a : m.accounts) if (a.account.equals(account)) acc = a;
        if (acc == null || !acc.password.equals(old)) throw new ApiError("原密码错误");
        if (now.trim().isEmpty()) throw new ApiError("新密码不能为空");
        if (now.equals(old)) throw new ApiError("新密码不能与原密码相同");
        acc.password = now;
        srv.sessions.values().removeIf(s -> s.account.equals(account));
        r.message = "密码修改成功，请重新登录";
        return null;
    }

    private Object updateDevice(Req r) {
        User u = m.user(r.s("id", String.valueOf(r.userId())));
        if (u == null || u.id != r.userId()) throw new ApiError("只能更新自己的设备");
        u.device = r.s("device", u.device);
        u.userAlias = r.s("userAlias", u.userAlias);
        return null;
    }

    private Object uploadHead(Req r) {
        String json = r.s("userModel", "{}");
        Object id = ApiServer.GSON.fromJson(json, Map.class).get("id");
        User u = m.user(id == null ? String.valueOf(r.userId()) : String.valueOf(((Number) id).intValue()));
        if (u == null || u.id != r.userId()) throw new ApiError("只能修改自己的头像");
        if (r.files.isEmpty()) throw new ApiError("请选择头像图片");
        u.headImg = srv.store(r.files.get(0));
        r.message = "头像修改成功";
        return ApiServer.abs(r, u.headImg);
    }

    private List<Map<String, Object>> depTree(Req r, int parentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        String tenantId = r.session.tenantId;
        for (Dept d : m.departments) {
            if (!d.tenantId.equals(tenantId) || d.parentId != parentId) continue;
            List<Map<String, Object>> users = new ArrayList<>();
            for (User u : m.users) {
                if (u.deptId == d.id && u.tenantId.equals(tenantId)) {
                    users.add(map("id", String.valueOf(u.id), "name", u.name, "headImg", ApiServer.abs(r, u.headImg),
                            "duty", u.duty, "position", "", "isSelect", false));
                }
            }
            list.add(map("id", d.id, "title", d.title, "parentId", String.valueOf(d.parentId), "manager", d.manager,
                    "children", depTree(r, d.id), "userVos", users));
        }
        return list;
    }

    private Object listData(Req r) {
        String id = r.s("id", ""), name = r.s("name", "").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : m.users) {
            if (!u.tenantId.equals(r.session.tenantId)) continue;
            if (!id.isEmpty() ? !id.equals(String.valueOf(u.id)) : !u.name.contains(name)) continue;
            list.add(loginInfo(r, u));
        }
        return list;
    }

    private Object allUsers(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : m.users) {
            if (!u.tenantId.equals(r.session.tenantId)) continue;
            String head = ApiServer.abs(r, u.headImg);
            list.add(map("id", u.id, "userId", u.id, "name", u.name, "userName", u.name, "headImg", head));
        }
        return ApiServer.page(list, r);
    }

    private Object version(Req r) {
        int os = r.i("osType", 1);
        return m.versions.stream().filter(v -> v.osType == os).max(Comparator.comparingInt(v -> v.versionNumber))
                .map(v -> map("versionNumber", v.versionNumber, "version", v.version, "versionDesc", v.versionDesc,
                        "isMust", v.isMust, "packageUrl", v.packageUrl))
                .orElseThrow(() -> new ApiError("暂无版本信息"));
    }
}
