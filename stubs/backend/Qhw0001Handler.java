// Stand-in for the backend's qhw0001 service (login over HTTPS; here plain HTTP).
package backend;

import com.alibaba.fastjson.JSONObject;

class Qhw0001Handler extends Handler {
    Object call(String m) {
        switch (m) {
            case "func_sub0001": {
                String in = p("inputValue");
                JSONObject x = in.isEmpty() ? null : s.find("users", "mobile", in);
                if (x == null && !in.isEmpty()) x = s.find("users", "email", in);
                if (x == null) return fail("用户不存在");
                if (!x.getString("pwd").equalsIgnoreCase(p("password"))) return fail("密码错误");
                long id = x.getLongValue("user_id");
                return ok(o("user_id", id, "mobile", x.get("mobile"), "email", x.get("email"), "sig", s.newSig(id),
                        "is_auth", x.get("is_auth"), "member", o("avatar", x.get("avatar"), "birthday", x.get("birthday"),
                                "home_cover", x.get("home_cover"), "intro", x.get("intro"), "nickname", x.get("nickname"),
                                "score", x.get("score"), "gender", x.get("gender"), "is_auth", x.get("is_auth"))));
            }
            case "func_sub0002":
                return s.user(p("userId")) == null ? fail("用户不存在") : ok();
        }
        return null;
    }
}
