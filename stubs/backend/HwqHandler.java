// Stand-in for the backend's hwq service: outdoor activities, sign-ups, shares of an activity, search, reports.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class HwqHandler extends Handler {
    Object call(String m) {
        JSONObject a = s.find("acts", "act_id", p("actId"));
        switch (m) {
            case "getActs":
                return list(acts(page(query(), p("orderby").equals("1") || p("orderby").equals("3") ? null : "act_id", 10)));
            case "search":
                if (p("flg").equals("1")) {
                    List<JSONObject> r = new ArrayList<>();
                    for (JSONObject x : s.all("users")) if (x.getString("nickname").contains(p("keyWord"))) r.add(daren(x.get("user_id")));
                    return list(page(r, "user_id", 20));
                }
                p.put("keyWords", p("keyWord"));
                return list(acts(page(query(), "act_id", 20)));
            case "getActinfo":
                if (a == null) return res("1", "该活动已被删除", List.of());
                a.put("view_count", a.getIntValue("view_count") + 1);
                return ok(detail(a));
            case "addActivity":
                return ok(add());
            case "updateActivity":
                if (a == null || !a.getString("user_id").equals(me())) return fail("无权修改该活动");
                a.putAll(o("act_content", p("content"), "act_video", p("videoUrl"), "img_width", n("imgWidth"),
                        "img_height", n("imgHeight"), "video_width", n("videoWidth"), "video_height", n("videoHeight")));
                if (!p("coverImg").isEmpty()) a.putAll(o("act_cover", p("coverImg").split(",")[0], "imgs", imgs(p("coverImg"))));
                return res("0", "修改成功", List.of(act(a)));
            case "delActivity":
                if (a == null) return fail("该活动已被删除");
                if (n("myId") != 0 && !a.getString("user_id").equals(p("myId"))) return fail("无权删除该活动");
                for (JSONObject x : s.all("signups", "act_id", a.get("act_id")))
                    notice(x.get("user_id"), 0x12, a.get("act_id"), a.getString("act_title"), "活动已被取消");
                for (String id : s.groupMembers(a.getString("group_id"))) ImRelay.groupSystem(id, a.get("group_id"), "TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE");
                s.remove("acts", "act_id", a.get("act_id"));
                s.remove("signups", "act_id", a.get("act_id"));
                s.remove("groups", "group_id", a.get("group_id"));
                s.remove("members", "group_id", a.get("group_id"));
                return res("0", "删除成功", List.of());
            case "getSignUps": {
                JSONObject g = s.find("groups", "group_id", p("groupId"));
                if (g == null && a != null) g = s.find("groups", "group_id", a.get("group_id"));
                List<JSONObject> r = new ArrayList<>();
                if (g != null) for (String id : s.groupMembers(g.getString("group_id"))) r.add(u(id));
                return list(r);
            }
            case "signUp": {
                if (a == null) return fail("该活动已被删除");
                if (s.user(p("userId")) == null) return fail("用户不存在");
                boolean in = s.remove("signups", "act_id", a.get("act_id"), "user_id", p("userId")) == 0;
                s.remove("members", "group_id", a.get("group_id"), "user_id", p("userId"));
                if (in) {
                    s.add("signups", o("act_id", a.get("act_id"), "user_id", n("userId"), "owner_id", a.get("user_id"), "time", Store.now()));
                    s.add("members", o("group_id", a.get("group_id"), "user_id", n("userId"), "member_type", "0", "time", Store.now()));
                }
                ImRelay.groupTips(a.get("group_id"), a.getString("act_title"), in ? "Join" : "Quit", p("userId"));
                notice(a.get("user_id"), in ? 0x10 : 0x11, a.get("act_id"), a.getString("act_title"), in ? "报名参加了活动" : "取消了活动报名");
                return res("0", in ? "报名成功" : "已取消报名", List.of(o("signupFlg", in ? "1" : "0", "group_id", a.get("group_id"))));
            }
            case "signUpAuth":
                if (a == null) return fail("该活动已被删除");
                if (has("signups", "act_id", a.get("act_id"), "user_id", p("userId"))) return fail("您已参加该活动");
                sysMsg(a.get("user_id"), 3, 1, o("group_id", a.get("act_id"), "group_notename", a.get("act_title")), n("userId"), "");
                return res("0", "申请已发送", List.of());
            case "report":
                s.add("reports", o("id", nid(), "item_id", p("actId"), "user_id", n("userId"), "item_type", p("itemType"),
                        "report_type", p("reportType"), "reason", p("reportReason"), "time", Store.now()));
                return res("0", "举报成功", List.of());
            case "saveShare":
                return ok(saveShare());
            case "delshare":
                return s.remove("shares", "fp_id", p("fpId"), "user_id", p("userId")) > 0 ? res("0", "删除成功", List.of()) : fail("分享不存在");
        }
        return null;
    }

    /** Activities (not lines or travel notes) of a city, type, key word and tab (orderby 1 hot, 3 coming, 5 clubs, 4 followed). */
    List<JSONObject> query() {
        List<JSONObject> r = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ob = p("orderby");
        for (JSONObject a : s.all("acts", "kind", "hwq")) {
            if (n("cityId") != 0 && a.getLongValue("city_id") != 0 && a.getLongValue("city_id") != n("cityId")) continue;
            if (n("type") != 0 && a.getLongValue("act_type") != n("type")) continue;
            if (!a.getString("act_title").contains(p("keyWords"))) continue;
            if (ob.equals("3") && a.getString("act_stdate").compareTo(today) < 0) continue;
            if (ob.equals("5") && a.getIntValue("creater_type") != 1) continue;
            if (ob.equals("4") && !has("fans", "user_id", me(), "cared_id", a.get("user_id"))) continue;
            r.add(a);
        }
        if (ob.equals("1")) r.sort(Comparator.comparingInt((JSONObject a) -> -cnt("signups", "act_id", a.get("act_id")) - cnt("praises", "item_id", a.get("act_id")) - a.getIntValue("view_count")));
        if (ob.equals("3")) r.sort(Comparator.comparing((JSONObject a) -> a.getString("act_stdate")));
        return r;
    }

    /** A new activity of a person (createrType 2) or club (1) with its chat group. */
    JSONObject add() {
        long id = nid(), gid = nid(), uid = n("createrId");
        String imgs = p("coverImg").isEmpty() ? p("imgs") : p("coverImg");
        if (s.user(uid) == null) throw new IllegalArgumentException("createrId");
        JSONObject a = s.add("acts", o("act_id", id, "kind", "hwq", "user_id", uid, "creater_type", n("createrType"), "creater_id", uid,
                "province_id", n("provinceId"), "city_id", n("cityId"), "act_title", p("title"), "act_type", n("type"),
                "act_permission", n("permission"), "act_content", p("content"), "act_cover", imgs.split(",")[0], "imgs", imgs(imgs),
                "act_video", p("videoUrl"), "act_contact", p("contact"), "act_stdate", p("stdate"), "act_enddate", p("enddate"),
                "act_day", n("actDday"), "act_days", n("actDday"), "img_width", n("imgWidth"), "img_height", n("imgHeight"),
                "video_width", n("videoWidth"), "video_height", n("videoHeight"), "group_id", gid, "view_count", 0,
                "act_create_time", Store.now(), "wapurl", ""));
        group(gid, id, p("title"), imgs.split(",")[0], uid);
        return act(a);
    }


    JSONObject detail(JSONObject a) {
        JSONObject v = act(a);
        List<JSONObject> sh = shares(s.all("shares", "act_id", a.get("act_id")));
        v.putAll(o("praise", praises(a.getString("act_id")), "discuss", discs(first(s.all("discuss", "item_id", a.get("act_id")), "discuss_id", 0, 10)), "share", sh));
        return v;
    }

}
