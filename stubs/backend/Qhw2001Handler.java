// Stand-in for the backend's qhw2001 service: experts' paid lines (线路) and travel notes (游记), their highlights, expert pages.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Qhw2001Handler extends Handler {
    Object call(String m) {
        JSONObject a = s.find("acts", "act_id", p("actId"));
        switch (m) {
            case "func_sub2101":
            case "func_sub2201":
                return list(acts(page(s.all("acts", "user_id", p("userId"), "kind", m.equals("func_sub2101") ? "line" : "travel"), "act_id", 10)));
            case "func_sub2102":
            case "func_sub2202": {
                if (a == null) return res("1", "该内容已被删除", List.of());
                a.put("view_count", a.getIntValue("view_count") + 1);
                JSONObject v = act(a);
                v.put("share", shares(s.all("shares", "act_id", a.get("act_id"))));
                return ok(v);
            }
            case "func_sub2103":
            case "func_sub2203": {
                if (s.user(p("user_id")) == null) return fail("请先登录");
                if (p("act_title").isEmpty()) return fail("标题不能为空");
                long id = nid(), gid = nid();
                JSONObject x = o("act_id", id, "kind", m.equals("func_sub2103") ? "line" : "travel", "user_id", n("user_id"), "creater_type", 2,
                        "creater_id", n("user_id"), "group_id", gid, "view_count", 0, "act_create_time", Store.now(), "wapurl", "",
                        "act_day", n("act_days"), "contentJson", p("contentJson"), "act_content", p("contentJson"));
                for (String k : p.keySet()) if (!x.containsKey(k) && !k.equals("contentJson")) x.put(k, p(k).matches("0|-?[1-9]\\d{0,8}") ? (Object) n(k) : p(k));
                x.put("imgs", imgs(p("act_cover")));
                s.add("acts", x);
                group(gid, id, p("act_title"), p("act_cover"), n("user_id"));
                return res("0", "发布成功", List.of(act(x)));
            }
            case "func_sub2105":
            case "func_sub2205":
                if (a == null || !a.getString("user_id").equals(p("myId"))) return fail("只能删除自己发布的内容");
                for (String id : s.groupMembers(a.getString("group_id"))) ImRelay.groupSystem(id, a.get("group_id"), "TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE");
                s.remove("acts", "act_id", a.get("act_id"));
                s.remove("groups", "group_id", a.get("group_id"));
                s.remove("members", "group_id", a.get("group_id"));
                return res("0", "删除成功", List.of());
            case "func_sub2212":
                if (a == null || !a.getString("user_id").equals(p("userId"))) return fail("只能给自己的游记添加亮点");
                return res("0", "发布成功", List.of(saveShare()));
            case "func_sub2214":
                return s.remove("shares", "fp_id", p("fpId"), "user_id", p("userId")) > 0 ? res("0", "删除成功", List.of()) : fail("亮点不存在");
            case "func_sub3102": {
                if (s.user(p("userId")) == null) return fail("用户不存在");
                JSONObject v = u(p("userId"));
                v.putAll(o("guides", acts(s.all("acts", "user_id", p("userId"), "kind", "travel")), "acts", acts(s.all("acts", "user_id", p("userId"), "kind", "line"))));
                return ok(v);
            }
            case "func_sub3105": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject x : page(persons(), "user_id", 10)) {
                    JSONObject v = u(x.get("user_id"));
                    List<JSONObject> g = first(s.all("acts", "user_id", x.get("user_id"), "kind", "travel"), "act_id", 0, 1);
                    v.putAll(o("mdescription", v.get("description"), "guide", g.isEmpty() ? null : act(g.get(0))));
                    r.add(v);
                }
                return list(r);
            }
        }
        return null;
    }
}
