/*
 * Supplies a RecyclerView with a count of identical form rows, each inflated from one item layout
 * holding name and ID-number text fields, with an optional header view at position 0 and an
 * optional footer at the last position. The adapter keeps no row data, only the count num. addData
 * and removeData change that count and tell the RecyclerView about one inserted or removed
 * position. getItemViewType picks the view type from the position and the head/foot flags, and
 * onCreateViewHolder turns that type into the stored header or footer view or a freshly inflated
 * row.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welrovio.quhuwai.R;

public class IdInformationAdapter extends RecyclerView.Adapter<IdInformationAdapter.MyViewHolder> {

    /**
     * Set to 1 by addHeadView; getItemViewType treats position 0 as the header only when this is
     * 1.
     */
    private int headViewSize = 0;
    private int footViewSize = 0;
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_FOOT = 2;
    private LayoutInflater mInflater;
    private View headView;
    private View footView;
    /**
     * Total row count reported to the RecyclerView, header and footer included, since getItemCount
     * returns it unchanged.
     */
    private int num;

    public IdInformationAdapter(Context context, int num) {
        mInflater = LayoutInflater.from(context);
        this.num = num;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                // The same header View instance is handed back for every header holder; it is not
                // inflated again.
                view = headView;
                break;
            case TYPE_ITEM:
                // attachToRoot is false because the RecyclerView adds the row itself; parent only
                // supplies the layout params.
                view = mInflater.inflate(R.layout.wz_qk_orderinfo_item, parent, false);

                break;
            case TYPE_FOOT:
                view = footView;
                break;
            default:
                break;
        }
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return num;
    }

    /**
     * Callers pass the index the new row occupies; e.g. with num 3, addData(3) makes num 4 and
     * animates a row at index 3.
     */
    public void addData(int position) {
        num++;
        notifyItemInserted(position);
    }

    public void removeData(int position) {
        num--;
        notifyItemRemoved(position);
    }

    public void addHeadView(View view) {
        headView = view;
        headViewSize = 1;
    }

    public void addFootView(View view) {
        footView = view;
        footViewSize = 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_ITEM;
        // Header wins over footer: with num 1 and both views set, position 0 is the header.
        if (headViewSize == 1 && position == 0) {
            itemType = TYPE_HEADER;
        } else if (footViewSize == 1 && position == getItemCount() - 1) {
            itemType = TYPE_FOOT;
        }
        return itemType;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private EditText et_name;
        private EditText et_idnumber;

        public MyViewHolder(View view) {
            super(view);
            // For header and footer holders these lookups run on the supplied views, so the fields
            // hold whatever those views have under these ids, or null if the ids are absent.
            et_name = (EditText) view.findViewById(R.id.et_name);
            et_idnumber = (EditText) view.findViewById(R.id.et_idnumber);
        }
    }
}
