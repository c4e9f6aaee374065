// Base of the replacement backend's service classes: parameters, reply envelope and the views of stored rows that the app's beans read.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

abstract class Handler {
    Store s;
    Map<String, String> p;

    /** The reply of className/method, or null when this class has no such method. */
    abstract Object call(String m);

    Object run(Store s, String m, Map<String, String> p) {
        this.s = s;
        this.p = p;
        return call(m);
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject res(String code, String msg, List<?> list) {
        return o("resultCode", code, "message", msg, "resultList", list);
    }

    static JSONObject ok(Object... rows) {
        return res("0", "成功", List.of(rows));
    }

    static JSONObject list(List<?> rows) {
        return res("0", rows.isEmpty() ? "暂无数据" : "成功", rows);
    }

    static JSONObject fail(String msg) {
        return res("-1", msg, List.of());
    }

    String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    long n(String k) {
        try {
            return (long) Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double d(String k) {
        try {
            return Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user viewing (myId, else userId). */
    String me() {
        return n("myId") != 0 ? p("myId") : p("userId");
    }

    /** One page (pageNo from 1, pageSize or the given size; all without pageNo) of rows, newest first. */
    List<JSONObject> page(List<JSONObject> rows, String idKey, int size) {
        if (n("pageSize") > 0) size = (int) n("pageSize");
        if (!p.containsKey("pageNo")) size = Integer.MAX_VALUE;
        return first(rows, idKey, (int) Math.max(0, (Math.max(1, n("pageNo")) - 1) * size), size);
    }

    static List<JSONObject> first(List<JSONObject> rows, String idKey, int from, int size) {
        if (idKey != null) rows.sort(Comparator.comparingLong((JSONObject j) -> j.getLongValue(idKey)).reversed());
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    long nid() {
        return s.id("item");
    }

    int cnt(String table, Object... kv) {
        return s.all(table, kv).size();
    }

    boolean has(String table, Object... kv) {
        return s.find(table, kv) != null;
    }

    static JSONObject cp(JSONObject j) {
        return j == null ? null : j.clone();
    }

    /** Adds or removes the (userId, itemId) row of a praise/collect/fans table; true when it now exists. */
    boolean toggle(String table, String key, Object id, Object... extra) {
        if (s.remove(table, "user_id", me(), key, id) > 0) return false;
        JSONObject r = s.add(table, o("id", nid(), "user_id", me(), key, id, "time", Store.now()));
        for (int i = 0; i < extra.length; i += 2) r.put((String) extra[i], extra[i + 1]);
        return true;
    }

    /** A user as the app's user beans read it, seen by me(): counts, follow and friend flags, aliases. */
    JSONObject u(Object id) {
        JSONObject x = cp(s.user(id));
        if (x == null) return o("user_id", id, "nickname", "", "avatar", "");
        String uid = x.getString("user_id");
        x.remove("pwd");
        if (!uid.equals(me())) for (String k : new String[]{"username", "mobile", "email", "realname", "credential_no", "credential_pic", "invite_code"}) x.remove(k);
        JSONObject f = s.find("friends", "user_id", me(), "friend_id", uid);
        int fans = cnt("fans", "cared_id", uid), cared = cnt("fans", "user_id", uid), acts = cnt("acts", "user_id", uid),
                shares = cnt("shares", "user_id", uid), praises = cnt("praises", "owner_id", uid);
        String note = f == null ? "" : f.getString("note");
        x.putAll(o("fansCnt", fans, "fanscnt", fans, "cnt_fans", fans, "caredCnt", cared, "cnt_cared", cared, "actCnt", acts,
                "cnt_act", acts, "shareCnt", shares, "cnt_share", shares, "praiseCnt", praises, "cnt_praise", praises,
                "cnt_collect", cnt("collects", "user_id", uid), "caredFlg", has("fans", "user_id", me(), "cared_id", uid) ? 1 : 0,
                "friendFlg", f == null ? 0 : 1, "friend_notename", note, "notename", note, "friend_userid", uid,
                "friend_nickname", x.get("nickname"), "friend_avatar", x.get("avatar"), "userid", uid,
                "name", x.get("nickname"), "faceUrl", x.get("avatar"), "accept_strange", true));
        return x;
    }

    /** A club (club_id is its account's user_id) under the names of the club beans, with its last activities. */
    JSONObject club(JSONObject c) {
        JSONObject v = daren(c.get("club_id"));
        v.putAll(c);
        v.putAll(o("club_member_cnt", v.get("fansCnt"), "nickname", c.get("club_name"), "avatar", c.get("club_logo"),
                "member_type", "1", "signupCnt", cnt("signups", "owner_id", c.get("club_id"))));
        return v;
    }

    /** A user with his last three activities (acts[]). */
    JSONObject daren(Object id) {
        List<JSONObject> a = new ArrayList<>();
        for (JSONObject x : first(s.all("acts", "user_id", id), "act_id", 0, 3))
            a.add(o("act_id", x.get("act_id"), "act_title", x.get("act_title"), "act_cover", x.get("act_cover"), "shareCnt", cnt("shares", "act_id", x.get("act_id"))));
        JSONObject v = u(id);
        v.put("acts", a);
        return v;
    }

    List<JSONObject> clubs(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject c : rows) r.add(club(c));
        return r;
    }

    /** An activity (also a line or a travel note) with its creator, counts and my flags. */
    JSONObject act(JSONObject a) {
        JSONObject v = cp(a);
        String id = a.getString("act_id");
        JSONObject c = u(a.get("user_id"));
        JSONObject creater = o("creater_type", a.getIntValue("creater_type"), "creater_id", a.getLongValue("creater_id"),
                "user_id", c.get("user_id"), "avatar", c.get("avatar"), "nickname", c.get("nickname"), "notename", c.get("notename"),
                "caredFlg", c.get("caredFlg"), "is_auth", c.get("is_auth"), "gender", c.get("gender"));
        JSONObject club = a.getIntValue("creater_type") == 1 ? s.find("clubs", "club_id", a.get("creater_id")) : null;
        if (club != null) creater.putAll(o("avatar", club.get("club_logo"), "nickname", club.get("club_name")));
        int praise = cnt("praises", "item_id", id), disc = cnt("discuss", "item_id", id), shares = cnt("shares", "act_id", id),
                signups = cnt("signups", "act_id", id);
        v.putAll(o("creater", creater, "nickname", c.get("nickname"), "avatar", c.get("avatar"), "praiseCnt", praise,
                "praise_count", praise, "discussCnt", disc, "discuss_count", disc, "collectCnt", cnt("collects", "item_id", id),
                "shareCnt", shares, "find_count", shares, "signup_count", signups, "signupCnt", signups,
                "praiseFlg", has("praises", "item_id", id, "user_id", me()) ? 1 : 0,
                "collectFlg", has("collects", "item_id", id, "user_id", me()) ? 1 : 0,
                "signupFlg", has("signups", "act_id", id, "user_id", me()) ? 1 : 0));
        return v;
    }

    List<JSONObject> acts(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject a : rows) r.add(act(a));
        return r;
    }

    /** A share/find point (fp) with its author as friends{} and counts. */
    JSONObject share(JSONObject f) {
        JSONObject v = cp(f);
        String id = f.getString("fp_id");
        JSONObject w = u(f.get("user_id"));
        JSONObject a = s.find("acts", "act_id", f.get("act_id"));
        int praise = cnt("praises", "item_id", id), disc = cnt("discuss", "item_id", id);
        v.putAll(o("friends", o("friend_userid", w.get("user_id"), "friend_nickname", w.get("nickname"), "friend_avatar", w.get("avatar"),
                        "friend_notename", w.get("notename"), "gender", w.get("gender"), "member_type", w.get("member_type")),
                "friend", o("userid", w.get("user_id"), "name", w.get("nickname"), "faceUrl", w.get("avatar")),
                "act_title", a == null ? "" : a.get("act_title"), "praiseCnt", praise, "praise_count", praise, "discussCnt", disc,
                "discuss_count", disc, "praiseFlg", has("praises", "item_id", id, "user_id", me()) ? 1 : 0,
                "collectFlg", has("collects", "item_id", id, "user_id", me()) ? 1 : 0));
        return v;
    }

    /** A share with its praises and comments. */
    JSONObject sharedetail(JSONObject f) {
        JSONObject v = share(f);
        v.putAll(o("praise", praises(f.getString("fp_id")), "discuss", discs(s.all("discuss", "item_id", f.get("fp_id")))));
        return v;
    }

    List<JSONObject> shares(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject f : rows) r.add(share(f));
        return r;
    }

    /** A find (discovery) as FindInfo reads it. */
    JSONObject find(JSONObject d) {
        JSONObject v = cp(d);
        String id = d.getString("dc_id");
        JSONArray im = imgs(d.getString("imgUrls"));
        int disc = cnt("discuss", "item_id", id), praise = cnt("praises", "item_id", id);
        v.putAll(o("member", u(d.get("user_id")), "imgs", im, "dcm_url", im.isEmpty() ? "" : im.getJSONObject(0).get("dcm_url"),
                "discuss", discs(first(s.all("discuss", "item_id", id), "discuss_id", 0, 3)), "discussCount", disc,
                "praiseCount", praise, "collectCount", cnt("collects", "item_id", id),
                "praiseFlg", has("praises", "item_id", id, "user_id", me()) ? "1" : "0",
                "collectFlg", has("collects", "item_id", id, "user_id", me()) ? "1" : "0",
                "caredFlg", has("fans", "user_id", me(), "cared_id", d.get("user_id")) ? "1" : "0"));
        return v;
    }

    List<JSONObject> finds(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject d : rows) r.add(find(d));
        return r;
    }

    /** A comment with its author and the author replied to, under every name the comment beans use. */
    JSONObject disc(JSONObject d) {
        JSONObject v = cp(d);
        JSONObject w = u(d.get("user_id")), r = u(d.get("discuss_replyto"));
        v.putAll(o("discuss_userid", w.get("user_id"), "discuss_nickname", w.get("nickname"), "discuss_username", w.get("nickname"),
                "discuss_notename", w.get("notename"), "discuss_avatar", w.get("avatar"), "member_type", w.get("member_type"),
                "rate_id", w.get("rate_id"), "reply_nickname", r.get("nickname"), "reply_username", r.get("nickname"),
                "reply_notename", r.get("notename"), "reply_notekname", r.get("notename"), "reply_avatar", r.get("avatar"),
                "reply_avator", r.get("avatar"), "reply_member_type", r.get("member_type")));
        return v;
    }

    List<JSONObject> discs(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject d : rows) r.add(disc(d));
        return r;
    }

    /** Praises of an item as the praise beans read them. */
    List<JSONObject> praises(String itemId) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : s.all("praises", "item_id", itemId)) {
            JSONObject w = u(x.get("user_id"));
            r.add(o("praise_id", x.get("id"), "praise_userid", w.get("user_id"), "praise_nickname", w.get("nickname"),
                    "praise_notename", w.get("notename"), "praise_avatar", w.get("avatar"), "member_type", w.get("member_type"),
                    "praise_time", x.get("time")));
        }
        return r;
    }

    static JSONArray imgs(String urls) {
        JSONArray a = new JSONArray();
        for (String u : urls.split(",")) if (!u.trim().isEmpty()) a.add(o("img_url", u.trim(), "dcm_url", u.trim(), "img_desc", ""));
        return a;
    }

    /** The activity, share, find, outdoor post or scene with this id (ids are unique across them), or null. */
    JSONObject item(Object id) {
        for (String[] t : new String[][]{{"acts", "act_id"}, {"shares", "fp_id"}, {"discoveries", "dc_id"}, {"outdoors", "out_id"}, {"scenes", "scene_id"}}) {
            JSONObject x = s.find(t[0], t[1], id);
            if (x != null) return x;
        }
        return null;
    }

    /** A notice of the system account to a user (MySysNotice), unless the user acts on his own item. */
    void notice(Object to, int type, Object targetId, String targetTitle, String msg) {
        if (to == null || String.valueOf(to).equals(me())) return;
        JSONObject w = u(me());
        s.post(to, "通知中心消息", o("type", type, "status", 0, "time", System.currentTimeMillis() / 1000, "targetId", targetId,
                "fromUserId", n("userId"), "fromUsername", w.get("nickname"), "targetTitle", targetTitle, "avatar", w.get("avatar"),
                "msg", msg, "title", targetTitle));
    }

    /** A system message (MySysMsg) of a group (type 1), follow (2) or activity (3) event. */
    void sysMsg(Object to, int type, int sub, JSONObject group, Object opUser, String reason) {
        JSONObject w = u(opUser);
        s.post(to, "系统中心消息", o("type", type, "subType", sub, "time", System.currentTimeMillis() / 1000,
                "groupId", group == null ? "" : group.getString("group_id"), "opUserId", String.valueOf(opUser),
                "opUserName", w.get("nickname"), "groupName", group == null ? "" : group.get("group_notename"),
                "opUserReason", reason, "faceUrl", w.get("avatar")));
    }

    /** A chat group of an activity (actId) or a free one (0), its owner its first member. */
    void group(long gid, long actId, String name, String avatar, long owner) {
        s.add("groups", o("group_id", gid, "act_id", actId, "group_notename", name, "group_type", actId == 0 ? 0 : 1, "description", "",
                "group_avatar", avatar, "creat_userid", owner, "creat_nickname", s.user(owner).get("nickname"), "create_time", Store.now(), "channel", 1));
        s.add("members", o("group_id", gid, "user_id", owner, "member_type", "1", "time", Store.now()));
    }

    /** A share (精彩发现) of an activity or travel note. */
    JSONObject saveShare() {
        if (s.user(p("userId")) == null) throw new IllegalArgumentException("userId");
        String t = p("crtime").matches("\\d{10,}") ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(n("crtime"))) : Store.now();
        JSONObject f = s.add("shares", o("fp_id", nid(), "user_id", n("userId"), "act_id", n("actId"), "fp_content", p("content"),
                "fp_video", p("videoUrl"), "fp_img", p("imgUrl"), "media_width", n("mediaWidth"), "media_height", n("mediaHeight"),
                "fp_address", p("address"), "fp_tag", p("tag"), "fp_longitude", p("longitude"), "fp_latitude", p("latitude"),
                "fp_altitude", n("altitude"), "time_length", n("timeLength"), "fp_time", t, "isPublic", n("isPublic"),
                "fp_type", !p("videoUrl").isEmpty() ? "3" : !p("imgUrl").isEmpty() ? "2" : "0", "content_type", 1, "view_count", 0, "wapurl", ""));
        return share(f);
    }

    /** Users who are persons (member_type 2), not clubs (1) nor the service account (0). */
    List<JSONObject> persons() {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : s.all("users")) if ("2".equals(x.getString("member_type"))) r.add(x);
        return r;
    }
}
