/*
 * Shows nearby discoveries as pins on a Baidu map centred on the device position, which QHWservice
 * keeps in static fields. A location fix, a map pan, a filter change or the refresh button leads
 * to getCurrentMapData or getData, which queries the web service; results fill findList, and
 * initMarker redraws the pins. Tapping a pin opens an info window with detail and navigation
 * actions. The public static fields mapStatus, distance, findList, type and currentPager hold the
 * query state. isFindMove makes a pan caused by a pin tap skip the refetch. The receiver and
 * notice delegate are registered in onCreateView and removed in onDestroy.
 */
package com.welrovio.quhuwai.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.BaiduNaviManager.OnStartNavigationListener;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.libMedia.NoticeCenter.NoticeDelegate;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.qufaxian.AddFindActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindListActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.QufaxianFiltrateDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 主页下的取发现
 */
public class QFXfragment extends BaseHomeFragment implements OnClickListener, NoticeDelegate {

  /**
   * Kept so initView can inflate the info-window layout with the same inflater.
   */
  private LayoutInflater inflater;
  private View view;
  private MapView mMapView;
  private BaiduMap mBaiduMap;
  /**
   * refreshAnimator spins the refresh icon while a query runs; the two center animators flip the
   * center marker window around its X axis, out on pan start and back in on pan finish.
   */
  private ObjectAnimator refreshAnimator, centerAnimator_in, centerAnimator_out;
  private View qfx_center_marker, qfx_center_marker_window, qfx_change_iv;
  private View qfx_title, qfx_content;
  private ImageView qfx_title_user_head_img;
  private View find_dialog;
  private ImageView map_qfx_info_window_img;
  private TextView map_qfx_info_window_text;
  private Button map_qfx_info_window_btn;
  /**
   * Registered in onCreateView and unregistered in onDestroy, so the two must stay paired.
   */
  private OnHeadChangeReceiver changeReceiver;
  /**
   * Extra key sent to LoginActivity when login is forced by the add-discovery button.
   */
  public final static String IS_ADD_QUFAAXIAN = "IS_ADD_QUFAAXIAN";
  private View new_msg_icon;
  private View close_usercenter_btn;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    this.inflater = inflater;
    // Inflated with a null parent, so the root's layout params from XML are not applied here.
    view = inflater.inflate(R.layout.activity_qufaxian, null);
    // Keys match the content-type strings from FindInfo.getDc_content_type; a type outside "1" to
    // "8" gets a null icon from iconMap.get in initMarker.
    iconMap.put("1", icon1);
    iconMap.put("2", icon2);
    iconMap.put("3", icon3);
    iconMap.put("4", icon4);
    iconMap.put("5", icon5);
    iconMap.put("6", icon6);
    iconMap.put("7", icon7);
    iconMap.put("8", icon8);
    initView();
    // A latitude or longitude below 1 counts as no fix yet, including zero or negative values, and
    // the first query waits for the location callback.
    if (QHWservice.currentLatitude < 1 || QHWservice.currentLongitude < 1) {
      QHWservice.setOnLocationSucceed(new OnLocationSucceed() {

        @Override
        public void onSucceed(MyLocationData locData) {
          // The first query uses a fixed radius of 5000 and isMove false, so the camera is centred
          // on the user instead of fitted to the pins.
          getData(QHWservice.currentLatitude, QHWservice.currentLongitude,
              5000, type, false);
          LatLng ll = new LatLng(QHWservice.currentLatitude,
              QHWservice.currentLongitude);
          MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
          mBaiduMap.animateMapStatus(u);
          mBaiduMap.setMyLocationData(QHWservice.locData);
          // This baseline is what the status-change listener compares against to decide whether a
          // pan moved the center.
          mapStatus = mBaiduMap.getMapStatus();
        }

        @Override
        public void onFailure() {

        }
      });

    } else {
      getData(QHWservice.currentLatitude, QHWservice.currentLongitude, 5000,
          type, false);
      LatLng ll = new LatLng(QHWservice.currentLatitude,
          QHWservice.currentLongitude);
      MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
      mBaiduMap.animateMapStatus(u);
      mBaiduMap.setMyLocationData(QHWservice.locData);
      mapStatus = mBaiduMap.getMapStatus();

    }
    // Listens for the qhw_data_change action so the header avatar follows login or avatar changes.
    changeReceiver = new OnHeadChangeReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("qhw_data_change");
    getActivity().registerReceiver(changeReceiver, intentFilter);
    // Subscribes to system-message notices that drive the new_msg_icon badge in onRecvNotice.
    NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", this);
    return view;
  }

  @SuppressLint("NewApi")
  private void initView() {
    // Must run first: every later step that touches mBaiduMap depends on initmap having set it.
    initmap((MapView) view.findViewById(R.id.qfx_mapView));
    qfx_center_marker = view.findViewById(R.id.qfx_center_marker);
    new_msg_icon = view.findViewById(R.id.new_msg_icon);
    qfx_center_marker_window = view
        .findViewById(R.id.qfx_center_marker_window);
    qfx_title = view.findViewById(R.id.qfx_title);
    qfx_content = view.findViewById(R.id.qfx_content);
    qfx_content.setOnClickListener(this);
    close_usercenter_btn = view.findViewById(R.id.close_usercenter_btn);
    close_usercenter_btn.setOnClickListener(this);
    qfx_change_iv = view.findViewById(R.id.qfx_change_iv);
    view.findViewById(R.id.qfx_shaixuan_btn).setOnClickListener(this);
    view.findViewById(R.id.qfx_change_btn).setOnClickListener(this);
    view.findViewById(R.id.qfx_list_btn).setOnClickListener(this);
    view.findViewById(R.id.actionbar_right).setOnClickListener(this);
    view.findViewById(R.id.qufaxian_addfind_btn).setOnClickListener(this);
    View location_bt = view.findViewById(R.id.location_bt);
    location_bt.setOnClickListener(this);
    qfx_title_user_head_img = (ImageView) view
        .findViewById(R.id.qfx_title_user_head_img);
    View qfx_title_user_head = view.findViewById(R.id.qfx_title_user_head);
    qfx_title_user_head.setOnClickListener(this);
    // One info-window view is inflated once and reused for every pin; its click listeners are
    // replaced on each pin tap.
    find_dialog = inflater.inflate(R.layout.map_qfx_info_window_layout, null);
    map_qfx_info_window_img = (ImageView) find_dialog
        .findViewById(R.id.map_qfx_info_window_img);
    map_qfx_info_window_text = (TextView) find_dialog
        .findViewById(R.id.map_qfx_info_window_text);
    map_qfx_info_window_btn = (Button) find_dialog
        .findViewById(R.id.map_qfx_info_window_btn);
    // One turn every 400 ms, repeating without end until getData's callback cancels it.
    refreshAnimator = ObjectAnimator.ofFloat(qfx_change_iv, "rotation", 0.0F,
        360.0F);
    refreshAnimator.setDuration(400);
    refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
    // Out turns the window edge-on (0 to 90 degrees) and in turns it back with an overshoot
    // bounce.
    centerAnimator_out = ObjectAnimator.ofFloat(qfx_center_marker_window,
        "rotationX", 0.0F, 90.0F);
    centerAnimator_out.setDuration(400);
    centerAnimator_in = ObjectAnimator.ofFloat(qfx_center_marker_window,
        "rotationX", 90F, 0.0F);
    centerAnimator_in.setDuration(400);
    centerAnimator_in.setInterpolator(new OvershootInterpolator());
    // The avatar is loaded only for a logged-in user; otherwise the layout's default image stays.
    if (AppConfig.getUserInfo() != null) {
      imageLoader.displayImage(
          MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()),
          qfx_title_user_head_img,
          DisplayImageOptionsConstant.getOptions_round(getActivity()));
    }
  }

  /***
   * 初始化地图
   * */
  protected void initmap(MapView mMapView) {
    this.mMapView = mMapView;
    // 隐藏缩放控件
    mMapView.showZoomControls(false);
    mBaiduMap = mMapView.getMap();
    // Starting zoom level 14, applied without animation.
    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
    mBaiduMap.setMapStatus(msu);
    mBaiduMap.setMyLocationEnabled(true);
    mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

      @Override
      public void onTouch(MotionEvent ev) {
        // Dragging or lifting a finger closes any open info window and brings back the center
        // marker that a pin tap hid.
        switch (ev.getAction()) {
          case MotionEvent.ACTION_DOWN:

            break;
          case MotionEvent.ACTION_MOVE:
            mBaiduMap.hideInfoWindow();
            qfx_center_marker.setVisibility(View.VISIBLE);
            break;
          case MotionEvent.ACTION_UP:
            mBaiduMap.hideInfoWindow();
            qfx_center_marker.setVisibility(View.VISIBLE);
            break;

          default:
            break;
        }

      }
    });
    mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
      // isOut keeps centerAnimator_out to a single start per gesture until the finish handler or
      // the next start clears it.
      boolean isOut = false;

      @Override
      public void onMapStatusChangeStart(MapStatus status) {
        // When isFindMove is set, the move came from a pin tap and the flag is left for the finish
        // handler to clear.
        if (!isFindMove) {
          isOut = false;
        }
      }

      @Override
      @SuppressLint("NewApi")
      public void onMapStatusChangeFinish(MapStatus status) {
        if (!isFindMove) {
          try {
            // Refetches only when the center moved away from the mapStatus baseline, resetting to
            // page 1 because the area changed; if the comparison throws, the catch still fetches
            // for the current view.
            if (!status.target.equals(mapStatus.target)) {
              currentPager = 1;
              getCurrentMapData();
            }
            centerAnimator_in.start();
            isOut = false;
          } catch (Exception e) {
            e.printStackTrace();
            getCurrentMapData();
          }
        } else {
          // Consumes the pin-tap move, so the next user pan refetches as usual.
          isFindMove = false;
        }
      }

      @Override
      @SuppressLint("NewApi")
      public void onMapStatusChange(MapStatus status) {
        // Fills the baseline lazily if no location fix or query has set mapStatus yet.
        if (!isFindMove) {
          if (mapStatus == null) {
            mapStatus = mBaiduMap.getMapStatus();
          }
          if (!mapStatus.target.equals(mBaiduMap.getMapStatus().target.latitude)
              && !isOut) {
            isOut = true;
            centerAnimator_out.start();
          }
        }
      }
    });
    mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

      @Override
      public boolean onMarkerClick(Marker m) {
        // initMarker adds markers in findList order, so the index of the tapped marker, matched by
        // identity, is the index of its FindInfo.
        for (int i = 0; i < seekMarker.size(); i++) {
          if (seekMarker.get(i) == m) {
            final FindInfo findInfo = findList.get(i);
            imageLoader.displayImage(MyURL.getImageUrl(findInfo.getDcm_url()),
                map_qfx_info_window_img,
                DisplayImageOptionsConstant.getOptions(getActivity()));
            map_qfx_info_window_text.setText(findInfo.getDc_title());
            // infowindow显示
            LatLng ll = new LatLng(Double.valueOf(findInfo.getDc_latitude()),
                Double.valueOf(findInfo.getDc_longitude()));
            // The negative 40dp y offset lifts the window above the pin image.
            InfoWindow mInfoWindow = new InfoWindow(find_dialog, ll,
                -DensityConstant.getInstance().getDp40(getActivity()));
            mBaiduMap.showInfoWindow(mInfoWindow);
            qfx_center_marker.setVisibility(View.GONE);
            // Captures this pin's findInfo, which is why the shared window's listeners are reset
            // on every tap.
            OnClickListener infoOnclickListener = new OnClickListener() {

              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                    FindInfoActivity.class);
                intent.putExtra("findId", findInfo.getDc_id());
                startActivity(intent);
              }
            };
            map_qfx_info_window_img.setOnClickListener(infoOnclickListener);
            map_qfx_info_window_text.setOnClickListener(infoOnclickListener);
            map_qfx_info_window_btn.setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                // Zero or Double.MIN_VALUE on either coordinate is treated as no fix, and a toast
                // is shown instead of starting navigation.
                if (QHWservice.currentLatitude == 0
                    || QHWservice.currentLongitude == 0
                    || QHWservice.currentLatitude == Double.MIN_VALUE
                    || QHWservice.currentLongitude == Double.MIN_VALUE) {
                  T.showShort(getActivity(), "定位失败");
                } else {
                  BaiduNaviManager.getInstance().launchNavigator(getActivity(),
                      QHWservice.currentLatitude,
                      QHWservice.currentLongitude, "我的位置",
                      Double.valueOf(findInfo.getDc_latitude()),
                      Double.valueOf(findInfo.getDc_longitude()),
                      findInfo.getDc_title(),
                      2,
                      true, 1,
                      new OnStartNavigationListener() {

                        @Override
                        public void onJumpToNavigator(Bundle configParams) {
                          Intent intent = new Intent(getActivity(),
                              BNavigatorActivity.class);
                          intent.putExtras(configParams);
                          startActivity(intent);
                        }

                        @Override
                        public void onJumpToDownloader() {

                        }
                      });
                }
              }
            });
            // Set before animating so the resulting status change skips the refetch and the
            // center-window flip.
            isFindMove = true;
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
          }
        }
        return false;
      }
    });
  }

  @SuppressLint("NewApi")
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.actionbar_right:
        getActivity().startActivity(
            new Intent(getActivity(), FindListActivity.class));
        break;

      case R.id.location_bt:
        // Either coordinate equal to zero counts as no fix here.
        if (QHWservice.currentLatitude == 0 || QHWservice.currentLongitude == 0) {
          T.showShort(getActivity(), "定位失败");
        } else {
          LatLng ll = new LatLng(QHWservice.currentLatitude,
              QHWservice.currentLongitude);
          MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
          mBaiduMap.animateMapStatus(u);
          mBaiduMap.setMyLocationData(QHWservice.locData);
        }
        break;
      case R.id.qfx_shaixuan_btn:
        QufaxianFiltrateDialog filtrateDialog = new QufaxianFiltrateDialog(
            getActivity());
        // Preselects the current filter; confirm stores the new type in the static field, resets
        // to page 1 and queries around the current center.
        filtrateDialog.setCheckedItem(type);
        filtrateDialog
            .setOnDialogClickListener(new QufaxianFiltrateDialog.OnDialogClickListener() {

              @Override
              public void confirm(String t) {
                type = t;
                currentPager = 1;
                getCurrentMapData();
              }
            });
        break;
      case R.id.qfx_change_btn:
        // Acts as a next-page button: getData raises currentPager after each non-empty page, and
        // an empty later page wraps back to page 1.
        getCurrentMapData();
        break;
      case R.id.qfx_list_btn:
        // Fills the public static mapStatus and distance if no query has set them yet, then opens
        // the list with isMapData true.
        if (mapStatus == null || distance <= 0) {
          mapStatus = mBaiduMap.getMapStatus();
          distance = DistanceUtil.getDistance(mapStatus.bound.northeast,
              mapStatus.bound.southwest);
        }
        Intent intent = new Intent(getActivity(), FindListActivity.class);
        intent.putExtra("isMapData", true);
        getActivity().startActivity(intent);
        break;
      case R.id.qufaxian_addfind_btn:
        // A guest is sent to login with IS_ADD_QUFAAXIAN set; a logged-in user also needs a
        // location fix before adding.
        if (AppConfig.getUserInfo() == null) {
          startActivity(new Intent(getActivity(), LoginActivity.class)
              .putExtra(IS_ADD_QUFAAXIAN, true));
        } else {
          if (QHWservice.currentLatitude == 0
              || QHWservice.currentLongitude == 0
              || QHWservice.currentLatitude == Double.MIN_VALUE
              || QHWservice.currentLongitude == Double.MIN_VALUE) {
            T.showShort(getActivity(), "定位失败,无法添加");
          } else {
            startActivity(new Intent(getActivity(), AddFindActivity.class));
          }
        }
        break;
      case R.id.close_usercenter_btn:
        // The host listener gets open=false from the close button and open=true from the head
        // button, which also posts GET_USERINFO.
        open = false;
        if (onOpenUserViewListener != null) {
          onOpenUserViewListener.onOpen(open, QFXfragment.this);
        }
        break;
      case R.id.qfx_title_user_head:
        if (AppConfig.getUserInfo() == null) {
          startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
          open = true;
          if (onOpenUserViewListener != null) {
            onOpenUserViewListener.onOpen(open, QFXfragment.this);
          }
          NoticeCenter.Instance().PostNotice("GET_USERINFO", null);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sends one page of a radius query around lati/longi; scope is the radius and isMove is passed
   * through to initMarker.
   */
  private void getData(double lati, double longi, int scope, String type,
      final boolean isMove) {
    L.i("纬度:" + lati + "经度:" + longi + "范围:" + distance + "  当前页:" + currentPager);
    Map<String, Object> params = new HashMap<>();
    params.put("longi", longi);
    params.put("lati", lati);
    params.put("radius", scope);// 默认5000
    params.put("type", type);
    // Sort order is fixed at 0, and the page number comes from the shared currentPager.
    params.put("orderBy", 0);
    params.put("pageNo", currentPager);
    getResultByWebService("discovery", "getDiscoverys", params, false,
        new WebServiceCallBack() {

          @SuppressLint("NewApi")
          @Override
          public void callBack(Result result) {
            if (result.getCode() == 0) {
              // A zero code means result.getMsg holds the JSON body, which fastjson maps onto
              // MyFindJson.
              MyFindJson findJson = JSON.parseObject(result.getMsg(),
                  MyFindJson.class);
              if (findJson.getResultList() == null
                  || findJson.getResultList().size() <= 0) {
                // An empty page after page 1 wraps around: for example, if page 3 is empty,
                // currentPager becomes 1 and the same query runs again; an empty page 1 clears the
                // list and the pins.
                if (currentPager > 1) {
                  currentPager = 1;
                  getData(lati, longi, scope, type, isMove);
                } else {
                  T.showShort(getActivity(), "(⊙o⊙)这里一个都没有~");
                  findList.clear();
                  initMarker(isMove);
                }
              } else {
                findList.clear();
                findList.addAll(findJson.getResultList());
                initMarker(isMove);
                // Incremented only after a non-empty page, so the next refresh requests the
                // following page.
                currentPager++;
              }
            } else {
              // On a non-zero code, msg is shown to the user as the error text.
              T.showShort(getActivity(), result.getMsg());
            }
            // Runs in every branch, including errors, so the spinner stops after each response.
            refreshAnimator.cancel();
          }
        });
  }

  /**
   * Created at field initialization, before onCreateView puts them into iconMap.
   */
  protected final BitmapDescriptor icon1 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_cate_pin);// 花样美食
  protected final BitmapDescriptor icon2 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_hotel_pin);// 住宿
  protected final BitmapDescriptor icon3 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_specialty_pin);// 特色
  protected final BitmapDescriptor icon4 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_culture_pin);// 文化
  protected final BitmapDescriptor icon5 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_amusement_pin);// 游乐
  protected final BitmapDescriptor icon6 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_scenery_pin);// 风景
  protected final BitmapDescriptor icon7 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_shopping_pin);// 购物
  protected final BitmapDescriptor icon8 = BitmapDescriptorFactory
      .fromResource(R.drawable.find_guidepin);// 其他
  protected final Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();
  /**
   * Query radius: a quarter of the visible diagonal, set by getCurrentMapData and read by
   * qfx_list_btn.
   */
  public static double distance;
  /**
   * Map state at the last query; the pan listener compares the map center against it.
   */
  public static MapStatus mapStatus;
  @SuppressLint("NewApi")
  private void getCurrentMapData() {
    // mapStatus保存为点击查询时地图的状态
    mapStatus = mBaiduMap.getMapStatus();
    // Diagonal from the northeast to the southwest corner; a quarter of it becomes the radius. For
    // example, an 8000 m diagonal gives 2000.
    distance = DistanceUtil.getDistance(mapStatus.bound.northeast,
        mapStatus.bound.southwest);
    distance = distance / 4;
    if (distance < 0) {
      distance = 3000;
    }
    // The cast drops the fractional part of the radius.
    getData(mapStatus.target.latitude, mapStatus.target.longitude,
        (int) distance, type, false);
    // The spinner starts only if it is idle and the network is up; getData's callback cancels it
    // either way.
    if (!refreshAnimator.isRunning() && NetUtils.isNetworkConnected(getActivity())) {
      refreshAnimator.start();
    }
  }

  /**
   * Shared result list; its order must match seekMarker for pin taps to work.
   */
  public static List<FindInfo> findList = new ArrayList<FindInfo>();
  public static String type = "0";// 类型 0 all;1 cate;2 hotel;3 specialty;4
                               // culture;5 amusement;6 scenery ;7 shopping;8
                               // other
  protected List<Marker> seekMarker = new ArrayList<Marker>(); // 存储标注
  /**
   * Next page to request, starting at 1.
   */
  public static int currentPager = 1;// 当前页数

  private void initMarker(boolean isMove) {
    // clear removes every overlay, including pins; seekMarker is emptied below so its indices stay
    // aligned with findList.
    mBaiduMap.clear();
    mBaiduMap.hideInfoWindow();
    qfx_center_marker.setVisibility(View.VISIBLE);
    seekMarker.clear();
    // Collects every pin position so that, when isMove is true, the camera can be fitted to the
    // map view's width and height.
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (FindInfo info : findList) {
      LatLng ll = new LatLng(Double.valueOf(info.getDc_latitude()),
          Double.valueOf(info.getDc_longitude()));
      addMarKer(ll, iconMap.get(info.getDc_content_type()));
      builder.include(ll);
    }
    LatLngBounds bounds = builder.build();
    if (isMove) {
      MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds,
          mMapView.getWidth(), mMapView.getHeight());
      mBaiduMap.animateMapStatus(u);
    }
  }

  protected void addMarKer(LatLng ll, BitmapDescriptor icon) {
    // Pins are drawn at zIndex 9 and end up not draggable.
    OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon).zIndex(9)
        .draggable(true);
    Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
    mMarker.setDraggable(false);
    // Appended in the same order as findList, which the marker click handler relies on.
    seekMarker.add(mMarker);
  }

  /**
   * Removes only the pins tracked in seekMarker, one by one, whereas initMarker clears all
   * overlays.
   */
  protected void removeAllMarker() {
    for (Marker m : seekMarker) {
      m.remove();
    }
    seekMarker.clear();
  }

  public View getTitleView() {
    return qfx_title;
  }

  public View getContentView() {
    return qfx_content;
  }

  /**
   * Acts only on the DATA_CHANGE_USERINFO_CHANGE value of the int extra; a missing extra reads as
   * 0.
   */
  public class OnHeadChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      int type = intent.getIntExtra("qhw_data_change", 0);
      switch (type) {
        case AppKey.DATA_CHANGE_USERINFO_CHANGE:// 头像或登录状态变化
          if (AppConfig.getUserInfo() != null) {
            imageLoader.displayImage(
                MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()),
                qfx_title_user_head_img,
                DisplayImageOptionsConstant.getOptions_round(getActivity()));
          } else {
            // After logout, the default avatar returns and the new-message badge is hidden.
            qfx_title_user_head_img.setImageResource(R.drawable.avtor_default);
            new_msg_icon.setVisibility(View.GONE);
          }
          break;

        default:
          break;
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The database manager may be absent, in which case the badge is left as it is; otherwise it
    // is refreshed on every start.
    if (DataBaseManager.Instance() != null) {
      boolean newSystemMsgs = DataBaseManager.Instance().isNewSystemMsgs();
      if (newSystemMsgs) {
        new_msg_icon.setVisibility(View.VISIBLE);
      } else {
        new_msg_icon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Set by a pin tap and cleared by the next map-status finish, so a programmatic pan does not
   * trigger a refetch.
   */
  private boolean isFindMove = false;

  @Override
  public void onRecvNotice(String noticeName, Object obj) {
    // Hides the badge with INVISIBLE, which keeps its layout space, whereas onStart uses GONE.
    if (noticeName.equals("ONRECV_SYSMSG_BROADCAST")) {
      boolean newSystemMsgs = DataBaseManager.Instance().isNewSystemMsgs();
      if (newSystemMsgs) {
        new_msg_icon.setVisibility(View.VISIBLE);
      } else {
        new_msg_icon.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the receiver and notice registrations made in onCreateView.
    getActivity().unregisterReceiver(changeReceiver);
    NoticeCenter.Instance().RemoveDelegate(this);
  }

  /**
   * GONE removes the close button from the layout, not just from view.
   */
  public void setUserCenterBtn(boolean show) {
    if (show) {
      close_usercenter_btn.setVisibility(View.VISIBLE);
    } else {
      close_usercenter_btn.setVisibility(View.GONE);
    }
  }

}
