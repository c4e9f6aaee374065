/*
 * Defines one chat message that ORMLite stores in table SCChatMsg and fastjson also serializes.
 * Fields marked serialize and deserialize false, such as rowId, timeInterval, chatWith, mucWith,
 * groupChat, fromSelf and sendStatus, live only in the database. The remaining fields form the
 * JSON body that getContentJson returns. The nested classes give the codes used by type and
 * sendStatus.
 */
package com.welrovio.quhuwai.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SCChatMsg")
public class SCChatMsg {
    /**
     * ORMLite assigns this id on insert, and it never appears in the JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    @DatabaseField(generatedId = true)
    public long rowId;

    public static class SCChatType {
        public static final int SCChatText = 0;     //文本消息
        public static final int SCChatVoice = 1;    //音频消息
        public static final int SCChatImage = 2;    //图片消息
        public static final int SCChatVideo = 3;    //视频消息
        public static final int SCChatFile = 4;     //文件消息
        public static final int SCChatGPS = 5;      //位置消息
    }

    public static class SCSendStatus{
        public static final int SCSendSuccess = 0;  //发成功
        public static final int SCSendFailed = 1;   //发失败
        public static final int SCSendIng = 2;      //发送中（表示正在发送）
    }

    @JSONField
    @DatabaseField
    public int status;

    @JSONField
    @DatabaseField
    public double latitude; //维度
    @JSONField
    @DatabaseField
    public double longitude;//经度
    @JSONField
    @DatabaseField
    public double altitude; //海拔

    @JSONField
    @DatabaseField
    public int type;     //0 text  1 voice  2 image  3 video 4 file  5 gps

    @JSONField
    @DatabaseField
    public String content;//文本消息的时候为内容，其他类型存取对应文件名

    @JSONField
    @DatabaseField
    public boolean flg; //是否查看过，针对语音消息接接受方

    @JSONField
    @DatabaseField
    public int timeLength;//语音时间

    @JSONField
    @DatabaseField
    public String location; //位置描述

    @JSONField
    @DatabaseField
    public boolean offline;

    @JSONField
    @DatabaseField
    public boolean share;

    @JSONField(deserialize = false, serialize = false)
    @DatabaseField
    public long timeInterval;

    @JSONField(deserialize = false, serialize = false)
    @DatabaseField
    public long chatWith;

    @JSONField(deserialize = false, serialize = false)
    @DatabaseField
    public long mucWith;

    @JSONField(deserialize = false, serialize = false)
    @DatabaseField
    public boolean groupChat = false;//是否是群聊

    @JSONField(deserialize = false, serialize = false)
    @DatabaseField
    public boolean fromSelf = false;//来源于自己的发送

    @JSONField(deserialize = false, serialize = false)
    @DatabaseField
    public int sendStatus;//发送状态

    /**
     * Text fields start as empty strings rather than null, so a new message stores and serializes
     * them as "".
     */
    public SCChatMsg() {
        content = "";
        flg = false;
        timeLength = 0;
        location = "";
        offline = false;
        groupChat = false;
        fromSelf = false;
        share = false;
    }

    /**
     * Marked excluded so that fastjson does not treat this getter as a property and call it again
     * while serializing, which would recurse without end.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getContentJson(){
        // Only fields not marked serialize=false appear, e.g. type, content and location, but not
        // rowId or chatWith.
        return JSON.toJSONString(this);
    }

}
