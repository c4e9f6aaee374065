/*
 * Shows club activity entries with a cover, title, creation time, view, comment and sign-up
 * counts, plus the creator's name and avatar when a creator is present. Subclasses supply
 * delActivity, which is called with the row position when the row's delete icon is tapped. isdel
 * decides whether that icon shows. setList and setIsdel only change fields, so the caller must
 * call notifyDataSetChanged to redraw.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * 朋友俱乐部、我发起，我参与的主适配器
 */
public abstract class InitiationListAdapter extends BaseAdapter {
	/**
	 * Must not be null, because getCount calls size on it directly; setList swaps it without
	 * notifying the view.
	 */
	private List<ClubListJson.Clubbeans> list;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;

	/**
	 * Starts false, so delete icons stay hidden until setIsdel(true) is called and the list is
	 * redrawn.
	 */
	private boolean isdel;

	public InitiationListAdapter(List<ClubListJson.Clubbeans> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		isdel = false;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is read before the view is inflated or reused, so a bad position fails before
		// any view work is done.
		final ClubListJson.Clubbeans rank = list.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.quwan_listview_item, null);
			holder.img_id = (ImageView) convertView.findViewById(R.id.img_id);
			holder.user_img_id = (ImageView) convertView.findViewById(R.id.find_detail_head_iv);
			holder.title_id = (TextView) convertView.findViewById(R.id.title_id);
			holder.date_id = (TextView) convertView.findViewById(R.id.date_id);
			holder.user_name_id = (TextView) convertView.findViewById(R.id.user_name_id);
			holder.liulan_text_id = (TextView) convertView.findViewById(R.id.liulan_text_id);
			holder.pinglun_text_id = (TextView) convertView.findViewById(R.id.pinglun_text_id);
			holder.baoming_text_id = (TextView) convertView.findViewById(R.id.baoming_text_id);
			holder.find_detail_head = (FrameLayout) convertView.findViewById(R.id.find_detail_head);
			holder.delete_item_img = (ImageView) convertView.findViewById(R.id.delete_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (isdel) {
			holder.delete_item_img.setVisibility(View.VISIBLE);
		} else {
			holder.delete_item_img.setVisibility(View.GONE);
		}
		holder.title_id.setText(rank.getAct_title());
		// With no creator, both the name and the avatar frame are hidden. Otherwise both are made
		// visible again, since a recycled row may have had them hidden.
		if (rank.getCreater() == null) {
			holder.user_name_id.setVisibility(View.GONE);
			holder.find_detail_head.setVisibility(View.GONE);
		} else {
			holder.user_name_id.setVisibility(View.VISIBLE);
			holder.find_detail_head.setVisibility(View.VISIBLE);
			holder.user_name_id.setText(rank.getCreater().getNickname());
			// 加载头像
			imageLoader.displayImage(MyURL.getImageUrl(rank.getCreater().getAvatar()), holder.user_img_id, DisplayImageOptionsConstant.getOptions_round(context));
		}
		holder.date_id.setText(rank.getAct_create_time());
		// Appending an empty string turns each count into text, so setText receives a CharSequence
		// rather than a number it could take as a string resource id.
		holder.liulan_text_id.setText(rank.getView_count()+"");
		holder.pinglun_text_id.setText(rank.getDiscussCnt()+"");
		holder.baoming_text_id.setText(rank.getSignup_count()+"");
		imageLoader.displayImage(MyURL.getImageUrl(rank.getAct_cover()), holder.img_id, DisplayImageOptionsConstant.getOptions_square(context));
		// The click listener is set on every bind, even when the icon is hidden, so it always
		// carries this row's position.
		holder.delete_item_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				delActivity(position);
			}
		});
		return convertView;
	}

	/**
	 * Subclasses implement this to remove the activity at the given position; the adapter does not
	 * change its own list here.
	 */
	public abstract void delActivity(int position);

	/**
	 * Returns the live list, so changes made through it show on the next redraw.
	 */
	public List<ClubListJson.Clubbeans> getList() {
		return list;
	}

	public void setList(List<ClubListJson.Clubbeans> list) {
		this.list = list;
	}

	public boolean isIsdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

	public class Holder {
		ImageView img_id;
		ImageView user_img_id, delete_item_img;
		TextView title_id, date_id, liulan_text_id, pinglun_text_id, baoming_text_id, user_name_id;
		FrameLayout find_detail_head;
	}

}
