/*
 * Composes and publishes a post made of one image, an optional category tag, an optional location
 * and a linked activity, or saves it as a local draft. When the intent's "tag" extra is 1, a
 * stored MyNativeFind draft is reopened instead of a new post being started. onCreate reads the
 * intent, builds the views in initview, then gets a location either by reverse-geocoding intent
 * coordinates or from LocationHelper. Publishing runs submitData, then commitImage, then
 * uploadFileByIndex, whose upload callback calls assembleData and then submit. nativePaths,
 * stateMap and netUrls are all keyed by local image path, and the grid adapter reads them.
 */
package com.welrovio.quhuwai.activity.fx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.ResultCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.quwan.InitiatingActivity;
import com.welrovio.quhuwai.adapter.MGridViewImageAdapter2;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.bean.MyNativeFind;
import com.welrovio.quhuwai.bean.ShareInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.db.MyNativeFindDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 发表图片activity
 */
@SuppressLint("ValidFragment")
public class FxImgActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OnGetGeoCoderResultListener {

	/**
	 * The draft being edited; set only when mTag is 1, and read again by initview, assembleData
	 * and save.
	 */
	private MyNativeFind myNativeFind;
	private GridView quhuwai_image_gv;
	/**
	 * Static, so every instance shares it; in this class it is only read, by getAvailableSize, to
	 * work out how many more album images may be picked.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

	/**
	 * isGroup "0" suppresses the group IM message after a successful submit; tagId is the group
	 * target passed to sendShareInfoMsg. Both being empty strings means no activity is linked yet.
	 */
	private String isGroup, tagId;
	private long act_id;
	private String act_title;
	private String imagePath;
	private CheckBox address_checked;
	private MyLocation myLocation;
	private LinearLayout gongkai_rel, act_re, address_rel;
	private TextView address_name, gongkai_text, tv_biaoqian, tv_selected,
			content_tx, act_name, date_id, day_id, address_id, more_id, eat,
			stay, specialty, culture, happy, scenery, shopping, tour;
	TextView create_qw;
	private Button actionbar_right, draft_box;
	private MyAtcivityBean myAtcivityBean;
	private Context mContext;
	/**
	 * 1 when reopening a saved draft; any other value means a new post.
	 */
	private int mTag;

	private GeoCoder mSearch = null;
	/**
	 * Static; written by every reverse-geocode result, so it holds the last address any instance
	 * received.
	 */
	public static ReverseGeoCodeResult.AddressComponent addressDetail;
	/**
	 * 1 when the intent carried GPS coordinates to reverse-geocode; never read from the intent for
	 * drafts, so it stays 0 there.
	 */
	private int msource;
	private double latitude;
	private double longitude;
	public final int SELECT_IMAGE = 2645648;
	/**
	 * Request codes for the camera and album launches in selectImage, matched in onActivityResult.
	 */
	public final int SELECT_CAMERA = 80;
	public final int SELECT_ALBUM = 88;
	private MGridViewImageAdapter2 adapter;
	/**
	 * Whether this is non-null is what submitData uses to decide that an image exists; onDelete
	 * and a cancelled capture set it to null.
	 */
	public ArrayList<File> imageFiles;
	/**
	 * Local paths shown by the grid adapter, which holds this same list, so changes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> nativePaths = new ArrayList<String>();
	/**
	 * Upload state per local path, read by the adapter: uploadFileByIndex stores 5 when an upload
	 * starts and 7 when it fails.
	 */
	private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
	/**
	 * Remote URL per local path, filled by successful uploads; assembleData joins its values into
	 * imgUrl.
	 */
	private HashMap<String, String> netUrls = new HashMap<String, String>();
	/**
	 * Cap on album picks, sent to the album picker and used by getAvailableSize.
	 */
	private int MAX_IMAGE_SIZE = 1;
	/**
	 * Selected category, 0 for none and 1 to 8 for the category buttons; sent as the "tag"
	 * parameter and stored in drafts.
	 */
	private int  tag;
	/**
	 * Filled step by step: initview may set the address for a draft, assembleData or save fill the
	 * rest, and submit stores fp_id.
	 */
	private ShareInfo shareInfo;

