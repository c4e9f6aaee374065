/*
 * Home screen fragment that downloads two JSON documents through OSSHelper and builds its screen
 * from them. The first holds promotions and real scenes; the second holds icons for a grid of six
 * regions. onCreate starts both downloads. onCreateView inflates the layout once and keeps it.
 * Each download callback moves to the foreground with doInForeground, parses the text with
 * fastjson, and rebuilds the banner slider, the scene cards or the region grid. A scroll listener
 * then tints the search bar as the slider scrolls out of view.
 */
package com.welrovio.quhuwai.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.WzDownloadCallBack;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.wzkj_x.wzkj_x_8;
import com.welrovio.quhuwai.bean.jsonObj.BannerBean;
import com.welrovio.quhuwai.bean.qw.IconBean;
import com.welrovio.quhuwai.bean.qw.QkHomepagerBean;
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.MObservableScrollView;
import com.welrovio.quhuwai.views.viewpager.BaseSliderView;
import com.welrovio.quhuwai.views.viewpager.DescriptionAnimation;
import com.welrovio.quhuwai.views.viewpager.SliderLayout;
import com.welrovio.quhuwai.views.viewpager.TextSliderView;
import com.welrovio.quhuwai.views.viewpager.ViewPagerEx;
import com.welrovio.quhuwai.views.viewpager.ViewPgerBean;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_17;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_21;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_22;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_2;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_19;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_11;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the "more" row and the search bar, the click listener for every
 * banner slide, and the listener for the scroll view's position.
 */
