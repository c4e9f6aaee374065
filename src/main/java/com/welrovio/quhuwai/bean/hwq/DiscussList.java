/*
 * One discussion entry, Serializable and made only of strings and longs: who wrote it, what they
 * wrote and when, and, through discuss_replyto and the reply_ fields, the person it answers.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.io.Serializable;

/**
 * @ClassName: DiscussList
 */
public class DiscussList implements Serializable
{
    public long discuss_id;
    public long discuss_userid;
    /** 会员标识 */
    public String member_type;
    /** 评论人昵称 */
    public String discuss_nickname;
    /** 评论人备注名 */
    public String discuss_notename;
    /** 评论人头像 */
    public String discuss_avatar;
    public String discuss_content;
    /**
     * This field is read together with the reply_ fields below, which describe the person being
     * answered.
     */
    public long discuss_replyto;
    /** 被回复人标识 */
    public String reply_member_type;
    /** 被回复人昵称 */
    public String reply_nickname;
    /** 被回复人备注名 */
    public String reply_notename;
    /** 被回复人头像 */
    public String reply_avatar;
    public long rate_id;

    public String discuss_time;
}
