/*
 * Serializable record of one praising user: id, member type, nickname, note name and avatar, all
 * held as strings.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.io.Serializable;

/**
 * @ClassName: PraiseList
 */
public class PraiseList implements Serializable
{
    /**
     * This id is a String, unlike discuss_userid in DiscussList, which is a long.
     */
    public String praise_userid;
    /** 会员标识 */
    public String member_type;
    /** 用户昵称 */
    public String praise_nickname;
    /** 用户备注名称 */
    public String praise_notename;
    /** 用户头像 */
    public String praise_avatar;
}
