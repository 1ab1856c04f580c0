/*
 * Stand-in for the app's API server (part of the loopback server in this folder): conversations
 * (one-to-one and groups), their members and messages (im/*). A group's picture is a small PNG
 * drawn from its members, made again when they change.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Part;
import apiserver.ApiServer.Req;
import apiserver.Model.ChatMsg;
import apiserver.Model.Conv;
import apiserver.Model.Member;
import apiserver.Model.User;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static apiserver.ApiServer.map;

class ImRoutes {
    private final ApiServer srv;
    private final Model m;
    /** The stored picture of each group, made from its members. */
    private final java.util.Map<Long, String> heads = new java.util.HashMap<>();

    ImRoutes(ApiServer srv) { this.srv = srv; this.m = srv.model; }

    void register() {
        srv.route("im/getConversion", this::groups);
        srv.route("im/buildSessionId", this::single);
        srv.route("im/buildSessionIdGroup", this::createGroup);
        srv.route("im/addConversion", this::addMembers);
        srv.route("im/removeConversion", this::removeMembers);
        srv.route("im/getConversionUser", r -> members(r, conv(r, r.s("conId", ""))));
        srv.route("im/editConverstation", this::edit);
        srv.route("im/getIsDisturbUser", this::muted);
        srv.route("im/setRedis", r -> { m.user(r.userId()).onlineTime = Model.now(); return null; });
        srv.route("im/sendMessage", this::send);
    }

    private Member member(Conv c, int userId) {
        for (Member x : c.members) if (x.userId == userId && "0".equals(x.isQuit)) return x;
        return null;
    }

    /** A conversation of the user's company that the user is in. */
    private Conv conv(Req r, String id) {
        Conv c;
        try { c = m.conv(Long.parseLong(id.trim())); } catch (NumberFormatException e) { c = null; }
        if (c == null || !c.tenantId.equals(r.session.tenantId)) throw new ApiError("会话不存在");
        if (member(c, r.userId()) == null) throw new ApiError("您已不在该会话中");
        return c;
    }

    private User colleague(Req r, String id) {
        User u = m.user(id);
        if (u == null || !u.tenantId.equals(r.session.tenantId)) throw new ApiError("用户不存在");
        return u;
    }

    private Object groups(Req r) {
        String name = r.s("convName", "");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = m.conversations.size() - 1; i >= 0; i--) {
            Conv c = m.conversations.get(i);
            if (!c.conversationType.equals("2") || !c.tenantId.equals(r.session.tenantId) || member(c, r.userId()) == null) continue;
            if (!c.convName.contains(name)) continue;
            all.add(map("conId", String.valueOf(c.id), "convName", c.convName, "convPictureUrl", head(r, c)));
        }
        List<Map<String, Object>> page = ApiServer.page(all, r);
        int size = Math.max(1, r.i("pageSize", 10)), num = Math.max(1, r.i("page", 1));
        return map("list", page, "hasNextPage", num * size < all.size(), "pageNum", num, "pageSize", size, "total", all.size(),
                "pages", (all.size() + size - 1) / size, "size", page.size());
    }

    private Object single(Req r) {
        User to = colleague(r, r.s("toUserId", ""));
        if (to.id == r.userId()) throw new ApiError("不能和自己发起会话");
        for (Conv c : m.conversations) {
            if (c.conversationType.equals("1") && c.members.stream().anyMatch(x -> x.userId == to.id)
                    && c.members.stream().anyMatch(x -> x.userId == r.userId())) return c.id;
        }
        Conv c = newConv(r, "1", "");
        join(c, to.id);
        return c.id;
    }

    private Conv newConv(Req r, String type, String name) {
        Conv c = new Conv();
        c.id = m.newId();
        c.tenantId = r.session.tenantId;
        c.conversationType = type;
        c.convName = name;
        c.founder = r.userId();
        c.convCreatTime = Model.now();
        join(c, r.userId());
        m.conversations.add(c);
        return c;
    }

    private void join(Conv c, int userId) {
        for (Member x : c.members) if (x.userId == userId) { x.isQuit = "0"; x.quitTime = ""; x.joinTime = Model.now(); return; }
        Member x = new Member();
        x.userId = userId;
        x.joinTime = Model.now();
        c.members.add(x);
    }

    private Object createGroup(Req r) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(r.userId());
        for (String id : r.strings("userList")) ids.add(colleague(r, id).id);
        if (ids.size() < 3) throw new ApiError("群聊至少需要3人");
        String name = r.s("convName", "").trim();
        Conv c = newConv(r, "2", name.isEmpty() ? m.user(r.userId()).name + "创建的群" : name);
        for (int id : ids) join(c, id);
        notice(c, r.userId(), m.user(r.userId()).name + "创建了群聊");
        String now = c.convCreatTime;
        return map("id", c.id, "convName", c.convName, "convPictureUrl", head(r, c), "conversationType", "2",
                "convCreatTime", now, "convCreateUserId", String.valueOf(c.founder), "convLastMsgid", "", "convLastTime", now,
                "convPartId", ids.size(), "fromUserId", r.userId(), "addTimeStr", System.currentTimeMillis());
    }

    private Object addMembers(Req r) {
        Conv c = conv(r, r.s("conId", ""));
        if (!c.conversationType.equals("2")) throw new ApiError("只能向群聊添加成员");
        List<String> names = new ArrayList<>();
        for (String id : r.strings("converstationList")) {
            User u = colleague(r, id);
            if (member(c, u.id) != null) continue;
            join(c, u.id);
            names.add(u.name);
        }
        if (names.isEmpty()) throw new ApiError("所选成员已在群中");
        notice(c, r.userId(), m.user(r.userId()).name + "邀请" + String.join("、", names) + "加入了群聊");
        heads.remove(c.id);
        r.message = "添加成功";
        return head(r, c);
    }

    private Object removeMembers(Req r) {
        Conv c = conv(r, r.s("conId", ""));
        if (c.founder != r.userId()) throw new ApiError("只有群主可以移除成员");
        List<String> names = new ArrayList<>();
        for (String id : r.strings("converstationList")) {
            User u = colleague(r, id);
            if (u.id == c.founder) throw new ApiError("不能移除群主");
            Member x = member(c, u.id);
            if (x == null) continue;
            x.isQuit = "1";
            x.quitTime = Model.now();
            names.add(u.name);
        }
        if (names.isEmpty()) throw new ApiError("请选择要移除的成员");
        notice(c, r.userId(), String.join("、", names) + "被移出了群聊");
        heads.remove(c.id);
        r.message = "移除成功";
        return head(r, c);
    }

    private List<Map<String, Object>> members(Req r, Conv c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member x : c.members) {
            if (!"0".equals(x.isQuit)) continue;
            User u = m.user(x.userId);
            Map<String, Object> row = map("type", 0, "id", x.userId, "conId", String.valueOf(c.id), "fromUserId", String.valueOf(c.founder),
                    "userId", String.valueOf(x.userId), "userName", u.name, "headImg", ApiServer.abs(r, u.headImg),
                    "isFounder", x.userId == c.founder ? "1" : "0", "isQuit", x.isQuit, "joinTime", x.joinTime, "quitTime", x.quitTime);
            if (x.userId == c.founder) list.add(0, row); else list.add(row);
        }
        return list;
    }

    private Object edit(Req r) {
        Conv c = conv(r, r.s("id", ""));
        String name = r.s("convName");
        String disturb = r.s("isDisturb");
        if (name != null) {
            if (!c.conversationType.equals("2")) throw new ApiError("只有群聊可以修改名称");
            if (c.founder != r.userId()) throw new ApiError("只有群主可以修改群名称");
            if (name.trim().isEmpty()) throw new ApiError("群名称不能为空");
            c.convName = name.trim();
            notice(c, r.userId(), "群聊名称修改为" + c.convName);
        }
        if (disturb != null && !disturb.isEmpty()) member(c, r.userId()).isDisturb = disturb.equals("1") ? "1" : "0";
        r.message = "修改成功";
        return null;
    }

    private Object muted(Req r) {
        if (r.i("userId", r.userId()) != r.userId()) throw new ApiError("只能查看自己的免打扰");
        List<String> ids = new ArrayList<>();
        for (Conv c : m.conversations) {
            Member x = member(c, r.userId());
            if (x != null && "1".equals(x.isDisturb)) ids.add(String.valueOf(c.id));
        }
        return ids;
    }

    private void notice(Conv c, int from, String text) {
        ChatMsg x = new ChatMsg();
        x.id = m.newId();
        x.fromUserId = from;
        x.messageType = "60";
        x.messageContent = text;
        x.addTime = String.valueOf(System.currentTimeMillis()); // the app reads a chat message's time as epoch milliseconds
        c.messages.add(x);
    }

    /** Sends a message (imModel JSON: msg, sessionId, type 1 text 2 voice 3 image 4 video 5 file, ...) with its file parts; answers the stored message as JSON text. */
    private Object send(Req r) {
        Map<?, ?> in = ApiServer.GSON.fromJson(r.s("imModel", "{}"), Map.class);
        Object sid = in.get("sessionId");
        Conv c = conv(r, sid == null ? "" : String.valueOf((long) Double.parseDouble(sid.toString())));
        String type = in.get("type") == null ? "1" : String.valueOf((int) Double.parseDouble(in.get("type").toString()));
        ChatMsg x = new ChatMsg();
        x.id = m.newId();
        x.fromUserId = r.userId();
        x.messageType = type;
        x.addTime = String.valueOf(System.currentTimeMillis()); // the app reads a chat message's time as epoch milliseconds
        x.duration = in.get("duration") == null ? 0 : (int) Double.parseDouble(in.get("duration").toString());
        x.thumWidth = in.get("imageWidth") == null ? 0 : (int) Double.parseDouble(in.get("imageWidth").toString());
        x.thumHight = in.get("imageHeight") == null ? 0 : (int) Double.parseDouble(in.get("imageHeight").toString());
        x.callStr = in.get("callStr") == null ? "" : in.get("callStr").toString();
        if (c.conversationType.equals("1")) {
            for (Member y : c.members) if (y.userId != r.userId()) x.toUserId = String.valueOf(y.userId);
        }
        Part image = null, file = null;
        for (Part p : r.files) {
            boolean img = "image".equals(p.field) || "images".equals(p.field);
            if (img && image == null) image = p; else if (!img && file == null) file = p;
        }
        if (type.equals("1")) {
            x.messageContent = in.get("msg") == null ? "" : in.get("msg").toString();
            if (x.messageContent.trim().isEmpty()) throw new ApiError("消息内容不能为空");
        } else if (type.equals("3")) {
            Part p = image != null ? image : file;
            if (p == null) throw new ApiError("请选择图片");
            x.messageContent = ApiServer.abs(r, srv.store(p));
            x.pictureThumUrl = x.messageContent;
            x.fileName = p.fileName;
            x.fileSize = String.valueOf(p.bytes.length);
        } else {
            Part p = file != null ? file : image;
            if (p == null) throw new ApiError("请选择要发送的文件");
            x.messageContent = ApiServer.abs(r, srv.store(p));
            x.fileName = p.fileName;
            x.fileSize = String.valueOf(p.bytes.length);
            if (type.equals("4") && image != null && p != image) x.videoImgUrl = ApiServer.abs(r, srv.store(image));
        }
        c.messages.add(x);
        for (Member y : c.members) if ("0".equals(y.isQuit) && y.userId != r.userId()) y.unread++;
        User me = m.user(r.userId());
        Map<String, Object> out = map("id", x.id, "conversationId", c.id, "messageType", x.messageType, "messageContent", x.messageContent,
                "fromUserId", String.valueOf(x.fromUserId), "toUserId", x.toUserId, "conversationType", c.conversationType,
                "addTime", x.addTime, "duration", x.duration, "thumWidth", x.thumWidth, "thumHight", x.thumHight,
                "fileName", x.fileName, "fileSize", x.fileSize, "pictureThumUrl", x.pictureThumUrl, "videoImgUrl", x.videoImgUrl,
                "callStr", x.callStr, "name", me.name, "headImageUrl", ApiServer.abs(r, me.headImg), "convName", c.convName,
                "convPictureUrl", c.conversationType.equals("2") ? head(r, c) : "", "isRead", "0");
        r.message = "发送成功";
        return ApiServer.GSON.toJson(out);
    }

    /** The group's picture: a 3x3 grid PNG with one coloured cell per member (up to nine). */
    private String head(Req r, Conv c) {
        if (!c.conversationType.equals("2")) return "";
        String url = heads.get(c.id);
        if (url == null) {
            List<Integer> ids = new ArrayList<>();
            for (Member x : c.members) if ("0".equals(x.isQuit) && ids.size() < 9) ids.add(x.userId);
            url = srv.store("group_" + c.id + ".png", "image/png", png(ids));
            heads.put(c.id, url);
        }
        return ApiServer.abs(r, url);
    }

    private static final int[] COLORS = {0x3366CC, 0xDC3912, 0xFF9900, 0x109618, 0x990099, 0x0099C6, 0xDD4477, 0x66AA00, 0x316395};

    private static byte[] png(List<Integer> ids) {
        int cell = 16, w = cell * 3;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int i = (y / cell) * 3 + x / cell;
                boolean edge = x % cell == 0 || y % cell == 0;
                int rgb = edge || i >= ids.size() ? 0xEEEEEE : COLORS[ids.get(i) % COLORS.length];
                raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[65536];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
