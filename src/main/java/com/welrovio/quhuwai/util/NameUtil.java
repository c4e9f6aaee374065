/*
 * Picks the name to show for a person from several bean types. A non-empty note name wins,
 * otherwise the nickname is used, and a null bean gives a fixed fallback string. Each overload
 * reads the fields of its own type; getName2 does the same for the replied-to person of a Discuss.
 * The UserInfo overload adds the username as a third choice.
 */
package com.welrovio.quhuwai.util;

import android.text.TextUtils;

import com.welrovio.quhuwai.bean.Discuss;
import com.welrovio.quhuwai.bean.Friend2;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.Praise;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.UserSelf;

public class NameUtil {

    public static String getName(MyGroupUser friend) {
        // The fallback appears only when the bean is null; a non-null bean with an empty note name
        // returns its nickname, even if that is null or empty.
        String name = "未知";
        if (friend != null) {
            if (!TextUtils.isEmpty(friend.friend_notename)) {
                name = friend.friend_notename;
            } else {
                name = friend.friend_nickname;
            }
        }
        return name;
    }

    public static String getName(UserSelf userSelf) {
        String sname = "未知";
        if (userSelf != null) {
            if (!TextUtils.isEmpty(userSelf.notename)) {
                sname = userSelf.notename;
            } else {
                sname = userSelf.nickname;
            }
        }
        return sname;
    }

    /**
     * This overload names the commenter through the discuss_ fields, while getName2 uses the
     * reply_ fields of the same object.
     */
    public static String getName(Discuss dis) {
        String name = "未知";
        if (dis != null) {
            if (!TextUtils.isEmpty(dis.discuss_notename)) {
                name = dis.discuss_notename;
            } else {
                name = dis.discuss_nickname;
            }
        }
        return name;
    }

    public static String getName2(Discuss dis) {
        String name = "未知";
        if (dis != null) {
            if (!TextUtils.isEmpty(dis.reply_notekname)) {
                name = dis.reply_notekname;
            } else {
                name = dis.reply_nickname;
            }
        }
        return name;
    }

    public static String getName(Praise praise) {
        String name = "未知";
        if (praise != null) {
            if (!TextUtils.isEmpty(praise.praise_notename)) {
                name = praise.praise_notename;
            } else {
                name = praise.praise_nickname;
            }
        }
        return name;
    }

    public static String getName(Friend2 friend) {
        String name = "未知";
        if (friend != null) {
            if (!TextUtils.isEmpty(friend.friend_notename)) {
                name = friend.friend_notename;
            } else {
                name = friend.friend_nickname;
            }
        }
        return name;
    }

    public static String getName(UserInfo friend) {
        String name = "未知";
        if (friend != null) {
            // TextUtils.isEmpty treats null and "" alike at each step; for example, notename "",
            // nickname null and username "u1" gives "u1".
            if (!TextUtils.isEmpty(friend.getNotename())) {
                name = friend.getNotename();
            } else if (!TextUtils.isEmpty(friend.getNickname())) {
                name = friend.getNickname();
            } else {
                name = friend.getUsername();
            }
        }
        return name;
    }
}
