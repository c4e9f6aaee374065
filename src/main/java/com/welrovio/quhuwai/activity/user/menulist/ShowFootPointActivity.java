/*
 * Shows one footprint route, identified by the "footId" intent extra, either on a map or as a
 * list; the right title button switches between them. init wires the views, prepares the map and
 * list adapter, then requests the "footMark" getFootMarkInfo web call. Its callback fills list,
 * draws the route line and markers, and builds the marker info window. The info window shows the
 * chat message that msgMarkerMap links to the tapped marker: text, an image or a playable voice
 * clip, plus a navigation button. mBaiduMap, mapView and the voice animation are shared by the map
 * setup, the marker handlers and onDestroy.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.navisdk.BaiduNaviManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseMapActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.adapter.FootPointListAdapter;
import com.welrovio.quhuwai.bean.FootPoint;
import com.welrovio.quhuwai.bean.FootPointDetail;
import com.welrovio.quhuwai.bean.jsonObj.FootPointDetailJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示足迹的Activity
 *
 */
public class ShowFootPointActivity extends BaseMapActivity implements View.OnClickListener {
	
	/**
	 * Route id from the intent; it is 0 when the extra is missing and is sent unchanged to the web
	 * call.
	 */
	long footId;
	
	TextView my_footpoint_actionbar_title,my_footpoint_tv_right;
	ImageButton my_footpoint_title_back;
	MapView my_footpoint_mapView;
	ListView my_footpoint_list;
	
	
	/**
	 * True while the map is visible; onClick flips it together with the visibility of the map and
	 * the list.
	 */
	boolean isMap = true;
	
	
	  FootPointListAdapter adapter;
	/**
	 * Footprint points behind the adapter; the web callback replaces them in place so the adapter
	 * sees the new contents.
	 */
	List<FootPoint> list;
	
	  private BaiduMap mBaiduMap;
	  private MapView mapView;
	  private List<OverlayOptions>listOverlayOptions;
	  /**
	   * Markers created by overLayMap, one per point, in point order.
	   */
	  private List<Marker>listMaker;
	 /**
	  * Icon used for every route point marker.
	  */
	 BitmapDescriptor locationBitmap;
	 
