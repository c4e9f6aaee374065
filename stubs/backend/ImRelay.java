// Stand-in for the IM SDK's servers: sessions opened with the userSig of the backend's login, message queues per user
// (C2C, activity-group members, system), files and profiles, under /im/ for the com.tencent.TIM* stand-ins.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ImRelay {
    static Store store;
    /** token -> user, user -> their current token */
    static final Map<String, String> tokens = new HashMap<>(), current = new HashMap<>();

    public static void install(HttpServer server, Store s) {
        store = s;
        server.createContext("/im/", ImRelay::handle);
    }

    /** Queues a message for a user: conv "C2C" (peer = sender), "Group" (peer = group id) or "System" (peer ""). */
    public static void push(Object to, String conv, Object peer, Object from, JSONObject... elems) {
        store.add("im", Handler.o("to", String.valueOf(to), "msg", Handler.o("id", "s" + store.id("im"), "from", String.valueOf(from),
                "conv", conv, "peer", String.valueOf(peer), "time", System.currentTimeMillis() / 1000, "elems", elems)));
    }

    /** A group system element to a user, e.g. subtype "TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE". */
    public static void groupSystem(Object to, Object groupId, String subtype) {
        push(to, "System", "", "@TIM#SYSTEM", Handler.o("type", "GroupSystem", "sub", subtype, "group", String.valueOf(groupId)));
    }

    /** A group tips element ("Join", "Quit", "Kick", "ModifyGroupInfo"...) to every member of an activity group. */
    public static void groupTips(Object groupId, String groupName, String tipsType, Object... users) {
        JSONArray u = new JSONArray();
        for (Object o : users) u.add(String.valueOf(o));
        for (String m : store.groupMembers(String.valueOf(groupId)))
            push(m, "Group", groupId, "@TIM#SYSTEM", Handler.o("type", "GroupTips", "tips", tipsType, "groupName", groupName, "users", u));
    }

    static void handle(HttpExchange x) throws IOException {
        String op = x.getRequestURI().getPath().substring(4);
        Map<String, String> p = BackendServer.form(x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        Object r;
        synchronized (store) {
            r = run(op, p, body);
            if (op.matches("send|allow|file")) store.save();
        }
        BackendServer.reply(x, r == null ? 404 : 200, r == null ? new byte[0]
                : r instanceof byte[] ? (byte[]) r : JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8));
    }

    static Object run(String op, Map<String, String> p, byte[] body) {
        if (op.startsWith("file/")) return store.file("im/" + op.substring(5));
        String user = tokens.get(p.get("token"));
        switch (op) {
            case "ping":
                return ok();
            case "login":
                String u = p.get("user");
                if (u == null || store.user(u) == null || store.find("sessions", "user_id", u, "sig", p.get("sig")) == null)
                    return err(70001, "userSig invalid");
                String t = Long.toHexString(store.rnd.nextLong()) + Long.toHexString(store.rnd.nextLong());
                tokens.put(t, u);
                current.put(u, t);
                return ok("token", t);
            case "file":
                String key = "f" + store.id("imfile");
                store.putFile("im/" + key, body);
                return ok("key", key);
            case "profile":
                JSONArray l = new JSONArray();
                for (String id : p.get("ids").split(",")) {
                    JSONObject w = store.user(id);
                    JSONObject f = store.find("friends", "user_id", p.get("me"), "friend_id", id);
                    if (w != null) l.add(Handler.o("id", id, "nick", w.get("nickname"), "face", w.get("avatar"),
                            "allow", w.get("allow_type"), "remark", f == null ? "" : f.get("note")));
                }
                return ok("list", l);
        }
        if (user == null) return err(6014, "not logged in");
        if (!p.get("token").equals(current.get(user))) return err(6208, "logged in elsewhere");
        switch (op) {
            case "logout":
                current.remove(user);
                return ok();
            case "poll":
                JSONArray msgs = new JSONArray();
                for (JSONObject q : store.all("im", "to", user)) msgs.add(q.get("msg"));
                store.remove("im", "to", user);
                for (JSONObject m : store.all("messages", "to", user))
                    msgs.add(Handler.o("id", "m" + m.get("id"), "from", m.get("from"), "conv", "C2C", "peer", m.get("from"), "time", m.get("time"),
                            "elems", new Object[]{Handler.o("type", "Custom", "desc", m.get("desc"), "data", m.getString("data").getBytes(StandardCharsets.UTF_8))}));
                store.remove("messages", "to", user);
                if (!msgs.isEmpty()) store.save();
                return ok("msgs", msgs);
            case "allow":
                store.user(user).put("allow_type", p.get("type"));
                return ok();
            case "send":
                JSONObject m = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                m.put("from", user);
                m.put("self", false);
                m.put("read", false);
                m.remove("status");
                String to = p.get("to");
                if ("Group".equals(p.get("conv"))) {
                    if (!store.groupMembers(to).contains(user)) return err(10007, "not a member of the group");
                    for (String member : store.groupMembers(to)) if (!member.equals(user)) queue(member, "Group", to, m);
                } else {
                    if (store.user(to) == null) return err(6011, "no such user");
                    queue(to, "C2C", user, m);
                }
                return ok();
        }
        return null;
    }

    private static void queue(String to, String conv, String peer, JSONObject m) {
        JSONObject c = m.clone();
        c.put("conv", conv);
        c.put("peer", peer);
        store.add("im", Handler.o("to", to, "msg", c));
    }

    private static JSONObject ok(Object... kv) {
        JSONObject j = Handler.o(kv);
        j.put("code", 0);
        return j;
    }

    private static JSONObject err(int code, String desc) {
        return Handler.o("code", code, "desc", desc);
    }
}
