/*
 * Lists the groups a user has joined in a ListView, showing each group's note name, its creator's
 * nickname and its creation time. Rows are recycled through a Holder kept as the view tag. Each
 * bind attaches a click listener that forwards the row position to an optional
 * OnClickViewIDListener set by setOnClickViewIDListener. The group list is held by reference, and
 * a null list is shown as empty.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.util.DateUtil;

import java.util.List;

public class JoinGroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnClickViewIDListener onClickViewIDListener = null;
    private List<Group> groups;

    public JoinGroupAdapter(List<Group> groups, Context context) {
        this.groups = groups;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is never called for it.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0, so a caller takes the Group from its own list using the position
        // passed to the click listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.group_join_item, null);
            holder.group_join_item_head = (ImageView) convertView.findViewById(R.id.group_join_item_head);
            holder.group_join_item_name = (TextView) convertView.findViewById(R.id.group_join_item_name);
            holder.main_creator_time = (TextView) convertView.findViewById(R.id.main_creator_time);
            holder.main_creator_name = (TextView) convertView.findViewById(R.id.main_creator_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Group userGroup = groups.get(position);
        holder.group_join_item_name.setText(userGroup.group_notename);
        // The creator's nickname is shown after a fixed label.
        holder.main_creator_name.setText("群主: " + userGroup.creat_nickname);
        holder.main_creator_time.setText(DateUtil.formatDateTimeNotime2(userGroup.create_time));
        // A new listener is attached on every bind and replaces the one left on a recycled view,
        // so the captured position matches the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be unset, and clicks are then ignored; it is read at click
                // time, so a listener set after rows are drawn still gets clicks.
                if (onClickViewIDListener != null)
                    onClickViewIDListener.OnClickView(position);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView group_join_item_head;
        TextView group_join_item_name;
        TextView main_creator_time;
        TextView main_creator_name;
    }

    public void setOnClickViewIDListener(
            OnClickViewIDListener onClickViewIDListener) {
        this.onClickViewIDListener = onClickViewIDListener;
    }

}