	 private View mapWindow;
	    private ImageView map_chat_info_window_anim;
	    private ImageView map_chat_info_window_img;
	    private TextView map_chat_info_window_tv;
	    private TextView map_chat_info_window_text;
	    private Button map_chat_info_window_btn;
	    private View map_chat_info_window_ll;
	    /**
	     * Player for voice clips; a new one is created for each download that succeeds, and a tap
	     * while it is playing stops it.
	     */
	    private MediaPlayer mapPlayer;
	    // 语音播放动画
	    private AnimationDrawable drawable;
	    private List<Marker>finds = new ArrayList<Marker>();
	    /**
	     * Links a marker to the chat message it stands for; markerClick opens the info window only
	     * for markers found here and otherwise hides it.
	     */
	    private Map<Marker, SCChatMsg>msgMarkerMap = new HashMap<Marker, SCChatMsg>();
		private Map<SCChatMsg, Marker>markerMsgMap = new HashMap<SCChatMsg, Marker>();
		/**
		 * This map, friendMarkerMap and finds supply the marker positions that initMapStatus fits
		 * the map to.
		 */
		private Map<Long, Marker>findMarkerMap = new HashMap<Long, Marker>();
		private Map<Long, Marker>friendMarkerMap = new HashMap<Long, Marker>();
		private List<SCChatMsg>messageList = new ArrayList<SCChatMsg>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_myfootpoint);
		// A missing extra gives 0.
		footId = getIntent().getLongExtra("footId", 0);
		L.i("WZKJ", "footId:   "+footId);
		init();
	}

	private void init() {
		 my_footpoint_mapView= (MapView) findViewById(R.id.my_footpoint_mapView);
		 my_footpoint_title_back = (ImageButton) findViewById(R.id.my_footpoint_title_back);
		 my_footpoint_actionbar_title = (TextView) findViewById(R.id.my_footpoint_actionbar_title);
		 my_footpoint_tv_right = (TextView) findViewById(R.id.my_footpoint_tv_right);
		 my_footpoint_list = (ListView) findViewById(R.id.my_footpoint_list);
		
		 my_footpoint_title_back.setOnClickListener(this);
		 my_footpoint_tv_right.setOnClickListener(this);
		 
		 
		 
		 // Same view as my_footpoint_mapView; mBaiduMap comes from it, and the lifecycle calls
		 // below go through this field.
		 mapView=(MapView) findViewById(R.id.my_footpoint_mapView);
	       locationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.foot_point_find);
        mBaiduMap = mapView.getMap();   
	        listMaker = new ArrayList<Marker>();
	        listOverlayOptions = new ArrayList<OverlayOptions>();

	        super.initmap(mapView);
	        
	        list=new ArrayList<FootPoint>();
	         // The adapter wraps this same list instance, so later in-place changes show up after
	         // notifyDataSetChanged.
	         adapter = new FootPointListAdapter(list, this);
	         my_footpoint_list.setAdapter(adapter);
		 getFootPointDetail();
	}
	
	private void getFootPointDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("footId", footId);
		// User info must be present here, because its user id is read directly.
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("footMark", "getFootMarkInfo", params, new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					// The response text is parsed as JSON and only the first entry of its result
					// list is used, so a non-empty result list is expected.
					FootPointDetailJson json=JSON.parseObject(result.getMsg(), FootPointDetailJson.class);
					L.i("WZKJ", "json.getMessage()  "+json.getResultList().toString());
					FootPointDetail footPointDetail=json.getResultList().get(0);
					L.i("WZKJ", "json0  "+result.getMsg());
					L.i("WZKJ", "json1  "+json);
					L.i("WZKJ", "json2  "+json.getResultList().get(0));
					my_footpoint_actionbar_title.setText(footPointDetail.getFoot_title());
					
					// With no points, the list and map stay as they were and a toast reports it.
					if(footPointDetail.getPoints()!=null&&footPointDetail.getPoints().size()>0){
						// Clearing and then adding keeps the adapter's list instance. overLayMap
						// reads list, so it must run after the copy.
						list.clear();
						list.addAll(footPointDetail.getPoints());
						overLayMap();
						 // Runs each time points arrive, rebuilding the info window view and
						 // registering the map click listeners again.
						 initChatMap();
						adapter.notifyDataSetChanged();
						
					}else{
						T.showShort(ShowFootPointActivity.this, "没有足迹点信息!");
					}
				}else{
					T.showShort(ShowFootPointActivity.this, result.getMsg());
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_footpoint_title_back:
			finish();
			break;
		case R.id.my_footpoint_tv_right:
	
			// When the map is visible it is hidden and the list shown; otherwise the reverse.
			if(isMap){
				my_footpoint_mapView.setVisibility(View.GONE);
				my_footpoint_list.setVisibility(View.VISIBLE);
				isMap=false;
			}else{
				my_footpoint_mapView.setVisibility(View.VISIBLE);
				my_footpoint_list.setVisibility(View.GONE);
				isMap=true;
			}
			
			
			break;
		default:
			break;
		}
	}
	private void overLayMap() {
		// Each point's latitude and longitude strings must parse as decimals; otherwise
		// Double.parseDouble throws NumberFormatException.
		List<LatLng>listLatLng = new ArrayList<LatLng>();
		int size=list.size();
		for(int i=0;i<size;i++){
			listLatLng.add(
					new LatLng(Double.parseDouble(list.get(i).fp_latitude), Double.parseDouble(list.get(i).fp_longitude)));
		}
		// A route needs at least two points: with a single point, neither the line nor any marker
		// is drawn.
		if(size>1){
			// Line of width 10, with the color given as ARGB at alpha 0xAA so the map stays partly
			// visible beneath it.
			OverlayOptions ooPolyline = new PolylineOptions().width(10)
		            .color(0xAA69CD99).points(listLatLng);
			mBaiduMap.addOverlay(ooPolyline);
			// Markers are added after the line, each with a z-index of its position plus 5 (first
			// point 5, third point 7), so later points rank above earlier ones.
			for(int i=0;i<size;i++){
				 LatLng latLng =new  LatLng(Double.parseDouble(list.get(i).fp_latitude), Double.parseDouble(list.get(i).fp_longitude));
				OverlayOptions site1 = new MarkerOptions()
			      .position(latLng)
			      .icon(locationBitmap)
			      .zIndex(i+5);
				// addOverlay returns the created overlay, which is cast to Marker and kept in
				// listMaker.
				listMaker.add((Marker) mBaiduMap.addOverlay(site1));
			}
			
		}
		
	}
	

	@Override
	protected void onResume() {
		// The map view is resumed before the activity's super call.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The map view is destroyed only after the location layer has been disabled through
		// mBaiduMap. The adapter delegate is removed before super.onDestroy.
		mapView.onDestroy();
		mapView = null;
		// The list's adapter leaves the notice center with the screen.
		NoticeCenter.Instance().RemoveDelegate(adapter);
		super.onDestroy();
	}
	
	private void initChatMap(){
        // Inflated on each call; every info window that markerClick shows reuses this same view.
        mapWindow = getLayoutInflater().inflate(R.layout.map_chat_info_window_layout, null);
        map_chat_info_window_ll = mapWindow.findViewById(R.id.map_chat_info_window_ll);
        map_chat_info_window_anim = (ImageView)mapWindow.findViewById(R.id.map_chat_info_window_anim);
        map_chat_info_window_img = (ImageView)mapWindow.findViewById(R.id.map_chat_info_window_img);
        map_chat_info_window_tv = (TextView)mapWindow.findViewById(R.id.map_chat_info_window_tv);
        map_chat_info_window_text = (TextView)mapWindow.findViewById(R.id.map_chat_info_window_text);
        map_chat_info_window_btn = (Button)mapWindow.findViewById(R.id.map_chat_info_window_btn);
        // The voice animation comes from the image view's drawable and is stopped and reset to
        // frame 0 so it starts idle.
        drawable = (AnimationDrawable) map_chat_info_window_anim.getDrawable();
        drawable.stop();
        drawable.selectDrawable(0);
            
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every marker tap goes to markerClick.
                markerClick(marker);
                return false;  
            }
        });
        // Tapping empty map or a point of interest closes any open info window.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                mBaiduMap.hideInfoWindow();
                return false;
            }
            
            @Override
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }
        });
    }
    
    @SuppressLint("NewApi")
    public void markerClick(Marker marker){
        // Markers absent from msgMarkerMap close the info window instead of opening one.
        if(msgMarkerMap.containsKey(marker)){
            final SCChatMsg msg = msgMarkerMap.get(marker);
            // 0 文字，2 图片，1 语音
            if(msg.type==0){
                // Text messages show only the text view; the image and the voice row are hidden.
                map_chat_info_window_text.setText(msg.content);
                map_chat_info_window_text.setVisibility(View.VISIBLE);
                map_chat_info_window_img.setVisibility(View.GONE);
                map_chat_info_window_ll.setVisibility(View.GONE);
            }else if(msg.type==2){
                map_chat_info_window_img.setVisibility(View.VISIBLE);
                map_chat_info_window_text.setVisibility(View.GONE);
                map_chat_info_window_ll.setVisibility(View.GONE);
                try{
                    // Loads asynchronously into the image view; if the call throws, the app logo
                    // is shown instead.
                    imageLoader.displayImage(MyURL.getImageUrl(msg.content), map_chat_info_window_img, DisplayImageOptionsConstant.getOptions(this));
                }catch(Exception e){
                    e.printStackTrace();
                    map_chat_info_window_img.setImageResource(R.drawable.logo_img);
                }
                // The listener is attached again on each image marker tap and captures that
                // marker's msg.
                map_chat_info_window_img.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowFootPointActivity.this, ImagePagerActivity.class);
                        ArrayList<String> urls = new ArrayList<String>();
                        // A nonzero sendStatus passes content to the pager as is; zero turns it
                        // into a server image URL through MyURL.getImageUrl.
                        if(msg.sendStatus!=0){
                            urls.add(msg.content);
                        }else{
                            urls.add(MyURL.getImageUrl(msg.content));
                        }
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    }
                });
            }else if(msg.type==1){
                // Adding 500 before dividing by 1000 rounds to the nearest thousand under integer
                // division, e.g. 2600 gives 3100/1000 = 3, shown as "3s".
                map_chat_info_window_tv.setText(((msg.timeLength+500)/1000)+"s");
                map_chat_info_window_img.setVisibility(View.GONE);
                map_chat_info_window_text.setVisibility(View.GONE);
                map_chat_info_window_ll.setVisibility(View.VISIBLE);
                map_chat_info_window_ll.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        // A tap while a clip is playing stops it and resets the animation to its
                        // first frame; otherwise the clip is downloaded and played.
                        if(mapPlayer!=null&&mapPlayer.isPlaying()){
                            mapPlayer.stop();
                            drawable.stop();
                            drawable.selectDrawable(0);
                        }else{
                            FileUtil.downloadFile(msg.content, new RequestCallBack<File>() {

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    // A fresh player is made for each successful download, and
                                    // prepare runs synchronously on the downloaded file's path.
                                    mapPlayer = new MediaPlayer();
                                    try {
                                        mapPlayer.setDataSource(responseInfo.result.getAbsolutePath());
                                        mapPlayer.prepare();
                                        mapPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (drawable != null) {
                                                    drawable.stop();
                                                    drawable.selectDrawable(0);
                                                }
                                            }
                                        });
                                        // The animation starts only after prepare succeeds; an
                                        // exception skips both starts and is only printed.
                                        drawable.start();
                                        mapPlayer.start();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                
                                @Override
                                public void onFailure(HttpException error, String message) {
                                    
                                }
                            });
                        }
                    }
                });
            }
            // The navigation button is set for every message type and targets the message's
            // latitude and longitude.
            map_chat_info_window_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A current coordinate of 0.0 or Double.MIN_VALUE counts as no usable location
                    // and shows a toast instead of starting navigation.
                    if(QHWservice.currentLatitude != 0.0
                            && QHWservice.currentLongitude != 0.0 
                            && QHWservice.currentLatitude != Double.MIN_VALUE
                            && QHWservice.currentLongitude != Double.MIN_VALUE){ 
                        String name = "我";
                        BaiduNaviManager.getInstance().launchNavigator(ShowFootPointActivity.this,
                                QHWservice.currentLatitude,
                                QHWservice.currentLongitude, "我的位置",
                                msg.latitude,
                                msg.longitude, name,
                                2,true,
                                1, new BaiduNaviManager.OnStartNavigationListener() {
                                    @Override
                                    public void onJumpToNavigator(Bundle configParams) {
                                        // The navigation parameters handed to this callback are
                                        // forwarded as extras to BNavigatorActivity.
                                        Intent intent = new Intent(ShowFootPointActivity.this, BNavigatorActivity.class);
                                        intent.putExtras(configParams);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onJumpToDownloader() {

                                    }
                                });
                    }else{
                        T.showShort(ShowFootPointActivity.this, "定位失败");
                    }
                }
            });
            LatLng ll = marker.getPosition();
            // The negative y offset from getDp40 lifts the window above the marker position.
            InfoWindow mInfoWindow = new InfoWindow(mapWindow, ll, -DensityConstant.getInstance().getDp40(this));
            mBaiduMap.showInfoWindow(mInfoWindow);
            // Any running voice animation is stopped when a window opens, while mapPlayer itself
            // is not touched here.
            drawable.stop();
        }else{
            mBaiduMap.hideInfoWindow();
        }
    }

    
    /**
     * Fits the map to every marker in finds, findMarkerMap and friendMarkerMap, plus the current
     * location when it is usable.
     */
    private void initMapStatus(){
        if(mBaiduMap != null){
            LatLngBounds.Builder  builder = new LatLngBounds.Builder ();
            for(Marker info:finds){
                LatLng ll = info.getPosition();  
                builder.include(ll);
            }
            Collection<Marker>values = findMarkerMap.values();
            for(Marker info:values){
                LatLng ll = info.getPosition();  
                builder.include(ll);
            }
            Collection<Marker>values2 = friendMarkerMap.values();
            for(Marker info:values2){
                LatLng ll = info.getPosition();  
                builder.include(ll);
            }
            // Same location check as the navigation button: 0.0 or Double.MIN_VALUE in either
            // coordinate leaves the current position out of the bounds.
            if(QHWservice.currentLatitude != 0.0
                    && QHWservice.currentLongitude != 0.0 
                    && QHWservice.currentLatitude != Double.MIN_VALUE
                    && QHWservice.currentLongitude != Double.MIN_VALUE){ 
                builder.include(new LatLng(QHWservice.currentLatitude,QHWservice.currentLongitude));
            }
            final LatLngBounds bounds = builder.build();

            // The bounds are fitted to the map view's current width and height, and the camera
            // moves there with an animation.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapView.getWidth(), mMapView.getHeight());
            mBaiduMap.animateMapStatus(u);
        }
        
    }
}
