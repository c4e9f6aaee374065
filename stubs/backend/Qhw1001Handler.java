// Stand-in for the backend's qhw1001 service: destinations, live scenes, routes, news and specials (seed.json), scenes users add, search.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Qhw1001Handler extends Handler {
    Object call(String m) {
        JSONObject sc = s.find("scenes", "scene_id", p("scene_id"));
        switch (m) {
            case "func_sub0001": {
                String k = p("keyWord"), f = p("searchFlg");
                List<JSONObject> r = new ArrayList<>();
                if (f.equals("1")) for (JSONObject x : s.all("destinations")) if (x.getString("destination_name").contains(k)) r.add(x);
                if (f.equals("2") || f.equals("3")) for (JSONObject x : s.all("acts", "kind", f.equals("2") ? "line" : "travel"))
                    if (x.getString("act_title").contains(k)) r.add(act(x));
                if (f.equals("4")) for (JSONObject x : persons()) if (x.getString("nickname").contains(k)) r.add(u(x.get("user_id")));
                r = page(r, null, 10);
                return r.isEmpty() ? res("1", "没有找到相关内容", r) : list(r);
            }
            case "func_sub1005":
                return list(page(s.all("destinations", "region_id", p("region_id")), null, 10));
            case "func_sub1006": {
                JSONObject x = cp(s.find("destinations", "destination_id", p("destination_id")));
                if (x == null) return fail("目的地不存在");
                x.putAll(o("imgs", imgs(x.getString("destination_img1")), "top_real_scenes", scenes(first(s.all("scenes", "destination_id", p("destination_id")), "scene_id", 0, 6)),
                        "relation_routes", s.all("routes", "region_id", x.get("region_id"))));
                return ok(x);
            }
            case "func_sub1101":
            case "func_sub1106": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject x : s.all("scenes"))
                    if ((n("destination_id") == 0 || p("destination_id").equals(x.getString("destination_id"))) && (n("type") == 0 || p("type").equals(x.getString("scene_type")))
                            && (n("region_id") == 0 || p("region_id").equals(x.getString("region_id")))) r.add(x);
                return list(scenes(page(r, "scene_id", 10)));
            }
            case "func_sub1102": {
                if (s.user(p("user_id")) == null) return fail("请先登录");
                JSONObject dst = s.find("destinations", "destination_id", p("destination_id"));
                s.add("scenes", o("scene_id", nid(), "user_id", n("user_id"), "destination_id", n("destination_id"), "region_id", dst == null ? 0 : dst.get("region_id"),
                        "destination_name", dst == null ? "" : dst.get("destination_name"), "scene_title", p("scene_title"), "scene_content", p("scene_content"),
                        "scene_video", p("scene_video"), "scene_img", p("scene_img"), "media_width", n("media_width"), "media_height", n("media_height"),
                        "media_type", p("media_type").isEmpty() ? (p("scene_video").isEmpty() ? 2 : 1) : n("media_type"), "media_time", n("media_time"),
                        "scene_type", p("scene_type").isEmpty() ? 1 : n("scene_type"), "scene_address", p("scene_address"), "scene_longi", p("scene_longi"),
                        "scene_lati", p("scene_lati"), "scene_alti", d("scene_alti"), "city_id", n("city_id"), "scene_time", Store.now(), "view_count", 0, "wapurl", ""));
                return res("0", "发布成功", List.of());
            }
            case "func_sub1104": {
                if (sc == null) return fail("实景不存在");
                JSONObject v = scenes(List.of(sc)).get(0);
                List<JSONObject> rel = s.all("scenes", "destination_id", sc.get("destination_id"));
                rel.remove(sc);
                v.putAll(o("relation", scenes(first(rel, "scene_id", 0, 6)), "route", s.all("routes", "region_id", sc.get("region_id")),
                        "activity", acts(first(s.all("acts", "kind", "line"), "act_id", 0, 3)), "guide", acts(first(s.all("acts", "kind", "travel"), "act_id", 0, 3))));
                return ok(v);
            }
            case "func_sub1105":
            case "func_sub1202": {
                JSONObject x = sc != null ? sc : s.find("news", "info_id", p("info_id"));
                if (x != null) x.put("view_count", x.getIntValue("view_count") + 1);
                return ok();
            }
            case "func_sub1201":
                return list(news(page(s.all("news"), "info_id", 20)));
            case "func_sub1204":
                return list(page(s.all("specials"), "feature_id", 20));
            case "func_sub1205": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject x : s.all("news"))
                    if (p("featureId").equals(x.getString("feature_id")) || !p("keyWord").isEmpty() && x.getString("info_title").contains(p("keyWord"))) r.add(x);
                return list(news(page(r, "info_id", 20)));
            }
            case "func_sub1206":
                return list(s.all("specials", "feature_id", p("featureId")));
            case "func_sub1301":
                return list(page(s.all("routes"), "route_id", 20));
        }
        return null;
    }

    List<JSONObject> scenes(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : rows) {
            JSONObject v = cp(x), w = s.user(x.get("user_id"));
            String id = x.getString("scene_id");
            int pc = cnt("praises", "item_id", id);
            if (w != null) v.putAll(o("nickname", w.get("nickname"), "avatar", w.get("avatar")));
            v.putAll(o("praise_count", pc, "priase_count", pc, "discuss_count", cnt("discuss", "item_id", id),
                    "praiseFlg", has("praises", "item_id", id, "user_id", me()) ? 1 : 0, "type", x.get("scene_type")));
            r.add(v);
        }
        return r;
    }

    List<JSONObject> news(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : rows) {
            JSONObject v = cp(x);
            v.put("discuss_count", cnt("discuss", "item_id", x.get("info_id")));
            r.add(v);
        }
        return r;
    }
}
