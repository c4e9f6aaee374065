/*
 * Shows a list of images as thumbnails, each loaded through the shared ImageLoader from the shrunk
 * URL of its img_url. Tapping a thumbnail opens ImagePagerActivity with a one-element list holding
 * that image's full-size URL, along with the tapped position as image_index.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.bean.Imgs;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部动态详情图片适配器
 */
public class ClubDynamicDetailImageAdapter extends BaseAdapter {
	List<Imgs>imgs;
	ImageLoader loader;
	DisplayImageOptions options;
	
	Context context;
	
	public ClubDynamicDetailImageAdapter(List<Imgs>_imgs,Context _context){
		this.imgs = _imgs;
		this.context = _context;
		
		loader = ImageLoader.getInstance();
		// Display options are built once here and shared by every row's image load.
		options = DisplayImageOptionsConstant.getOptions(context);
	}
	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are reused through the tagged Holder, so only new rows inflate the layout and look
		// up the image view.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.club_dynamic_image_item, null);
			holder = new Holder();
			holder.club_dynamic_image = (ImageView)convertView.findViewById(R.id.club_dynamic_image);
			
			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}
		
		// Final so that the click handler below can capture the URL from this binding.
		final String imageUrl = imgs.get(position).img_url;
		// The thumbnail loads the shrunk URL, while the viewer gets the full-size one from
		// getImageUrl.
		loader.displayImage(MyURL.getImageUrlShrink(imageUrl), holder.club_dynamic_image, options);
		holder.club_dynamic_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, ImagePagerActivity.class);
				
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(MyURL.getImageUrl(imageUrl));
				
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	
	class Holder{
		ImageView club_dynamic_image;
	}

}
