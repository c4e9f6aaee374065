// Stand-in for the backend's club service: clubs (a club's id is its account's user id), experts, rankings, club notices, shares.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ClubHandler extends Handler {
    Object call(String m) {
        JSONObject c = s.find("clubs", "club_id", p("clubId"));
        switch (m) {
            case "getClubs":
            case "getTopClubs":
                return list(page(clubs(near(s.all("clubs"), true)), null, m.equals("getTopClubs") ? 6 : 10));
            case "getDarens":
            case "getTopDarens":
                return list(page(darens(near(persons(), false)), null, m.equals("getTopDarens") ? 6 : 10));
            case "getRanking": {
                List<JSONObject> r = new ArrayList<>();
                String[] names = {"达人人气榜", "俱乐部人气榜"};
                for (int i = 1; i <= 2; i++) {
                    if (n("rankId") != 0 && n("rankId") != i) continue;
                    List<JSONObject> all = i == 1 ? darens(near(persons(), false)) : clubs(near(s.all("clubs"), true));
                    r.add(o("rank_id", i, "rank_name", names[i - 1], "rank", n("rankId") == 0 ? first(all, null, 0, 3) : page(all, null, 10)));
                }
                return list(r);
            }
            case "getRank":
                return ok(o("club", first(clubs(near(s.all("clubs"), true)), null, 0, 10), "daren", first(darens(near(persons(), false)), null, 0, 10)));
            case "getCaredClubs":
            case "getCaredDaren": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject f : s.all("fans", "user_id", p("userId"))) {
                    JSONObject cl = s.find("clubs", "club_id", f.get("cared_id"));
                    if ((cl != null) == m.equals("getCaredClubs")) r.add(cl != null ? club(cl) : daren(f.get("cared_id")));
                }
                return list(r);
            }
            case "getClubInfo":
                return c == null ? fail("俱乐部不存在") : ok(club(c));
            case "getDarenInfo":
                return s.user(p("userId")) == null ? fail("用户不存在") : ok(u(p("userId")));
            case "getMyClub": {
                List<JSONObject> r = clubs(s.all("clubs", "club_id", p("userId")));
                return r.isEmpty() ? res("1", "您还没有俱乐部", r) : list(r);
            }
            case "createClub":
            case "authClub": {
                if (s.user(p("userId")) == null) return fail("用户不存在");
                if (p("clubName").isEmpty()) return fail("俱乐部名称不能为空");
                if (has("clubs", "club_name", p("clubName"))) return fail("该俱乐部名称已被使用");
                if (has("clubs", "club_id", p("userId"))) return fail("您已经创建了俱乐部");
                String[] q = (p("qcUrls") + ",,,").split(",", -1);
                s.add("clubs", o("club_id", n("userId"), "user_id", n("userId"), "club_name", p("clubName"), "club_type", p("type"),
                        "club_profile", p("profile"), "club_logo", p("logoUrl"), "province_id", n("provinceId"), "city_id", n("cityId"),
                        "club_qualif_1", q[0], "club_qualif_2", q[1], "club_qualif_3", q[2], "create_time", Store.now()));
                s.user(p("userId")).putAll(o("member_type", "1", "is_auth", m.equals("authClub") ? "2" : s.user(p("userId")).get("is_auth")));
                return res("0", m.equals("authClub") ? "已提交申请，请等待系统审核" : "创建成功", List.of());
            }
            case "updateClub":
                if (c == null) return fail("俱乐部不存在");
                for (String[] k : new String[][]{{"provinceId", "province_id"}, {"cityId", "city_id"}, {"clubName", "club_name"},
                        {"type", "club_type"}, {"profile", "club_profile"}, {"logoUrl", "club_logo"}})
                    if (!p(k[0]).isEmpty()) c.put(k[1], p(k[0]));
                return res("0", "修改成功", List.of(club(c)));
            case "addClubDynamic":
                if (c == null) return fail("您还没有俱乐部");
                if (p("title").isEmpty()) return fail("标题不能为空");
                s.add("dynamics", o("dy_id", nid(), "club_id", c.get("club_id"), "dy_title", p("title"), "dy_content", p("content"),
                        "imgs", imgs(p("imgs")), "dy_time", Store.now(), "dy_create_time", Store.now(), "wapurl", ""));
                for (JSONObject f : s.all("fans", "cared_id", c.get("club_id")))
                    notice(f.get("user_id"), 0x13, c.get("club_id"), c.getString("club_name"), p("title"));
                return res("0", "发布成功", List.of());
            case "getClubDynamic": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject d : page(s.all("dynamics", "club_id", p("clubId")), "dy_id", 15)) r.add(dynamic(d));
                return list(r);
            }
            case "getDynamicInfo": {
                JSONObject d = s.find("dynamics", "dy_id", p("dyId"));
                return d == null ? fail("公告不存在") : ok(dynamic(d));
            }
            case "getItemActs": {
                if (n("methodFlg") != 2) return list(acts(page(s.all("acts", "user_id", p("itemId")), "act_id", 10)));
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject x : s.all("signups", "user_id", p("itemId"))) r.addAll(s.all("acts", "act_id", x.get("act_id")));
                return list(acts(page(r, "act_id", 10)));
            }
            case "getUserLastActs": {
                List<JSONObject> r = new ArrayList<>(s.all("acts", "user_id", p("userId")));
                for (JSONObject x : s.all("signups", "user_id", p("userId"))) r.addAll(s.all("acts", "act_id", x.get("act_id")));
                return list(acts(first(r, "act_id", 0, 20)));
            }
            case "getShares":
                return list(shares(page(s.all("shares", "user_id", p("userId")), "fp_id", 10)));
            case "getCaredShares":
                {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject f : page(s.all("shares", "user_id", p("clubId")), "fp_id", 15)) r.add(sharedetail(f));
                return list(r);
            }
        }
        return null;
    }

    JSONObject dynamic(JSONObject d) {
        JSONObject c = s.find("clubs", "club_id", d.get("club_id")), v = cp(d);
        v.putAll(o("club_name", c == null ? "" : c.get("club_name"), "club_logo", c == null ? "" : c.get("club_logo"),
                "collect_Flg", has("collects", "item_id", d.get("dy_id"), "user_id", me()) ? 1 : 0));
        return v;
    }


    /** Rows of the asked province/city (all when 0), most followed first. */
    List<JSONObject> near(List<JSONObject> rows, boolean clubs) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : rows)
            if ((n("cityId") == 0 || x.getLongValue("city_id") == 0 || x.getLongValue("city_id") == n("cityId"))
                    && (!clubs || n("type") == 0 || x.getLongValue("club_type") == n("type"))) r.add(x);
        r.sort(Comparator.comparingInt((JSONObject x) -> -cnt("fans", "cared_id", x.get(clubs ? "club_id" : "user_id"))));
        return r;
    }

    List<JSONObject> darens(List<JSONObject> users) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : users) r.add(daren(x.get("user_id")));
        return r;
    }
}
