/*
 * Binds FindDiscuss comments to rows from specialquwan_comment_item and reuses each row through a
 * tagged Holder. Each bind sets the commenter's nickname, a formatted time and the avatar image.
 * For a reply it also shows the content as "回复" + nickname + "：" + content with the nickname
 * coloured. Taps on the avatar are passed to the subclass through headerOnClick with the row
 * position. setListShare swaps the backing list, and the caller must then call
 * notifyDataSetChanged.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

public abstract class SpecialCommentListAdapter extends BaseAdapter {
    private List<FindDiscuss> listShare;

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Taken from the logged-in user at construction and left at 0 otherwise. It is not refreshed
     * if the login state changes later.
     */
    long userId;

    public SpecialCommentListAdapter(List<FindDiscuss> listShare,
                                     Context context) {
        this.listShare = listShare;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        if (AppConfig.getUserInfo() != null) {
            this.userId = AppConfig.getUserInfo().getUser_id();
        }
    }

    public int getCount() {
        return listShare.size();
    }

    public Object getItem(int position) {
        return listShare.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        FindDiscuss findDiscuss = listShare.get(position);

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.specialquwan_comment_item, null);


            holder.share_username_id = (TextView) convertView
                    .findViewById(R.id.share_username_id);

            holder.share_date_id = (TextView) convertView.findViewById(R.id.share_date_id);
            holder.text_type_id = (TextView) convertView.findViewById(R.id.text_type_id);
            holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The content view is made visible on every bind so a reused row always shows its text.
        holder.text_type_id.setVisibility(View.VISIBLE);

        // A discuss_replyto value of 0 marks a plain comment. Any other value is a reply, and
        // reply_nickname must then be non-null because its length is read below.
        if (findDiscuss.discuss_replyto == 0) {
            holder.text_type_id.setText(findDiscuss.discuss_content);
        } else {
            String reply = "回复" + findDiscuss.reply_nickname + "：" + findDiscuss.discuss_content;
            SpannableStringBuilder ss = new SpannableStringBuilder(reply);
            ForegroundColorSpan f = new ForegroundColorSpan(Color.parseColor("#45a1ee"));
            // The span starts at 2, the length of "回复", and ends just after the nickname. For the
            // nickname "Ann", characters 2 to 4 are coloured and the "：" after them is not.
            ss.setSpan(f, 2, findDiscuss.reply_nickname.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.text_type_id.setText(ss);
        }


        holder.share_username_id.setText(findDiscuss.discuss_nickname);
        // discuss_time is passed to DateUtil.formatDateTime unchanged, and the result is shown as
        // the date text.
        holder.share_date_id.setText(DateUtil.formatDateTime(findDiscuss.discuss_time));
        Glides.instance.loadCircle(mContext, MyURL.getImageUrl(findDiscuss.discuss_avatar), holder.friend_item_head);

        // A new listener is set on every bind so that a recycled avatar reports the position of
        // the row it now shows.
        holder.friend_item_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                headerOnClick(position);
            }
        });
        return convertView;
    }

    /**
     * Called with the row position when an avatar is tapped. The subclass looks up the entry and
     * acts on it.
     */
    public abstract void headerOnClick(int position);

    public List<FindDiscuss> getListShare() {
        return listShare;
    }

    /**
     * Only the reference changes. The caller must call notifyDataSetChanged to refresh the rows.
     */
    public void setListShare(List<FindDiscuss> listShare) {
        this.listShare = listShare;
    }

    class Holder {
        TextView share_username_id;
        TextView share_date_id;
        TextView text_type_id;
        ImageView friend_item_head;
    }

}
