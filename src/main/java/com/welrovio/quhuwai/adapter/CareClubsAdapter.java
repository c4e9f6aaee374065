/*
 * Binds followed clubs to list rows showing logo, follower count, name and profile text. A tap on
 * a row opens the club homepage with that club's club_id. Rows reuse a Holder stored in the view
 * tag, and every field is reassigned on each getView call, so recycled rows show no stale values.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.user.menulist.ClubHomepageActivity;
import com.welrovio.quhuwai.bean.CareClubs;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * Reads listCareClubs directly on each call, so the rows follow the list the caller passed in.
 */
public class CareClubsAdapter extends BaseAdapter{
	
	private Context context;
	private List<CareClubs> listCareClubs;
	private ImageLoader imageLoader;

	public CareClubsAdapter(List<CareClubs> listCareClubs, Context context) {
		this.listCareClubs = listCareClubs;
		this.context = context;
		// Uses the shared ImageLoader instance, so image loading and caching are not tied to this
		// adapter.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return listCareClubs.size();
		
	}

	@Override
	public Object getItem(int position) {
		return listCareClubs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a newly inflated row gets a new Holder; a recycled row takes the Holder already in
		// its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.care_club_item, null);
			holder.care_club_iv_head = (ImageView) convertView.findViewById(R.id.care_club_iv_head);
			holder.care_club_tv_care_number = (TextView) convertView.findViewById(R.id.care_club_tv_care_number);
			holder.care_club_tv_name = (TextView) convertView.findViewById(R.id.care_club_tv_name);
			holder.care_club_tv_intro = (TextView) convertView.findViewById(R.id.care_club_tv_intro);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		CareClubs carectlubs = listCareClubs.get(position);
		// Loads the club logo from the URL that MyURL.getImageUrlShrink gives, and builds the
		// square display options again on each call.
		imageLoader.displayImage(MyURL.getImageUrlShrink(carectlubs.club_logo), holder.care_club_iv_head,DisplayImageOptionsConstant.getOptions_square(context));
		// A count of zero or below clears the label, so a recycled row does not keep the previous
		// club's count; 12 gives "关注人数:12".
		if(carectlubs.club_member_cnt == 0 || carectlubs.club_member_cnt < 0){
			holder.care_club_tv_care_number.setText("");
		}else {
			holder.care_club_tv_care_number.setText("关注人数:"+carectlubs.club_member_cnt);
		}
		holder.care_club_tv_name.setText(carectlubs.club_name);
		holder.care_club_tv_intro.setText(carectlubs.club_profile);
		// The listener is replaced on each bind, and the click looks the club up by the captured
		// position rather than holding the object.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The club id is passed under the extra key "clubId".
				context.startActivity(new Intent(context,ClubHomepageActivity.class).putExtra("clubId", listCareClubs.get(position).club_id));
			}
		});
		return convertView;
	}

	class Holder{
		ImageView care_club_iv_head;
		TextView care_club_tv_care_number;
		TextView care_club_tv_name,care_club_tv_intro;
	}
	
}