	// Closes the page once the share message has been sent to the group, whatever the outcome
	private ResultCallBack callback = new ResultCallBack() {
		@Override
		public void onSuccess(Object object) {
			closeDialog();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFail() {
			closeDialog();
			setResult(RESULT_OK);
			finish();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_img_fragment);
		mContext = this;
		mTag = getIntent().getIntExtra("tag", 0);
		if (mTag == 1) {
			myNativeFind = (MyNativeFind) getIntent().getSerializableExtra(
					"myNativeFind");
			act_id = myNativeFind.actId;
			act_title = myNativeFind.act_title;
			imagePath = myNativeFind.imgUrl;
			isGroup = myNativeFind.isGroup;
			tagId = myNativeFind.tagId;
		} else {
			isGroup = getIntent().getStringExtra("isgroup");
			tagId = getIntent().getStringExtra("tagid");
			act_id = getIntent().getLongExtra("act_id", 0);
			act_title = getIntent().getStringExtra("act_title");

			imagePath = getIntent().getStringExtra("imagePath");

			// Extras are read as floats and widened to double; the default 0 means "no fix", which
			// the check below relies on.
			latitude = getIntent().getFloatExtra("latitude", 0);
			longitude = getIntent().getFloatExtra("longitude", 0);
			msource = getIntent().getIntExtra("msource", 0);
		}
		imageFiles = new ArrayList<File>();
		// The image passed in becomes the first grid entry, so imageFiles is non-null and
		// submitData can proceed without a new pick.
		imageFiles.add(new File(imagePath));
		nativePaths.add(imagePath);
		shareInfo = new ShareInfo();
		initview();
		if (msource == 1) {
			// A zero in either coordinate is treated as a failed GPS fix, and the location row is
			// hidden.
			if ((latitude == 0 || longitude == 0)) {
				// 判断gps是否返回失败
				address_rel.setVisibility(View.INVISIBLE);
			} else {
				// The raw GPS point is converted to the map SDK's coordinates only for the
				// reverse-geocode query; myLocation keeps the unconverted values below.
				LatLng sourceLatLng = new LatLng(latitude, longitude);
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);
				// sourceLatLng待转换坐标
				converter.coord(sourceLatLng);
				LatLng desLatLng = converter.convert();
				// 初始化搜索模块，注册事件监听
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(desLatLng));
				address_rel.setVisibility(View.VISIBLE);
				myLocation = new MyLocation();
				myLocation.setLatitude(latitude);
				myLocation.setLongitude(longitude);
			}

		} else {
			// For a draft the stored address shown by initview is used, so no fresh fix is
			// requested.
			if (mTag != 1) {
				address_rel.setVisibility(View.VISIBLE);
				mlocation();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Requests one location fix. City, street and street number are concatenated without
	 * separators, e.g. city "A", street "B", number "12" give "AB12"; when all three are null or
	 * there is no address, the unknown-location text is stored instead. On failure nothing
	 * changes, so myLocation may stay null and assembleData then sends empty location fields.
	 */
	public void mlocation(){
		LocationHelper.instance().getLocation(new LocationCallBack() {
			@Override
			public void onSuccess(BDLocation location) {
				myLocation = new MyLocation();
				myLocation.setCity(location.getCity());
				// 设置经纬度
				myLocation.setLatitude(location.getLatitude());
				myLocation.setLongitude(location.getLongitude());
				location.getAddrStr();
				if (location.hasAddr()) {
					String adds = "";
					if (location.getCity() != null) {
						adds = location.getCity();
					}
					if (location.getStreet() != null) {
						adds += location.getStreet();
					}
					if (location.getStreetNumber() != null) {
						adds += location.getStreetNumber();
					}
					if (!"".equals(adds)) {
						myLocation.setAddress(adds);
					} else {
						myLocation.setAddress("未知位置");
					}
				} else {
					myLocation.setAddress("未知位置");
				}
				if (address_name != null) {
					if (myLocation != null) {
						if (myLocation.getAddress() != null
								&& !"".equals(myLocation.getAddress())) {
							address_name.setText(myLocation.getAddress());
						} else {
							address_name.setText("未知位置");
						}
					} else {
						address_name.setText("定位失败");
					}
				}
			}

			@Override
			public void onFail(int errorCode) {
			}
		});
	}
	

	/**
	 * Binds views and listeners, builds the image grid, picks a fallback activity when none was
	 * given, and restores draft fields when mTag is 1.
	 */
	private void initview() {
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		draft_box = (Button) findViewById(R.id.draft_box);
		draft_box.setOnClickListener(this);
		tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		eat = (TextView) findViewById(R.id.eat);
		stay = (TextView) findViewById(R.id.stay);
		specialty = (TextView) findViewById(R.id.specialty);
		culture = (TextView) findViewById(R.id.culture);
		happy = (TextView) findViewById(R.id.happy);
		scenery = (TextView) findViewById(R.id.scenery);
		shopping = (TextView) findViewById(R.id.shopping);
		tour = (TextView) findViewById(R.id.tour);
		act_re = (LinearLayout) findViewById(R.id.act_re);
		act_name = (TextView) findViewById(R.id.act_name);
		date_id = (TextView) findViewById(R.id.date_id);
		day_id = (TextView) findViewById(R.id.day_id);
		address_id = (TextView) findViewById(R.id.address_id);
		more_id = (TextView) findViewById(R.id.more_id);

		create_qw = (TextView) findViewById(R.id.create_qw);
		create_qw.setOnClickListener(this);
		more_id.setOnClickListener(this);
		tv_biaoqian.setOnClickListener(this);
		tv_selected.setOnClickListener(this);
		eat.setOnClickListener(this);
		stay.setOnClickListener(this);
		specialty.setOnClickListener(this);
		culture.setOnClickListener(this);
		happy.setOnClickListener(this);
		scenery.setOnClickListener(this);
		shopping.setOnClickListener(this);
		tour.setOnClickListener(this);
		quhuwai_image_gv = (GridView) findViewById(R.id.quhuwai_image_gv);
		// The adapter receives nativePaths and stateMap themselves, so every later change to them
		// in this class shows up on the next notifyDataSetChanged.
		adapter = new MGridViewImageAdapter2(mContext, nativePaths, stateMap,
				1, 0);
		quhuwai_image_gv.setAdapter(adapter);
		adapter.setOnAddButtonClickListener(new MGridViewImageAdapter2.OnAddButtonClickListener() {
			@Override
			public void onClick() {
				selectImage(SELECT_IMAGE);
			}

			@Override
			public void onRetry(final int i) {
				uploadFileByIndex(i);
			}

			@Override
			public void onDelete(int i) {
				// The map entries are removed before the list entry, because their key is the path
				// still held at index i.
				stateMap.remove(nativePaths.get(i));
				if (netUrls.containsKey(nativePaths.get(i))) {
					netUrls.remove(nativePaths.get(i));
				}
				// Clearing imageFiles makes submitData show the pick-an-image prompt until a new
				// camera or album image arrives.
				imageFiles = null;
				nativePaths.remove(i);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onupdate(int index) {
			}
		});

		content_tx = (TextView) findViewById(R.id.content_tx);
		address_name = (TextView) findViewById(R.id.address_name);
		address_checked = (CheckBox) findViewById(R.id.address_checked);
		address_rel = (LinearLayout) findViewById(R.id.address_rel);
		address_rel.setOnClickListener(this);
		address_checked.setOnCheckedChangeListener(this);
		gongkai_text = (TextView) findViewById(R.id.gongkai_text);
		gongkai_rel = (LinearLayout) findViewById(R.id.gongkai_rel);
		gongkai_rel.setOnClickListener(this);
		// Uses equals on empty strings, so a null tagId or act_title skips the fallback. Otherwise
		// the last activity from MyActivityDAO is linked, and its title gets the "_#hdsource"
		// suffix, which the activity picked under request 20 does not get.
		if ("".equals(tagId) && "".equals(act_title)) {

			List<MyAtcivityBean> myAtcivityBeans = MyActivityDAO.getInstance()
					.findAll();
			if (myAtcivityBeans != null && myAtcivityBeans.size() > 0) {
				act_re.setVisibility(View.VISIBLE);

				create_qw.setVisibility(View.GONE);
				myAtcivityBean = myAtcivityBeans.get(myAtcivityBeans.size() - 1);
				act_id = myAtcivityBean.act_id;
				act_title = myAtcivityBean.act_title + "_#hdsource";
				tagId = myAtcivityBean.group_id;
				act_name.setText(myAtcivityBean.act_title);
				date_id.setText(myAtcivityBean.act_stdate);
				day_id.setText(myAtcivityBean.act_day + "天");
			} else {
				act_re.setVisibility(View.GONE);
				create_qw.setVisibility(View.VISIBLE);
			}
		}

		quhuwai_image_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (imagePath != null && !"".equals(imagePath)) {
					String img = "file://" + imagePath;
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra(
							"image_urls",
							urls);
					intent.putExtra(
							"image_index",
							1);
					startActivity(intent);
				}
			}
		});
		if (mTag == 1) {
			// A draft cannot be re-saved from the draft button; its tag value is restored, and its
			// highlight mirrors the matching onClick case.
			draft_box.setVisibility(View.GONE);
			act_name.setText(myNativeFind.act_title);
			content_tx.setText(myNativeFind.content);
			if (myNativeFind.address == null
					|| myNativeFind.address.equals("")) {
				address_rel.setVisibility(android.view.View.INVISIBLE);
			} else {
				address_rel.setVisibility(android.view.View.VISIBLE);
				address_name.setText(myNativeFind.address);
				shareInfo.address = myNativeFind.address;
			}
			int isPublic = myNativeFind.isPublic;
			tag = myNativeFind.tag;
			switch (myNativeFind.tag) {
			case 0:
				tv_selected.setVisibility(View.GONE);
				break;
			case 1:
				eat.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("美食");
				break;
			case 2:
				stay.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("住宿");
				break;
			case 3:
				specialty.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("特产");
				break;
			case 4:
				culture.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("人文");
				break;
			case 5:
				happy.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("娱乐");
				break;
			case 6:
				scenery.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("景点");
				break;
			case 7:
				shopping.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("购物");
				break;
			case 8:
				tour.setBackgroundResource(R.drawable.textview_gray);
				tv_selected.setVisibility(View.VISIBLE);
				tv_selected.setText("导游");
				break;

			default:
				break;
			}

		}
	}
	/**
	 * The requestCode argument is not used: the camera launches with SELECT_CAMERA and the album
	 * with SELECT_ALBUM.
	 */
	protected void selectImage(final int requestCode) {
		SelectDialog dialog = new SelectDialog(mContext);
		dialog.setItem("拍照", "相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {

			@Override
			public void click(int item) {
				switch (item) {
				case 0:
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The file name joins a formatted timestamp with the millisecond clock.
					// imageFiles is replaced before launching, because onActivityResult reads the
					// captured path from imageFiles.get(0).
					File imageFile = new File(AppConfig.getSd_img(), "/huq_"
							+ AppConstant.sdf.format(new Date()) + "_"
							+ System.currentTimeMillis() + ".jpg");
					imageFiles = new ArrayList<File>();
					imageFiles.add(imageFile);
					// The camera gets a content Uri under this package's ".fileprovider"
					// authority.
					Uri imguri = FileProvider.getUriForFile(FxImgActivity.this, getPackageName() + ".fileprovider", imageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;
				case 1:
					Intent xcintent = new Intent(mContext,
							ImageBucketChooseActivity.class);
					xcintent.putExtra("can_add_image_size", getAvailableSize());
					xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
					startActivityForResult(xcintent, SELECT_ALBUM);
					break;
				}
			}
		});
	
	}
	/**
	 * Clamped at zero: with a cap of 1 and three items in mDataList, 1 - 3 = -2 becomes 0; with an
	 * empty list it returns 1.
	 */
	private int getAvailableSize() {
		int availSize = MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}
	/**
	 * Marks path i as uploading (5) and refreshes the grid. The callbacks read nativePaths.get(i)
	 * later, so index i must still refer to the same path when they run.
	 */
	private void uploadFileByIndex(final int i) {
		stateMap.put(nativePaths.get(i), 5);
		OSSHelper.instance().uploadImg(nativePaths.get(i), new WzUploadCallBack() {
			@Override
			public void uploading(long currentSize, long totalSize) {
			}

			@Override
			public void uploadOk(String result, int width, int height) {
				String urlstr = result;
				if (null != urlstr) {
					netUrls.put(nativePaths.get(i), urlstr);
					assembleData(width, height);
				}
			}

			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				// Failure handling runs through doInForeground because it updates views: the path
				// is marked 7, and a new post offers to save a draft while a draft only shows a
				// toast.
				doInForeground(new Runnable() {
					@Override
					public void run() {
						closeDialog();
						stateMap.put(nativePaths.get(i), 7);
						adapter.notifyDataSetChanged();
						if (mTag != 1) {
							ConfirmDialog confirmDialog = new ConfirmDialog(
									mContext);
							confirmDialog.setContent("数据提交失败!是否保存到草稿箱");
							confirmDialog.setButtonText("确定", "取消");
							confirmDialog.show();
							confirmDialog
									.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

										@Override
										public void onConfirm() {

											save();
										}

										@Override
										public void onCancel() {
										}
									});
						} else {
							T.showToastMsgText(mContext, "提交失败，检查网络设置");
						}

					}
				});
			}

		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Expects an object whose "resultList" array has an "fp_id" in its first element; a missing
	 * key, empty array or parse error is caught and 0 is returned.
	 */
	private long getFp_idFromJson(String result) {
		long l = 0;
		try {
			com.alibaba.fastjson.JSONObject jsonobj = JSON.parseObject(result);
			com.alibaba.fastjson.JSONArray jsonArray = jsonobj
					.getJSONArray("resultList");
			com.alibaba.fastjson.JSONObject jsonO = jsonArray.getJSONObject(0);
			l = jsonO.getLong("fp_id");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	private void commitImage() {
		showProgressDialog("数据提交中。。");
		for (String path : nativePaths) {
			String str = netUrls.get(path);
			if (TextUtils.isEmpty(str)) {
				break;
			}
		}
		// Every listed path is uploaded; each success calls assembleData and submit separately.
		if (nativePaths.size() > 0) {
			for (int i = 0; i < nativePaths.size(); i++) {
				uploadFileByIndex(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_right:

			// Publishing and saving both require a linked activity or group; the check matches the
			// empty strings set by the intent or the activity picker.
			if ("".equals(tagId) && "".equals(act_title)) {
				showMsgDialog("提示", "还没有创建活动", null);
			} else {
				submitData();
			}
			break;

		case R.id.draft_box:
			if ("".equals(tagId) && "".equals(act_title)) {
				showMsgDialog("提示", "还没有创建活动", null);
			} else {
				saveDraftBox();
			}
			break;
		case R.id.create_qw:
			// Starting a new activity abandons this post: the page finishes after the launch.
			Intent intent = new Intent(mContext, InitiatingActivity.class);
			intent.putExtra("clubid", 0);
			startActivity(intent);
			finish();
			break;

		case R.id.more_id:
			Intent mIntent = new Intent(mContext, MoreParticipateActivity.class);
			// onActivityResult takes the picked activity under request code 20.
			startActivityForResult(mIntent, 20);
			break;
		case R.id.tv_selected:
			// Tapping the selected label clears the category back to 0 and resets all eight
			// buttons to white.
			tag = 0;
			tv_selected.setVisibility(View.GONE);
			eat.setBackgroundResource(R.drawable.textview_white);
			stay.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.eat:
			// Each category case sets its tag value, greys its own button, shows its name and
			// whitens the other seven, so at most one is highlighted.
			tag = 1;
			eat.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("美食");
			stay.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.stay:
			tag = 2;
			stay.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("住宿");
			eat.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.specialty:
			tag = 3;
			specialty.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("特产");
			eat.setBackgroundResource(R.drawable.textview_white);
			stay.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.culture:
			tag = 4;
			culture.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("人文");
			eat.setBackgroundResource(R.drawable.textview_white);
			stay.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.happy:
			tag = 5;
			happy.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("娱乐");
			eat.setBackgroundResource(R.drawable.textview_white);
			stay.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.scenery:
			tag = 6;
			scenery.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("景点");
			eat.setBackgroundResource(R.drawable.textview_white);
			stay.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.shopping:
			tag = 7;
			shopping.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("购物");
			eat.setBackgroundResource(R.drawable.textview_white);
			stay.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			tour.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.tour:
			tag = 8;
			tour.setBackgroundResource(R.drawable.textview_gray);
			tv_selected.setVisibility(View.VISIBLE);
			tv_selected.setText("导游");
			eat.setBackgroundResource(R.drawable.textview_white);
			stay.setBackgroundResource(R.drawable.textview_white);
			shopping.setBackgroundResource(R.drawable.textview_white);
			specialty.setBackgroundResource(R.drawable.textview_white);
			culture.setBackgroundResource(R.drawable.textview_white);
			happy.setBackgroundResource(R.drawable.textview_white);
			scenery.setBackgroundResource(R.drawable.textview_white);
			break;
		case R.id.address_rel:
			// Toggling the checkbox here also triggers onCheckedChanged, which sets the same
			// colours; the checkbox state decides whether location is sent.
			if (address_checked.isChecked()) {
				address_checked.setChecked(false);
				address_name.setTextColor(Color.parseColor("#999999"));
			} else {
				address_checked.setChecked(true);
				address_name.setTextColor(Color.parseColor("#3499F7"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Result of the MoreParticipateActivity launch; the picked activity replaces act_id,
		 // act_title and tagId, with no title suffix.
		 if (requestCode == 20 && resultCode == RESULT_OK
				&& data != null) {
			myAtcivityBean = (MyAtcivityBean) data
					.getSerializableExtra("myAtcivityBean");
			act_id = myAtcivityBean.act_id;
			act_title = myAtcivityBean.act_title;
			tagId = myAtcivityBean.group_id;
			act_name.setText(myAtcivityBean.act_title);
			date_id.setText(myAtcivityBean.act_stdate);
			day_id.setText(myAtcivityBean.act_day + "天");
		}
		// The camera wrote to the file selectImage put in imageFiles; a cancelled capture leaves
		// imageFiles null again, as onDelete did. The album gives the picked path.
		if (requestCode == SELECT_CAMERA) {
			if (resultCode == RESULT_OK) {
				imagePath = imageFiles.get(0).getAbsolutePath();
				nativePaths.add(imagePath);
				adapter.notifyDataSetChanged();
			} else {
				imageFiles = null;
			}
		} else if (requestCode == SELECT_ALBUM && resultCode == RESULT_OK && data != null) {
			// Only the first returned path is used, which matches the single-image cap.
			ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
			if (paths.size() > 0) {
				imagePath = paths.get(0);
				imageFiles = new ArrayList<File>();
				imageFiles.add(new File(imagePath));
				nativePaths.add(imagePath);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked with the state already in place does not notify listeners again, so
		// re-setting the checkbox here does not loop.
		switch (buttonView.getId()) {
		case R.id.address_checked:
			if (isChecked) {
				address_checked.setChecked(true);
				address_name.setTextColor(Color.parseColor("#3499F7"));
			} else {
				address_checked.setChecked(false);
				address_name.setTextColor(Color.parseColor("#999999"));
			}
			break;

		default:
			break;
		}
	}

	public void submitData() {
		// imageFiles is null after a delete or a cancelled capture. Otherwise it holds exactly one
		// file, set in onCreate or by the camera or album choice.
		if (imageFiles != null && imageFiles.get(0) != null) {
			commitImage();
		} else {
			closeDialog();
			ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setContent("请选择发现图片");
			confirmDialog.setButtonText("确定", "");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}
	/**
	 * Joins every value in netUrls with commas and strips the trailing one, e.g. URLs "a" and "b"
	 * give "a,b" in HashMap iteration order; an empty map gives "". A draft keeps its stored
	 * creation time and location; a new post uses the current time and includes location only when
	 * it is known and checked.
	 */
	public void assembleData(int width, int height) {
		Calendar instance = Calendar.getInstance();
		StringBuffer imgLoc = new StringBuffer("");
		for (String str : netUrls.keySet()) {
			imgLoc.append(netUrls.get(str) + ",");
		}
		String strurls = null;
		if (imgLoc.length() > 0) {
			strurls = imgLoc.toString().substring(0, imgLoc.length() - 1);
		}else {
			strurls = imgLoc.toString();
			}
		shareInfo.type = 0;
		shareInfo.isPublic = 1;
		shareInfo.act_title = act_title;
		// isPublic is always 1 here, whatever the gongkai controls show.
		shareInfo.userId = AppConfig.getUserInfo().getUser_id();
		shareInfo.content = content_tx.getText().toString().trim();
		shareInfo.imgUrl = strurls;
		if (mTag == 1) {
			shareInfo.crtime = myNativeFind.crtime;
			shareInfo.longitude = myNativeFind.longitude;
			shareInfo.latitude = myNativeFind.latitude;
			shareInfo.address = myNativeFind.address;
		} else {
			shareInfo.crtime = instance.getTimeInMillis();
			if (myLocation != null && address_checked.isChecked()) {
				shareInfo.address = myLocation.getAddress();
				shareInfo.latitude = myLocation.getLatitude() + "";
				shareInfo.longitude = myLocation.getLongitude() + "";
			} else {
				shareInfo.address = "";
				shareInfo.latitude = "";
				shareInfo.longitude = "";
			}
		}
		shareInfo.videoUrl = "";
		shareInfo.actId = act_id;
		submit(shareInfo, width, height);
	}

	/**
	 * Sends the post to the "hwq" service's "saveShare" method. The category comes from the tag
	 * field, not shareInfo.tag; altitude and timeLength are fixed values.
	 */
	public void submit(final ShareInfo shareInfo, int width, int height) {
		showProgressDialog("数据提交中。。");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("actId", shareInfo.actId);
		params.put("content", shareInfo.content);
		params.put("videoUrl", shareInfo.videoUrl);
		params.put("imgUrl", shareInfo.imgUrl);
		params.put("mediaWidth", width);
		params.put("mediaHeight", height);
		params.put("address", shareInfo.address);
		params.put("tag", tag);
		params.put("longitude", shareInfo.longitude);
		params.put("latitude", shareInfo.latitude);
		params.put("altitude", "");
		params.put("timeLength", 0);
		params.put("crtime", shareInfo.crtime);
		params.put("isPublic", shareInfo.isPublic);
		getResultByWebService("hwq", "saveShare", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						// Code 0 is success. The new fp_id is parsed from the message, and the
						// group message is sent whenever isGroup is not "0", including when it is
						// null.
						if (result.getCode() == 0) {
							shareInfo.fp_id = getFp_idFromJson(result.getMsg());
							if (!"0".equals(isGroup)) {
								IMDataHelper.sendShareInfoMsg(false, tagId,
										null, shareInfo, callback);
							}
							closeDialog();
							// A draft finishes with result 2 and a new post with RESULT_OK, so the
							// caller can tell which case happened.
							if (mTag == 1) {
								setResult(2);
								finish();
							} else {
								setResult(RESULT_OK);
								finish();
							}
							AppKey.isRefreshQw = true;
							setResult(RESULT_OK);
						} else {
							closeDialog();
							if (mTag != 1) {
								ConfirmDialog confirmDialog = new ConfirmDialog(
										mContext);
								confirmDialog.setContent("数据提交失败!是否保存到草稿箱！");
								confirmDialog.setButtonText("确定", "取消");
								confirmDialog.show();
								confirmDialog
										.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

											@Override
											public void onConfirm() {
												save();
											}

											@Override
											public void onCancel() {
											}
										});
							} else {
								T.showToastMsgText(mContext, "提交失败，检查网络设置");
							}

						}

					}
				});
	}

	public void saveDraftBox() {
		closeDialog();
		// A draft needs at least one grid image, because save stores nativePaths.get(0).
		if (nativePaths.size() > 0) {
			ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setContent("是否保存到草稿箱！");
			confirmDialog.setButtonText("确定", "取消");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
					save();

				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			showMsgDialog("提示", "请先选择照片！", null);

		}

	}

	/**
	 * Saves the post as a local MyNativeFind, with the local image path as imgUrl rather than a
	 * remote URL, and finishes the page whether or not the save succeeds.
	 */
	public void save() {
		Calendar instance = Calendar.getInstance();
		shareInfo.type = 0;
		// A reopened draft keeps its stored location. Otherwise location goes into the draft only
		// when it was obtained and the address box is checked, as in assembleData for new posts.
		if (mTag == 1) {
			shareInfo.address = myNativeFind.address;
			shareInfo.latitude = myNativeFind.latitude;
			shareInfo.longitude = myNativeFind.longitude;
		} else if (myLocation != null && address_checked.isChecked()) {
			shareInfo.address = myLocation.getAddress();
			shareInfo.latitude = myLocation.getLatitude() + "";
			shareInfo.longitude = myLocation.getLongitude() + "";
		} else {
			shareInfo.address = "";
			shareInfo.latitude = "";
			shareInfo.longitude = "";
		}
		shareInfo.isPublic = 1;
		// The draft keeps the tag so initview can restore the highlight when it is reopened.
		shareInfo.tag = tag;
		shareInfo.act_title = act_title;
		shareInfo.userId = AppConfig.getUserInfo().getUser_id();
		shareInfo.content = content_tx.getText().toString().trim();
		shareInfo.imgUrl = nativePaths.get(0);
		shareInfo.crtime = instance.getTimeInMillis();
		shareInfo.videoUrl = "";
		shareInfo.actId = act_id;
		shareInfo.isGroup = isGroup;
		shareInfo.tagId = tagId;
		MyNativeFind myNativeFind = new MyNativeFind();
		// fp_id stays 0 unless a submit on this page got one before save was called.
		myNativeFind.fp_id = shareInfo.fp_id;
		myNativeFind.type = shareInfo.type;
		myNativeFind.userId = shareInfo.userId;
		myNativeFind.actId = shareInfo.actId;
		myNativeFind.content = shareInfo.content;
		myNativeFind.videoUrl = shareInfo.videoUrl;
		myNativeFind.imgUrl = shareInfo.imgUrl;
		myNativeFind.address = shareInfo.address;
		myNativeFind.tag = shareInfo.tag;
		myNativeFind.longitude = shareInfo.longitude;
		myNativeFind.latitude = shareInfo.latitude;
		myNativeFind.altitude = shareInfo.altitude;
		myNativeFind.address = shareInfo.address;
		myNativeFind.timeLength = shareInfo.timeLength;
		myNativeFind.crtime = shareInfo.crtime;
		myNativeFind.isPublic = shareInfo.isPublic;
		myNativeFind.resultCode = shareInfo.resultCode;
		myNativeFind.act_title = shareInfo.act_title;
		myNativeFind.isGroup = shareInfo.isGroup;
		myNativeFind.tagId = shareInfo.tagId;
		boolean issave = MyNativeFindDAO.getInstance().saveMyNativeFind(
				myNativeFind);
		if (issave) {
			T.showLong(mContext, "保存成功");
		}
		finish();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only a result with address details updates the view. The address is city plus street
		// with no separator; an empty city shows the unknown-location text and keeps any earlier
		// address.
		addressDetail = result.getAddressDetail();
		if (addressDetail != null) {
			{
				if (!"".equals(addressDetail.city)) {
					myLocation.setCity(addressDetail.city);
					myLocation.setAddress(addressDetail.city
							+ addressDetail.street);
					address_name.setText(addressDetail.city
							+ addressDetail.street);
				} else {
					address_name.setText("未知位置");
					myLocation.setCity("未知位置");
				}
			}
		}
	}

}
