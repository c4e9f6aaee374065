// Stand-in for the backend's footMark service: footprint routes made of share points.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class FootMarkHandler extends Handler {
    Object call(String m) {
        switch (m) {
            case "saveFootMark":
                if (s.user(p("userId")) == null) return fail("请先登录");
                if (p("title").isEmpty()) return fail("标题不能为空");
                s.add("footmarks", o("foot_id", nid(), "user_id", n("userId"), "foot_title", p("title"), "foot_profile", "",
                        "points", p("points").startsWith("[") ? JSON.parseArray(p("points")) : List.of(), "create_time", Store.now()));
                return res("0", "保存成功", List.of());
            case "getFootMarkInfo": {
                JSONObject f = s.find("footmarks", "foot_id", p("footId"));
                return f == null ? fail("足迹不存在") : ok(f);
            }
        }
        return null;
    }
}
