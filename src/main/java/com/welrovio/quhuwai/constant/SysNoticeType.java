/*
 * Integer codes for the kinds of system notices. They run without gaps from 0x8 (8) to 0x1b (27),
 * giving 20 distinct values grouped by subject: general, travel circle, activity, sign-up, club,
 * travels, and new activities. A new code should not reuse a value already in this range.
 */
package com.welrovio.quhuwai.constant;

public class SysNoticeType {

    /**
     * 系统消息种类
     */

    public static final int SCSysNotice = 0x8;    //系统通知

    public static final int SCSysLYQ_Praise = 0x9; //驴友圈赞
    public static final int SCSysLYQ_Discuss = 0xa;//驴友圈评论
    public static final int SCSysLYQ_DiscussRes = 0xb;//驴友圈评论的回复


    public static final int SCSysActivity_Notice = 0xc;	//活动通知
    public static final int SCSysActivity_Praise = 0xd;//活动赞
    public static final int SCSysActivity_Discuss = 0xe;	//活动评论
    public static final int SCSysActivity_DiscussRes = 0xf;//活动评论后的回复

    /**
     * Sign-up and deletion notices continue directly after the activity group: 0xf is 15, so these
     * are 16, 17 and 18.
     */
    public static final int SCSysActivity_BM_Notice = 0x10;	//活动报名通知
    public static final int SCSysActivity_BM_Cancel = 0x11;	//取消活动报名通知
    public static final int SCSysActivity_Deltet = 0x12;	//活动删除通知

    public static final int SCSysClub_Notice = 0x13;	//俱乐部通知
    public static final int SCSys_New_Travels_Release = 0x14;	//精彩发现新游记发布消息
    public static final int SCSys_New_Travels_Praise = 0x15;			//游记赞消息
    public static final int SCSys_New_Travels_Discuss = 0x16;		//游记评论
    public static final int SCSys_New_Travels_DiscussRes = 0x17;		//游记评论回复

    /**
     * These four codes are the travels group 0x14 to 0x17 shifted by four; for example, release
     * moves from 20 to 24 and reply from 23 to 27.
     */
    public static final int SCSys_New_Activity_Release = 0x18;
    public static final int SCSys_New_Activity_Praise = 0x19;	
    public static final int SCSys_New_Activity_Discuss = 0x1a;	
    public static final int SCSys_New_Activity_DiscussRes = 0x1b;	
}
