// Stand-in for the backend's friends service: follows (fans), friends, friend requests, notes, user search.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class FriendsHandler extends Handler {
    Object call(String m) {
        String other = p(p.containsKey("caredId") ? "caredId" : "friendId");
        if (!m.equals("searchFriend") && (s.user(p("userId")) == null || !other.isEmpty() && s.user(other) == null)) return fail("用户不存在");
        switch (m) {
            case "addOrDelFans":
                if (other.equals(p("userId"))) return fail("不能关注自己");
                if (p.containsKey("OpUserId")) {
                    friends(other, true);
                    if (!has("fans", "user_id", me(), "cared_id", other)) toggle("fans", "cared_id", n("caredId"));
                    return ok(o("caredFlg", 1));
                }
                boolean on = toggle("fans", "cared_id", n("caredId"));
                return res("0", on ? "关注成功" : "已取消关注", List.of(o("caredFlg", on ? 1 : 0)));
            case "getCaredList":
            case "getFansList": {
                boolean cared = m.equals("getCaredList");
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject f : page(s.all("fans", cared ? "user_id" : "cared_id", p("userId")), "id", 10))
                    r.add(daren(f.get(cared ? "cared_id" : "user_id")));
                return list(r);
            }
            case "getFriends": {
                List<JSONObject> r = new ArrayList<>();
                for (String id : s.friends(p("userId"))) r.add(u(id));
                return list(r);
            }
            case "searchFriend": {
                List<JSONObject> r = new ArrayList<>();
                String q = p("inputValue");
                for (JSONObject x : s.all("users"))
                    if (!q.isEmpty() && (x.getString("nickname").contains(q) || q.equals(x.getString("mobile")) || q.equals(x.getString("user_id"))))
                        r.add(u(x.get("user_id")));
                return list(page(r, "user_id", 20));
            }
            case "sendAuthMsg":
                if (s.friends(p("userId")).contains(other)) return fail("你们已经是好友了");
                sysMsg(other, 2, 2, null, n("userId"), p("msg"));
                return res("0", "请求已发送", List.of());
            case "addFriend":
                if (n("status") == 0) friends(other, true);
                return res("0", n("status") == 0 ? "已添加好友" : "已拒绝", List.of());
            case "delFriend":
                if (!friends(other, false)) return fail("你们还不是好友");
                return res("0", "已删除好友", List.of());
            case "updateFriendNote": {
                JSONObject f = s.find("friends", "user_id", p("userId"), "friend_id", other);
                if (f == null) return fail("你们还不是好友");
                f.put("note", p.containsKey("noteName") ? p("noteName") : p("notename"));
                return res("0", "修改成功", List.of());
            }
        }
        return null;
    }

    /** Makes (or ends) the friendship of userId and the other user, telling the other one (SNS 1 / 3). */
    boolean friends(String other, boolean on) {
        String me = p("userId");
        boolean was = s.remove("friends", "user_id", me, "friend_id", other) + s.remove("friends", "user_id", other, "friend_id", me) > 0;
        if (on) {
            s.add("friends", o("user_id", n("userId"), "friend_id", Long.parseLong(other), "note", "", "time", Store.now()));
            s.add("friends", o("user_id", Long.parseLong(other), "friend_id", n("userId"), "note", "", "time", Store.now()));
        }
        if (on || was) sysMsg(other, 2, on ? 1 : 3, null, n("userId"), "");
        return was;
    }
}
