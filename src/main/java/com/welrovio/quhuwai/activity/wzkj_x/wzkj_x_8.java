/*
 * Shows a feature page: a cover header with an image and text, then a paged list of information
 * items fetched from the web service, with pull-to-refresh and load-more. onCreate reads the
 * intent extras and builds the views. For type 1 it replaces specialid with the number in wapurl
 * and requests header data, and for both types it then loads page 1. initData serves all three
 * load modes, shares the source list with the list adapter, and shares the pagenumber field with
 * the refresh and load-more listeners. Tapping a row opens either a web view or a detail screen
 * whose result updates that row's discuss count.
 */
package com.welrovio.quhuwai.activity.wzkj_x;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.QWInformationListAdapter;
import com.welrovio.quhuwai.bean.qw.InformationBean;
import com.welrovio.quhuwai.bean.qw.InformationsJson;
import com.welrovio.quhuwai.bean.zx.SpecialHeanderBean;
import com.welrovio.quhuwai.bean.zx.SpecialHeanderBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.Glides;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wzkj_x_8 extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Created with the source list; initData changes source and then calls notifyDataSetChanged on
	 * this adapter.
	 */
	private QWInformationListAdapter contactsItemAdaapter;
	// 下拉刷新的容器
	private SwipeRefreshLayout mSwipe;
	/** 上一个页面传过来的特刊数据 **/
	private String specialtitle, specialimg, specialcontent, key_word,wapurl;
	/** 顶部布局控件 **/
	private ImageView iv_cover;
	private TextView aboutzx;
	private EllipsizeEndTextView2 actionbar_title;
	private ImageButton actionbar_title_back;
	private TextView content;
	private Context mContext;
	private RefreshListView listView;
	private List<InformationBean> source;
	/**
	 * Page last requested: 1 after a first load or a pull-down, raised by load-more and lowered
	 * again when that page brings nothing.
	 */
	private int pagenumber = 1;
	private int windowHeight;
	/**
	 * Sent as featureId; for type 0 it comes from the specialid extra (0 if absent), and for type
	 * 1 it is parsed from wapurl.
	 */
	private long specialid;
	/** 数据类型 1 表示 特刊 0表示 其它 **/
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_x_8);
		mContext = this;
		source = new ArrayList<InformationBean>();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowHeight = wm.getDefaultDisplay().getHeight();
		pagenumber = 1;
		specialtitle = getIntent().getStringExtra("specialtitle");
		specialimg = getIntent().getStringExtra("specialimg");
		specialcontent = getIntent().getStringExtra("specialcontent");
		specialid = getIntent().getLongExtra("specialid", 0);
		// type must be read before initView, which uses it to decide whether the cover is filled
		// at once.
		type = getIntent().getIntExtra("type", 0);
		initView();
		if (type == 1) { //1 表示特刊
			wapurl=getIntent().getStringExtra("wapurl");//这里的url是特刊的特征id
			// wapurl must hold a decimal number; a missing extra or any other text makes parseLong
			// throw and onCreate fails.
			specialid=Long.parseLong(wapurl);
			// For type 1 the cover is filled only when the header request returns at least one
			// entry.
			initHeaderDate();
		} else {
			key_word = getIntent().getStringExtra("key_word");
		}
		// initData sends the pagenumber field, so passing pagenumber here and in the listeners
		// keeps the two in step.
		initData(pagenumber, "first");
	}
	@Override
	public void onResume() {
		super.onResume();
		// On the first resume the async load has usually not returned yet, so the related label
		// stays hidden until the first-load callback shows it.
		if(source.size()>0){
			aboutzx.setVisibility(View.VISIBLE);			
		}else{
			aboutzx.setVisibility(View.GONE);	
		}
	}
	private void initView() {
		 View header = LayoutInflater.from(mContext).inflate(R.layout.wzkj_x_8_header,null);
		/*顶部*/
		iv_cover = (ImageView) header.findViewById(R.id.iv_cover);
		content = (TextView) header.findViewById(R.id.content);	
		aboutzx = (TextView) header.findViewById(R.id.aboutzx);		
		// For type 1 the cover waits for initHeaderDate instead.
		if(type==0){/* 显示顶层封面  */
			Glides.instance.load(mContext,MyURL.getImageUrl(specialimg), iv_cover);
			content.setText(specialcontent);
		}	
		/*标题栏*/
		actionbar_title = (EllipsizeEndTextView2) findViewById(R.id.actionbar_title);
		actionbar_title.setText(specialtitle);	
		actionbar_title.setMaxLines(1);
	    /*中间列表*/
		listView = (RefreshListView) findViewById(R.id.information_list);
		if (contactsItemAdaapter == null) {
			contactsItemAdaapter = new QWInformationListAdapter(source, this);
		}
		listView.setAdapter(contactsItemAdaapter);
		// The header takes list position 0, which is why item clicks subtract one to index source.
		listView.addHeaderView(header);/*将封面放入listview*/
		mSwipe = (SwipeRefreshLayout) findViewById(R.id.information_refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down restarts at page 1, and the callback replaces the whole list.
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});
		listView.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// The page is advanced before the request. The callback steps it back if that page
				// comes back empty or the request fails.
				pagenumber += 1;
				initData(pagenumber, "more");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the cover header and opens nothing.
				if (position != 0) {
					InformationBean informationBean = source.get(position - 1);					
					// Items without content_json open their wapurl in a web view; items with it
					// open the in-app detail screen.
					if(informationBean.content_json==null||"".equals(informationBean.content_json)){
						//（传url）
						//该条目跳转外链
						Intent mIntent = new Intent(mContext,WebViewActivity.class);					
						mIntent.putExtra("itemId", informationBean.info_id);
						mIntent.putExtra("topic","info");
						mIntent.putExtra("content", informationBean.info_summary);
						mIntent.putExtra("wapurl", informationBean.wapurl);
						mIntent.putExtra("inter_title",informationBean.info_title);
						mIntent.putExtra("inter_cover",informationBean.info_cover);
						mIntent.putExtra("content_type",informationBean.info_type);
						mIntent.putExtra("source",3);
						startActivity(mIntent);
					}else{
						// The count request runs alongside opening the detail screen, and its
						// result is not awaited.
						updatenumber(informationBean.info_id);
						//跳转到自己的解析详情页面
						Intent mIntent = new Intent(mContext,wzkj_x_12.class);
						mIntent.putExtra("information", informationBean);
						mIntent.putExtra("position", position - 1);
						// Request code 1 and the item index let onActivityResult update this row's
						// comment count on return.
						startActivityForResult(mIntent, 1);
					}					
				}
			}
		});
	}	
	/**
	 * 进入详情页面时通知服务器更新该资讯的计数
	 */
	private void updatenumber(String infoid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("info_id", infoid);
		// The callback takes no action in either case, so the outcome of the count update never
		// reaches the user.
		getResultByWebService("qhw1001", "func_sub1202", params,30000, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
			    if (result.getCode() == 0) {
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 1) {
				// A plsize of -1 means the detail screen sent no count, and the row is left as it
				// is.
				int plsize = data.getIntExtra("plsize", -1);
				int position = data.getIntExtra("position", -1);
				if (plsize > -1) {
					contactsItemAdaapter.getList().get(position).discuss_count = plsize;
					contactsItemAdaapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}	
	/**
	 * 加载特刊列表
	 *特刊获取特刊列表
	 * @param pageNo
	 *            页码
	 * @param Stringtype
	 *            first 初始化加载; more 加载更多; down 下拉刷新
	 */
	public void initData(int pageNo, final String Stringtype) {
		Map<String, Object> params = new HashMap<String, Object>();
		// type 1 searches by the feature title, other types by the key_word extra.
		if (type == 1) {
			params.put("keyWord", specialtitle);
		} else {
			params.put("keyWord", key_word);
		}
		
		params.put("featureId", specialid);
		params.put("pageSize", 20);
		// The pagenumber field is sent here, not pageNo.
		params.put("pageNo", pagenumber);
		getResultByWebServiceNoCache("qhw1001", "func_sub1205", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {			
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					InformationsJson json = JSON.parseObject(result.getMsg(),InformationsJson.class);
					if(json.getResultCode().equals("0")){
						List<InformationBean> mdBeans  = json.getResultList();
							// first and down both replace the list; only first also sets the
							// related label, which onResume otherwise keeps in step.
							if (Stringtype.equals("first")) {
								source.clear();
								source.addAll(mdBeans);
								//如果有数据就显示有扁平化关联布局如果没有就隐藏
								if(source.size()>0){
									aboutzx.setVisibility(View.VISIBLE);			
								}else{
									aboutzx.setVisibility(View.GONE);	
								}
								
							} else if (Stringtype.equals("down")) {
								source.clear();
								source.addAll(mdBeans);
							} else if (Stringtype.equals("more")) {
								// Example: with page 3 shown, load-more asks for page 4; an empty
								// reply brings pagenumber back to 3, so the next scroll asks for 4
								// again.
								if (mdBeans.size() > 0) {
									source.addAll(mdBeans);
								} else {
									 pagenumber -= 1;
									 T.showToastMsgText(mContext, "没有更多了");
								}
							}				
					} else if (Stringtype.equals("more")) {
						// A non-zero resultCode on load-more also undoes the page step, while
						// first and down leave the list unchanged.
						pagenumber -= 1;
					}
					contactsItemAdaapter.notifyDataSetChanged();
				} else {
					// A failed request undoes a load-more page step and shows the server message.
					if (Stringtype.equals("more")) {
						pagenumber -= 1;
					}
					T.showShort(mContext, result.getMsg());
				}
				// Both indicators are stopped on every outcome, so neither spinner stays on after
				// a failure.
				mSwipe.setRefreshing(false);
				listView.loadMoreFinished();
			}
		});
	}
	/**
	 * 获取 特刊头部数据 头部显示的 关注和描述
	 */
	private void initHeaderDate() {
		Map<String, Object> params = new HashMap<String, Object>();
		// featureId is sent here as the raw wapurl string, not as the parsed specialid.
		params.put("featureId", wapurl);
		getResultByWebServiceNoCache("qhw1001", "func_sub1206", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {			
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					SpecialHeanderBeanRes json = JSON.parseObject(result.getMsg(),SpecialHeanderBeanRes.class);
					if(json.getResultCode().equals("0")){
						List<SpecialHeanderBean> mdBeans  = json.getResultList();
						//如果mdBeans 长度等于0 没有头部数据
						if (mdBeans.size() > 0) {
							Glides.instance.load(mContext,MyURL.getImageUrl(specialimg), iv_cover);
							content.setText(specialcontent);
						}
					}
				} else {
					T.showShort(mContext, result.getMsg());
				}
			}
		});
	}

}
