// Stand-in for the backend's huwaiq service (the older activity/share API); what it shares with hwq comes from HwqHandler.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HuwaiqHandler extends HwqHandler {
    Object call(String m) {
        switch (m) {
            case "getActShares": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject a : s.all("acts", "group_id", p("groupId"))) r.addAll(s.all("shares", "act_id", a.get("act_id")));
                return list(shares(page(r, "fp_id", 10)));
            }
            case "getShareDetail": {
                JSONObject f = s.find("shares", "fp_id", p("fpId"));
                if (f == null) return fail("该分享已被删除");
                f.put("view_count", f.getIntValue("view_count") + 1);
                return ok(sharedetail(f));
            }
            case "getShares": {
                JSONObject w = u(p("userId"));
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject f : page(s.all("shares", "user_id", p("userId")), "fp_id", 10)) r.add(sharedetail(f));
                return ok(o("userSelf", o("user_id", w.get("user_id"), "nickname", w.get("nickname"), "notename", w.get("notename"),
                        "avatar", w.get("avatar")), "shares", r));
            }
            case "saveShare":
                if (s.user(p("userId")) == null) return fail("用户不存在");
                return ok(share(s.add("shares", o("fp_id", nid(), "user_id", n("userId"), "act_id", 0, "fp_content", p("content"),
                        "fp_type", p("type"), "fp_address", p("address"), "fp_longitude", p("longitude"), "fp_latitude", p("latitude"),
                        "fp_altitude", n("altitude"), "time_length", n("timeLength"), "fp_time", p("createTime").isEmpty() ? Store.now() : p("createTime"),
                        "fp_img", "", "fp_video", "", "content_type", 1, "view_count", 0, "wapurl", ""))));
        }
        return super.call(m);
    }
}
