// Stand-in for the IM SDK's TIMFriendshipManager: profiles and the allow type kept by the backend, through its IM relay.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager I = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return I;
    }

    public void getFriendsProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        String me = TIMManager.getInstance().me;
        new Thread(() -> {
            JSONObject r = TIMManager.call("profile?ids=" + String.join(",", ids) + "&me=" + me, null);
            TIMManager.getInstance().post(() -> {
                if (r == null) {
                    cb.onError(6012, "relay unreachable");
                    return;
                }
                List<TIMUserProfile> l = new ArrayList<>();
                for (Object o : r.getJSONArray("list")) l.add(new TIMUserProfile((JSONObject) o));
                cb.onSuccess(l);
            });
        }).start();
    }

    public void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        String t = TIMManager.getInstance().token;
        new Thread(() -> {
            JSONObject r = t == null ? null : TIMManager.call("allow?token=" + t + "&type=" + type, null);
            TIMManager.getInstance().post(() -> {
                // Any failure here, a relay error included, gives 6014 and "not logged in".
                if (r == null || r.getIntValue("code") != 0) {
                    cb.onError(6014, "not logged in");
                } else {
                    cb.onSuccess();
                }
            });
        }).start();
    }
}
