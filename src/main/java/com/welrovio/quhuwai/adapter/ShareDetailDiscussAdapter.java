/*
 * Backs the list of comments and replies on one shared post. Each row renders one Discuss as
 * styled text whose name spans open that user's profile. A tap elsewhere on the row either offers
 * to delete the viewer's own comment or opens a reply dialog for someone else's. Deletions and new
 * replies go to the web service through getResultByWebService, which runs the request on the
 * ThreadPool and posts the Result back through a Handler, so list changes happen in callbacks on
 * that Handler's thread just before notifyDataSetChanged. The list is stored by reference, so the
 * caller sees these changes too.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.hwq.LinkTouchMovementMethod;
import com.welrovio.quhuwai.activity.hwq.TouchableSpan;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.bean.Discuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DiscussJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ThreadPool;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SharePinglunDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 趣岛说详情 评论回复列表
 *
 */
public class ShareDetailDiscussAdapter extends BaseAdapter implements OnDialogClickListener {

    List<Discuss> list;
    Context context;
    /**
     * Id of the shared post; it is sent as itemId when a reply is added, and it is handed to every
     * SharePinglunDialog.
     */
    long fpId;
    /**
     * Viewer's id, read from AppConfig once at construction; it stays 0 when there is no user
     * info. It is compared with comment authors to choose between delete and reply, and to skip
     * opening the viewer's own profile.
     */
    long userId;
    /**
     * One dialog is reused by every row, and its button listener is replaced on each tap, so a
     * confirm deletes the comment of the row tapped last.
     */
    ConfirmDialog confirmDialog;
    public ShareDetailDiscussAdapter(List<Discuss> _list, Context _context, long _fpId){
        list = _list;
        context = _context;
        fpId = _fpId;
        if(AppConfig.getUserInfo() != null){
            userId = AppConfig.getUserInfo().getUser_id();
        }
        confirmDialog = new ConfirmDialog(_context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder ;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_share_discuss_item, null);
            holder = new Holder();
            holder.tv_discuss = (TextView) convertView.findViewById(R.id.friend_share_disscuss_item);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        final Discuss discuss = list.get(position);
        // A new span is made on each bind because its listener must capture this row's Discuss.
        TouchableSpan span_link = new TouchableSpan(Color.rgb(0x43, 0xA9, 0xF2), Color.GRAY);
        String huifuzhe = NameUtil.getName(discuss);
        String content = discuss.discuss_content;
        String beihuifuzhe = NameUtil.getName2(discuss);
        String huifu = "回复:";

        // 用于评论的构造
        SpannableString msp ;
        // A discuss_replyto of 0 marks a top-level comment, rendered as "author:content".
        // Otherwise it holds the id of the user being replied to, rendered as author + "回复:" +
        // target + ":" + content.
        if(discuss.discuss_replyto == 0){   // 非回复
            msp = new SpannableString(huifuzhe + ":" + content);
            span_link.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    L.i("WZKJ", "点击回复者");
                    // Tapping one's own name does nothing.
                    if(userId != discuss.discuss_userid)
                    context.startActivity(new Intent(context, UserInfoHWTActivity.class).putExtra("userId", discuss.discuss_userid));
                }
            });
            // Only the author's name is clickable. For example, an author "ab" gives span 0..2,
            // which leaves ":" and the content plain.
            msp.setSpan(span_link, 0, huifuzhe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            msp = new SpannableString(huifuzhe + huifu + beihuifuzhe + ":" + content);
            span_link.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    L.i("WZKJ", "点击回复者");
                    if(userId != discuss.discuss_userid)
                        context.startActivity(new Intent(context, UserInfoHWTActivity.class)
                                .putExtra("userId", discuss.discuss_userid));

                }
            });
            msp.setSpan(span_link, 0, huifuzhe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A second span object is needed because calling setSpan again on the same object
            // would only move its range; the copy gets its own listener for the replied-to user.
            final TouchableSpan span_link2 = span_link.Copy();
            span_link2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    L.i("WZKJ", "点击被回复者");
                    if(userId != discuss.discuss_replyto)
                        context.startActivity(new Intent(context, UserInfoHWTActivity.class)
                                .putExtra("userId", discuss.discuss_replyto));

                }
            });
            // The target's span starts after the author and "回复:". For example, author "ab" (2
            // chars) plus "回复:" (3 chars) with target "xyz" (3 chars) gives the range 5..8.
            msp.setSpan(span_link2, huifuzhe.length() + huifu.length(),
                    huifuzhe.length() + huifu.length() + beihuifuzhe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		holder.tv_discuss.setText(msp);

        LinkTouchMovementMethod linkTouchMovementMethod = new LinkTouchMovementMethod();
        // Handles taps on the comment that the movement method reports as blank clicks, as opposed
        // to taps on the name spans.
        linkTouchMovementMethod.setOnClickBlankListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                L.i("WZKJ", "整个评论");
                // The viewer's own comment offers deletion; anyone else's comment opens a reply
                // dialog aimed at its author.
                if(discuss.discuss_userid == userId){
                    confirmDialog.setContent("是否删除该评论?");
                    confirmDialog.setButtonText("确定", "取消");
                    confirmDialog.show();
                    // The listener is set right after show() but in the same UI-thread pass, so it
                    // is in place before any button can be pressed. It replaces the listener left
                    // by the previously tapped row.
                    confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            // On success the comment is removed from the list by its discuss_id.
                            deletePinglun(0, position, discuss.discuss_id);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }else {
                    // The dialog gets this adapter as its OnDialogClickListener; click() below
                    // forwards whatever it receives to pinglunShare.
                    SharePinglunDialog dialog = new SharePinglunDialog(context, NameUtil.getName(discuss), position, fpId, discuss.discuss_userid);
                    dialog.setOnDialogClickListener(ShareDetailDiscussAdapter.this);
                }

            }
        });
        holder.tv_discuss.setMovementMethod(linkTouchMovementMethod);
        return convertView;
    }

    /**
     * 趣岛说评论
     * @param positon 评论在列表中的位置，
     * @param itemId
     * @param replyto 被回复人的id
     * @param content
     */
    private void pinglunShare(final int positon, final long itemId, final long replyto, final String content){
        // The post id comes from the field fpId, and the replyto argument names the user replied
        // to; type is always 0.
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", fpId);
        params.put("userId", userId);
        params.put("replyto", replyto);
        params.put("type", 0);
        params.put("content", content);

        getResultByWebService("discAndPraise", "addDiscuss", params, false, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // A code of 0 means the call returned. The JSON body then carries its own
                // resultCode string, where "0" means the server accepted the request.
                if(result.getCode() == 0){
                    DiscussJson discussJson = JSON.parseObject(result.getMsg(), DiscussJson.class);
                    if(discussJson.getResultCode().equals("0")){
                        List<Discuss> list = discussJson.getResultList();
                        // Only the first returned Discuss is added, and it goes to the end of the
                        // list. An empty or null result list shows the server message instead.
                        if(list != null && list.size() > 0){
                            Discuss dis = list.get(0);
                            ShareDetailDiscussAdapter.this.list.add(dis);

                            ShareDetailDiscussAdapter.this.notifyDataSetChanged();
                        }else {
                            T.showShort(context, discussJson.getMessage());
                        }
                    }
                }else {
                    T.showShort(context, result.getMsg());
                }
            }
        });
    }

    /**
     * 删除评论
     * @param item
     * @param poition 评论在列表中的位置，
     * @param fpId 评论的id
     */
    private void deletePinglun(final int item, final int poition, final long fpId){
        // The fpId parameter shadows the field and holds the comment's discuss_id, which is sent
        // as discussId.
        Map<String, Object> params = new HashMap<>();
        params.put("discussId", fpId);
        params.put("userId", userId);

        getResultByWebService("discAndPraise", "delDiscuss", params, false, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if(result.getCode() == 0){
                    BaseJsonObj baseJsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if(baseJsonObj.getResultCode().equals("0")){
                        // A poition of -1 skips local removal and only redraws. Otherwise the row
                        // is found by id rather than by position, so the right entry is removed
                        // even if the list shifted since the tap. If no entry matches, the list is
                        // left as it is.
                        if(poition != -1){
                            for(int i = 0; i < list.size(); i++){
                                if(list.get(i).discuss_id == fpId){
                                    list.remove(i);
                                    break;
                                }
                            }
                        }
                        ShareDetailDiscussAdapter.this.notifyDataSetChanged();
                    }else {
                        T.showShort(context, baseJsonObj.getMessage());
                    }
                }else {
                    T.showShort(context, result.getMsg());
                }
            }
        });
    }

    @Override
    public void click(int positon, long fpId, long replyto, String content) {
        pinglunShare(positon, fpId, replyto, content);
    }

    class Holder {
        TextView tv_discuss;
    }

    /* 后台线程池 */
    protected void doInBackgroud(Runnable runnable) {
        // Runs the runnable off the calling thread on the shared ThreadPool.
        ThreadPool.Instance().post(runnable);
    }

    /** 主线程 */
    protected Handler ForegroundHd = new Handler();
    /** 主线程回调 */
    protected void doInForeground(Runnable runnable) {
        ForegroundHd.post(runnable);
    }

    /**
     * 封装获取webService结果,在后台线程请求,在主线程回调
     */
    protected void getResultByWebService(final String className, final String methodName,
                                         final Map<String, Object> params, final boolean isCache, final WebServiceCallBack wcb) {

        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                // The blocking web call happens here on the pool thread. ForegroundHd was built
                // with new Handler(), so it is bound to the Looper of the thread that constructed
                // the adapter. That makes wcb.callBack run there, where it may touch views and the
                // list. Building the adapter on a thread without a Looper fails at construction.
                final Result result = WebServiceUtil.getDatasWithParm(className, methodName, params, isCache);
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        wcb.callBack(result);
                    }
                });
            }
        });
    }
}
