/*
 * Binds SpecialDesBean content blocks into rows of four layouts chosen by content_type: a video
 * player, a plain image, a panorama poster with a label for img720 or video720, or HTML text. A
 * recycled view is reused only when its tag holds the holder type that matches. Otherwise a new
 * layout is inflated. Before any rebind, a recycled view holding a video player has its player
 * released. The constructor fixes windowWidth, which sizes video rows. Text rows resolve their img
 * tags through imgGetter, which reads htmlText as set just before parsing. For any other
 * content_type the passed view is returned unchanged.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.video.MyVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.zx.SpecialDesBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.List;

public class ContactsItemAdaapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SpecialDesBean> listDarens;
	private Context mContext;

	long userId ;

	public ContactsItemAdaapter(List<SpecialDesBean> listDarens, Context mContext) {
		super();
		this.listDarens = listDarens;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if(AppConfig.getUserInfo()!=null){
			userId = AppConfig.getUserInfo().getUser_id();
		}
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int svWidth = wm.getDefaultDisplay().getWidth();
		// Row width is the screen width in pixels minus 16 dp, converted to pixels.
		windowWidth=svWidth-DensityUtils.dp2px(mContext, 16);
	}

	@Override
	public int getCount() {
		return listDarens.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SpecialDesBean caredBean = listDarens.get(position);

		// 复用前释放旧的视频播放器
		if(convertView!=null&&convertView.getTag()!=null&&convertView.getTag() instanceof VideoHolder) {
			VideoHolder oldVideoHolder = (VideoHolder) convertView.getTag();
			oldVideoHolder.videoplayer.release();
		}
		if ("video".equals(caredBean.content_type)) {
			VideoHolder videoHolder = null;
			// A new video layout is inflated unless the recycled view's tag is already a
			// VideoHolder.
			if(convertView==null||convertView.getTag()==null||!(convertView.getTag() instanceof VideoHolder)) {
				videoHolder = new VideoHolder();
				convertView = inflater.inflate(
						R.layout.activity_wzkj_x_9_list_video_item, null);
				videoHolder.videoplayer = (MyVideoPlayer)convertView.findViewById(R.id.videoplayer);
				convertView.setTag(videoHolder);
			}else{
				videoHolder = (VideoHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params =  videoHolder.videoplayer.getLayoutParams();
			params.width = windowWidth;
			// The height keeps the video's aspect ratio at the row width: width 1920, height 1080
			// and windowWidth 1064 give 1064/1920*1080 = 598.
			int i = (int) (((double)windowWidth/caredBean.width)*caredBean.height);
			// Taller than wide is capped to a square. A zero result falls back to a square too.
			// With width 0 the double division gives Infinity, which casts to Integer.MAX_VALUE
			// and is capped; NaN casts to 0 and falls back.
			if(i>windowWidth){
				params.height = windowWidth;
			}else if(i>0){
				params.height = i;
			}else{
				params.height = windowWidth;
			}
			videoHolder.videoplayer.setLayoutParams(params);
			videoHolder.videoplayer.setUp(caredBean.src, 0, "");
			// The poster image fills the player's thumbnail until playback starts.
			Glide
					.with(mContext)
					.load(caredBean.poster)
					.into(videoHolder.videoplayer.thumbImageView);
		} else if ("img".equals(caredBean.content_type)) {
			ImgViewHolder imgViewHolder = null;
			if(convertView!=null&&convertView.getTag()!=null&&convertView.getTag() instanceof ImgViewHolder) {
				imgViewHolder = (ImgViewHolder) convertView.getTag();
			}else{
				imgViewHolder = new ImgViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_wzkj_x_9_list_img_item, null);
				imgViewHolder.image_root = (RelativeLayout) convertView.findViewById(R.id.image_root);
				imgViewHolder.image = (ImageView)convertView.findViewById(R.id.image);
			}
			// default_img shows while the image loads.
			Glide
					.with(mContext)
					.load(caredBean.src)
					.asBitmap()
					.placeholder(R.drawable.default_img)
					.into(imgViewHolder.image);
		}else if ("img720".equals(caredBean.content_type) || "video720".equals(caredBean.content_type)) {
			Img720ViewHolder img720ViewHolder = null;
			if(convertView!=null&&convertView.getTag()!=null&&convertView.getTag() instanceof Img720ViewHolder) {
				img720ViewHolder = (Img720ViewHolder) convertView.getTag();
			}else{
				img720ViewHolder = new Img720ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_wzkj_x_9_list_img720_item, null);
				img720ViewHolder.tv_fullview = (TextView)convertView.findViewById(R.id.tv_fullview);
				img720ViewHolder.iv_fullview = (ImageView)convertView.findViewById(R.id.iv_fullview);
				img720ViewHolder.panorama_root_image = (ImageView)convertView.findViewById(R.id.panorama_root_image);
			}
			// The label and icon tell a panorama image apart from a panorama video; both show the
			// poster.
			if ("img720".equals(caredBean.content_type)) {
				img720ViewHolder.tv_fullview.setText("VR全景图片");
				img720ViewHolder.iv_fullview.setBackgroundResource(R.drawable.bigfullview);

			}else{
				img720ViewHolder.tv_fullview.setText("VR全景视频");
				img720ViewHolder.iv_fullview.setBackgroundResource(R.drawable.bsjvr_play);

			}

			Glide
					.with(mContext)
					.load(caredBean.poster)
					.asBitmap()
					.placeholder(R.drawable.default_img)
					.into(img720ViewHolder.panorama_root_image);
		}else if ("txt".equals(caredBean.content_type)) {
			TextViewHolder textViewHolder = null;
			if(convertView!=null&&convertView.getTag()!=null&&convertView.getTag() instanceof TextViewHolder) {
				textViewHolder = (TextViewHolder) convertView.getTag();
			}else{
				textViewHolder = new TextViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_wzkj_x_9_list_tex_item, null);
				textViewHolder.text_root = (RelativeLayout) convertView.findViewById(R.id.text_root);
				textViewHolder.text = (TextView)convertView.findViewById(R.id.text);
			}
			// The later LinkMovementMethod replaces this one and is the one in effect, making
			// links in the HTML clickable.
			textViewHolder.text.setMovementMethod(ScrollingMovementMethod.getInstance());
			textViewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
			// Content is wrapped in an HTML body and parsed. Its img tags are resolved through
			// imgGetter, which lays the loaded images out in this text view.
			htmlText = textViewHolder.text;
			textViewHolder.text.setText(Html.fromHtml("<html><head><title></title></head><body>" + caredBean.content + "</body></html>", imgGetter, null));
		}
		return convertView;
	}
	/**
	 * Starts loading each image asynchronously when the HTML is parsed and returns an empty
	 * drawable at once. A loaded image is put into that drawable and the text view is laid out
	 * again; an image that fails stays empty. A failure to start the load returns null.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			final LevelListDrawable drawable = new LevelListDrawable();
			// The current htmlText is copied into a local, so the callback updates the view this
			// source came from even if htmlText is reassigned by a later bind.
			final TextView text = htmlText;
			Log.i("RG","source---?>>>"+source);
			try {
				ImageLoader.getInstance().loadImage(source, DisplayImageOptionsConstant.getOptions(mContext), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage == null) {
							return;
						}
						// The bitmap is added for level 0 only, matching the drawable's default
						// level, so it is the one drawn.
						drawable.addLevel(0, 0, new BitmapDrawable(mContext.getResources(), loadedImage));
						// Bounds use the loaded image's size, so the image draws at its pixel size.
						drawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
						// Setting the same text again makes the TextView measure its spans again,
						// so the new drawable bounds take up space.
						text.setText(text.getText());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();

				return null;
			}
			return drawable;
		}
	};
	/**
	 * The text view whose HTML imgGetter is resolving.
	 */
	private TextView htmlText;
	/**
	 * Row width in pixels, set once in the constructor.
	 */
	private int windowWidth;

	/**
	 * Besides caching views, each holder type marks through instanceof on the tag which layout a
	 * recycled view holds.
	 */
	class VideoHolder{
		public RelativeLayout video_root;
		public MyVideoPlayer videoplayer;
	}
	class ImgViewHolder{
		public RelativeLayout image_root;
		public ImageView image;
	}
	class TextViewHolder{
		public RelativeLayout text_root;
		public TextView text;
	}
	class Img720ViewHolder{
		public RelativeLayout panorama_root;
		public TextView tv_fullview;
		public ImageView iv_fullview;
		public ImageView panorama_root_image;
	}
}
