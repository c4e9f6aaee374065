// The replacement backend's data: tables of JSON rows kept in memory, optionally saved to a JSON file (files beside it in <file>.files/).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    final Path path;
    JSONObject db;
    final Map<String, byte[]> files = new HashMap<>();
    /** Read-only content that no screen creates (destinations, scenes, news, version, bucket JSON...). */
    final JSONObject seed;
    final SecureRandom rnd = new SecureRandom();

    public Store(String file) {
        path = file == null ? null : Paths.get(file);
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/backend/seed.json")));
            db = path != null && Files.exists(path) ? JSON.parseObject(Files.readString(path)) : new JSONObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path dir = Paths.get(file + ".files");
        if (path != null && Files.isDirectory(dir)) try (var w = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) w.filter(Files::isRegularFile)::iterator) files.put(dir.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONObject b = seed.getJSONObject("bucket");
        for (String k : b.keySet()) if (file(k) == null) files.put(k, JSON.toJSONString(b.get(k)).getBytes(StandardCharsets.UTF_8));
    }

    public synchronized JSONArray t(String table) {
        JSONArray a = db.getJSONArray(table);
        if (a == null) db.put(table, a = new JSONArray());
        return a;
    }

    public synchronized long id(String seq) {
        JSONObject s = db.getJSONObject("seq");
        if (s == null) db.put("seq", s = new JSONObject());
        long n = s.getLongValue(seq) + (s.containsKey(seq) ? 1 : 1000);
        s.put(seq, n);
        return n;
    }

    /** Rows of a table (seed rows first) whose fields equal the given key/value pairs (compared as text). */
    public synchronized List<JSONObject> all(String table, Object... kv) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray sd = seed.getJSONArray(table);
        List<Object> rows = new ArrayList<>(sd == null ? List.of() : sd);
        rows.addAll(t(table));
        next:
        for (Object o : rows) {
            JSONObject j = (JSONObject) o;
            for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(kv[i + 1]).equals(j.getString((String) kv[i]))) continue next;
            r.add(j);
        }
        return r;
    }

    public synchronized JSONObject find(String table, Object... kv) {
        List<JSONObject> l = all(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized JSONObject add(String table, JSONObject row) {
        t(table).add(row);
        return row;
    }

    public synchronized int remove(String table, Object... kv) {
        List<JSONObject> l = all(table, kv);
        t(table).removeAll(l);
        return l.size();
    }

    public synchronized JSONObject user(Object userId) {
        return find("users", "user_id", userId);
    }

    public synchronized JSONObject newUser(String mobile, String email, String pwd, String nickname, int gender) {
        long id = id("user");
        return add("users", Handler.o("user_id", id, "username", mobile.isEmpty() ? email : mobile, "mobile", mobile, "email", email, "pwd", pwd, "nickname", nickname,
                "gender", gender, "avatar", "", "intro", "", "description", "", "birthday", "", "home_cover", "", "score", 0,
                "is_auth", "0", "member_type", "2", "rate_id", 1, "city_id", 0, "province_id", 0, "create_time", now()));
    }

    /** The IM userSig of a user: issued by the newest login (qhw0001/func_sub0001), null before any. */
    public synchronized String userSig(String userId) {
        List<JSONObject> s = all("sessions", "user_id", userId);
        return s.isEmpty() ? null : s.get(s.size() - 1).getString("sig");
    }

    public synchronized String newSig(long userId) {
        String sig = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        add("sessions", Handler.o("user_id", userId, "sig", sig, "time", now()));
        return sig;
    }

    /** Ids of a user's friends. */
    public synchronized List<String> friends(String userId) {
        List<String> r = new ArrayList<>();
        for (JSONObject f : all("friends", "user_id", userId)) r.add(f.getString("friend_id"));
        return r;
    }

    /** Ids of the members of an activity group. */
    public synchronized List<String> groupMembers(String groupId) {
        List<String> r = new ArrayList<>();
        for (JSONObject m : all("members", "group_id", groupId)) r.add(m.getString("user_id"));
        return r;
    }

    /**
     * A message from the system account "wz1960" to a user, for the IM relay to deliver: desc "通知中心消息"
     * (MySysNotice JSON) or "系统中心消息" (MySysMsg JSON). Rows of table "messages": id, to, from, desc, data, time.
     */
    public synchronized void post(Object to, String desc, JSONObject data) {
        add("messages", Handler.o("id", id("message"), "to", String.valueOf(to), "from", "wz1960", "desc", desc, "data", data.toJSONString(), "time", System.currentTimeMillis() / 1000));
    }

    /** Issues a 6-digit verification code for a phone number or mail address, shown in the log as the SMS/mail stand-in. */
    public synchronized String issueCode(String target) {
        String c = String.valueOf(100000 + rnd.nextInt(900000));
        remove("codes", "target", target);
        add("codes", Handler.o("target", target, "code", c, "time", System.currentTimeMillis()));
        System.out.println("[sms/mail] to " + target + ": verification code " + c);
        return c;
    }

    public synchronized boolean checkCode(String target, String code) {
        JSONObject c = find("codes", "target", target);
        return c != null && c.getString("code").equals(code) && System.currentTimeMillis() - c.getLongValue("time") < 1800_000;
    }

    public synchronized void putFile(String key, byte[] data) {
        files.put(key, data);
        if (path != null && !key.contains("..")) try {
            Path f = Paths.get(path + ".files", key);
            Files.createDirectories(f.getParent());
            Files.write(f, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A file by its key, or else the file whose key ends with "/" + key. */
    public synchronized byte[] file(String key) {
        byte[] b = files.get(key);
        if (b == null) for (Map.Entry<String, byte[]> e : files.entrySet()) if (e.getKey().endsWith("/" + key)) return e.getValue();
        return b;
    }

    public synchronized void save() {
        if (path != null) try {
            Files.writeString(path, db.toJSONString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
