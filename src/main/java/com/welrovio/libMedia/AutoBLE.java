/*
 * Wraps the Android Bluetooth LE adapter in one shared object that scans for devices, connects a
 * single GATT peer and exchanges data with it, announcing every event through NoticeCenter.
 * setContext must succeed before scanning or connecting, since it obtains the adapter, enables it,
 * registers the adapter-state receiver and stores the context that connectGatt uses. connectDevice
 * opens a GATT link whose callback object discovers services, binds four characteristics, and only
 * then publishes connectedGatt and connectedDevice. Name and power reads and writes are
 * asynchronous: the caller's callback is parked in a field and fired later from the GATT callback
 * on the handler's thread. Notifications on the receive characteristic go to the delegate, except
 * the first one after setFirstLink(true), which posts BLE_CONNECT_CHANNEL instead.
 */
package com.welrovio.libMedia;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AutoBLE {
	
	/**
	 * Created lazily by Instance(); this one object holds all adapter, scan and connection state.
	 */
	static private AutoBLE instance = null;

	/* 服务和特征值的UUID */
	private static final String BLE_SERVICE_UUID_BTR = "0000ff90-0000-1000-8000-00805f9b34fb";	//发射功率服务
	/**
	 * The name and power characteristics share one service UUID string and differ only in the
	 * characteristic UUID.
	 */
	private static final String BLE_CHARACTERISTIC_UUID_BTR = "0000ff93-0000-1000-8000-00805f9b34fb";
	private static final String BLE_SERVICE_UUID_NAME = "0000ff90-0000-1000-8000-00805f9b34fb";	//设备名称服务
	private static final String BLE_CHARACTERISTIC_UUID_NAME = "0000ff91-0000-1000-8000-00805f9b34fb";
	private static final String BLE_SERVICE_UUID_SEND = "0000ffe5-0000-1000-8000-00805f9b34fb";	//发送服务
	private static final String BLE_CHARACTERISTIC_UUID_SEND = "0000ffe9-0000-1000-8000-00805f9b34fb";
	private static final String BLE_SERVICE_UUID_RECV = "0000ffe0-0000-1000-8000-00805f9b34fb";	//接收服务
	private static final String BLE_CHARACTERISTIC_UUID_RECV = "0000ffe4-0000-1000-8000-00805f9b34fb";
	
	/* 广播定义 */
	/* 搜索到设备，NoticeArg为搜索到的设备BluetoothDevice类型 */
	public static final String BLE_SEARCH_BROADCAST = "BLE_SEARCH_BROADCAST";
	/* BLE设备连接广播，在以下情况post，
	 * 1、连接成功 
	 * 2、连接异常 
	 * post时 NoticeArg为当前连接的设备 BluetoothDevice类型，或者置为NULL，表示断开 */
	public static final String BLE_CONNECT_BROADCAST = "BLE_CONNECT_BROADCAST";
	/* BLE设备断开广播
	 * post时 NoticeArg为断开的设备 BluetoothDevice类型 */
	public static final String BLE_DISCONNECT_BROADCAST = "BLE_DISCONNECT_BROADCAST";
	/* BLE设备连接好后，才发送这个通道创建成功的Post */
	public static final String BLE_CONNECT_CHANNEL = "BLE_CONNECT_CHANNEL";
	/* 蓝牙设备状态变化广播 */
	public static final String BLE_STATE_BROADCAST = "BLE_STATE_BROADCAST";
	
	/**
	 * 蓝牙状态
	 *
	 */
	public enum BLE_State {
		/**
		 * Also returned by getBleState when no adapter has been obtained yet, that is, before
		 * setContext has succeeded.
		 */
		UNKNOWN, //未知；获取失败
		STATE_OFF, //关闭
		STATE_TURNING_OFF, //关闭中
		STATE_ON, //打开
		STATE_TURNING_ON //打开中
	}
	
	/**
	 * 写操作回调
	 *
	 */
	public interface BleWriteCallBack{
		/**
		 * success is true only when the GATT status is GATT_SUCCESS; it is also called at once
		 * with false when the request could not be issued.
		 */
		public void OnWriteComplete(boolean success);
	}
	
	/**
	 * 读操作回调
	 *
	 */
	public interface BleReadCallBack{
		/**
		 * data is the characteristic value when the completion runs, and null whenever the request
		 * could not be issued.
		 */
		public void OnReadComplete(boolean success, byte[] data);
	}

	/**
	 * 获取蓝牙状态
	 * @return
	 */
	public BLE_State getBleState(){
		BLE_State state;
		if(mBluetoothAdapter == null)
			return BLE_State.UNKNOWN;
		// Maps the adapter's int state one to one; any other value falls through to UNKNOWN.
		switch(mBluetoothAdapter.getState()){
			case BluetoothAdapter.STATE_OFF:
				state = BLE_State.STATE_OFF;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				state = BLE_State.STATE_TURNING_OFF;
				break;
			case BluetoothAdapter.STATE_ON:
				state = BLE_State.STATE_ON;
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				state = BLE_State.STATE_TURNING_ON;
				break;
			default:
				//UNKNOWN
				state = BLE_State.UNKNOWN;
				break;
		}
		return state;
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	static public AutoBLE Instance(){
		if(instance == null){
			instance = new AutoBLE();
		}
		return instance;
	}
	
	/**
	 * 初始化，只能取得Context后才能使用其他方法
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean setContext(Context _ctx){
		// Only the first successful call initializes anything; later calls return true and ignore
		// the new context. On failure context stays null, so a later call retries, and the
		// receiver is registered only on the success path, so retries never register it twice.
		if(context == null){
			//打开蓝牙
			BluetoothManager bluetoothManager = (BluetoothManager) _ctx.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null){
				Toast.makeText(_ctx, "不支持蓝牙BLE!", 1000).show();
				return false;
			}
			// enable() only requests that the adapter turn on, so isEnabled() may still be false
			// right after it and the first call can return false while the adapter is still
			// turning on.
			mBluetoothAdapter.enable();
			if(!mBluetoothAdapter.isEnabled()){
				Toast.makeText(_ctx, "请打开蓝牙重试！", Toast.LENGTH_SHORT).show();
				return false;
			}
			//监听系统蓝牙广播
			_ctx.registerReceiver(new BroadcastReceiver(){

				@Override
				public void onReceive(Context ctx, Intent intent) {
					// Each ACTION_STATE_CHANGED posts the mapped state; once the adapter reaches
					// OFF, disconnecting lets onConnectionStateChange clear the link fields.
					NoticeCenter.Instance().PostNotice(BLE_STATE_BROADCAST, getBleState());
					if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
						if(connectedGatt != null)
							connectedGatt.disconnect();
					}
				}
				
			}, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			// Assigned last, so a non-null context means the adapter was enabled and the receiver
			// was registered.
			context = _ctx;
		}
		return true;
	}
	
	private AutoBLEDelegate delegate = null; 
	private Context context = null;
	/**
	 * 接收数据回调
	*/
	static public interface AutoBLEDelegate{
		public void OnRecvSliceData(byte[] data);
	}
	/**
	 * Bound to the looper of the thread that first calls Instance(), which therefore needs a
	 * Looper; GATT results are posted here before reaching callers.
	 */
	private Handler handler = new Handler();
	/**
	 * A set, so repeated advertisements from one device are kept once; it is emptied at the start
	 * of every scan.
	 */
	private Set<BluetoothDevice> deviceList = new HashSet<BluetoothDevice>();
	/**
	 * connectedDevice and connectedGatt are set together only after all four characteristics are
	 * bound, and are cleared together on disconnect, so a non-null connectedGatt means a fully
	 * bound link.
	 */
	private BluetoothDevice connectedDevice = null;
	private BluetoothGatt connectedGatt = null;
	private BluetoothGattCharacteristic cha_send = null;
	private BluetoothGattCharacteristic cha_recv = null;
	private BluetoothGattCharacteristic cha_name = null;
	private BluetoothGattCharacteristic cha_btr = null;
	/**
	 * Each holds at most one pending caller per operation kind; a newer successful request
	 * replaces it, and it is cleared once fired.
	 */
	private BleWriteCallBack cb_name_wt = null;
	private BleWriteCallBack cb_btr_wt = null;
	private BleReadCallBack cb_name_rd = null;
	private BleReadCallBack cb_btr_rd = null;
	private connectCallBack connec_cb = null;
	private scanCallBack scan_cb = null;

	private BluetoothAdapter mBluetoothAdapter = null;
	
	public AutoBLEDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(AutoBLEDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 发送一段数据
	 * @param data
	 * @return
	 */
	public boolean sendSliceData(byte[] data) {
		// Returns false when no link is bound; true means the write was issued, since the result
		// of writeCharacteristic is not checked.
		if (cha_send == null || connectedGatt == null) {
			return false;
		}
		_sendSliceData(data);
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void _sendSliceData(byte[] data) {
		cha_send.setValue(data);
		// Asks the peer for no response, so nothing here reports completion of data slices.
		cha_send.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		connectedGatt.writeCharacteristic(cha_send);
	}

	/**
	 * 获取设备列表
	 * @return
	 */
	public List<BluetoothDevice> getDeviceList() {
		// startScanDevice clears deviceList, so the connected device can be missing from it; it is
		// appended so it still appears. Example: connected to A, a rescan finds only B, giving [B,
		// A].
		if(connectedDevice != null)
			if(!deviceList.contains(connectedDevice)){
				List<BluetoothDevice> list = new ArrayList<BluetoothDevice>(deviceList);
				list.add(connectedDevice);
				return list;
			}
		return new ArrayList<BluetoothDevice>(deviceList);
	}

	/**
	 * 获取连接的设备
	 * @return
	 */
	public BluetoothDevice getConnectedDevice() {
		return connectedDevice;
	}

	/**
	 * 开始搜索设备，搜索到设备后将发送BLE_SEARCH_BROADCAST广播 NoticeArg 为搜索到的设备BluetoothDevice类型
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void startScanDevice(){
		// Clearing first makes every device found in this scan broadcast again.
		deviceList.clear();
		// The callback object is reused so stopScanDevice passes the same instance that
		// startLeScan registered.
		if(scan_cb == null)
			scan_cb = new scanCallBack();
		mBluetoothAdapter.startLeScan(scan_cb);
	}

	/**
	 * 停止搜索设备
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void stopScanDevice(){
		mBluetoothAdapter.stopLeScan(scan_cb);
	}
	

	/**
	 * 连接设备
	 * 成功链接后，将发送BLE_CONNECT_BROADCAST广播 NoticeArg 设置为连接的设备 BluetoothDevice类型
	 * @param dev
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void connectDevice(BluetoothDevice dev){
		// Any current link is dropped first; that disconnect completes asynchronously through
		// onConnectionStateChange.
		disConnectDevice();
		if(connec_cb == null)
			connec_cb = new connectCallBack();
		// autoConnect is false, so this is a direct connection attempt; the returned gatt is not
		// stored until service discovery has bound every characteristic.
		BluetoothGatt gatt = dev.connectGatt(context, false, connec_cb);
		if(gatt == null || !gatt.connect()){
			NoticeCenter.Instance().PostNotice(BLE_CONNECT_BROADCAST, null);
		}else{
			Log.e(this.getClass().toString(), "connectDevice success!");
		}
	}

	/**
	 * 断开当前连接的设备
	 * 断开后，将发送BLE_DISCONNECT_BROADCAST广播
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean disConnectDevice(){
		if (connectedGatt == null) {
			return false;
		}
		// Fields are cleared and BLE_DISCONNECT_BROADCAST is posted only when the callback reports
		// STATE_DISCONNECTED.
		connectedGatt.disconnect();//回调处理完成后的工作
		return true;
	}
	
	/**
	 * 设置发射功率
	 * @param btr 功率等级 [0, 5] 0最小，5最大
	 * @param cb 结果通知
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void setDeviceBtr(int btr, BleWriteCallBack cb){
		// Out-of-range or unbound requests fail at once; for example btr = 6 calls
		// OnWriteComplete(false) and writes nothing.
		if(cha_btr == null || connectedGatt == null || btr < 0 || btr > 5){
			if(cb != null)
				cb.OnWriteComplete(false);
			return;
		}
		byte[] _btr = new byte[1];
		// The level is sent as one raw byte, so 5 becomes {0x05}.
		_btr[0] = (byte) btr;
		cha_btr.setValue(_btr);
		cha_btr.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		// The callback is parked only if the write was issued; otherwise failure is reported
		// synchronously.
		if(!connectedGatt.writeCharacteristic(cha_btr)){
			if(cb != null){
				cb.OnWriteComplete(false);
			}
		}else
			cb_btr_wt = cb;
	}
	
	/**
	 * 设置设备名
	 * @param name 设备名
	 * @param cb 结果通知
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void setDeviceName(String name, BleWriteCallBack cb){
		if(cha_name == null || connectedGatt == null){
			if(cb != null)
				cb.OnWriteComplete(false);
			return;
		}
		// getBytes() encodes with the platform default charset; a null name throws
		// NullPointerException.
		cha_name.setValue(name.getBytes());
		cha_name.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		if(!connectedGatt.writeCharacteristic(cha_name)){
			if(cb != null){
				cb.OnWriteComplete(false);
			}
		}else
			cb_name_wt = cb;
	}
	
	/**
	 * 获取设备发送功率等级
	 * @param cb 结果回调
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void getDeviceBtr(BleReadCallBack cb){
		// With a null callback nothing is read at all.
		if(cb != null){
			if(cha_btr == null || connectedGatt == null){
				cb.OnReadComplete(false, null);
				return;
			}
			if(!connectedGatt.readCharacteristic(cha_btr)){
				cb.OnReadComplete(false, null);
			}else
				cb_btr_rd = cb;
		}
	}
	
	/**
	 * 获取设备名称
	 * @param cb 结果回调
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void getDeviceName(BleReadCallBack cb){
		// As in getDeviceBtr, a null callback skips the read entirely.
		if(cb != null)
			if(cha_name == null || connectedGatt == null){
				cb.OnReadComplete(false, null);
			}else
				if(!connectedGatt.readCharacteristic(cha_name)){
					cb.OnReadComplete(false, null);
				}else
					cb_name_rd = cb;
	}
	
	/**
	 * 蓝牙连接系列回调
	 *
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private class connectCallBack extends BluetoothGattCallback{
		/* (non-Javadoc)
		 * 写操作完成调用此方法
		 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic, final int status) {
			// GATT callbacks arrive on a binder thread; posting to the handler delivers
			// completions on the handler's thread.
			handler.post(new Runnable(){
				@Override
				public void run() {
					// Matched by object identity against the bound characteristic, and the
					// callback is nulled after firing, so each parked callback fires once.
					if(characteristic == cha_name && cb_name_wt != null){
						//修改设备名称回调
						cb_name_wt.OnWriteComplete(status == BluetoothGatt.GATT_SUCCESS);
						cb_name_wt = null;
					}
					if(characteristic == cha_btr && cb_btr_wt != null){
						//修改发射功率回调
						cb_btr_wt.OnWriteComplete(status == BluetoothGatt.GATT_SUCCESS);
						cb_btr_wt = null;
					}
				}
			});
			
		}

		/* (non-Javadoc)
		 * 读操作完成调用此方法，args[1]为读取的数据
		 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)
		 */
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic,final int status) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					if(characteristic == cha_btr && cb_btr_rd != null){
						//读取发射功率回调
						cb_btr_rd.OnReadComplete(status == BluetoothGatt.GATT_SUCCESS, characteristic.getValue());
						cb_btr_rd = null;
					}
					if(characteristic == cha_name && cb_name_rd != null){
						//读取设备名回调
						cb_name_rd.OnReadComplete(status == BluetoothGatt.GATT_SUCCESS, characteristic.getValue());
						cb_name_rd = null;
					}
				}
			});
		}

		/* (non-Javadoc)
		 *
		 * @see android.bluetooth.BluetoothGattCallback#onServicesDiscovered(android.bluetooth.BluetoothGatt, int)
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			//找到所需服务
			BluetoothGattService srv_send = gatt.getService(UUID.fromString(BLE_SERVICE_UUID_SEND));
			if(srv_send != null){
				cha_send = srv_send.getCharacteristic(UUID.fromString(BLE_CHARACTERISTIC_UUID_SEND));
			}
			
			BluetoothGattService srv_recv = gatt.getService(UUID.fromString(BLE_SERVICE_UUID_RECV));
			if(srv_recv != null){
				cha_recv = srv_recv.getCharacteristic(UUID.fromString(BLE_CHARACTERISTIC_UUID_RECV));
				// Enables local notification delivery for the receive characteristic, which is
				// what makes onCharacteristicChanged fire.
				if(cha_recv != null)
					gatt.setCharacteristicNotification(cha_recv, true);
			}
			
			BluetoothGattService srv_name = gatt.getService(UUID.fromString(BLE_SERVICE_UUID_NAME));
			if(srv_name != null){
				cha_name = srv_name.getCharacteristic(UUID.fromString(BLE_CHARACTERISTIC_UUID_NAME));
			}
			
			BluetoothGattService srv_btr = gatt.getService(UUID.fromString(BLE_SERVICE_UUID_BTR));
			if(srv_name != null){
				cha_btr = srv_name.getCharacteristic(UUID.fromString(BLE_CHARACTERISTIC_UUID_BTR));
			}
			
			// The link is published only when all four characteristics are bound.
			if(cha_recv != null && cha_send != null && cha_name != null && cha_btr != null){
				connectedDevice = gatt.getDevice();
				connectedGatt = gatt;
				// Every successful connection immediately requests the highest power level, 5,
				// with no completion callback.
				setDeviceBtr(5, null);
				NoticeCenter.Instance().PostNotice(BLE_CONNECT_BROADCAST, gatt.getDevice());
			}
			
			// Teardown happens here when any of the four characteristics is missing. It posts
			// BLE_CONNECT_BROADCAST with null, the same signal connectDevice posts when connect()
			// fails.
			if(cha_recv == null || cha_send == null || cha_name == null || cha_btr == null){
				cha_send = null;
				cha_recv = null;
				cha_name = null;
				cha_btr = null;//连接服务失败，释放资源
				gatt.disconnect();
				gatt.close();
				NoticeCenter.Instance().PostNotice(BLE_CONNECT_BROADCAST, null);
			}
		}

		/* (non-Javadoc)
		 * 连接成功后调用发现特征值，完成连接
		 * @see android.bluetooth.BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Only CONNECTED and DISCONNECTED are handled; other states are ignored.
			switch(newState){
			case BluetoothGatt.STATE_CONNECTED:
				// The result arrives in onServicesDiscovered, which binds the characteristics and
				// finishes the connection.
				gatt.discoverServices();
				Log.e(this.getClass().toString(), "discoverServices!");
				break;
			case BluetoothGatt.STATE_DISCONNECTED:
				// Runs directly on the callback thread rather than through the handler: it closes
				// the gatt, clears every link field and then posts the disconnect.
				gatt.close();
				connectedDevice = null;
				connectedGatt = null;
				cha_recv = null;
				cha_send = null;	
				cha_btr = null;	
				cha_name = null;
				NoticeCenter.Instance().PostNotice(BLE_DISCONNECT_BROADCAST, gatt.getDevice());
				break;
			}
		}
		
		/* (non-Javadoc)
		 * 连接后，接收到数据时调用此方法；首次收到数据时发送通道建立广播
		 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicChanged
		 *(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic)
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// isFirstLink defaults to false, so every payload goes to the delegate unless
			// setFirstLink(true) was called; then the first notification is consumed as the
			// channel-ready signal and its payload is not delivered.
			if (isFirstLink) {
				isFirstLink = false;
				NoticeCenter.Instance().PostNotice(BLE_CONNECT_CHANNEL, gatt.getDevice());
			}else{
				if (delegate != null) {
					// Called on the GATT callback thread, not through the handler.
					delegate.OnRecvSliceData(characteristic.getValue());
				}
			}
		}
	}
	
	/**
	 * 搜索设备回调
	 *
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private class scanCallBack implements BluetoothAdapter.LeScanCallback{
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Only the first sighting of a device in a scan is stored and broadcast.
			if(!deviceList.contains(device)){
				deviceList.add(device);
				NoticeCenter.Instance().PostNotice(BLE_SEARCH_BROADCAST, device);
			}
		}
	}

	private boolean linkOk(byte[] data) {
		return true;
	}

	/**
	 * Returns the isFirstLink.
	 * @return the isFirstLink
	*/
	public boolean isFirstLink() {
		return isFirstLink;
	}

	/**
	 * @param isFirstLink the isFirstLink to set
	 */
	public void setFirstLink(boolean isFirstLink) {
		this.isFirstLink = isFirstLink;
	}
	
	/**
	 * Defaults to false, so no BLE_CONNECT_CHANNEL is posted unless setFirstLink(true) is called.
	 */
	private boolean isFirstLink = false;
}
