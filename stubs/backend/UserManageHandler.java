// Stand-in for the backend's userManage service: profile, phone/mail binding, feedback, points, emergency contacts.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.List;

class UserManageHandler extends Handler {
    Object call(String m) {
        JSONObject x = s.user(p("userId"));
        switch (m) {
            case "sendCheckCode": {
                JSONObject o = s.find("users", "mobile", p("mobile"));
                if (p("mobile").isEmpty()) return fail("手机号不能为空");
                if ("0".equals(p("flg")) && o != null) return fail("该手机号已被使用");
                if ("1".equals(p("flg")) && o == null) return fail("该手机号未绑定");
                s.issueCode(p("mobile"));
                return res("0", "验证码已发送", List.of(o("mobile", p("mobile"))));
            }
            case "sendEmailCode": {
                JSONObject o = s.find("users", "email", p("email"));
                if (p("email").isEmpty()) return fail("邮箱不能为空");
                if ("0".equals(p("sType")) && o != null) return fail("该邮箱已被使用");
                if ("1".equals(p("sType")) && o == null) return fail("该邮箱未绑定");
                s.issueCode(p("email"));
                return res("0", "验证码已发送", List.of(o("email", p("email"))));
            }
        }
        if (x == null) return fail("用户不存在");
        switch (m) {
            case "memberInfo":
                return ok(u(p("userId")));
            case "setMemberInfo": {
                String[] f = {"nickname", "gender", "birthday", "intro", "description"};
                int t = (int) n("sType");
                if (t < 0 || t > 4) return fail("参数错误");
                if (t == 0 && p("inputValue").isEmpty()) return fail("昵称不能为空");
                x.put(f[t], t == 1 ? (Object) n("inputValue") : p("inputValue"));
                return res("0", "修改成功", List.of());
            }
            case "updateMember":
                x.putAll(o("gender", n("gender"), "birthday", p("birthday"), "intro", p("intro")));
                return res("0", "修改成功", List.of());
            case "updateAvatar": {
                String img = p("image");
                if (img.length() > 200 && !img.contains(".")) {
                    String key = "a" + nid() + ".png";
                    s.putFile(key, Base64.getMimeDecoder().decode(img));
                    img = key;
                }
                x.put("avatar", img);
                return ok(o("avatar", img));
            }
            case "setStartPoint":
                x.putAll(o("longitude", p("longitude"), "latitude", p("latitude")));
                if (n("cityId") != 0) x.putAll(o("province_id", n("provinceId"), "city_id", n("cityId")));
                return res("0", "设置成功", List.of());
            case "identityAuth":
                if (p("realname").isEmpty() || p("cno").isEmpty()) return fail("请填写姓名和身份证号");
                x.putAll(o("is_auth", "1", "realname", p("realname"), "credential_no", p("cno"),
                        "credential_pic", p("imgUrl1") + "," + p("imgUrl2") + "," + p("imgUrl3")));
                return res("0", "已提交申请，请等待系统审核", List.of());
            case "deviceUsage":
                s.add("deviceUsage", o("user_id", x.get("user_id"), "type", n("type"), "time", Store.now()));
                return ok();
            case "bindMobile":
            case "updateMobileNew": {
                boolean upd = m.equals("updateMobileNew");
                String mob = upd ? p("newMobile") : p("mobile");
                if (upd && (!p("origMobile").equals(x.getString("mobile")) || !s.checkCode(p("origMobile"), p("origCode"))))
                    return fail("原手机验证码错误");
                if (has("users", "mobile", mob)) return fail("该手机号已被使用");
                if (!s.checkCode(mob, upd ? p("newCode") : p("mobileCode"))) return fail("验证码错误");
                x.put("mobile", mob);
                return res("0", "绑定成功", List.of());
            }
            case "bindEmail":
            case "updateEmail": {
                boolean upd = m.equals("updateEmail");
                String mail = upd ? p("newEmail") : p("email");
                if (upd && (!p("origEmail").equals(x.getString("email")) || !s.checkCode(p("origEmail"), p("origCode"))))
                    return fail("原邮箱验证码错误");
                if (has("users", "email", mail)) return fail("该邮箱已被使用");
                if (!s.checkCode(mail, p("ckCode"))) return fail("验证码错误");
                x.put("email", mail);
                return res("0", "绑定成功", List.of());
            }
            case "saveFeedback":
                s.add("feedback", o("user_id", x.get("user_id"), "content", p("content"), "time", Store.now()));
                return res("0", "感谢您的反馈", List.of());
            case "getScoreDetials":
                return list(page(s.all("scores", "user_id", x.get("user_id")), "id", 10));
            case "getEmergContact":
                return list(s.all("emergContacts", "user_id", x.get("user_id")));
            case "delEmergContact":
                return s.remove("emergContacts", "user_id", x.get("user_id"), "emg_id", p("emgId")) > 0 ? res("0", "删除成功", List.of()) : fail("联系人不存在");
            case "addOrUpdEmergContact": {
                JSONObject c = s.find("emergContacts", "user_id", x.get("user_id"), "emg_id", p("emgId"));
                if (c == null && cnt("emergContacts", "user_id", x.get("user_id")) >= 3) return fail("最多三个紧急联系人");
                if (c == null) c = s.add("emergContacts", o("emg_id", nid(), "user_id", x.get("user_id"), "status", 0));
                c.putAll(o("contact_name", p("contactName"), "mobile", p("mobile"), "updata_time", System.currentTimeMillis()));
                return ok(c);
            }
        }
        return null;
    }
}
