// Stand-in for the backend's roster service: applies the app's queued offline changes (friends' additions, notes and deletions, emergency contacts).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class RosterHandler extends Handler {
    Object call(String m) {
        if (!m.equals("syncRoster")) return null;
        for (Object o : JSON.parseArray(p("syncParam").isEmpty() ? "[]" : p("syncParam"))) {
            JSONObject x = (JSONObject) o, c = x.get("content") instanceof String ? JSON.parseObject(x.getString("content")) : x.getJSONObject("content");
            String uid = x.getString("userId"), t = x.getString("remoteTableName");
            int st = x.getIntValue("status");
            if (c == null || s.user(uid) == null) continue;
            if ("friend".equals(t)) {
                String f = c.getString("friend_userid");
                if (st == 1) s.remove("friends", "user_id", uid, "friend_id", f);
                JSONObject r = s.find("friends", "user_id", uid, "friend_id", f);
                if (st == 0 && r == null && s.user(f) != null) s.add("friends", o("user_id", Long.parseLong(uid), "friend_id", Long.parseLong(f), "note", "", "time", Store.now()));
                if (st == 2 && r != null) r.put("note", c.getString("friend_notename"));
            } else if ("emgContact".equals(t)) {
                s.remove("emergContacts", "user_id", uid, "emg_id", c.get("emg_id"));
                if (st != 1) s.add("emergContacts", o("emg_id", c.getLongValue("emg_id") == 0 ? nid() : c.getLongValue("emg_id"), "user_id", Long.parseLong(uid),
                        "contact_name", c.get("contact_name"), "mobile", c.get("mobile"), "status", 0, "updata_time", System.currentTimeMillis()));
            }
        }
        return res("0", "同步成功", List.of());
    }
}