public class HomeFragment extends BaseFragmentV4 implements View.OnClickListener, BaseSliderView.OnSliderClickListener, MObservableScrollView.ScrollViewListener{
	
	
	private SliderLayout mDemoSlider;
	/**
	 * Keyed by promotion id as text, so promotions with the same id collapse into one slide and
	 * the last one wins. Being a HashMap, slides follow hash order, not the order in the JSON.
	 */
	private HashMap<String,ViewPgerBean> url_maps;
	private Context mContext;
	private View myview;
	private int width;
	/**
	 * Gives both the grid size (six cells) and the region titles. Index i is sent as region_type
	 * i+1.
	 */
	private String[] strs ;
	private GridView hot_area;
	private RelativeLayout bsj_more;
	/**
	 * Starts empty so the grid adapter's bounds check works before icon.json arrives. Each
	 * successful parse replaces the whole list.
	 */
	private List<IconBean> icons=new ArrayList<IconBean>();
	private RelativeLayout rlSearchFrameDelete;
	private MObservableScrollView scrollView;
	private View  search_rel;
	/**
	 * Set to the screen width divided by 2.5. It is used as the slider height and as the basis of
	 * the search bar fade threshold.
	 */
	private int viewPagerHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both requests start before any view exists. Their callbacks use hot_area, bsj_list and
		// mDemoSlider, which are only assigned in onCreateView.
		geticon();
		getdata();
	}
	private LayoutInflater inflater;
	private int statusBarHeight;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		mContext=this.getActivity();
		// The inflated view is cached, so lookups and listeners are wired once. Later calls return
		// the same view with its current content.
		if (myview==null) {
			myview =inflater.inflate(R.layout.wz_qw_view,null);
			WindowManager wm = this.getActivity().getWindowManager();
			width = wm.getDefaultDisplay().getWidth();
			
			url_maps = new HashMap<String, ViewPgerBean>();
			// The order matters: position 0 becomes region_type 1, and so on up to 6.
			strs = new String[]{"西南","西北","东北","华东","华南","华北"};
			mDemoSlider=(SliderLayout)myview.findViewById(R.id.slider);
			ViewGroup.LayoutParams lp=mDemoSlider.getLayoutParams();
			// For example, a width of 1080 px gives a slider 432 px high.
			viewPagerHeight=(int) (width/2.5);
			lp.height=viewPagerHeight;
			hot_area=(GridView) myview.findViewById(R.id.hot_area);
			
			bsj_more=(RelativeLayout) myview.findViewById(R.id.bsj_more_btn);
			bsj_more.setOnClickListener(this);
			
			rlSearchFrameDelete=(RelativeLayout) myview.findViewById(R.id.rlSearchFrameDelete);
			
			Drawable drawable= getResources().getDrawable(R.drawable.more3x);
			// Shrinks the drawable's bounds to three quarters of its minimum size, dividing before
			// multiplying: 48 gives 48/4*3 = 36.
			drawable.setBounds(0, 0, drawable.getMinimumWidth()/4*3, drawable.getMinimumHeight()/4*3);//设置边界
			
		
			scrollView=(MObservableScrollView)myview.findViewById(R.id.scrollview);
			scrollView.setScrollViewListener(this);
			search_rel=myview.findViewById(R.id.search_rel);
			search_rel.setOnClickListener(this);
			bsj_list=(LinearLayout)myview.findViewById(R.id.bsj_list);
			bsj_more_id=(RelativeLayout)myview.findViewById(R.id.bsj_more_id);
			
		}
		// A View can have only one parent, so the cached view is detached before it is returned
		// and added to a new container.
		ViewGroup parent = (ViewGroup) myview.getParent();
		if (parent != null) {
			parent.removeView(myview);
		}
		return myview;
	}
	/**
	 * Turns each url_maps entry into a slide. It copies the promotion fields into the slide's
	 * Bundle, where onSliderClick reads them back. Callers must clear old slides first, or the
	 * slides pile up.
	 */
	public void initheaderView(){
		

		for(Map.Entry<String,ViewPgerBean> entry : url_maps.entrySet()){
			 ViewPgerBean viewPgerBean=entry.getValue();
			 TextSliderView textSliderView = new TextSliderView(mContext,viewPgerBean.type);
			 textSliderView.image(viewPgerBean.imageUrl);
			 textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
			 textSliderView.setOnSliderClickListener(this);
			 textSliderView.bundle( new Bundle() );
			 textSliderView.getBundle().putString("id", viewPgerBean.id);
			 textSliderView.getBundle().putInt("content_type", viewPgerBean.content_type);
			 textSliderView.getBundle().putString("imgurl", viewPgerBean.imageUrl);
			 textSliderView.getBundle().putString("title", viewPgerBean.title);
			 textSliderView.getBundle().putString("wapurl", viewPgerBean.wapUrl);
			 textSliderView.getBundle().putString("content", viewPgerBean.content);
			 mDemoSlider.addSlider(textSliderView);
		}
		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		mDemoSlider.setCustomAnimation(new DescriptionAnimation());
		mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mDemoSlider.setDuration(3000);
		mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		if(url_maps!=null){
			// With zero or one slide there is nothing to cycle through, so auto-cycling is
			// stopped.
			if(url_maps.size()<=1){
				mDemoSlider.stopAutoCycle();
			}else{
				mDemoSlider.startAutoCycle();
			}
		}
	}
	/**
	 * Sets a new grid adapter and click handler. The cell count comes from strs, not icons.
	 */
	private void  initHot(){
		hot_area.setAdapter(new BaseAdapter(){
			@Override
			public int getCount() {
				return strs.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new cell is inflated on every call; convertView is not reused.
				View view=View.inflate(mContext,
						R.layout.wz_qw_griditem, null);
			    ImageView  iv_add=(ImageView) view.findViewById(R.id.iv_add);
				ViewGroup.LayoutParams para = iv_add.getLayoutParams(); 
				
				// Cells beyond the parsed icon list get no image load, so a short or empty icons
				// list leaves those cells without a picture and avoids an index error.
				if(position<icons.size()){
				Glide.with(mContext)
				.load(icons.get(position).icon_url)
				.placeholder(R.color.white)
				.into(iv_add);
				}
				iv_add.setLayoutParams(para);
				return view;
			}
		});
		hot_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent mIntent=new Intent(mContext,wzkj_w_2.class);
				// For example, tapping position 2 sends region_type 3 and the title strs[2].
				mIntent.putExtra("region_type", pos+1);
				mIntent.putExtra("title_names", strs[pos]);
				startActivity(mIntent);
				
			}
		});
	}
    
	@Override
	public void onClick(View view) {
		// Both buttons open a screen with no extras; any other view id does nothing.
		switch (view.getId()) {
		
		case R.id.bsj_more_btn:
			Intent intent=new Intent(mContext,wzkj_w_19.class);
			startActivity(intent);
			break;
		case R.id.search_rel:
			Intent mintent=new Intent(mContext,wzkj_w_11.class);
			startActivity(mintent);
			break;
		}
	}
	@Override
	public void onStop() {
		// Cycling stops while the fragment is not visible; onResume starts it again when there are
		// at least two slides.
		mDemoSlider.stopAutoCycle();
		super.onStop();
	}


	@Override
	public void onSliderClick(BaseSliderView slider) {
		if(slider!=null){
			Bundle bundle=slider.getBundle();
			if(bundle!=null){
				String title=(String) bundle.get("title");
				String wapurl=(String) bundle.get("wapurl");
				String imgurl=(String) bundle.get("imgurl");
				String content=(String) bundle.get("content");
				String id= (String) bundle.get("id");
				// The value was stored with putInt, so the cast to Integer and unboxing hold.
				int content_type=(Integer)bundle.get("content_type");
				
				if(content_type==7){
					// matches() needs the whole string to be digits: "123" passes, "12a" fails,
					// and the empty string also passes because of the star.
					String re="[0-9]*";
					Pattern pattern = Pattern.compile(re);
				    Matcher isNum = pattern.matcher(wapurl);
					if( isNum.matches() ){
						Intent intent=new Intent(mContext,
								wzkj_x_8.class);
						intent.putExtra("wapurl", wapurl);
					    intent.putExtra("type", 1);
					    intent.putExtra("specialtitle", title);
						intent.putExtra("specialimg", imgurl);
						intent.putExtra("specialcontent", content);
						// id was built as "" + promotion_id, so it parses back into a long.
						intent.putExtra("specialid",Long.parseLong(id));
						startActivity(intent);
					}
				
				}else{
					if(!StringUtil.isEmpty(wapurl)){
						Intent mIntent = new Intent(mContext, WebViewActivity.class);
						mIntent.putExtra("wapurl", wapurl);
						mIntent.putExtra("id", id);
						mIntent.putExtra("inter_cover", imgurl);
						mIntent.putExtra("content", content);
						mIntent.putExtra("content_type", content_type);
						mIntent.putExtra("inter_title", title);
						mIntent.putExtra("source", 5);
						startActivity(mIntent);
					}
				}
			}
		}
	}

	
	@Override
	public void onResume() {
		// Restores cycling after onStop with the same rule as initheaderView. It also reloads the
		// home data when AppKey.isupdate is set; getdata clears that flag again.
		if(url_maps!=null){
			if(url_maps.size()<=1){
				mDemoSlider.stopAutoCycle();
			}else{
				mDemoSlider.startAutoCycle();
			}
		}
		if(AppKey.isupdate){
			getdata();
		}
		
		
		super.onResume();
	}
	
	
	
	/**
	 * Fades the search bar from transparent to partly opaque white while y runs from 0 to the
	 * slider height minus the bar height. Example: slider 432 and bar 132 give a threshold of 300.
	 * At y = 150 the scale is 0.5 and alpha is 255*0.5*2/3 = 85. At the threshold alpha reaches
	 * 170.
	 */
	@Override
	public void onScrollChanged(MObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		 int scrolly=viewPagerHeight-search_rel.getHeight();
		 if(y<=scrolly){
			 float scale=(float) y/scrolly;
			 float alpha=(255*scale)*2/3;
			 search_rel.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
			// Below 10 px the bar is forced fully transparent, overriding the tint just set.
			if (y<10) {
				 search_rel.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		if (mDemoSlider!=null) {
			// Past the threshold, the search box switches to its second background.
			if (y<viewPagerHeight-search_rel.getHeight()) {
				rlSearchFrameDelete.setBackgroundResource(R.drawable.bg_my_search_edittext);
			}else{
				rlSearchFrameDelete.setBackgroundResource(R.drawable.bg_my_search_edittext_wtite);
			}
			
		}
		
		
	}
	private LinearLayout bsj_list;
	private RelativeLayout bsj_more_id;
	/**
	 * Rebuilds the scene card list from scratch. It shows at most the first 20 scenes, so 35
	 * results give 20 cards. An empty list hides both the list and its "more" row.
	 */
	public void  setBsjListView(List<RealscenesBean> resultList){
		bsj_list.removeAllViews();
		if(resultList.size()>0){
			bsj_list.setVisibility(View.VISIBLE);
			bsj_more_id.setVisibility(View.VISIBLE);
			ArrayList<RealscenesBean> mList=new ArrayList<RealscenesBean>();
			if (resultList.size()>20) {
				for (int i = 0; i< 20; i++) {
					mList.add(resultList.get(i));
				}
			}else{
				for (RealscenesBean realscenesBean : resultList) {
					mList.add(realscenesBean);
				}
			}
			
			for (final RealscenesBean realscenesBean : mList) {
				// With a null root the card's root layout attributes are not applied; addView then
				// gives the card default parameters.
				View mlistView=inflater.inflate(R.layout.wz_qw_deatinationdetails_bsj2, null);
				addbsj_view(realscenesBean,mlistView,mList);
				bsj_list.addView(mlistView);
			}
			
		}else{
			bsj_list.setVisibility(View.GONE);
			bsj_more_id.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills one scene card: title, a type label taken from scene_type, the view count and a media
	 * badge. It sizes the image and adds a click handler that picks the detail screen by
	 * scene_type.
	 */
	public void addbsj_view(final RealscenesBean realscenesBean,View mlistView,ArrayList<RealscenesBean> mList){
		ImageView mImageView=(ImageView) mlistView.findViewById(R.id.image);
		ImageView start=(ImageView) mlistView.findViewById(R.id.iv_bsj_play);
		ImageView iv_fullview=(ImageView) mlistView.findViewById(R.id.iv_fullview);
		TextView tv_fullview = (TextView) mlistView.findViewById(R.id.tv_fullview);
		TextView textView1=(TextView) mlistView.findViewById(R.id.textView1);
		TextView textView2=(TextView) mlistView.findViewById(R.id.textView2);
		TextView textView3=(TextView) mlistView.findViewById(R.id.textView3);
		textView1.setText(realscenesBean.scene_title);
		textView1.setText(realscenesBean.scene_title);
		
		// Types 1 to 6 get their own label; any other value shows the catch-all label.
		switch (realscenesBean.scene_type) {
		case 1:
			textView2.setText("#景点#");
			break;
		case 2:
			textView2.setText("#装备#");
			break;
		case 3:
			textView2.setText("#专访#");
			break;
		case 4:
			textView2.setText("#线路#");
			break;
		case 5:
			textView2.setText("#猎奇#");
			break;
		case 6:
			textView2.setText("#运动#");
			break;
		
		default:
			textView2.setText("#全部#");
			break;
		}
		// Concatenating with an empty string turns the count into a String before it is shown.
		textView3.setText(realscenesBean.view_count+"");
		
		// media_type 2 shows the panorama image badge, 1 shows the plain play icon, and any other
		// value shows the panorama video badge.
		if(realscenesBean.media_type==2){
			tv_fullview.setText("VR全景图片");
			tv_fullview.setVisibility(View.VISIBLE);
			iv_fullview.setVisibility(View.VISIBLE);
			iv_fullview.setBackgroundResource(R.drawable.fullview_big3x);
			start.setVisibility(View.GONE);
		}else if(realscenesBean.media_type==1){
			tv_fullview.setVisibility(View.GONE);
			iv_fullview.setVisibility(View.GONE);
			start.setVisibility(View.VISIBLE);
		}else{
			tv_fullview.setText("VR全景视频");
			tv_fullview.setVisibility(View.VISIBLE);
			iv_fullview.setVisibility(View.VISIBLE);
			iv_fullview.setBackgroundResource(R.drawable.bsjvr_play);
			start.setVisibility(View.GONE);
		}
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		 params.width = width;
		// Keeps a 360:210 ratio at full width: a width of 1080 gives 1080*210/360 = 630.
		// Multiplying first avoids losing precision in integer division.
		params.height = width*210/360;
		mImageView.setLayoutParams(params);
		
		Glide.with(HomeFragment.this.getActivity())
		.load(MyURL.getImageUrl(realscenesBean.scene_img))
		.into(mImageView);
		
		
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int scene_type=realscenesBean.scene_type;
				// The image and id extras are shared by every branch; only the target class
				// changes. A scene_type outside 1 to 6 starts nothing.
				Intent mIntent = new Intent();
			
			    mIntent.putExtra("scene_img", realscenesBean.scene_img);
			    mIntent.putExtra("scene_id", realscenesBean.scene_id);
			    if (realscenesBean.scene_type == 1) {//景点
			    	// Scenes of type 1 whose user_id is 18 open wzkj_w_17 instead of
			    	// SceneDetailActivity4.
			    	if (realscenesBean.user_id == 18) {
			    		mIntent.setClass(getActivity(), wzkj_w_17.class);
						startActivity(mIntent);
					}else {
						mIntent.setClass(getActivity(), SceneDetailActivity4.class);
						startActivity(mIntent);
					}
				}else if(realscenesBean.scene_type ==2){//装备
					mIntent.setClass(getActivity(), wzkj_w_21.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type ==3){//专访
					mIntent.setClass(getActivity(), wzkj_w_22.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type ==4){//线路
					mIntent.setClass(getActivity(), RouteDetailActivity.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type ==5){//猎奇
					mIntent.setClass(getActivity(), SceneDetailActivity5.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type ==6){//运动
					mIntent.setClass(getActivity(), SceneDetailActivity6.class);
					startActivity(mIntent);
				}
			}
		});
		}
	
	/**
	 * Downloads index_new.json. Both callbacks run the same work on the foreground: when the
	 * string they get is non-empty, it is parsed as a QkHomepagerBean and the scene cards and
	 * banner slides are rebuilt.
	 */
	public void getdata(){
		OSSHelper.instance().initSlideData("quhuwaiwap", "appjson/index_new.json", true, new WzDownloadCallBack() {
			@Override
			public void onSuccess(final String fileName) {
				doInForeground(new Runnable() {
					@Override
					public void run() {
						if (!StringUtil.isEmpty(fileName)) {
							QkHomepagerBean infor = JSON.parseObject(fileName, new TypeReference<QkHomepagerBean>(){});
							if (infor!=null) {
								List<RealscenesBean> resultList=infor.realScene;
								 setBsjListView(resultList);
								 
								List<BannerBean> rList=infor.promotion;
								 
								// Old slides and map entries are removed before refilling, so a
								// reload replaces the banners instead of adding to them.
								if(mDemoSlider!=null){
									mDemoSlider.removeAllSliders();
							    }
								url_maps.clear();
								for (BannerBean bannerBean : rList) {
									ViewPgerBean viewPgerBean=new ViewPgerBean();
									viewPgerBean.imageUrl=MyURL.getImageUrl(bannerBean.pic_url);
							    	viewPgerBean.type="1";
							    	viewPgerBean.id=""+bannerBean.promotion_id;
							    	viewPgerBean.title=bannerBean.promotion_title;
							    	viewPgerBean.wapUrl=bannerBean.promotion_url;
							    	viewPgerBean.content=bannerBean.share_content;
							    	viewPgerBean.content_type=bannerBean.content_type;
							    	url_maps.put(""+bannerBean.promotion_id, viewPgerBean);
								}
								initheaderView();
								 
							}
						}
					}
				});
			
			}
			
			@Override
			public void onFailure(final String errorMsg) {
				doInForeground(new Runnable() {
					
					@Override
					public void run() {
						if (!StringUtil.isEmpty(errorMsg)) {
							QkHomepagerBean infor = JSON.parseObject(errorMsg, new TypeReference<QkHomepagerBean>(){});
							if (infor!=null) {
								List<RealscenesBean> resultList=infor.realScene;
								 setBsjListView(resultList);
								 
								List<BannerBean> rList=infor.promotion;
								 
								if(mDemoSlider!=null){
									mDemoSlider.removeAllSliders();
							    }
								url_maps.clear();
								for (BannerBean bannerBean : rList) {
									ViewPgerBean viewPgerBean=new ViewPgerBean();
									viewPgerBean.imageUrl=MyURL.getImageUrl(bannerBean.pic_url);
							    	viewPgerBean.type="1";
							    	viewPgerBean.id=""+bannerBean.promotion_id;
							    	viewPgerBean.title=bannerBean.promotion_title;
							    	viewPgerBean.wapUrl=bannerBean.promotion_url;
							    	viewPgerBean.content=bannerBean.share_content;
							    	viewPgerBean.content_type=bannerBean.content_type;
							    	url_maps.put(""+bannerBean.promotion_id, viewPgerBean);
								}
								initheaderView();
							}
						}
					}
				});
			}
		});
		// The flag is cleared as soon as the request is issued, before either callback runs.
		AppKey.isupdate=false;
	
	}
	
	
	/**
	 * Downloads icon.json. Both callbacks parse a non-empty string as a list of IconBean, replace
	 * icons, and set a new grid adapter so the cells pick up the new images.
	 */
	public void geticon(){
		OSSHelper.instance().initSlideData("quhuwaiwap", "appjson/icon.json", true, new WzDownloadCallBack() {
			@Override
			public void onSuccess(final String fileName) {
				doInForeground(new Runnable() {
					@Override
					public void run() {
						if (!StringUtil.isEmpty(fileName)) {
							icons= JSON.parseObject(fileName, new TypeReference<List<IconBean>>(){});
							initHot();
						}
					}
				});
			
			}
			
			@Override
			public void onFailure(final String errorMsg) {
				doInForeground(new Runnable() {
					@Override
					public void run() {
						if (!StringUtil.isEmpty(errorMsg)) {
							icons= JSON.parseObject(errorMsg, new TypeReference<List<IconBean>>(){});
							initHot();
						}
						
					}
				});

			}
		});
	
	}
	
}
