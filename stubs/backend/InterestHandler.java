// Stand-in for the backend's interest service (趣讯): topic activities and news from seed.json, activity search.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class InterestHandler extends Handler {
    Object call(String m) {
        switch (m) {
            case "getInterActs":
                return list(page(s.all("interActs"), "inter_id", 10));
            case "getInfo":
                return list(page(s.all("news"), "info_id", 10));
            case "searchForAct": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject a : s.all("acts", "kind", "hwq")) if (a.getString("act_title").contains(p("keyWord"))) r.add(a);
                return list(acts(page(r, "act_id", 10)));
            }
        }
        return null;
    }
}
