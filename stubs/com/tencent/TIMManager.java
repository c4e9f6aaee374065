// Stand-in for the IM SDK's TIMManager: logs in to the replacement backend's IM relay (backend.ImRelay at -Dquhuwai.server)
// with the userSig its login issued, polls it for messages each second, keeps each user's conversations in a file.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager I = new TIMManager();
    private Context ctx;
    private Handler main;
    private volatile Thread loop;
    private TIMUserStatusListener status;
    private TIMConnListener conn;
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final List<TIMConversation> convs = new ArrayList<>();
    volatile String me, token;
    /** Counts app starts: an answer for an earlier start is dropped, as its process would be gone on a device. */
    private volatile int starts;

    public static TIMManager getInstance() {
        return I;
    }

    /**
     * Empty here, while the IM SDK's setLogPrintEanble turns its console log output on or off.
     */
    public void setLogPrintEanble(boolean enable) {
    }

    /**
     * Ignored here, while the IM SDK uses the level to choose which of its log messages it writes.
     */
    public void setLogLevel(TIMLogLevel level) {
    }

    /**
     * Ignored here, while the IM SDK uses this value to choose which server environment it
     * connects to.
     */
    public void setEnv(int env) {
    }

    /**
     * appId and accountType are ignored here, while the IM SDK initialises itself for that app id
     * and account type.
     */
    public synchronized void init(Context context, int appId, String accountType) {
        ctx = context.getApplicationContext();
        main = new Handler(Looper.getMainLooper());
        listeners.clear();
        convs.clear();
        me = token = null;
        starts++;
        loop = new Thread(this::run);
        loop.setDaemon(true);
        loop.start();
    }

    public void addMessageListener(TIMMessageListener l) {
        listeners.add(l);
    }

    public void setUserStatusListener(TIMUserStatusListener l) {
        status = l;
    }

    public void setConnectionListener(TIMConnListener l) {
        conn = l;
    }

    /**
     * appId is ignored here: only the user id and sig are sent to the relay.
     */
    public void login(int appId, TIMUser user, String sig, TIMCallBack cb) {
        token = null;
        int start = starts;
        new Thread(() -> {
            JSONObject r = call("login?user=" + enc(user.id) + "&sig=" + enc(sig), null);
            post(() -> {
                if (start != starts) return;
                if (r == null || r.getIntValue("code") != 0) {
                    cb.onError(r == null ? 6012 : r.getIntValue("code"), r == null ? "relay unreachable" : r.getString("desc"));
                    return;
                }
                open(user.id);
                token = r.getString("token");
                cb.onSuccess();
            });
        }).start();
    }

    /** Opens the user's local history without going online. */
    public void initStorage(int appId, TIMUser user, String sig, TIMCallBack cb) {
        open(user.id);
        post(cb::onSuccess);
    }

    public void logout(TIMCallBack cb) {
        String t = token;
        token = null;
        int start = starts;
        new Thread(() -> {
            if (t != null) call("logout?token=" + t, null);
            post(() -> {
                if (start != starts) return;
                synchronized (this) {
                    me = null;
                    convs.clear();
                }
                cb.onSuccess();
            });
        }).start();
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        for (TIMConversation c : convs) if (c.type == type && c.peer.equals(peer)) return c;
        TIMConversation c = new TIMConversation(type, peer);
        convs.add(c);
        return c;
    }

    public synchronized long getConversationCount() {
        return convs.size();
    }

    public synchronized TIMConversation getConversationByIndex(long i) {
        return convs.get((int) i);
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        boolean r;
        synchronized (this) {
            r = convs.removeIf(c -> c.type == type && c.peer.equals(peer));
        }
        save();
        return r;
    }

    private synchronized void open(String id) {
        if (id.equals(me)) return;
        me = id;
        convs.clear();
        try {
            JSONArray a = JSON.parseArray(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
            for (Object o : a) {
                JSONObject j = (JSONObject) o;
                TIMConversation c = getConversation(TIMConversationType.valueOf(j.getString("type")), j.getString("peer"));
                for (Object m : j.getJSONArray("msgs")) c.msgs.add(TIMMessage.of((JSONObject) m, c));
            }
        } catch (Exception e) {
            // no history yet
        }
    }

    private File file() {
        return new File(ctx.getFilesDir(), "tim_" + me + ".json");
    }

    synchronized void save() {
        if (me == null) return;
        JSONArray a = new JSONArray();
        for (TIMConversation c : convs) {
            JSONArray ms = new JSONArray();
            for (TIMMessage m : c.msgs) ms.add(m.json());
            JSONObject j = new JSONObject();
            j.put("type", c.type);
            j.put("peer", c.peer);
            j.put("msgs", ms);
            a.add(j);
        }
        try {
            Files.write(file().toPath(), a.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Uploads the message's files, then hands it to the relay; null when sent, else why not. */
    String send(TIMConversation c, TIMMessage msg, String t) {
        try {
            for (TIMElem e : msg.elems) {
                byte[] b = e.local();
                if (b != null) {
                    JSONObject r = call("file", b);
                    if (r == null) return "upload failed";
                    e.j.put("file", r.getString("key"));
                }
            }
        } catch (Exception e) {
            return "file not readable";
        }
        JSONObject r = call("send?token=" + t + "&conv=" + c.type + "&to=" + enc(c.peer), msg.json().toJSONString().getBytes(StandardCharsets.UTF_8));
        return r == null ? "relay unreachable" : r.getIntValue("code") == 0 ? null : r.getString("desc");
    }

    /** The poll loop: connection changes, forced offline, incoming messages. */
    private void run() {
        boolean up = false;
        while (loop == Thread.currentThread()) {
            String t = token;
            JSONObject r = call(t == null ? "ping" : "poll?token=" + t, null);
            if (r == null) {
                if (up && conn != null) post(() -> conn.onDisconnected(6002, "relay unreachable"));
                up = false;
            } else {
                if (!up && conn != null) post(conn::onConnected);
                up = true;
                int code = r.getIntValue("code");
                if (t != null && t.equals(token)) {
                    if (code == 0) {
                        JSONArray a = r.getJSONArray("msgs");
                        if (!a.isEmpty()) post(() -> receive(a));
                    } else {
                        token = null;
                        if (code == 6208) {
                            if (status != null) post(status::onForceOffline);
                        } else {
                            if (conn != null) post(() -> conn.onDisconnected(code, r.getString("desc")));
                            up = false;
                        }
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive(JSONArray a) {
        List<TIMMessage> l = new ArrayList<>();
        synchronized (this) {
            if (me == null) return;
            for (Object o : a) {
                JSONObject j = (JSONObject) o;
                TIMConversation c = getConversation(TIMConversationType.valueOf(j.getString("conv")), j.getString("peer"));
                TIMMessage m = TIMMessage.of(j, c);
                c.msgs.add(m);
                l.add(m);
            }
        }
        save();
        for (TIMMessageListener x : new ArrayList<>(listeners)) if (x.onNewMessages(l)) break;
    }

    void post(Runnable r) {
        main.post(r);
    }

    static String base() {
        return System.getProperty("quhuwai.server");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static JSONObject call(String path, byte[] body) {
        byte[] b = http(path, body);
        return b == null ? null : JSON.parseObject(new String(b, StandardCharsets.UTF_8));
    }

    /** GET (or POST body) base/im/path; null when the relay can't be reached. */
    static byte[] http(String path, byte[] body) {
        if (base() == null) return null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + "/im/" + path).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body);
                }
            }
            if (c.getResponseCode() != 200) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
