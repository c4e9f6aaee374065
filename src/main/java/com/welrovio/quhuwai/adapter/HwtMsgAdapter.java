package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.helper.DateHelper;
import com.welrovio.quhuwai.im.HWTMsg;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;

import java.util.List;

/**
 * Message list adapter. Positions 0 to 2 are fixed rows: they never show a delete button or a
 * time, and their content is shown only if already set.
 */
public class HwtMsgAdapter extends BaseAdapter {

    List<HWTMsg> hwtMsgs;
    private LayoutInflater inflater;
    private boolean isDelete = false;
    private OnItemDeleteListener onItemDeleteListener;
    private OnClickViewIDListener onClickViewIDListener;
    private int sysMsgBGColor = Color.rgb(255, 255, 255);
    private int sysNoticeBGColor = Color.rgb(255, 255, 255);
    private int c2cBGColor = Color.rgb(255, 255, 255);
    private int bgColor = Color.rgb(255, 255, 255);

    public HwtMsgAdapter(List<HWTMsg> hwtMsgs, Context context) {
        this.hwtMsgs = hwtMsgs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return hwtMsgs != null ? hwtMsgs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return hwtMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.main_hwt_msg_item, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.main_hwt_msg_item_content);
            holder.delete_btn = (ImageButton) convertView
                    .findViewById(R.id.main_hwt_msg_item_delete_btn);
            holder.head = (ImageView) convertView
                    .findViewById(R.id.main_hwt_msg_item_head);
            holder.name = (TextView) convertView
                    .findViewById(R.id.main_hwt_msg_item_name);
            holder.new_msg_icon = (TextView) convertView
                    .findViewById(R.id.main_hwt_msg_item_new_msg_icon);
            holder.time = (TextView) convertView
                    .findViewById(R.id.main_hwt_msg_item_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final HWTMsg hwtMsg = hwtMsgs.get(position);

        // The delete button appears only in delete mode and only from position 3 on, so the three
        // fixed rows cannot be deleted.
        if(isDelete&&(position>2)){
            holder.delete_btn.setVisibility(View.VISIBLE);
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemDeleteListener != null) {
                        // Passes the button's parent rather than the button, so the listener
                        // receives the enclosing view.
                        onItemDeleteListener.OnItemDelete(position,
                                (View) view.getParent());
                    }
                }
            });
        }else{
            holder.delete_btn.setVisibility(View.GONE);
        }

        // Only type 1 is resolved through MyGroupDAO using fromid; types 0, 2 and 3 use their
        // title and a fixed drawable.
        if(1==hwtMsg.myType){
            convertView.setBackgroundColor(bgColor);
             // The group lookup result is cached on the message, so the DAO is queried only until
             // a group is found. If no group matches, fromid is shown and the lookup repeats on
             // every bind.
             if(hwtMsg.title!=null&&hwtMsg.faceUrl!=null){
                holder.name.setText(hwtMsg.title);
            }else{
                 MyGroup myGropu = MyGroupDAO.getInstance().findById(hwtMsg.fromid);
                 if(myGropu==null){
                     holder.name.setText(hwtMsg.fromid);
                 }else{
                     hwtMsg.title=myGropu.group_notename;
                     hwtMsg.faceUrl=myGropu.group_avatar;
                     holder.name.setText(hwtMsg.title);
                 }
             }
        }else if(2==hwtMsg.myType){
            convertView.setBackgroundColor(sysMsgBGColor);
            holder.name.setText(hwtMsg.title);
            holder.head.setImageResource(R.drawable.system_message);
        }else if(3==hwtMsg.myType){
            convertView.setBackgroundColor(sysNoticeBGColor);
            holder.name.setText(hwtMsg.title);
            holder.head.setImageResource(R.drawable.notice_message);
        } else if(0==hwtMsg.myType){
            convertView.setBackgroundColor(c2cBGColor);
            holder.name.setText(hwtMsg.title);
            holder.head.setImageResource(R.drawable.sys_letter);
        }
        // INVISIBLE keeps the badge's layout space. Counts above 99 are capped, e.g. 150 shows
        // "99+".
        if(hwtMsg.unReadCount<1){
            holder.new_msg_icon.setVisibility(View.INVISIBLE);
        }else{
            holder.new_msg_icon.setVisibility(View.VISIBLE);
            if(hwtMsg.unReadCount<=99)
                holder.new_msg_icon.setText(hwtMsg.unReadCount+"");
            else
                holder.new_msg_icon.setText("99+");
        }
        // Cleared first because a recycled row may still show the previous row's time.
        holder.time.setText("");

        if(position>2){
            holder.time.setText(DateHelper.GetStringFormat(hwtMsg.message.timestamp()));

            // Content is derived from the first message element once and cached on the message for
            // later binds.
            if(hwtMsg.content==null)
                hwtMsg.content=IMMsgManager.Instance().getTIMElemContent(hwtMsg.message.getElement(0));
            holder.content.setText(hwtMsg.content);
            holder.content.setVisibility(View.VISIBLE);
        }else{
            if(hwtMsg.content!=null){
                holder.content.setText(hwtMsg.content);
                holder.content.setVisibility(View.VISIBLE);
            }else{
                holder.content.setVisibility(View.GONE);
            }
        }

        // Rebound on every bind so a recycled row reports its current position. The listener is
        // checked at click time, so it may be set after binding.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickViewIDListener != null) {
                    onClickViewIDListener.OnClickView(position);
                }
            }
        });
        return convertView;
    }

    class Holder {
        ImageView head;
        TextView name;
        TextView time;
        TextView content;
        TextView new_msg_icon;
        ImageButton delete_btn;
    }

    /**
     * Does not refresh the list; call notifyDataSetChanged so the delete buttons show or hide.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void setOnClickViewIDListener(OnClickViewIDListener onClickViewIDListener) {
        this.onClickViewIDListener = onClickViewIDListener;
    }


    /**
     * 删除项动画
     *
     * @param id
     */
    public void removeItemByAnim(View view, final int id) {
        // Slides the row left by its own width over 400 ms. The entry is removed only when the
        // animation ends, so the row stays in place while it moves.
        AnimationSet animationSet;
        animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // id is an int, so this removes by index, not by object.
                hwtMsgs.remove(id);
                notifyDataSetChanged();
            }
        });
        view.startAnimation(animationSet);
    }



    /**
     * 删除项
     *
     * @param id
     */
    public void removeItem(final int id) {
        // Removes by index right away, without animation.
        hwtMsgs.remove(id);
        notifyDataSetChanged();
    }
}
