// Stand-in for the backend's userFans service (follows of users and clubs; a club's id is its account's user id).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class UserFansHandler extends Handler {
    Object call(String m) {
        if (s.user(p("userId")) == null) return fail("用户不存在");
        String other = p.containsKey("clubId") ? p("clubId") : p("caredId");
        switch (m) {
            case "addOrDelFans": {
                if (s.user(other) == null) return fail("用户不存在");
                if (other.equals(p("userId"))) return fail("不能关注自己");
                boolean on = toggle("fans", "cared_id", Long.parseLong(other));
                return res("0", on ? "关注成功" : "已取消关注", List.of(o("caredFlg", on ? 1 : 0)));
            }
            case "delCared":
                return s.remove("fans", "user_id", p("userId"), "cared_id", other) > 0 ? res("0", "已取消关注", List.of()) : fail("没有关注");
            case "getCaredList": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject f : page(s.all("fans", "user_id", p("userId")), "id", 20)) r.add(u(f.get("cared_id")));
                return list(r);
            }
        }
        return null;
    }
}
