/*
 * Lets the user compose a video share tied to an activity and either publish it or keep it as a
 * local draft. The inputs come from the serialized MyNativeFind when the "tag" extra is 1, or from
 * intent extras otherwise. initview then shows the first video frame, and the user picks one
 * category, toggles address and public flags, and chooses an activity. Publishing is a chain of
 * callbacks: upload the video, then in its success callback upload the cover image, then sufx
 * fills shareInfo and submit posts it to the web service. A failure at any stage can instead route
 * to save(), which copies shareInfo into a MyNativeFind draft and closes the screen.
 */
package com.welrovio.quhuwai.activity.fx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.ResultCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.quwan.InitiatingActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoActivity;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.bean.MyNativeFind;
import com.welrovio.quhuwai.bean.ShareInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.db.MyNativeFindDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建视频分享
 * 
 */
@SuppressLint("ValidFragment")
public class FxViedoActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * The activity itself, kept so that anonymous callbacks can build dialogs and intents.
	 */
	private Context mContext;
	private Button actionbar_right;
	private Button draft_box;
	private ImageView video_default_img;

	private CheckBox address_checked;
	private TextView address_name;
	private LinearLayout address_rel;

	private TextView tv_biaoqian;
	private TextView tv_selected;
	private TextView eat;
	private TextView stay;
	private TextView shopping;
	private TextView specialty;
	private TextView culture;
	private TextView happy;
	private TextView scenery;
	private TextView tour;

	private TextView act_name;
	private TextView date_id;
	private TextView day_id;
	private TextView more_id;

	private TextView gongkai_text;
	private CheckBox gongkai_checked;
	private LinearLayout gongkai_rel;


	/**
	 * Holds the empty string when there is no video; initview, submitData and saveDraftBox compare
	 * against "" to decide whether a video exists.
	 */
	private String localpath = "";// 本地视频路径
	/**
	 * On the intent route this is derived from localpath by swapping its last four characters for
	 * ".png", e.g. "/sd/a.mp4" becomes "/sd/a.png"; uploadFileByIndex uploads it as the cover and
	 * save stores it in drafts.
	 */
	private String localImg ;// 本地图片
	/**
	 * Set from the frame grabbed in initview and sent as the mediaWidth/mediaHeight params, apart
	 * from the width/height that the image upload reports.
	 */
	private int mediaHeight, mediaWidth;//本地视频宽高

	// 提交后
	private String uploadVideoPath = "";// 视频上传后的保存路径
	/**
	 * Set only in the image upload success callback, just before sufx copies it into
	 * shareInfo.imgUrl.
	 */
	private String uploadImg;// 上传后路径

	/**
	 * Comes from the intent (default 0), the draft, the activity picker result, or the last
	 * locally stored activity.
	 */
	private long act_id;// 视频所属活动id
	private String act_title;// 活动名称
	/**
	 * Group id of the chosen activity; submit sends the IM share message to it.
	 */
	private String tagId;
	private ShareInfo shareInfo;
	/**
	 * 0 means no category; 1 to 8 map to eat, stay, specialty, culture, happy, scenery, shopping,
	 * tour, as assigned in onClick.
	 */
	private int tag;//选中的类型(美食/特产等)
	/**
	 * Any value other than "0", including null, makes submit send an IM share message.
	 */
	private String isGroup;// 是否有关群
	/**
	 * Stays null until the location callback succeeds; sufx and save then send empty address and
	 * coordinates.
	 */
	private MyLocation myLocation;
	private MediaMetadataRetriever media;// 视频获取图片

	private RelativeLayout relative;
	private TextView content_tx;
	/**
	 * 1 means the screen was opened from the draft box; it selects the branches in onCreate,
	 * initview, sufx, submit and save.
	 */
	private  int  mTag;
	private MyNativeFind  myNativeFind;
	
	private LinearLayout act_re;
	private TextView create_qw;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_video_fragment);
		mContext= this;
		//是否是草稿箱过来的 
		mTag = getIntent().getIntExtra("tag", 0);
		// The draft route copies every input from the stored record and does not start a location
		// request, because sufx and save reuse the draft's own address and coordinates.
		if(mTag==1){//草稿箱过来的 就赋值
			myNativeFind = (MyNativeFind) getIntent().getSerializableExtra("myNativeFind");
			act_id = myNativeFind.actId;
			act_title = myNativeFind.act_title;
			localpath = myNativeFind.videoUrl;
			localImg = myNativeFind.imgUrl;
			isGroup = myNativeFind.isGroup;
			tagId = myNativeFind.tagId;
		}else{//不是草稿箱 就给他获取
			//获取话题过来时带来的
			tagId=getIntent().getStringExtra("tagid");
			isGroup=getIntent().getStringExtra("isgroup");
			// Defaults to 0 when the caller supplies no activity id.
			act_id = getIntent().getLongExtra("act_id", 0);
			act_title = getIntent().getStringExtra("act_title");
			localpath = getIntent().getStringExtra("localpath");
			//由视频路径截取 获得图片路径
			localImg = localpath.substring(0, localpath.length()-4)+".png";
			//因为获取地理位置需要时间  所以创建界面是就开始获地理位置，前工作
			mlocation();
		}
		// Both objects must exist before initview: it reads a frame through the retriever, and the
		// draft branch writes shareInfo.address.
		media = new MediaMetadataRetriever();//设置视频信息获取类
		shareInfo = new ShareInfo();
		initview();
	}

	/**
	 * 获取地理位置
	 */
	private void mlocation() {
		// 获取地理位置
		LocationHelper.instance().getLocation(new LocationCallBack() {

			@Override
			public void onSuccess(BDLocation location) {
				// Builds the address by appending city, street and street number, skipping nulls;
				// e.g. city "X", no street, number "5" gives "X5". If there is no address, or the
				// result is empty, "未知位置" is used.
				myLocation = new MyLocation();
				myLocation.setCity(location.getCity());
				myLocation.setLatitude(location.getLatitude());
				myLocation.setLongitude(location.getLongitude());
				location.getAddrStr();
				if (location.hasAddr()) {
					String adddstr = "";
					if (location.getCity() != null)
						adddstr = location.getCity();
					if (location.getStreet() != null)
						adddstr += location.getStreet();
					if (location.getStreetNumber() != null)
						adddstr += location.getStreetNumber();
					if (!"".equals(adddstr)) {
						myLocation.setAddress(adddstr);
					} else {
						myLocation.setAddress("未知位置");
					}
				} else {
					myLocation.setAddress("未知位置");
				}
				// The label is only updated once initview has bound the views; otherwise just
				// myLocation is kept for sufx and save.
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

			// Failure is ignored, so myLocation stays null and the share goes out without
			// location.
			@Override
			public void onFail(int errorCode) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 matches the more_id picker; the chosen activity replaces act_id,
		// act_title and tagId. Here the title is stored without the "_#hdsource" suffix that the
		// auto-selection adds.
		if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
			myAtcivityBean = (MyAtcivityBean) data.getSerializableExtra("myAtcivityBean");
			act_id = myAtcivityBean.act_id;
			act_title =	myAtcivityBean.act_title;
			tagId =	myAtcivityBean.group_id;
			act_name.setText(myAtcivityBean.act_title);
			date_id.setText(myAtcivityBean.act_stdate);
			day_id.setText(myAtcivityBean.act_day+"天");
		}
	}
	/**
	 * The activity shown in the act_re panel, coming from the picker result or from the last local
	 * record.
	 */
	private MyAtcivityBean myAtcivityBean;

	/**
	 * Binds every view and routes the clicks to onClick and the checkbox changes to
	 * onCheckedChanged. It then fills the preview, preselects an activity and, on the draft route,
	 * restores content, address and category.
	 */
	private void initview() {
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);

		draft_box = (Button) findViewById(R.id.draft_box);
		draft_box.setOnClickListener(this);


		address_name = (TextView) findViewById(R.id.address_name);
		address_checked = (CheckBox) findViewById(R.id.address_checked);
		address_rel = (LinearLayout) findViewById(R.id.address_rel);
		address_rel.setOnClickListener(this);
		address_checked.setOnCheckedChangeListener(this);


		tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		// 设置标签
		eat = (TextView) findViewById(R.id.eat);
		stay = (TextView) findViewById(R.id.stay);
		specialty = (TextView) findViewById(R.id.specialty);
		culture = (TextView) findViewById(R.id.culture);
		happy = (TextView) findViewById(R.id.happy);
		scenery = (TextView) findViewById(R.id.scenery);
		shopping = (TextView) findViewById(R.id.shopping);
		tour = (TextView) findViewById(R.id.tour);

		act_name = (TextView) findViewById(R.id.act_name);
		date_id = (TextView) findViewById(R.id.date_id);
		day_id = (TextView) findViewById(R.id.day_id);
		more_id = (TextView) findViewById(R.id.more_id);
		create_qw=(TextView) findViewById(R.id.create_qw);
		more_id.setOnClickListener(this);
		create_qw.setOnClickListener(this);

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

		gongkai_text = (TextView) findViewById(R.id.gongkai_text);
		gongkai_checked = (CheckBox) findViewById(R.id.gongkai_checked);
		gongkai_rel = (LinearLayout) findViewById(R.id.gongkai_rel);
		gongkai_rel.setOnClickListener(this);
		gongkai_checked.setOnCheckedChangeListener(this);
		// The listener is already attached, so this call runs onCheckedChanged and the public
		// label starts in the checked colour.
		gongkai_checked.setChecked(true);

		video_default_img = (ImageView) findViewById(R.id.video_default_img);
		act_re=(LinearLayout) findViewById(R.id.act_re);
		content_tx=(TextView) findViewById(R.id.content_tx);

		//=======================初始化完毕 页面数据预加赋值==============================
		relative = (RelativeLayout) findViewById(R.id.relative);//视频点击事件
		// A preview appears only when a path exists; the retriever reads the local file and
		// returns a representative frame, which becomes the thumbnail and supplies the stored
		// dimensions.
		if (!"".equals(localpath)) {
			video_default_img.setVisibility(View.VISIBLE);// 展示预览图
			media.setDataSource(localpath);
			Bitmap bitmap = media.getFrameAtTime();
			mediaHeight = bitmap.getWidth();
			mediaWidth = bitmap.getHeight();
			video_default_img.setImageBitmap(bitmap);
		}
		// Tapping the preview plays the local file in VideoActivity.
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(mContext,VideoActivity.class);
					intent.putExtra("path", localpath);
					startActivity(intent);
			}
		});
		//取本地活动列表中最后一个活动
		if("".equals(tagId)&&"".equals(act_title)){
			// Runs only when both tagId and act_title are exactly empty strings (a null fails
			// "".equals); the last element of the stored list is taken as the default activity.
			List<MyAtcivityBean> myAtcivityBeans = MyActivityDAO.getInstance().findAll();
			if(myAtcivityBeans!=null&&myAtcivityBeans.size()>0){
				act_re.setVisibility(View.VISIBLE);
				create_qw.setVisibility(View.GONE);
				myAtcivityBean = myAtcivityBeans.get(myAtcivityBeans.size()-1);
				act_id = myAtcivityBean.act_id;
				// The title used for submission gets "_#hdsource" appended, while the label shows
				// the plain title.
				act_title =	myAtcivityBean.act_title+"_#hdsource";
				tagId =	myAtcivityBean.group_id;
				act_name.setText(myAtcivityBean.act_title);
				date_id.setText(myAtcivityBean.act_stdate);
				day_id.setText(myAtcivityBean.act_day+"天");
			}else{
				// With no stored activities, the panel is hidden and the create-activity entry is
				// offered instead.
				act_re.setVisibility(View.GONE);
				create_qw.setVisibility(View.VISIBLE);
			}
		}
		//是否是草稿箱
		if (mTag==1) {
			// The draft button is hidden on the draft route; the code below restores the saved
			// text, address and category from the record.
			draft_box.setVisibility(View.GONE);
			act_name.setText(myNativeFind.act_title);
			content_tx.setText(myNativeFind.content);
			//篇幅是否有地址
			if(myNativeFind.address!=null&&!myNativeFind.address.equals("")){//地址显示布局
				address_rel.setVisibility(View.VISIBLE);
				address_name.setText(myNativeFind.address);
				shareInfo.address = myNativeFind.address;
			}else{
				// INVISIBLE keeps the row's space in the layout while hiding it.
				address_rel.setVisibility(View.INVISIBLE);
			}
			int isPublic = myNativeFind.isPublic;//是否公开
			// The tag is restored so that a resubmission sends the same category; the switch
			// highlights the matching view, and values outside 0 to 8 highlight none.
			tag =myNativeFind.tag;//类型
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
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_right:
			// Submit and draft save are blocked only when both tagId and act_title are empty
			// strings.
			if("".equals(tagId)&&"".equals(act_title)){
				showMsgDialog("提示", "还没有创建活动", null);
			}else{//提交数据
				submitData();
			}
			break;
		case R.id.draft_box://保存数据
			if("".equals(tagId)&&"".equals(act_title)){
				showMsgDialog("提示", "还没有创建活动", null);
			}else{
				saveDraftBox();
			}
			break;
		case R.id.create_qw://创建活动
			// Opens InitiatingActivity with clubid 0 and finishes this screen without saving a
			// draft.
			Intent intent = new Intent(mContext,InitiatingActivity.class);
			intent.putExtra("clubid", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.more_id://更多活动选择
			Intent mIntent = new Intent(mContext,MoreParticipateActivity.class);
			// The result comes back to onActivityResult under request code 20.
			startActivityForResult(mIntent, 20);
			break;
		//===================================均在分类中，选中那个、那个就显示颜色======================================
		case R.id.tv_selected:// 重置
			// Clears the selection: tag goes back to 0, the label hides and all eight category
			// views turn white.
			tag=0;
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
		case R.id.eat:// 美食
			// Each category case sets tag to its number, grays its own view, shows its name in
			// tv_selected and whitens the other seven, so one category at most is highlighted.
			tag=1;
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
		case R.id.stay: // 住宿
			tag=2;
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
		case R.id.specialty:// 特产
			tag=3;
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
		case R.id.culture:// 人文
			tag=4;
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
		case R.id.happy:// 娱乐
			tag=5;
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
		case R.id.scenery:// 景点
			tag=6;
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
		case R.id.shopping:// 购物
			tag=7;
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
		case R.id.tour:// 导游
			tag=8;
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


			//===================================点击地理位置的布局=====================================
		case R.id.address_rel:
			// The row acts as a larger toggle target; setChecked also triggers onCheckedChanged,
			// which applies the same colour.
			if (address_checked.isChecked()) {
				address_checked.setChecked(false);
				address_name.setTextColor(Color.parseColor("#999999"));
			} else {
				address_checked.setChecked(true);
				address_name.setTextColor(Color.parseColor("#3499F7"));
			}
			break;
		}
	}
	//===========================点击地点和公开那个的单选和多选===========================================
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calling setChecked with the state the button already has does not notify again, so these
		// calls do not loop; the net effect is the label colour, blue when checked and gray when
		// not.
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
		case R.id.gongkai_checked:
			if (isChecked) {
				gongkai_checked.setChecked(true);
				gongkai_text.setTextColor(Color.parseColor("#3499F7"));
			} else {
				gongkai_checked.setChecked(false);
				gongkai_text.setTextColor(Color.parseColor("#999999"));
			}
			break;
		}
	}

	//=============================提交数据================================================
	/**
	 * 提交到后台
	 */
	public void submitData() {
		// Publishing needs a video; the upload chain starts only when localpath is non-empty.
		if("".equals(localpath)){
			showMsgDialog("提示信息", "请添加视频", null);
		}else{
			// 提交视频
			uploadVidoFileByIndex(localpath);
		}
	}

	//---------------------------提交视频------------------------------------------
	private void uploadVidoFileByIndex(final String vidoPath) {
		// The progress dialog stays open across both uploads and the web call; closeDialog runs in
		// the success and failure paths further on.
		showProgressDialog("正在提交....");
		OSSHelper.instance().uploadVideo(vidoPath, new WzUploadCallBack() {
			@Override
			public void uploading(long progress, long max) {
			}
			
			@Override
			public void uploadOk(String urlStr,int mediaWidth, int mediaHeight) {
				// A non-null URL is stored for sufx and starts the cover image upload; the image
				// upload is the second step.
				if (urlStr != null) {
					uploadVideoPath = urlStr;
					uploadFileByIndex();
				}
			}

			@Override
			public void uploadFailure(String err, String failMsg) {
				System.out.println("dsadsadsa");
				// The failure UI is posted through doInForeground before the dialog is built;
				// confirming stores a draft with the local paths through save(), which also
				// finishes.
				doInForeground(new Runnable(){
					@Override
					public void run() {
						closeDialog();

						ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
						confirmDialog.setContent("数据提交失败!是否保存到草稿箱！");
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
					}
				});
			}
		});
	}
	//--------------------提交图片----------------------------------
	private void uploadFileByIndex() {
		// The width and height passed to this success callback are forwarded to sufx and become
		// the width/height request params.
		OSSHelper.instance().uploadImg(localImg, new WzUploadCallBack() {
			@Override
			public void uploading(long progress, long max) {
			}
			
			@Override
			public void uploadOk(String img_url,int mediaWidth, int mediaHeight) {
				if (img_url != null) {
					uploadImg = img_url;
					//提交数据部分
					sufx(mediaWidth,mediaHeight);
				}
			}

			@Override
			public void uploadFailure(String err, String failMsg) {
				// An image failure offers the same draft-save choice; the uploaded video URL is
				// not kept, since save stores localpath.
				closeDialog();
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("数据提交失败!是否保存到草稿箱！");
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
			}
		});
	}

	//---------------------之前上传好了数据-----------------
	//--------------------------提交文章部分---------------------------------------------
	public void sufx(int mediaWidth, int mediaHeight){
		// Fills shareInfo from the UI and current state. The draft route reuses the draft's
		// creation time and coordinates, while a new share uses the current time and, only when
		// available, the live location.
		Calendar calendar = Calendar.getInstance();
		shareInfo.type = 1;
		// The public checkbox maps to 1 or 0.
		shareInfo.isPublic = gongkai_checked.isChecked() ? 1 : 0;
		shareInfo.act_title = act_title;
		shareInfo.userId = AppConfig.getUserInfo().getUser_id();
		
		shareInfo.content = content_tx.getText().toString().trim();
		shareInfo.videoUrl = uploadVideoPath;
		if(mTag==1){
			shareInfo.crtime = myNativeFind.crtime ;
			shareInfo.longitude = myNativeFind.longitude;
			shareInfo.latitude = myNativeFind.latitude;
			shareInfo.address = myNativeFind.address;
		}else{
			shareInfo.crtime = calendar.getTimeInMillis();
			// Both a known location and a checked address box are needed; e.g. a known location
			// with the box unchecked sends empty address, latitude and longitude.
			if(myLocation!=null&&address_checked.isChecked()){
				shareInfo.address = myLocation.getAddress();
				shareInfo.latitude = myLocation.getLatitude()+"";
				shareInfo.longitude = myLocation.getLongitude()+"";
			}else{
				shareInfo.address = "";
				shareInfo.latitude = "";
				shareInfo.longitude = "";
			}
		}
		shareInfo.imgUrl = uploadImg;
		shareInfo.actId = act_id;
	//---------------------------最后提交------------------------------
		submit(shareInfo,mediaWidth,mediaHeight);

	}
	/**
	 * Builds the request map for the web call. width/height are the upload callback's values and
	 * mediaWidth/mediaHeight the frame values; altitude is always "" and timeLength always 0.
	 */
	public void submit(final ShareInfo sf,int mediaWidth, int mediaHeight) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("actId", sf.actId);
		params.put("content", sf.content);
		params.put("videoUrl", sf.videoUrl);
		params.put("width", mediaWidth);
		params.put("height", mediaHeight);
		params.put("imgUrl", sf.imgUrl);
		params.put("mediaWidth", this.mediaWidth);
		params.put("mediaHeight", this.mediaHeight);
		params.put("address", sf.address);
		params.put("tag", tag);
		params.put("longitude", sf.longitude);
		params.put("latitude", sf.latitude);
		params.put("altitude", "");
		params.put("timeLength", 0);
		params.put("crtime", sf.crtime);
		params.put("isPublic", sf.isPublic);
		// 服务器的命名空间
		getResultByWebService("hwq", "saveShare", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				// A code of 0 counts as success; any other code goes to the failure branch.
				if (result.getCode() == 0) {
					//关闭对话框
					closeDialog();
					// The id the server assigns is needed for the IM share message.
					sf.fp_id = getFp_idFromJson(result.getMsg());//分享id
					//发送分享消息
					if(!"0".equals(isGroup)){
						// The IM send uses the callback field, which also closes the dialog and
						// finishes when it completes.
						IMDataHelper.sendShareInfoMsg(false, tagId,null, sf,callback);
					}
					// The draft route reports result code 2 and the new route RESULT_OK, and both
					// finish the screen right away.
					if (mTag==1) {
						setResult(2);
						finish();
					} else {
						setResult(RESULT_OK);
						finish();
					}
					// Raises the shared AppKey.isRefreshQw flag so other screens can see that a
					// new share exists.
					AppKey.isRefreshQw = true;
					setResult(RESULT_OK);
				} else {
					//关闭对话框
					closeDialog();
					// A failed new share offers to save a draft, while a failed draft resubmission
					// only shows a network toast.
					if (mTag!=1) {
						ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
						confirmDialog.setContent("数据提交失败!是否保存到草稿箱！");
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
						T.showToastMsgText(mContext, "提交失败，检查网络设置");
					}
				}
			}
		});
	}
	/**
	 * Expects a JSON object whose "resultList" array has an object with "fp_id" first. Any parse
	 * error, missing array, empty array or missing key is caught and yields 0.
	 */
	private long getFp_idFromJson(String json) {
		try {
			JSONObject ojson=JSON.parseObject(json);
			JSONArray array = ojson.getJSONArray("resultList");
			JSONObject json1=array.getJSONObject(0);
			return json1.getLong("fp_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0L;		
	}
	public MyLocation getMyLocation() {
		return myLocation;
	}

	/**
	 * Closes any open progress dialog first, and then requires a recorded video before asking to
	 * save.
	 */
	public void saveDraftBox() {
		closeDialog();
		if(!"".equals(localpath)){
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
		}else{
			showMsgDialog("提示", "请先录制视频！", null);
		}
	}

	/**
	 * Copies the current inputs into a MyNativeFind and stores it through MyNativeFindDAO. It
	 * keeps the local video and image paths rather than uploaded URLs, so the draft can later run
	 * the full upload chain again.
	 */
	public void save(){
		Calendar calendar = Calendar.getInstance();
		shareInfo.type = 1;
		// The draft route keeps its stored location; otherwise the live location is used only when
		// the address box is checked.
		if(mTag==1){
			shareInfo.address = myNativeFind.address;
			shareInfo.latitude = myNativeFind.latitude;
			shareInfo.longitude = myNativeFind.longitude;
		}else if(myLocation!=null&&address_checked.isChecked()){
			shareInfo.address = myLocation.getAddress();
			shareInfo.latitude = myLocation.getLatitude()+"";
			shareInfo.longitude = myLocation.getLongitude()+"";
		}else{
			shareInfo.address = "";
			shareInfo.latitude = "";
			shareInfo.longitude = "";
		}
		shareInfo.tag = tag;
		shareInfo.act_title = act_title;
		shareInfo.userId = AppConfig.getUserInfo().getUser_id();
		shareInfo.content = content_tx.getText().toString().trim();
		shareInfo.videoUrl = localpath;
		// The creation time is set to now, even when re-saving an existing draft.
		shareInfo.crtime = calendar.getTimeInMillis();
		shareInfo.imgUrl = localImg;
		shareInfo.actId = act_id;
		shareInfo.isGroup =isGroup;
		shareInfo.tagId =tagId;
		MyNativeFind mf = new MyNativeFind();
		mf.fp_id = shareInfo.fp_id;
		mf.type = shareInfo.type;
		mf.userId = shareInfo.userId;
		mf.actId = shareInfo.actId;
		mf.content = shareInfo.content;
		mf.videoUrl = shareInfo.videoUrl;
		mf.imgUrl = shareInfo.imgUrl;
		mf.tag = shareInfo.tag;
		mf.longitude = shareInfo.longitude;
		mf.latitude = shareInfo.latitude;
		mf.altitude = shareInfo.altitude;
		mf.address = shareInfo.address;
		mf.timeLength = shareInfo.timeLength;
		mf.crtime = shareInfo.crtime;
		// The draft is always stored as public, whatever the checkbox shows.
		mf.isPublic = 1;
		mf.resultCode = shareInfo.resultCode;
		mf.act_title = shareInfo.act_title;
		mf.isGroup = shareInfo.isGroup;
		mf.tagId = shareInfo.tagId;
		// A toast appears only when the DAO reports success, but the screen finishes either way.
		boolean issave = MyNativeFindDAO.getInstance().saveMyNativeFind(mf);
		if(issave){
			T.showLong(mContext, "保存成功");
		}
		finish();
	}

	/**
	 * Completion handler for the IM share message: success and failure both close the dialog,
	 * report RESULT_OK and finish.
	 */
	private ResultCallBack callback = new ResultCallBack() {
		@Override
		public void onSuccess(Object obj) {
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

}
