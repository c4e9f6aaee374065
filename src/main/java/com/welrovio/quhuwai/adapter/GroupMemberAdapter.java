/*
 * Shows group members as rows with a nickname and a distance label, and reuses each row's
 * looked-up views through its Holder tag. With more than one member, the row and member bound last
 * are remembered in lastView and lastMember. A call that repeats that exact pair returns early
 * without rebinding.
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
import com.welrovio.quhuwai.bean.MyGroupUser;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter{
    private List<MyGroupUser> members;
    private LayoutInflater inflater;
    

    /**
     * Row returned by the previous bind, compared by reference with the next convertView.
     */
    private View lastView = null;
    /**
     * This is the member that the previous getView call bound to lastView.
     */
    private MyGroupUser lastMember = null;
    public GroupMemberAdapter(List<MyGroupUser> members, Context context){
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.group_member_list_item, null);
            holder.group_membwe_head = (ImageView) convertView.findViewById(R.id.group_membwe_head);
            holder.group_membwe_name = (TextView) convertView.findViewById(R.id.group_membwe_name);
            holder.group_membwe_distance = (TextView) convertView.findViewById(R.id.group_membwe_distance);
            convertView.setTag(holder);
        }
        else{
            holder = (Holder) convertView.getTag();
        }

        // With more than one member, if the same row view is passed twice in a row for the same
        // member, the bind is skipped and the row is returned unchanged.
        if(members !=  null && members.size() > 1){

            if(lastView == convertView && lastMember == members.get(position)){
                return convertView;
            }
            else{
               // Any mismatch rebinds and records the new pair, so only an immediate repeat is
               // skipped.
               lastView = convertView;
               lastMember = members.get(position);
            }

        }

        MyGroupUser user = members.get(position);
        holder.group_membwe_name.setText(user.friend_nickname);
        // A distance of 0 shows an empty label. Values up to 1000 are shown in metres, so 800
        // gives 800m and 1000 gives 1000m; above 1000 the value is divided by 1000 and marked km.
        if(user.distance != 0){

            if(user.distance > 1000){
                holder.group_membwe_distance.setText(user.distance/1000+"km");
            }
            else{
                holder.group_membwe_distance.setText(user.distance+"m");
            }



        }
        else{
            holder.group_membwe_distance.setText("");
        }

        return convertView;
    }
    /**
     * Child views of one row, stored as its tag so recycled rows skip the findViewById lookups.
     */
    class Holder{
        ImageView group_membwe_head;
        TextView group_membwe_name,group_membwe_distance;
    }
}
