/*
 * Manages the user's emergency contacts in a pull-to-refresh list. The list `datas` is the single
 * source the adapter renders. It is filled from the local EmergencyContactDAO by getNativeData, or
 * from the "getEmergContact" web service by getData, which also writes the server list back to the
 * DAO. Each load clears and refills `datas` and then calls setEditStatus, which sets the
 * action-bar label and hides the add button once three contacts exist. The right action-bar item
 * toggles a delete mode that shows per-row delete buttons. Deleting calls "delEmergContact" and
 * then removes the local row, queuing a SyncInfo record when the server did not confirm.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.bean.EmergencyContact;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.EmergencyContactJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.EmergencyContactDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 紧急联系人
 */
public class EmergencyContactActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Rows are addressed by their index here, so every index captured in a row listener refers to
	 * this list as it stood when the row was bound.
	 */
	private List<EmergencyContact> datas = new ArrayList<EmergencyContact>();
	private TextView actionbar_right;
	private Button add_contact_btn;
	private LayoutInflater inflater;
	private PullToRefreshListView example_lv_list;
	private SwipAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_contact);
		((TextView)findViewById(R.id.actionbar_title)).setText("紧急联系人管理");
		inflater = getLayoutInflater();
		// initview must run before getNativeData, because getNativeData touches the adapter and
		// setEditStatus touches actionbar_right and add_contact_btn.
		initview();
		getNativeData();
	}
	
	private void initview() {
		add_contact_btn = (Button) findViewById(R.id.add_contact_btn);
		actionbar_right = (TextView)findViewById(R.id.actionbar_right);
		actionbar_right.setVisibility(View.VISIBLE);
		actionbar_right.setOnClickListener(this);
		example_lv_list = (PullToRefreshListView)findViewById(R.id.example_lv_list);
		adapter = new SwipAdapter();
		example_lv_list.setAdapter(adapter);
		example_lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
	}
	
	/**
	 * Reloads `datas` from the local table. A null result leaves the current list and labels
	 * unchanged, while an empty list clears them.
	 */
	private void getNativeData() {
		List<EmergencyContact> list = EmergencyContactDAO.getInstance().findAll();
		if(list!=null){
			datas.clear();
			datas.addAll(list);
			setEditStatus();
			adapter.notifyDataSetChanged();
		}
	}

	// 紧急联系人
    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebServiceNoCache("userManage", "getEmergContact", params,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if(result.getCode()==0){
                            EmergencyContactJson parseObject = JSON.parseObject(
                            		result.getMsg(), EmergencyContactJson.class);
                            if("0".equals(parseObject.getResultCode())){
                            	datas.clear();
								datas.addAll(parseObject.getResultList());
                            	adapter.notifyDataSetChanged();
								EmergencyContactDAO.getInstance().createOrUpdateAll(datas);
								setEditStatus();
                            }else{
                            	T.showShort(EmergencyContactActivity.this, parseObject.getMessage());
                            }
                        }else{
                            getNativeData();
                        }
                        example_lv_list.onRefreshComplete();
                    }
                });
    }

	/**
	 * The right item flips the adapter's delete mode. Its label reads "完成" while deleting and "编辑"
	 * otherwise, and the adapter redraws so the delete icons appear or disappear.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			adapter.isDelete = !adapter.isDelete;
			if(adapter.isDelete){
				actionbar_right.setText("完成");
			}else{
				actionbar_right.setText("编辑");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.add_contact_btn:
			startActivity(new Intent(this, EmergencyContactInfoActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Delete mode is kept on the adapter (`isDelete`) and is read both by getView and by
	 * setEditStatus.
	 */
	class SwipAdapter extends BaseAdapter{
		
		public boolean isDelete = false;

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
			// Ids are just positions, so they change whenever the list is reloaded.
			return position;
		}

		/**
		 * Recycles rows through a Holder stored in the view tag. Listeners are set again on each
		 * bind because a recycled view may now show a different position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.nergli_item, null);
				holder = new Holder();
				holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
				holder.phonetext = (TextView) convertView.findViewById(R.id.phonetext);
				holder.emergency_delete_btn = (ImageView) convertView.findViewById(R.id.emergency_delete_btn);
				holder.emergency_ll = convertView.findViewById(R.id.emergency_ll);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.nametext.setText(datas.get(position).contact_name);
			holder.phonetext.setText(datas.get(position).mobile);
			// In delete mode, the delete icon opens a confirmation dialog. Confirming deletes the
			// row at the position captured when this view was bound.
			if(isDelete){
				holder.emergency_delete_btn.setVisibility(View.VISIBLE);
				holder.emergency_delete_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConfirmDialog dialog = new ConfirmDialog(EmergencyContactActivity.this);
						dialog.setButtonText("确定", "取消");
						dialog.setContent("是否删除:"+datas.get(position).contact_name);
						dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
							@Override
							public void onConfirm() {
								L.i("WZKJ", "position  "+position+"紧急联系人数据  "+datas.get(position).contact_name
										+" mobile "+datas.get(position).mobile+" id "+datas.get(position).emg_id );
								deleteContact(position);
							}
							@Override
							public void onCancel() {
							}
						});
						dialog.show();
					}
				});
			}else{
				// The icon is only hidden here. A listener from an earlier bind stays attached,
				// but it cannot be tapped while the icon is gone.
				holder.emergency_delete_btn.setVisibility(View.GONE);
			}
			// Tapping the row opens the edit screen with this contact passed as a Serializable
			// extra under "contact".
			holder.emergency_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EmergencyContactActivity.this, EmergencyContactInfoActivity.class);
					intent.putExtra("contact", (Serializable) datas.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class Holder{
			TextView nametext;
			TextView phonetext;
			ImageView emergency_delete_btn;
			View emergency_ll;
		}
		
	}
	
	private void deleteContact2(final int position){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("emgId", datas.get(position).emg_id);
		showProgressDialog("正在删除");
		deleteNative2(datas.get(position));
		getResultByWebServiceNoCache("userManage", "delEmergContact", params,
				   new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if(result.getCode()==0){
								BaseJsonObj parseObject = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
								T.showShort(EmergencyContactActivity.this, parseObject.getMessage());
						}else{
							T.showShort(EmergencyContactActivity.this, "没有网络连接,本地删除成功");
						}
						closeAlertDialog();
					}
				});
	}
	
	/**
	 * The contact object is captured before the async call, so the callback removes that same
	 * contact even if `datas` is reloaded meanwhile. Server success deletes locally with no sync
	 * record. A server refusal or no reply deletes locally and queues a sync record with status 1.
	 */
	private void deleteContact(final int position){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("emgId", datas.get(position).emg_id);
		showProgressDialog("正在删除");
		final EmergencyContact contact = datas.get(position);
		getResultByWebServiceNoCache("userManage", "delEmergContact", params,
				   new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if(result.getCode()==0){
								BaseJsonObj parseObject = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
								if("0".equals(parseObject.getResultCode())){
									L.i("WZKJ", "网络删除成功    position  "+position+"紧急联系人数据  "+contact.contact_name
											+" mobile "+contact.mobile+" id "+contact.emg_id);
									deleteNative(contact, false);
								}else{
									L.i("WZKJ", "网络删除失败    position  "+position+"紧急联系人数据  "+contact.contact_name
											+" mobile "+contact.mobile+" id "+contact.emg_id);
									deleteNative(contact, true);
								}
								T.showShort(EmergencyContactActivity.this, parseObject.getMessage());
						}else{
							L.i("WZKJ", "本地删除成功    position  "+position+"紧急联系人数据  "+contact.contact_name
									+" mobile "+contact.mobile+" id "+contact.emg_id);
							deleteNative(contact, true);
							T.showShort(EmergencyContactActivity.this, "没有网络连接,本地删除成功");
						}
						closeAlertDialog();
					}
				});
	}
	
	/**
	 * Removes the contact from the local table, optionally queues a SyncInfo entry, then reloads
	 * `datas`, which also updates the labels and the add button.
	 */
	private void deleteNative(EmergencyContact contact, boolean isNeedSync){
		EmergencyContactDAO.getInstance().delete(contact);
		if(isNeedSync){
			saveSyncInfo(contact, 1);
		}
		getNativeData();
	}
	
	private void deleteNative2(EmergencyContact contact){
		SyncInfo friend = new SyncInfo();
		friend.content = JSON.toJSONString(contact);
		friend.remoteTableName = "emgContact";
		friend.userId = AppConfig.getUserInfo().getUser_id();
		SyncInfoDAO.getInstance().saveOrUpdate(friend);
		
		EmergencyContactDAO.getInstance().delete(contact);
		getNativeData();
		example_lv_list.onRefreshComplete();
	}
	
	/**
	 * Stores the contact as JSON in a SyncInfo row for the "emgContact" remote table under the
	 * current user id, with the given status.
	 */
	private void saveSyncInfo(EmergencyContact contact, int status) {
		SyncInfo friend = new SyncInfo();
		friend.content = JSON.toJSONString(contact);
		friend.remoteTableName = "emgContact";
		friend.status = status;
		friend.userId = AppConfig.getUserInfo().getUser_id();
		SyncInfoDAO.getInstance().saveOrUpdate(friend);
	}

	/**
	 * This runs every time the screen becomes visible, including after returning from the edit
	 * screen. Local rows show at once, and the async server reply later replaces them.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getData();
		getNativeData();
		setEditStatus();
	}
	
	/**
	 * Example: with 0 contacts the label is blank, the add button shows and delete mode is reset.
	 * With 1 or 2 contacts the label follows the mode and the add button shows. With 3 contacts
	 * the add button is hidden, and it reappears when a delete brings the count down to 2.
	 */
	private void setEditStatus(){
		if(datas.size()==0){
			actionbar_right.setText("");
			add_contact_btn.setVisibility(View.VISIBLE);
			adapter.isDelete = false;
		}else if(datas.size()>0&&datas.size()<3){
			if(adapter.isDelete){
				actionbar_right.setText("完成");
			}else{
				actionbar_right.setText("编辑");
			}
			add_contact_btn.setVisibility(View.VISIBLE);
		}else if(datas.size()>=3){
			if(adapter.isDelete){
				actionbar_right.setText("完成");
			}else{
				actionbar_right.setText("编辑");
			}
			add_contact_btn.setVisibility(View.GONE);
			
		}
	}
	

}
