// Stand-in for the backend's qhw0101 service: verification codes, registration, passwords, profile fields.
package backend;

import com.alibaba.fastjson.JSONObject;

class Qhw0101Handler extends Handler {
    Object call(String m) {
        boolean mail = m.equals("func_sub0103") || m.equals("func_sub0115") || m.equals("func_sub0109");
        String t = mail ? p("email") : p("mobile"), key = mail ? "email" : "mobile";
        JSONObject x = t.isEmpty() ? null : s.find("users", key, t);
        switch (m) {
            case "func_sub0102":
            case "func_sub0115":
                if (t.isEmpty()) return fail(mail ? "邮箱不能为空" : "手机号不能为空");
                if (n(mail ? "sType" : "flg") == 0 && x != null) return fail(mail ? "该邮箱已注册" : "该手机号已注册");
                if (n(mail ? "sType" : "flg") == 1 && x == null) return fail(mail ? "该邮箱未注册" : "该手机号未注册");
                s.issueCode(t);
                return res("0", "验证码已发送", java.util.List.of(o(key, t)));
            case "func_sub0120":
                if (!s.checkCode(t, p("ckCode"))) return fail("验证码错误");
                s.find("codes", "target", t).put("verified", "1");
                return ok();
            case "func_sub0101":
            case "func_sub0103": {
                if (t.isEmpty()) return fail(mail ? "邮箱不能为空" : "手机号不能为空");
                if (x != null) return fail(mail ? "该邮箱已注册" : "该手机号已注册");
                String code = mail ? p("checkCode") : p("phoneCode").isEmpty() ? p("ip") : p("phoneCode");
                if (!s.checkCode(t, code) && !has("codes", "target", t, "verified", "1")) return fail("验证码错误");
                if (p("password").isEmpty()) return fail("密码不能为空");
                s.remove("codes", "target", t);
                x = s.newUser(mail ? "" : t, mail ? t : "", p("password"), p("nickName"), (int) n("gender"));
                x.putAll(o("longitude", p("longitude"), "latitude", p("latitude"), "province_id", n("provinceId"),
                        "city_id", n("cityId"), "cityname", p("city"), "invite_code", p("inviteCode")));
                return res("0", "注册成功", java.util.List.of(o("user_id", x.get("user_id"))));
            }
            case "func_sub0108":
            case "func_sub0109":
                if (x == null) return fail(mail ? "该邮箱未注册" : "该手机号未注册");
                if (!s.checkCode(t, mail ? p("ckCode") : p("mobileCode"))) return fail("验证码错误");
                s.remove("codes", "target", t);
                x.put("pwd", p("password"));
                return res("0", "密码重置成功", java.util.List.of());
            case "func_sub0106":
                return BackendServer.H.get("usermanage").run(s, "setMemberInfo", p);
            case "func_sub0107":
                x = s.user(p("userId"));
                if (x == null) return fail("用户不存在");
                if (!x.getString("pwd").equalsIgnoreCase(p("origPwd"))) return fail("旧密码错误");
                x.put("pwd", p("newPwd"));
                return res("0", "密码修改成功", java.util.List.of());
        }
        return null;
    }
}
