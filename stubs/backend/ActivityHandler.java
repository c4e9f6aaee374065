// Stand-in for the backend's activity service: chat groups (of activities, or free ones), members, join requests, gathering point.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ActivityHandler extends Handler {
    Object call(String m) {
        JSONObject g = s.find("groups", "group_id", p("groupId"));
        switch (m) {
            case "getActivityGroup": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject x : s.all("members", "user_id", p("userId"))) r.addAll(groups(s.all("groups", "group_id", x.get("group_id"))));
                return list(r);
            }
            case "searchGroup": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject x : s.all("groups")) if (x.getString("group_notename").contains(p("groupNotename"))) r.add(x);
                return list(groups(page(r, "group_id", 10)));
            }
            case "addGroup":
            case "createGroup": {
                if (s.user(p("userId")) == null) return fail("用户不存在");
                if (p("groupNoteName").isEmpty()) return fail("群组名不能为空");
                long gid = nid();
                group(gid, 0, p("groupNoteName"), p("avatar"), n("userId"));
                g = s.find("groups", "group_id", gid);
                sysMsg(p("userId"), 1, 5, g, n("userId"), "");
                ImRelay.groupSystem(p("userId"), gid, "TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE");
                return res("0", "创建成功", groups(List.of(g)));
            }
        }
        if (g == null) return fail("群组不存在");
        String gid = g.getString("group_id"), owner = g.getString("creat_userid");
        List<String> ms = s.groupMembers(gid);
        switch (m) {
            case "getGroupInfo":
                return list(groups(List.of(g)));
            case "getMemberList": {
                List<JSONObject> r = new ArrayList<>();
                for (String id : ms) {
                    JSONObject v = u(id);
                    v.putAll(o("groupId", gid, "mainKey", gid + "_" + id, "username", v.get("nickname")));
                    r.add(v);
                }
                return list(r);
            }
            case "joinGroupAuth":
                if (ms.contains(p("userId"))) return fail("您已经在该群组中");
                sysMsg(owner, 1, 3, g, n("userId"), p("msg"));
                return res("0", "申请已发送", List.of());
            case "joinGroup":
            case "inviteMember":
                for (String id : p("userIds").split(",")) {
                    if (s.user(id.trim()) == null || ms.contains(id.trim())) continue;
                    if (n("status") == 0) s.add("members", o("group_id", g.get("group_id"), "user_id", Long.parseLong(id.trim()), "member_type", "0", "time", Store.now()));
                    sysMsg(id.trim(), 1, n("status") != 0 ? 2 : m.equals("joinGroup") ? 1 : 9, g, owner, "");
                    ImRelay.groupSystem(id.trim(), gid, n("status") != 0 ? "TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE"
                            : m.equals("joinGroup") ? "TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE" : "TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE");
                    if (n("status") == 0) ImRelay.groupTips(gid, g.getString("group_notename"), "Join", id.trim());
                }
                return res("0", n("status") == 0 ? "已加入群组" : "已拒绝", List.of());
            case "quitGroup":
            case "kickMember":
                if (p("userId").equals(owner)) return fail("群主不能退出群组，请解散群组");
                if (s.remove("members", "group_id", gid, "user_id", p("userId")) == 0) return fail("不在该群组中");
                sysMsg(p("userId"), 1, n("opFlg") == 1 ? 10 : 11, g, p("userId"), "");
                ImRelay.groupSystem(p("userId"), gid, n("opFlg") == 1 ? "TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE" : "TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE");
                ImRelay.groupTips(gid, g.getString("group_notename"), n("opFlg") == 1 ? "Kick" : "Quit", p("userId"));
                return res("0", "操作成功", List.of());
            case "deleteGroup":
            case "delGroup":
                if (!p("userId").equals(owner)) return fail("只有群主可以解散群组");
                for (String id : ms) {
                    sysMsg(id, 1, 7, g, owner, "");
                    ImRelay.groupSystem(id, gid, "TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE");
                }
                s.remove("groups", "group_id", gid);
                s.remove("members", "group_id", gid);
                return res("0", "群组已解散", List.of());
            case "updateGroup":
                g.put("group_avatar", p("groupAvatar"));
                ImRelay.groupTips(gid, g.getString("group_notename"), "ModifyGroupInfo");
                return ok(o("avatar", p("groupAvatar")));
            case "setGatherPoint":
                g.putAll(o("latitude", p("latitude"), "longitude", p("longitude")));
                return res("0", "集合点已设置", List.of());
            case "delGatherPoint":
                g.remove("latitude");
                g.remove("longitude");
                return ok();
            case "getGatherPoint":
                return g.containsKey("latitude") ? ok(o("latitude", g.get("latitude"), "longitude", g.get("longitude"))) : fail("没有集合点");
        }
        return null;
    }

    List<JSONObject> groups(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : rows) {
            JSONObject v = cp(x);
            v.put("memberCnt", cnt("members", "group_id", x.get("group_id")));
            r.add(v);
        }
        return r;
    }
}
