// Stand-in for the backend's discAndPraise service: comments and praises of activities, lines, travel notes, shares, finds, posts, scenes and news.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class DiscAndPraiseHandler extends Handler {
    Object call(String m) {
        if (s.user(p("userId")) == null && !m.startsWith("getItem")) return fail("请先登录");
        JSONObject it = item(p("itemId"));
        Object owner = it == null ? null : it.get("user_id");
        String title = it == null ? "" : String.valueOf(it.getOrDefault("act_title", it.getOrDefault("dc_title", "")));
        int base = it == null || !it.containsKey("act_id") ? 0x9 : "travel".equals(it.get("kind")) ? 0x15 : "line".equals(it.get("kind")) ? 0x19 : 0xd;
        switch (m) {
            case "addPraise": {
                boolean on = toggle("praises", "item_id", p("itemId"), "type", p("type"), "owner_id", owner);
                if (on) notice(owner, base, p("itemId"), title, "赞了你");
                return res("0", on ? "点赞成功" : "已取消点赞", List.of(o("praiseFlg", on ? "1" : "0", "praiseCnt", cnt("praises", "item_id", p("itemId")))));
            }
            case "getItemPraise":
                return list(praises(p("itemId")));
            case "addDiscuss": {
                if (p("content").isEmpty()) return fail("评论内容不能为空");
                JSONObject d = s.add("discuss", o("discuss_id", nid(), "item_id", n("itemId"), "type", p("type"), "user_id", n("userId"),
                        "discuss_content", p("content"), "discuss_replyto", n("replyto"), "discuss_time", Store.now()));
                notice(owner, base + 1, p("itemId"), title, p("content"));
                if (n("replyto") != 0 && !p("replyto").equals(String.valueOf(owner))) notice(p("replyto"), base + 2, p("itemId"), title, p("content"));
                return res("0", "评论成功", List.of(disc(d)));
            }
            case "delDiscuss":
                return s.remove("discuss", "discuss_id", p("discussId"), "user_id", p("userId")) > 0 ? res("0", "删除成功", List.of()) : fail("只能删除自己的评论");
            case "getItemDiscuss":
                return list(discs(page(s.all("discuss", "item_id", p("itemId")), "discuss_id", 10)));
        }
        return null;
    }
}
