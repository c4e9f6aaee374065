/*
 * Lists the system notices from MySysNoticeDAO and reloads them on resume and whenever
 * NoticeCenter sends the new-notice event between onResume and onStop. Tapping a row marks the
 * notice read, in the database and in memory, then opens a detail screen chosen by its type. The
 * header button switches the adapter's delete mode, and the delete callback removes a notice by
 * rowId from the database and then from the adapter. The notice list is a static field, shared by
 * every instance of this activity, and loadMessage clears and refills it in place.
 */
package com.welrovio.quhuwai.activity.sysNotice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.actdetail.ActDetailActivity;
import com.welrovio.quhuwai.activity.actdetail.TravelDetailActivity;
import com.welrovio.quhuwai.adapter.SysNoticeAdapter;
import com.welrovio.quhuwai.bean.MySysNotice;
import com.welrovio.quhuwai.db.MySysNoticeDAO;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;

import java.util.ArrayList;
import java.util.List;

/** 系统信息 */
public class SysNoticeListActivity extends BaseActivity {
	private LinearLayout sysnotice_no_data;
	private ListView sysnotice_msglistView;
	private TextView sysnotice_edit_btn;
	private SysNoticeAdapter sysNoticeAdapter;
	/**
	 * Static, so every instance of the activity and its adapter read the same list, which
	 * loadMessage refills.
	 */
	private static List<MySysNotice> sysNoticeList = new ArrayList<MySysNotice>();
	
	/**
	 * Created on the first resume and reused afterwards, so onStop removes the same object that
	 * onResume added.
	 */
	private NoticeCenter.NoticeDelegate noticeDelegate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysnotice_activity);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (noticeDelegate == null) {
			noticeDelegate = new NoticeCenter.NoticeDelegate() {

				@Override
				public void onRecvNotice(String noticeName, Object obj) {
					if ("ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ"
							.equals(noticeName)) {
						loadMessage();
					}
				}
			};
		}

		// Registered on every resume and removed in onStop, so incoming notices trigger a reload
		// only while the activity is past onResume and not yet stopped.
		NoticeCenter.Instance().AddDelegate(
				"ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ",
				noticeDelegate);

		loadMessage();
	}

	@Override
	public void onStop() {
		super.onStop();
		NoticeCenter.Instance().RemoveDelegate(noticeDelegate);
	}

	private void initView() {
		sysnotice_no_data = (LinearLayout) this
				.findViewById(R.id.sysnotice_no_data);
		sysnotice_msglistView = (ListView) findViewById(R.id.sysnotice_msglist);
		sysNoticeAdapter = new SysNoticeAdapter(sysNoticeList,
				getApplicationContext());
		sysnotice_msglistView.setAdapter(sysNoticeAdapter);

		sysnotice_edit_btn = (TextView) findViewById(R.id.sysnotice_edit_btn);
		sysnotice_edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("编辑".equals(sysnotice_edit_btn.getText().toString())) {
					sysNoticeAdapter.setDelete(true);
					sysNoticeAdapter.notifyDataSetChanged();
					sysnotice_edit_btn.setText("取消");
				} else {
					sysNoticeAdapter.setDelete(false);
					sysNoticeAdapter.notifyDataSetChanged();
					sysnotice_edit_btn.setText("编辑");
				}

			}
		});

		sysnotice_msglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sysNoticeList == null || sysNoticeList.size() == 0) {
					return;
				}

				MySysNotice sysNotice = sysNoticeList.get(position);
				// Only unread notices are written to the database; the unread icon is hidden in
				// place when the row layout contains it.
				if (!sysNotice.isReaded) {
					MySysNoticeDAO.getInstance().setReaded(sysNotice);
					sysNotice.isReaded = true;
					
					if(view.findViewById(R.id.sysnotice_read_icon) != null){
						view.findViewById(R.id.sysnotice_read_icon).setVisibility(View.INVISIBLE);
					}
				}
				Intent intent = new Intent();
				boolean isDispose = false;// 是否需要处理
				// 是通知类型
				switch (sysNotice.type) {
				case 20:
				case 21:
				case 22:
				case 23:
					Intent mintent1 = new Intent(SysNoticeListActivity.this,
							TravelDetailActivity.class);
					mintent1.putExtra("actId", sysNotice.targetId);
					startActivity(mintent1);
					break;
				case 24:
				case 25:
				case 26:
				case 27:
					Intent intent2 = new Intent(SysNoticeListActivity.this,
							ActDetailActivity.class);
					intent2.putExtra("userId", sysNotice.fromUserId);
					intent2.putExtra("actId", sysNotice.targetId);
					startActivity(intent2);
					break;
				default:
					break;
				}
				
				if (isDispose) {
					intent.putExtra("findId", sysNotice.targetId);
					startActivity(intent);
				}
			}
		});

		sysNoticeAdapter
				.setOnItemDeleteListener(new OnItemDeleteListener() {

					@Override
					public void OnItemDelete(int id, View view) {

						// Deletes by rowId in the database before removing the row, animating when
						// a row view is supplied.
						if (sysNoticeList != null && sysNoticeList.size() > id) {
							MySysNotice mySysNotice = sysNoticeList.get(id);
							MySysNoticeDAO.getInstance().deleteById(
									mySysNotice.rowId);
							if (view != null) {
								sysNoticeAdapter.removeItemByAnim(view, id);
							} else {
								sysNoticeAdapter.removeItem(id);
							}
						}
					}
				});
	}

	/**
	 * The DAO's result is added straight into the static list after it is cleared. The adapter is
	 * notified only when the list is non-empty; when it is empty, the list view is hidden and the
	 * placeholder is shown instead.
	 */
	private void loadMessage() {
		sysNoticeList.clear();

		List<MySysNotice> noticeList = MySysNoticeDAO.getInstance()
				.getSystemMsgs();

		sysNoticeList.addAll(noticeList);

		if (sysNoticeList == null || sysNoticeList.size() <= 0) {
			sysnotice_msglistView.setVisibility(View.GONE);
			sysnotice_no_data.setVisibility(View.VISIBLE);
		} else {
			sysnotice_msglistView.setVisibility(View.VISIBLE);
			sysnotice_no_data.setVisibility(View.GONE);
			sysNoticeAdapter.notifyDataSetChanged();
		}
	}

}
