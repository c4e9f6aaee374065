// Stand-in for the backend's qhw3001 service: outdoor-circle posts (户外圈), their feed, comments and praises.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Qhw3001Handler extends Handler {
    Object call(String m) {
        switch (m) {
            case "func_sub1001": {
                List<JSONObject> r = new ArrayList<>(), mine = new ArrayList<>();
                for (JSONObject x : s.all("outdoors")) {
                    if (n("userId") != 0 && !p("userId").equals(x.getString("user_id"))) continue;
                    if (!p("orderby").equals("2") && n("cityId") != 0 && x.getLongValue("city_id") != n("cityId")) continue;
                    // orderby 2 关注: authors myId follows; 3 约伴: companion posts (out_type 2)
                    if (p("orderby").equals("2") && !has("fans", "user_id", p("myId"), "cared_id", x.get("user_id"))) continue;
                    if (p("orderby").equals("3") && !"2".equals(x.getString("out_type"))) continue;
                    r.add(out(x));
                }
                for (JSONObject x : s.all("praises", "user_id", p("myId"))) mine.add(o("praise_item_id", x.get("item_id"), "praise_type", x.get("type")));
                r = page(r, "out_id", 20);
                return r.isEmpty() ? list(r) : ok(o("outdoors", r, "praises", mine));
            }
            case "func_sub2001": {
                List<JSONObject> pr = new ArrayList<>();
                for (JSONObject x : praises(p("outId"))) pr.add(o("praise_userid", x.get("praise_userid"), "member_type", x.get("member_type"),
                        "praise_nickname", x.get("praise_nickname"), "praise_notename", x.get("praise_notename"), "praise_avatar", x.get("praise_avatar")));
                return ok(o("discussList", discs(page(s.all("discuss", "item_id", p("outId")), "discuss_id", 20)), "praiseList", pr));
            }
            case "func_sub3001": {
                if (s.user(p("user_id")) == null) return fail("请先登录");
                if (p("out_content").isEmpty() && p("out_video").isEmpty() && p("imgJsonStr").length() < 3) return fail("内容不能为空");
                JSONArray im = p("imgJsonStr").startsWith("[") ? JSON.parseArray(p("imgJsonStr")) : new JSONArray();
                s.add("outdoors", o("out_id", nid(), "user_id", n("user_id"), "out_type", p("out_type"), "out_content", p("out_content"),
                        "out_video", p("out_video"), "out_img1", p("out_img1").isEmpty() && !im.isEmpty() ? im.getJSONObject(0).getString("img_url") : p("out_img1"),
                        "imgs", im, "img_width", n("img_width"), "img_height", n("img_height"), "out_address", p("out_address"),
                        "city_id", n("city_id"), "out_longitude", p("out_longitude"), "out_latitude", p("out_latitude"),
                        "out_altitude", d("out_altitude"), "create_time", Store.now(), "view_count", 0));
                return o("resultCode", "0", "message", "发布成功", "resultMessage", "发布成功", "resultList", List.of());
            }
            case "func_sub4001":
                return s.remove("outdoors", "out_id", p("outId"), "user_id", p("myId")) > 0 ? res("0", "删除成功", List.of()) : fail("只能删除自己的动态");
        }
        return null;
    }

    JSONObject out(JSONObject x) {
        JSONObject v = cp(x), w = u(x.get("user_id"));
        v.putAll(o("avatar", w.get("avatar"), "nickname", w.get("nickname"), "praise_count", cnt("praises", "item_id", x.get("out_id")),
                "discuss_count", cnt("discuss", "item_id", x.get("out_id"))));
        return v;
    }
}
