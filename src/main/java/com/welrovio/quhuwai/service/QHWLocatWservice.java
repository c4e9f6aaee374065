/*
 * Keeps a device location fresh and shares it through static fields that other code reads. A
 * LocationClient delivers fixes to onReceiveLocation. That method publishes each fix, notifies
 * registered OnLocationSucceed listeners on a failed fix or on the first valid one, and starts
 * reverse geocoding when the address or city is unknown or an hour has passed. The geocoding
 * callback then fills addressDetail and currentCity. The service is also registered as an
 * AutoDevice callback: an incoming-call report goes to a Handler after one second, which wakes the
 * screen, lifts the keyguard and opens CallActivity. The listener list and location fields are
 * static, so they outlive any one service instance.
 */
package com.welrovio.quhuwai.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welrovio.libMedia.AutoDevice;
import com.welrovio.libMedia.Device;
import com.welrovio.quhuwai.activity.huwaitong.CallActivity;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.SharedPreferencesUtil;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 百度定位服务
 * 
 */
public class QHWLocatWservice extends Service implements BDLocationListener,
		OnGetGeoCoderResultListener,Device.DeviceCallBack {
	
	/**
	 * Written by onReceiveLocation only for a valid fix; while either is still 0 or
	 * Double.MIN_VALUE no valid fix has been stored, which is what triggers the first-fix
	 * notification.
	 */
	public static double currentLatitude;// 当前纬度
	public static double currentLongitude;// 当前经度
	/**
	 * Overwritten by every reverse-geocode result, possibly with null; while null, each valid fix
	 * asks for geocoding again.
	 */
	public static ReverseGeoCodeResult.AddressComponent addressDetail;// 当前地址信息
	/**
	 * Rebuilt on every non-null callback, including failed fixes, with a fixed direction of 100.
	 */
	public static MyLocationData locData;
	/**
	 * Looked up by addressDetail.city; while null, each valid fix asks for geocoding again.
	 */
	public static MyLocation currentCity;
	public static BDLocation location;
	private LocationClient mLocClient;// 百度定位
	/** 获取地址信息参数 **/
	private GeoCoder mSearch;
	/**
	 * Time in ms of the last reverse-geocode request; it starts at 0, so the first one-hour check
	 * always passes.
	 */
	private static long updateTime;
	/**
	 * 600,000 ms, used as the scan span passed to the client in onCreate.
	 */
	private static int refreshTime = 10 * 60 * 1000;// 定位刷新时间为十分钟
	/**
	 * Shared by all instances and not synchronized; add does not check for duplicates, so a
	 * listener added twice is notified twice.
	 */
	private static List<OnLocationSucceed> onLocationSucceeds = new ArrayList<OnLocationSucceed>();
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public void onCreate() {
		super.onCreate();

		/** 定位初始化 配置 **/
		mLocClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocClient.registerLocationListener(QHWLocatWservice.this);
		// GPS on, bd09ll coordinates and high-accuracy mode; the scan span sets how often
		// onReceiveLocation is called.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(refreshTime);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 初始化地址信息
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		AutoDevice.Instance().AddCallBack(this);
	}

	public void onDestroy() {
		super.onDestroy();
		mLocClient.stop();
		AutoDevice.Instance().RemoveCallBack(this);
	}

	/**
	 * onCreate always sets mLocClient first, so this set-up branch runs only if the client is
	 * somehow still null, and it then uses a 30,000 ms span instead.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		String find = SharedPreferencesUtil.find(this, "frequency");
		System.out.println(find);
		if (mLocClient == null) {
			/** 定位初始化 配置 **/
			mLocClient = new LocationClient(getApplicationContext());
			// 注册监听函数
			mLocClient.registerLocationListener(QHWLocatWservice.this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setScanSpan(30000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			// 初始化地址信息
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			AutoDevice.Instance().AddCallBack(this);
		}
		// START_STICKY asks the system to recreate the service if it kills it.
		return Service.START_STICKY;
	}

	/** 来自百度定位的回调 **/
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null callback is ignored entirely: no listener hears about it.
		if (location != null) {
			this.location=location;
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// A zero or Double.MIN_VALUE coordinate counts as a failed fix, so listeners get
			// onFailure and the stored coordinates keep their previous values.
			if (latitude == 0 || longitude == 0 || latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
				L.i("定位失败");
				for (OnLocationSucceed ols : onLocationSucceeds) {
					if (ols != null) {
						ols.onFailure();
					}
				}
			} else {
				// This notification fires only while the stored coordinates still hold a no-fix
				// value. Example: stored 0 and a fix of 30.5, 114.3 triggers onSucceed; the next
				// fix finds nonzero values and skips it.
				if (currentLatitude == 0|| currentLongitude == 0|| currentLatitude == Double.MIN_VALUE|| currentLongitude == Double.MIN_VALUE) {
					currentLatitude = latitude;
					currentLongitude = longitude;
					/** 首次定位成功时进行通知 **/
					for (OnLocationSucceed ols : onLocationSucceeds) {
						if (ols != null) {
							ols.onSucceed(locData);
						}
					}
				}
				currentLatitude = latitude;
				currentLongitude = longitude;
				// Requests geocoding when either address field is missing or more than 3,600,000
				// ms have passed. Example: request at T, fix at T+10 min with city known, no
				// request; fix at T+70 min, request.
				if (addressDetail == null || currentCity == null||new Date().getTime()-updateTime>60*60*1000) {
					updateTime=new Date().getTime();
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(new LatLng(currentLatitude,currentLongitude)));
				}
			}
		}
	}

	/** 经纬度反转为地址信息回调 **/
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// currentCity is updated only for a non-null address, so an earlier city survives a result
		// without details.
		addressDetail = result.getAddressDetail();
		if(addressDetail!=null){
			currentCity =LocationDAO.findByCityName(QHWLocatWservice.this,addressDetail.city);
		}
	}

	/**
	 * Left empty because this class only ever requests reverse geocoding.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	/**
	 * The static list keeps the reference until removeOnLocationSucceed removes it; remove drops
	 * one occurrence.
	 */
	public static void setOnLocationSucceed(OnLocationSucceed onLocationSucceed) {
		onLocationSucceeds.add(onLocationSucceed);
	}

	public static void removeOnLocationSucceed(
			OnLocationSucceed onLocationSucceed) {
		onLocationSucceeds.remove(onLocationSucceed);
	}

	/**
	 * Created with no Looper argument, so it uses the thread that builds the service, normally the
	 * main thread, and the UI calls below run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				// Disabling the keyguard lets the call screen show over the lock screen.
				KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
				kl.disableKeyguard();
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; the lock is released
				// straight away, so it only wakes the screen.
				PowerManager.WakeLock wl = pm.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
				wl.acquire();// 点亮屏幕
				wl.release();// 任务结束后释放
				L.i("来电了");
				T.showShort(QHWLocatWservice.this, "来电了");
				//弹出通信中的页面
				QHWLocatWservice.this.startActivity(new Intent(QHWLocatWservice.this, CallActivity.class).putExtra("userId", (long) msg.obj).putExtra("state", CallActivity.CallComing).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			default:
				break;
			}
		};
	};
	/**
	 * This service reacts only to call results; the other device callbacks are left empty.
	 */
	@Override
	public void OnRecvText(long srcMac, long dstMac, String txt) {

	}

	@Override
	public void OnVoiceReport(boolean busy, boolean canPlay, long srcMac,
			long dstMac) {

	}

	@Override
	public void OnCallResult(long dstMac, int type) {
		// Only CallComing is handled; the one-second delay happens on the Handler, not on this
		// callback's thread.
		if (type == Device.CallComing) {
			Message msg=new Message();
			msg.what=1;
			msg.obj=dstMac;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	@Override
	public void OnRecvVoice(long srcMac, long dstMac, byte[] voice,
			boolean find, double Longitude, double Latitude, double Altitude) {

	}

	@Override
	public void OnRecvGPS(long srcMac, long dstMac, double Longitude,
			double Latitude, double Altitude) {

	}

	@Override
	public void OnRecvSOS(long srcMac, double Longitude, double Latitude,
			double Altitude) {

	}


}
