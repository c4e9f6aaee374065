// Stand-in for the backend's collect service: a user's collected activities (type 1) and finds.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CollectHandler extends Handler {
    Object call(String m) {
        if (s.user(p("userId")) == null) return fail("请先登录");
        switch (m) {
            case "addCollect": {
                boolean on = toggle("collects", "item_id", p("itemId"), "type", p("type"));
                return res("0", on ? "收藏成功" : "已取消收藏", List.of(o("collectFlg", on ? "1" : "0")));
            }
            case "getCollects": {
                List<JSONObject> acts = new ArrayList<>(), finds = new ArrayList<>();
                for (JSONObject c : page(s.all("collects", "user_id", p("userId")), "id", 10)) {
                    acts.addAll(s.all("acts", "act_id", c.get("item_id")));
                    finds.addAll(s.all("discoveries", "dc_id", c.get("item_id")));
                }
                return list(p("type").equals("1") ? acts(acts) : finds(finds));
            }
        }
        return null;
    }
}
