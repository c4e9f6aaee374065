// Stand-in for the backend's discovery service: finds (趣发现) on the map, a user's finds, adding and deleting.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DiscoveryHandler extends Handler {
    Object call(String m) {
        switch (m) {
            case "addDiscovery": {
                if (s.user(p("userId")) == null) return fail("请先登录");
                if (p("title").isEmpty()) return fail("标题不能为空");
                JSONObject d = s.add("discoveries", o("dc_id", nid(), "user_id", n("userId"), "dc_title", p("title"), "dc_content_type", p("type"),
                        "dc_reason", p("reason"), "v_url", p("voiceUrl"), "imgUrls", p("imgUrls"), "dc_content", p("description"),
                        "dc_longitude", p("longi"), "dc_latitude", p("lati"), "dc_altitude", p("altitude"), "province_id", n("provinceId"),
                        "city_id", n("cityId"), "dc_location", p("address"), "dc_contact", p("contact"),
                        "dc_time", p("discTime").isEmpty() ? Store.now() : p("discTime"), "time_length", n("timeLength"), "dc_view_count", 0, "wapurl", ""));
                return res("0", "发布成功", List.of(find(d)));
            }
            case "delMyDisc":
                return s.remove("discoveries", "dc_id", p("discId"), "user_id", p("userId")) > 0 ? res("0", "删除成功", List.of()) : fail("发现不存在");
            case "getDiscoveryInfo": {
                JSONObject d = s.find("discoveries", "dc_id", p("discId"));
                if (d == null) return fail("该发现已被删除");
                d.put("dc_view_count", d.getIntValue("dc_view_count") + 1);
                return ok(find(d));
            }
            case "getMyDiscoverys":
                return list(finds(page(s.all("discoveries", "user_id", p("userId")), "dc_id", 10)));
            case "getDiscoverys":
            case "getMoreDiscoverys": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject d : s.all("discoveries")) {
                    if (n("type") != 0 && !p("type").equals(d.getString("dc_content_type"))) continue;
                    if (m.equals("getMoreDiscoverys") && n("cityId") != 0 && d.getLongValue("city_id") != n("cityId")) continue;
                    if (m.equals("getDiscoverys") && dist(d) > Math.max(1, n("radius"))) continue;
                    r.add(d);
                }
                if (p("orderBy").equals("1")) r.sort((a, b) -> Double.compare(dist(a), dist(b)));
                return list(finds(page(r, p("orderBy").equals("1") ? null : "dc_id", 10)));
            }
        }
        return null;
    }

    /** Metres from (longi, lati) to the find. */
    double dist(JSONObject x) {
        double la1 = Math.toRadians(x.getDoubleValue("dc_latitude")), la2 = Math.toRadians(d("lati")),
                dl = Math.toRadians(x.getDoubleValue("dc_longitude") - d("longi"));
        return 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
    }
}
