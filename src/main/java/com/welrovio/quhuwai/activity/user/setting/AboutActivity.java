/*
 * Builds the About screen: a fixed four-row list whose first row reports update status, plus the
 * installed version name. onCreate reads the package info, builds the list and then asks the web
 * service for the latest version. When the reported app_id is greater than the installed
 * versionCode, the first row's status turns to 1, and only then does tapping that row offer to
 * start UpdateService with the download URL. The row list, its adapter and the version field are
 * shared by the click listener, the web callback and the adapter's row rendering.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.user.WebActivity;
import com.welrovio.quhuwai.bean.AboutObj;
import com.welrovio.quhuwai.bean.Version;
import com.welrovio.quhuwai.bean.jsonObj.VersionJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.UpdateService;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity {

	/**
	 * Latest version returned by the server; it stays null until examineNewVersion's callback
	 * succeeds, so the adapter checks it before showing a version string.
	 */
	private Version version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView)findViewById(R.id.actionbar_title)).setText("关于");
		try {
			// A failed lookup leaves packageInfo null, and initView's catch around the version
			// label absorbs the exception that follows.
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initView must run before examineNewVersion because the callback writes into objs and
		// calls adapter, both of which are created there.
		initView();
		examineNewVersion();
		
	}
	
	private void initView() {
		// Row order fixes the click positions 0 to 3 handled below. Status 0 and status 2 pick the
		// adapter's up-to-date text and blank text; status 1 is set only later by
		// examineNewVersion.
		objs.add(new AboutObj(0, "已是最新版本"));
		objs.add(new AboutObj(2, "服务协议"));
		objs.add(new AboutObj(2, "联系我们"));
		objs.add(new AboutObj(2, "建议与留言"));
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter(objs, R.layout.about_listitem, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					AboutObj aboutObj = objs.get(0);
					// Status 1 is set only after version has been assigned, so version.app_url is
					// non-null on this path.
					if (aboutObj.getStatus()==1) {
						showConfirmDialog("提示", "点击确定更新哦！", new BaseCallBack() {
							
							@Override
							public void callBack() {
								
								Toast.makeText(AboutActivity.this,"开始下载", Toast.LENGTH_LONG).show();
								Intent mintent=new Intent(AboutActivity.this,
										UpdateService.class);
								mintent.putExtra("Key_App_Name", "趣户外");
								mintent.putExtra("Key_Down_Url",version.app_url);
								startService(mintent);
							}
						});
					}else {
						T.showShort(AboutActivity.this, "当前已是最新版本");
					}
					break;
				case 1:
					startActivity(new Intent(AboutActivity.this, WebActivity.class)
								.putExtra("title", "服务协议").
								putExtra("url", "http://www.agreement.example/ServiceAgreement.html"));
					break;
				case 2:
					//联系我们
					Intent contactUsIntent = new Intent(AboutActivity.this, ContactUsActivity.class);
					startActivity(contactUsIntent);
					break;
				case 3:
					startActivity(new Intent(AboutActivity.this, HelpFeedbackActivity.class));
					break;
				}
			}
		});
		// Runs after setAdapter because it measures each row through the list's adapter.
		setListViewHeight();
		TextView about_versionname_tv = (TextView) this.findViewById(R.id.about_versionname_tv);
		//获取当前测版本名称
        try {
			about_versionname_tv.setText(packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void examineNewVersion() {
		Map<String, Object>params = new HashMap<String, Object>();
		// An empty parameter map is sent. Only a result code of 0 is parsed; any other outcome
		// leaves row 0 at status 0.
		getResultByWebService("appVersion", "getAPPVersion", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				if (result.getCode()==0) {
					VersionJson versionJson = JSON.parseObject(result.getMsg(), VersionJson.class);
					// Both resultCode "0" and "1" are accepted, and only the first entry of
					// resultList is used.
					if ("0".equals(versionJson.getResultCode())||
							"1".equals(versionJson.getResultCode())) {
						version = versionJson.getResultList().get(0);
						//查询当前的版本号
						PackageManager pm = getPackageManager();
						try {
							PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
							// Example: app_id 12 against installed versionCode 10 marks row 0 as
							// updatable. An equal or lower app_id leaves it unchanged, though the
							// list is refreshed either way.
							if (version.app_id > info.versionCode) {
								objs.get(0).setStatus(1);
							}
							adapter.notifyDataSetChanged();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * 计算listview高度
	 */
	private void setListViewHeight() {
		// Sums each row's height measured with unspecified size specs (measure(0, 0)), adds one
		// divider per gap between rows, and fixes the list's layout height to that total so every
		// row fits. Example: four rows of 48 px with a 2 px divider give 192 + 3 * 2 = 198 px.
		int totalHeight = 0;
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = (ListAdapter) listview.getAdapter();
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listview);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		totalHeight += listview.getDividerHeight() * (listAdapter.getCount() - 1);
		listview.getLayoutParams().height = totalHeight;
	}

	private PackageInfo packageInfo;
	private ListView listview;
	private List<AboutObj> objs = new ArrayList<AboutObj>();
	private ListAdapter adapter;

	/**
	 * Renders rows from the same list object as objs, so changes to objs appear after
	 * notifyDataSetChanged. A Holder caches the three child views of each recycled row.
	 */
	class ListAdapter extends BaseAdapter {

		private int layoutId;

		private List<AboutObj> datas;

		private LayoutInflater inflater;

		public ListAdapter(List<AboutObj> datas, int layoutId, Context context) {
			this.datas = datas;
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			AboutObj item = datas.get(position);
			if (convertView==null) {
				holder = new Holder();
				convertView = inflater.inflate(layoutId, null);
				holder.textView = (TextView)convertView.findViewById(R.id.textView);
				holder.statustext = (TextView)convertView.findViewById(R.id.statustext);
				holder.arrowimg = (ImageView)convertView.findViewById(R.id.arrowimg);
				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}
			// Status 1 shows the server's app_version only when version is known; status 2 clears
			// the status text.
			switch (item.getStatus()) {
			case 0:
				holder.statustext.setText("已是最新版");
				break;
			case 1:
				if (version!=null) {
					holder.statustext.setText("有新版本:"+version.app_version);
				}else {
					holder.statustext.setText("已是最新版");
				}
				break;
			case 2:
				holder.statustext.setText("");
			}
			// Only row 0, the update row, hides the arrow image.
			if (position==0) {
				holder.arrowimg.setVisibility(View.GONE);
			}
			holder.textView.setText(item.getText());
			return convertView;
		}

		class Holder {
			TextView textView, statustext;
			ImageView arrowimg;
		}

	}

}
