/*
 * Process-wide singleton around the Baidu LocationClient that gets one location fix per request.
 * init stores the context and builds the single instance, which registers a listener and applies
 * the options; instance returns null until init has run. getLocation records the caller's callback
 * and starts the client. The listener reports success for GPS, network or offline fixes and
 * onFail(1) for anything else. It stops the client after every result, so each start produces one
 * callback.
 */
package com.welrovio.quhuwai.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welrovio.quhuwai.activity.LocationCallBack;

public class LocationHelper{
	
	private static Context _context=null;

	private static LocationHelper single;
	private LocationClient mLocationClient  = null;
	private BDLocationListener myListener=null;
	private LocationCallBack callback=null;
	

	private LocationHelper()
	{
		// This reads the static context, so init must assign it before it calls the constructor.
		this.mLocationClient = new LocationClient(LocationHelper._context);   		
		this.myListener=new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation){
					if(LocationHelper.this.callback!=null){
						String address = location.getAddress();
						LocationHelper.this.callback.onSuccess(location);
					}
				}else{
					if (LocationHelper.this.callback != null) {
						LocationHelper.this.callback.onFail(1);
					}
				}
				// Stopping here turns the 1100 ms periodic scan into a single request.
				LocationHelper.this.mLocationClient.stop();
			}
		};

		this.mLocationClient.registerLocationListener(myListener);
		this.initLocation();
	}
	
	public static void init(Context _context){
		if(LocationHelper.single==null){
			LocationHelper._context=_context;
			LocationHelper.single=new LocationHelper();
		}
	}
	
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		int span=1100;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中得到数据
		option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(true);//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		this.mLocationClient.setLocOption(option);
	}
	
	
	public static LocationHelper instance(){
		return LocationHelper.single;
	}
	
	
	/**
	 * Only one callback is held, so a second call made before the result arrives replaces the
	 * first, and the first caller never gets a reply.
	 */
	public void getLocation(LocationCallBack callback){
		this.callback=callback;
		this.mLocationClient.start();
	}
	
}
