/*
 * Builds every row in code. getView builds a horizontal row of five weighted cells, each a round
 * avatar over a one-line nickname, or a centred "查看更多达人" text for the final index. Sizes are
 * derived from one 8 dp padding. Reused views are ignored, and a new row is built on each call.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.bean.qk.Darens;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

/**
 * 达人推荐: rows of five experts (round avatar over nickname), then a last row, at index
 * darens.size() / 5, that leads to the full list.
 */
public class QkHomepageAdapter extends BaseAdapter {
	/**
	 * Number of experts per row.
	 */
	private static final int PER_ROW = 5;
	private Context mContext;
	private List<Darens> darens;

	public QkHomepageAdapter(Context context, List<Darens> darens) {
		this.mContext = context;
		this.darens = darens;
	}

	/** Only replaces the list; the caller calls notifyDataSetChanged. */
	public void setDarens(List<Darens> darens) {
		this.darens = darens;
	}

	@Override
	public int getCount() {
		// Only full rows of five are drawn, plus the final row: 12 experts give 12 / 5 + 1 = 3
		// rows, showing experts 0 to 9 and then the final row.
		return darens.size() / PER_ROW + 1;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the row index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Eight density-independent pixels in screen pixels; this sets the padding, and six times
		// it is the avatar size.
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		// The index equal to size / 5 is always the final row, which is why getCount adds one.
		if (position == darens.size() / PER_ROW) {
			TextView more = new TextView(mContext);
			more.setText("查看更多达人");
			more.setGravity(Gravity.CENTER);
			more.setPadding(pad, pad, pad, pad);
			return more;
		}
		LinearLayout row = new LinearLayout(mContext);
		row.setPadding(0, pad, 0, pad);
		// Row n shows experts 5n to 5n + 4; row 1, for example, shows experts 5 to 9.
		for (int i = position * PER_ROW; i < position * PER_ROW + PER_ROW; i++) {
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView avatar = new ImageView(mContext);
			// Avatars are square, six times the padding, which comes to 48 dp.
			cell.addView(avatar, new LinearLayout.LayoutParams(pad * 6, pad * 6));
			TextView name = new TextView(mContext);
			name.setSingleLine();
			name.setText(darens.get(i).nickname);
			cell.addView(name);
			Glides.instance.loadCircle(mContext, MyURL.getImageUrl(darens.get(i).avatar), avatar);
			// Width 0 with weight 1 gives all five cells equal widths across the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}
}
