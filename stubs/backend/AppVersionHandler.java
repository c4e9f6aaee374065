// Stand-in for the backend's appVersion service: the newest published app version (seed.json's first, then added rows).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class AppVersionHandler extends Handler {
    Object call(String m) {
        List<JSONObject> v = s.all("versions");
        return m.equals("getAPPVersion") ? ok(v.get(v.size() - 1)) : null;
    }
}
