/*
 * Shows the Bluetooth devices held by AutoBLE and lets the user connect or disconnect one device
 * at a time. It also sends a channel-select packet to the connected device. The screen registers
 * with NoticeCenter for search, connect, disconnect, state and channel notices. onRecvNotice
 * switches between the connected views (name, battery, channel) and the disconnected ones, saves a
 * Connect_Bluetooth flag of "1" or "0", and reports connects and disconnects to the userManage web
 * service. Every notice ends by copying AutoBLE's device list into the adapter's list, and
 * scanning runs between onStart and onStop while Bluetooth is on.
 */
package com.welrovio.quhuwai.activity.user;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.welrovio.libMedia.AutoBLE;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.user.setting.ModifyBluetoothNameActivity;
import com.welrovio.quhuwai.adapter.DeviceListAdapter;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.SharedPreferencesUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.SelectorView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceActivity extends BaseActivity implements NoticeCenter.NoticeDelegate,
		View.OnClickListener {
	private ImageButton device_title_back;
	private TextView device_tv_left;
	private TextView device_tv_right;
	private TextView device_tv_battery;
	private TextView device_tv_channel;
	private TextView device_tv_edit;
	private ListView device_listview;
	private RelativeLayout device_ll_main;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place from AutoBLE so
	 * the adapter keeps the same list object, and notifyDataSetChanged then redraws it.
	 */
	private List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();

	private DeviceListAdapter adapter;
	/**
	 * The channel picker; it stays open after a pick until the BLE_CONNECT_CHANNEL notice shows
	 * the chosen label and dismisses it.
	 */
	private Dialog mdialog;
	/**
	 * Label picked in the channel picker, shown in the channel view only once the
	 * BLE_CONNECT_CHANNEL notice arrives.
	 */
	private String chanel = "";
	/**
	 * Used only by openBluetooth; item clicks build their own ConfirmDialog instances.
	 */
	private ConfirmDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		dialog = new ConfirmDialog(this);
		listenBoadCast();
		// If AutoBLE cannot take the application context, a toast asks the user to check Bluetooth
		// settings, but the screen is still built.
		if (!AutoBLE.Instance().setContext(getApplicationContext()))
			T.showShort(this, "打开蓝牙失败,请检查蓝牙设置.");

		initView();
	}

	private void initView() {
		device_ll_main = (RelativeLayout) this
				.findViewById(R.id.device_ll_main);

		device_title_back = (ImageButton) this.findViewById(R.id.device_title_back);

		device_tv_battery =  (TextView) this.findViewById(R.id.device_tv_battery);

		device_tv_channel =  (TextView) this.findViewById(R.id.device_tv_channel);

		device_tv_edit = (TextView) this.findViewById(R.id.device_tv_edit);
		
		device_tv_left =  (TextView) this.findViewById(R.id.device_tv_left);
		
		device_tv_right =  (TextView) this.findViewById(R.id.device_tv_right);
		
		// Back, battery, channel and edit clicks all go to onClick, which has no case for the
		// battery view, so its clicks fall to default.
		device_title_back.setOnClickListener(this);
		device_tv_battery.setOnClickListener(this);
		device_tv_channel.setOnClickListener(this);

		device_tv_edit.setOnClickListener(this);

		device_listview = (ListView) this.findViewById(R.id.device_listview);

		List<BluetoothDevice> deviceList = AutoBLE.Instance().getDeviceList();

		list.clear();
		list.addAll(deviceList);

		adapter = new DeviceListAdapter(this, list);
		device_listview.setAdapter(adapter);

		device_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The device is taken by position from AutoBLE's current list and compared by
				// reference with the connected device to choose between the disconnect prompt and
				// the connect prompt.
				final BluetoothDevice dev = AutoBLE.Instance().getDeviceList()
						.get(position);
				if (dev == AutoBLE.Instance().getConnectedDevice()) {
					// 断开
					final ConfirmDialog dialog = new ConfirmDialog(
							DeviceActivity.this);
					dialog.setContent("断开设备");
					dialog.setButtonText("断开", "取消");
					dialog.show();
					dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

						@Override
						public void onConfirm() {
							showProgressDialog("正在断开...");
							// The result comes back as BLE_DISCONNECT_BROADCAST, whose handler
							// calls closeAlertDialog.
							AutoBLE.Instance().disConnectDevice();

						}

						@Override
						public void onCancel() {
						}
					});
				} else {
					final BluetoothDevice device = AutoBLE.Instance()
							.getConnectedDevice();
					ConfirmDialog dialog = new ConfirmDialog(DeviceActivity.this);
					// Only one device may be connected: with one already connected this dialog has
					// just an OK button and no listener, so nothing is connected.
					if (device != null) {
						// 先断开
						dialog.setButtonText("确定", null);
						dialog.setContent("当前已连接有设备\n请断开后再连接其他设备");
						dialog.show();
					} else {
						dialog.setContent("连接设备");
						dialog.setButtonText("连接", "取消");
						dialog.show();
						dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

							@Override
							public void onConfirm() {
								showProgressDialog("正在连接...");
								// The connect result arrives later as BLE_CONNECT_BROADCAST; the
								// delayed task below closes the dialog after 10 000 ms and, if no
								// device is connected by then, calls disConnectDevice to end the
								// pending attempt.
								AutoBLE.Instance().connectDevice(dev);

								// 10秒后执行.
								delayedExecute(10 * 1000, new Runnable() {

									@Override
									public void run() {
										closeAlertDialog();
										if (AutoBLE.Instance()
												.getConnectedDevice() == null)
											AutoBLE.Instance()
													.disConnectDevice();
									}
								});
							}

							@Override
							public void onCancel() {
							}
						});
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every return to the screen; with a connected device the connected views
		// show its name, or its address when the name is empty, and with none the views are left
		// as they are.
		List<BluetoothDevice> deviceList = AutoBLE.Instance().getDeviceList();
		list.clear();
		list.addAll(deviceList);
		adapter.notifyDataSetChanged();
		device_ll_main.postInvalidate();
		
		BluetoothDevice device = AutoBLE.Instance().getConnectedDevice();
		if (device != null) {
			device_tv_left.setVisibility(View.GONE);
			device_tv_right.setVisibility(View.GONE);
			device_tv_edit.setVisibility(View.VISIBLE);
			device_tv_battery.setVisibility(View.VISIBLE);
			device_tv_channel.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(device.getName()))
				device_tv_edit.setText(device.getName());
			else
				device_tv_edit.setText(device.getAddress());
		}


	}

	@Override
	protected void onStart() {
		super.onStart();
		listenBoadCast();

		// 检查设备并打开侦听
		AutoBLE.BLE_State state = AutoBLE.Instance().getBleState();
		// STATE_OFF shows the prompt that opens system settings; scanning starts here only for
		// STATE_ON, and for a state such as turning on the later STATE_ON notice starts it.
		if (state.equals(AutoBLE.BLE_State.STATE_OFF)) {
			openBluetooth();// 弹出对话框显示蓝牙已经关闭
		}
		if (AutoBLE.Instance().getBleState().equals(AutoBLE.BLE_State.STATE_ON))
			AutoBLE.Instance().startScanDevice();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing the delegate stops notices while the screen is not visible; onStart registers
		// again.
		NoticeCenter.Instance().RemoveDelegate(this);
		if (AutoBLE.Instance().getBleState().equals(AutoBLE.BLE_State.STATE_ON))
			AutoBLE.Instance().stopScanDevice();
	}

	private void listenBoadCast() {
		NoticeCenter.Instance().AddDelegate("BLE_SEARCH_BROADCAST", this);
		NoticeCenter.Instance().AddDelegate("BLE_CONNECT_BROADCAST", this);
		NoticeCenter.Instance().AddDelegate("BLE_DISCONNECT_BROADCAST",
				this);
		NoticeCenter.Instance().AddDelegate("BLE_STATE_BROADCAST", this);
		NoticeCenter.Instance().AddDelegate("BLE_CONNECT_CHANNEL", this);

	}

	@Override
	public void onRecvNotice(final String noticeName, final Object obj) {
		// Notices may come from other threads, so all view work runs through doInForeground.
		doInForeground(new Runnable() {
			@Override
			public void run() {
				if (noticeName.equals("BLE_CONNECT_BROADCAST")) {
					// A null payload means the connect failed, and the saved flag goes back to
					// "0".
					if (obj == null) {
						T.showShort(DeviceActivity.this, "连接失败");
						SharedPreferencesUtil.save(DeviceActivity.this,
								"Connect_Bluetooth", "0");
					} else {
						device_tv_left.setVisibility(View.GONE);
						device_tv_right.setVisibility(View.GONE);
						device_tv_edit.setVisibility(View.VISIBLE);
						device_tv_battery.setVisibility(View.VISIBLE);
						device_tv_channel.setVisibility(View.VISIBLE);
						BluetoothDevice device = AutoBLE.Instance()
								.getConnectedDevice();
						if (StringUtils.isNotEmpty(device.getName()))
							device_tv_edit.setText(device.getName());
						else
							device_tv_edit.setText(device.getAddress());

						// With payload 13857 the connected views are still shown, but the toast,
						// RESULT_OK, the "1" flag and the connect usage report are skipped.
						if (!obj.equals(13857)) {
							T.showShort(DeviceActivity.this, "连接成功");
							DeviceActivity.this.setResult(RESULT_OK);
							SharedPreferencesUtil.save(DeviceActivity.this,
									"Connect_Bluetooth", "1");
							userDeviceUsage(0);
						}
						device_ll_main.postInvalidate();
					}
					// These steps run after both success and failure: the dialog closes, the
					// first-link flag is set and channel 1 is sent.
					closeAlertDialog();
					AutoBLE.Instance().setFirstLink(true);
					sendChannelSet(1); // 默认一频道

				} else if (noticeName.equals("BLE_DISCONNECT_BROADCAST")) {
					// Switches back to the disconnected views, clears the saved flag and reports
					// usage type 1.
					device_tv_channel.setVisibility(View.GONE);
					device_tv_battery.setVisibility(View.GONE);
					device_tv_edit.setVisibility(View.GONE);
					device_tv_left.setVisibility(View.VISIBLE);
					device_tv_right.setVisibility(View.VISIBLE);
					device_ll_main.postInvalidate();

					SharedPreferencesUtil.save(DeviceActivity.this,
							"Connect_Bluetooth", "0");
					T.showShort(DeviceActivity.this, "断开成功");
					userDeviceUsage(1);
					closeAlertDialog();
				} else if (noticeName.equals("BLE_STATE_BROADCAST")) {
					L.i("WZKJ", "蓝牙状态  " + obj.toString());
					// For this notice the payload must be a BLE_State, since the cast fails for
					// any other type.
					AutoBLE.BLE_State state = (AutoBLE.BLE_State) obj;

					if (state.equals(AutoBLE.BLE_State.STATE_OFF)) {
						device_listview.setVisibility(View.INVISIBLE);
						T.showShort(DeviceActivity.this, "蓝牙已关闭");
						AutoBLE.Instance().stopScanDevice();// 已经停止扫描设备了.
						SharedPreferencesUtil.save(DeviceActivity.this,
								"Connect_Bluetooth", "0");

					} else if (state.equals(AutoBLE.BLE_State.STATE_ON)) {
						device_listview.setVisibility(View.VISIBLE);
						T.showShort(DeviceActivity.this, "蓝牙已开启");
						// STATE_ON restarts scanning and refills the list at once, before the
						// shared refresh below does it again.
						AutoBLE.Instance().startScanDevice();
						// 把设备扫描出来
						List<BluetoothDevice> deviceList = AutoBLE.Instance()
								.getDeviceList();

						list.clear();
						list.addAll(deviceList);
						adapter.notifyDataSetChanged();
					} else if (state.equals(AutoBLE.BLE_State.STATE_TURNING_ON)) {
						device_listview.setVisibility(View.VISIBLE);
						T.showShort(DeviceActivity.this, "蓝牙正在开启");
					}
				} else if (noticeName.equals("BLE_SEARCH_BROADCAST")) {
					// 列表在下方统一刷新
				} else if (noticeName.equals("BLE_CONNECT_CHANNEL")) {
					T.showShort(DeviceActivity.this, "频道切换成功");
					if (mdialog !=null){
					device_tv_channel.setText(chanel);
					mdialog.dismiss(); 
					}
				}
				// Shared tail for every notice, including BLE_SEARCH_BROADCAST, whose branch does
				// nothing else; a null list from AutoBLE leaves the list empty.
				List<BluetoothDevice> deviceList = AutoBLE.Instance()
						.getDeviceList();
				list.clear();
				if (deviceList != null) {
					list.addAll(deviceList);
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_title_back:
			this.finish();
			break;
		case R.id.device_tv_edit:
			// Reads the name from the connected device, so this needs a device to be connected.
			startActivity(new Intent(this, ModifyBluetoothNameActivity.class)
					.putExtra("bluetooth_name", AutoBLE.Instance()
							.getConnectedDevice().getName()));
			break;
		case R.id.device_tv_channel:
			chooseChannel(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 设备操作
	 */
	private void deviceOperate() {
		// Opens the operate screen only with a connected device; otherwise a toast is shown.
		if (AutoBLE.Instance().getConnectedDevice() == null) {
			Toast.makeText(DeviceActivity.this, "当前没有设备连接，不能使用设备操作功能",
					500).show();
		} else {
			startActivity(new Intent(DeviceActivity.this,
					DeviceOperateActivity.class));
		}
	}

	private void chooseChannel(View v) {

		mdialog = new Dialog(this, R.style.Dialog_Select_Channel_Fullscreen);
		mdialog.show();
		// Labels one to twenty in order, so list index i maps to channel i + 1 for sendChannelSet.
		final List<String> item = new ArrayList<String>(20);
		item.add("一频道");
		item.add("二频道");
		item.add("三频道");
		item.add("四频道");
		item.add("五频道");
		item.add("六频道");
		item.add("七频道");
		item.add("八频道");
		item.add("九频道");
		item.add("十频道");
		item.add("十一频道");
		item.add("十二频道");
		item.add("十三频道");
		item.add("十四频道");
		item.add("十五频道");
		item.add("十六频道");
		item.add("十七频道");
		item.add("十八频道");
		item.add("十九频道");
		item.add("二十频道");
				
		Window window = mdialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.select_channel,
				null);
		SelectorView selectorView = (SelectorView) view
				.findViewById(R.id.channel_select);
		final List<List<String>> items = new ArrayList<List<String>>();
		items.add(item);
		// SelectorView takes a list of columns; here there is a single column starting at index 0,
		// so values[0] is the picked label.
		selectorView.setItems(items, 0);
		selectorView
				.setSelectorviewButtonListener(new SelectorView.SelectorviewButtonListener() {

					@Override
					public void onOKBtnCheck(String[] values) {
						for (int i = 0; i < item.size(); i++) {
							// The first entry that matches the picked label decides the channel; a
							// pick does not dismiss the picker.
							if (values[0] == item.get(i)) {
								AutoBLE.Instance().setFirstLink(true);
								sendChannelSet(i + 1);
								chanel = values[0];
								break;
							}
						}
					}

					@Override
					public void onCancelBtnCheck() {
						mdialog.dismiss();
					}
				});
		window.setContentView(view);
	}

	private void openBluetooth() {
		dialog.setContent("您还未开启蓝牙,不能连接伴侣.请开启蓝牙");
		dialog.setButtonText("确定", "取消");
		dialog.show();
		dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

			@Override
			public void onConfirm() {
				// Opens the general system settings screen rather than a Bluetooth one; Cancel
				// does nothing.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/*
	 * 设备使用情况
	 * 
	 * @param type int 类型:1断开,0连接
	 */
	public void userDeviceUsage(int type) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("type", type);
		getResultByWebServiceNoCache("userManage", "deviceUsage", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// A non-zero code shows the server message; success is silent.
						if (result.getCode() != 0) {
							T.showShort(DeviceActivity.this, result.getMsg());
							return;
						}

					}
				});
	}
	
	public void sendChannelSet(int i) {
		// Builds a fixed 20-byte packet: bytes 0 to 6 and 11 to 19 are constants, and bytes 7 to
		// 10 carry the rate for channel i.
		byte[] buf = new byte[20];
		buf[0] = (byte) 0xA0;
		buf[1] = (byte) 0x0B;
		buf[2] = (byte) 0x80;
		buf[3] = (byte) 0x10;
		buf[4] = (byte) 0xAF;
		buf[5] = (byte) 0xB0;
		buf[6] = (byte) 0x10;
		
		// 频率值按大端序写入 buf[7..10]
		int rate = rateCalculation(i);
		byte[] ratelist = new byte[4];
		// Example for channel 1: rate 6556000 is 0x00640960, giving bytes 00 64 09 60.
		ratelist[0] = (byte) (rate >> 24 & 0xFF);
		ratelist[1] = (byte) (rate >> 16 & 0xFF);
		ratelist[2] = (byte) (rate >> 8 & 0XFF);
		ratelist[3] = (byte) (rate & 0xFF);
		buf[7] = ratelist[0];
		buf[8] = ratelist[1];
		buf[9] = ratelist[2];
		buf[10] = ratelist[3];

		buf[11] = (byte) 0x5E;
		buf[12] = (byte) 0xF1;
		buf[13] = (byte) 0x00;
		buf[14] = (byte) 0x00;
		buf[15] = (byte) 0x00;
		buf[16] = (byte) 0xF0;
		buf[17] = (byte) 0x58;
		buf[18] = (byte) 0x0F;
		buf[19] = (byte) 0x85;

		// Nothing here waits for an answer; the screen reacts only when the BLE_CONNECT_CHANNEL
		// notice arrives.
		AutoBLE.Instance().sendSliceData(buf);
		
	}
	
	

	private int rateCalculation(int i) {
		double rate=0; //次频率为蓝牙的频道，蓝牙频道
		// Channels 1 to 20 step by 0.0125 from 409.75; any other i leaves rate at 0, so the method
		// returns 0.
		switch(i){
		case 1:rate=409.75;break;
		case 2:rate=409.7625;break;
		case 3:rate=409.775;break;
		case 4:rate=409.7875;break;
		case 5:rate=409.8;break;
		case 6:rate=409.8125;break;
		case 7:rate=409.825;break;
		case 8:rate=409.8375;break;
		case 9:rate=409.85;break;
		case 10:rate=409.8625;break;
		case 11:rate=409.875;break;
		case 12:rate=409.8875;break;
		case 13:rate=409.9;break;
		case 14:rate=409.9125;break;
		case 15:rate=409.925;break;
		case 16:rate=409.9375;break;
		case 17:rate=409.95;break;
		case 18:rate=409.9625;break;
		case 19:rate=409.975;break;
		case 20:rate=409.9875;break;
		}
		// Scaling by 16000 makes each step about 200; channel 1 gives 409.75 * 16000 = 6556000,
		// and the int cast drops any fraction left by the double product.
		return (int)(16000*rate);
	}
}
