/*
 * Lets the user configure a BLE module through the AutoBLE singleton and run a repeating
 * packet-send test. On creation it takes over AutoBLE's delegate, remembering the previous one and
 * restoring it in onDestroy. It then reads the device's Btr value and name into the form. Spinner
 * selections are stored in fields that later feed both the send loop and the 20-byte configuration
 * packet. Two timers drive sending: one re-arms the isSend flag every send interval, and the other
 * emits packets every 15 ms while that flag is set. Received slices update the noise and signal
 * readouts once a configuration packet has gone out.
 */
package com.welrovio.quhuwai.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovio.libMedia.AutoBLE;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceOperateActivity extends BaseActivity implements
		AutoBLE.AutoBLEDelegate {
	private EditText txt_pktLen;
	private EditText txt_sendInterval;
	private EditText txt_devName;
	private EditText txt_devBtr;
	private EditText txt_zhongji;
	private Spinner relay_spinner;
	private Spinner relay_power;
	private Spinner relay_signal;
	private Spinner bao_type;
	private Button btn_new_send;

	private EditText txt_rate1;
	private EditText txt_rate2;
	private TextView noise_power;
	private TextView signal_power;
	

	/**
	 * The delegate AutoBLE had before this screen took over; onDestroy puts it back.
	 */
	private AutoBLE.AutoBLEDelegate delegate;
	/**
	 * Created by OnClick_StartSend and cancelled on stop or in onDestroy, so a null tm_sender
	 * means sending is idle; it fires the packet task every 15 ms.
	 */
	private Timer tm_sender;
	/**
	 * Re-arms isSend every sendInterval milliseconds, which starts the next burst of packets.
	 */
	private Timer tm_sender_c;
	private int pktLen;
	private int sendInterval;
	/**
	 * Written by the timer threads and by the stop branch; the packet task sends only while it is
	 * true.
	 */
	private boolean isSend = false;
	/**
	 * These fields are static, so spinner choices and flg outlive this activity instance.
	 */
	private static int power = 0;
	private static int single = 0;
	private static int type = 0;

	private static int zhongji = 0;
	private static int flg=0;
	/** 中继标识 */
	private int relay = 0;
	private TimerTask tsk_sender;
	private TimerTask tsk_sender_c;
	private Handler hander = new Handler();
	private AutoBLE ble = AutoBLE.Instance();

	/**
	 * Packet counters: char0 numbers each burst, char1 counts packets within a burst, char2 holds
	 * the zhongji marker and char3 fills payload bytes across all packets.
	 */
	byte char0 = 0;
	byte char1 = 0x00;
	byte char2 = 0x00;
	byte char3 = 0x00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_operate);
		txt_pktLen = (EditText) findViewById(R.id.txt_pktLen);
		txt_sendInterval = (EditText) findViewById(R.id.txt_sendInterval);
		txt_devName = (EditText) findViewById(R.id.txt_devName);
		txt_devBtr = (EditText) findViewById(R.id.txt_Btr);
		relay_spinner = (Spinner) findViewById(R.id.relay_spinner);
		relay_power = (Spinner) findViewById(R.id.relay_power);
		relay_signal = (Spinner) findViewById(R.id.relay_signal);
		txt_rate1 = (EditText) findViewById(R.id.txt_rate1);
		txt_rate2 = (EditText) findViewById(R.id.txt_rate2);
		btn_new_send = (Button) findViewById(R.id.btn_new_send);
		noise_power=(TextView)findViewById(R.id.noise_power);
		signal_power=(TextView) findViewById(R.id.signal_power);
		bao_type = (Spinner) findViewById(R.id.bao_type);
		txt_zhongji = (EditText) findViewById(R.id.txt_zhongji);
		
		// The current delegate must be saved before setDelegate(this) replaces it.
		delegate = AutoBLE.Instance().getDelegate();
		ble.setDelegate(this);

		// The name is requested only inside the Btr callback, so the two reads run one after the
		// other, and the name is read even when the Btr read fails.
		AutoBLE.Instance().getDeviceBtr(new AutoBLE.BleReadCallBack() {

			@Override
			public void OnReadComplete(boolean succ, byte[] value) {
				if (succ) {
					// value[0] is a signed byte, so values of 0x80 and above show as negative
					// numbers.
					txt_devBtr.setText(new StringBuilder(String.valueOf(value[0]))
							.toString());
				}

				AutoBLE.Instance().getDeviceName(new AutoBLE.BleReadCallBack() {

					@Override
					public void OnReadComplete(boolean succ, byte[] value) {
						if (succ) {
							txt_devName.setText(new String(value));
						}
					}
				});
			}
		});

		// 设置中继状态
		relay_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						getResources().getStringArray(
								R.array.relayitem);
						// The spinner position (0 or 1) is later mapped to byte 2 of the
						// configuration packet.
						relay = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		bao_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				type = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 设置输出功率
		relay_power
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						getResources().getStringArray(
								R.array.poweritem);

						power = position;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// 设置信号强度

		relay_signal
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						getResources().getStringArray(
								R.array.signalitem);

						single = position;


					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ble.setDelegate(delegate);

		// tsk_sender is assigned together with tm_sender, so checking the timer alone is enough
		// before cancelling both.
		if (tm_sender != null) {
			tsk_sender.cancel();
			tsk_sender = null;
			tm_sender.cancel();
			tm_sender = null;
		}
		if (tm_sender_c != null) {
			tsk_sender_c.cancel();
			tsk_sender_c = null;
			tm_sender_c.cancel();
			tm_sender_c = null;
		}
	}

	@Override
	public void OnRecvSliceData(final byte[] by) {

		/* 接收数据 */
		hander.post(new Runnable() {

			@Override
			public void run() {
				// flg becomes 1 in OnClick_Set_New_Test, so readings are ignored until a
				// configuration packet has been sent; the slice must hold at least 16 bytes.
				if( flg==1)
				{
					// Each byte is read unsigned and then offset, e.g. 0x80 gives 128 - 149 = -21.
					int buf1=by[14]& 0xff;
					int buf2=by[15]&0xff;
					buf1=buf1-0x95;
					buf2=buf2-0x95;
					noise_power.setText(new StringBuilder(String.valueOf(buf1))
							.toString());
					signal_power.setText(new StringBuilder(String.valueOf(buf2))
							.toString());
				}
			}
		});

	}

	public void OnClick_StartSend(View _bt) {

		final Button bt = (Button) _bt;

		// 启动发送
		if (tm_sender == null) {
			// A parse failure in any of the three fields shows the same toast and leaves the
			// timers unstarted.
			try {
				pktLen = Integer.parseInt(txt_pktLen.getText().toString());
				sendInterval = Integer.parseInt(txt_sendInterval.getText()
						.toString());
				/* 中继标识 */
				zhongji = Integer.parseInt(txt_zhongji.getText().toString());

			} catch (Exception e) {
				Toast.makeText(this, "请输入包长及发送间隔！", 1000).show();
				return;
			}

			// The length must be at least 3 because the header takes bytes 0 to 2 and the payload
			// fills the rest.
			if (pktLen < 20 || pktLen > 90) {
				Toast.makeText(this, "包长度取值范围 20~90 字节！", 1000).show();
				return;
			}

			if (sendInterval < 5 || sendInterval > 3000) {
				Toast.makeText(this, "发送间隔取值范围 5~3000 毫秒！", 1000).show();
				return;
			}

			// The inputs are locked while sending because the tasks read pktLen and zhongji on
			// every tick.
			bt.setText("停止发送");
			txt_pktLen.setEnabled(false);
			txt_zhongji.setEnabled(false);
			txt_sendInterval.setEnabled(false);
			// 定时发送发送状态标志
			tm_sender_c = new Timer();
			tsk_sender_c = new TimerTask() {

				@Override
				public void run() {
					if (!isSend)
						isSend = true;
				}
			};

			tm_sender_c.schedule(tsk_sender_c, 0, sendInterval);

			tm_sender = new Timer();

			// Each tick builds one packet; a burst ends when char1 reaches its limit and isSend is
			// cleared until the other timer sets it again.
			tsk_sender = new TimerTask() {

				@Override
				public void run() {

					if (!isSend)
						return;

					byte[] buf = new byte[pktLen];

					if (char0 == 0xFF)
						char0 = 0;

					// Any other zhongji value leaves char2 as it was, which is 0 after a start or
					// stop.
					if (zhongji == 80)
						char2 = (byte) 0x80;
					if (zhongji == 90)
						char2 = (byte) 0x90;

					// type is the bao_type spinner position. Burst sizes are 7 for types 0 and 3,
					// 9 for type 1 and 2 for type 2, and the high bits ORed into byte 1 mark the
					// type.
					switch (type) {
					case 3:
						buf[0] = char0;
						buf[1] = char1;
						char1++;

						if (char1 == 7) {
							char1 = 0x00;
							char0++;
							isSend = false;
						}
						buf[2] = char2;

						// char3 keeps counting across packets and wraps at 256, so the payload
						// bytes continue from where the previous packet stopped.
						for (int i = 0; i < pktLen - 3; i++)
							buf[i + 3] = char3++;

						ble.sendSliceData(buf);

						break;
					case 0:
						buf[0] = char0;
						// For example, the third packet of a burst gets byte 1 = 0x62.
						buf[1] = (byte) (char1 | 0x60);
						char1++;

						if (char1 == 7) {
							char1 = 0x00;
							char0++;
							isSend = false;
						}
						buf[2] = char2;

						for (int i = 0; i < pktLen - 3; i++)
							buf[i + 3] = char3++;
						int buf20=0;
						for (int i = 0; i < pktLen ; i++) {
							buf20 = buf[i];
							Log.e(" 第  " + i+" 个字节：  ", new StringBuilder(String.valueOf(buf20)).toString());
						} 
						ble.sendSliceData(buf);

						break;
					case 1:
						buf[0] = char0;
						buf[1] = (byte) (char1 | 0x80);
						char1++;

						// A type-1 burst sends byte 1 values 0x80 through 0x88, then char1 resets
						// and char0 moves to the next burst.
						if (char1 == 9) {
							char1 = 0x00;
							char0++;
							isSend = false;
						}

						buf[2] = char2;

						for (int i = 0; i < pktLen - 3; i++)
							buf[i + 3] = char3++;

						ble.sendSliceData(buf);

						break;
					case 2:
						buf[0] = char0;
						buf[1] = (byte) (char1 | 0x10);
						char1++;

						// Type 2 sends two packets per burst, with byte 1 set to 0x10 and then
						// 0x11.
						if (char1 == 2) {
							char1 = 0x00;
							char0++;
							isSend = false;
						}

						buf[2] = char2;

						for (int i = 0; i < pktLen - 3; i++)
							buf[i + 3] = char3++;

						ble.sendSliceData(buf);

						break;
					default:
						break;

					}

				}
			};

			// With a 15 ms tick, a 7-packet burst takes about 105 ms, and the next burst waits for
			// the sendInterval timer.
			tm_sender.schedule(tsk_sender, 0, 15);
		}
		// 停止发送
		else {
			bt.setText("开始发送");
			txt_pktLen.setEnabled(true);
			txt_sendInterval.setEnabled(true);
			txt_zhongji.setEnabled(true);
			tsk_sender.cancel();
			tsk_sender = null;
			tm_sender.cancel();
			tm_sender = null;

			tsk_sender_c.cancel();
			tsk_sender_c = null;
			tm_sender_c.cancel();
			tm_sender_c = null;
			// isSend is left true and the counters reset, so the next start sends at once from
			// burst 0.
			isSend = true;

			char0 = 0;
			char1 = 0x00;
			char2 = 0x00;
			char3 = 0x00;
		}
	}

	// 设置设备名称
	public void OnClick_SetDevName(View bt) {
		// Only an empty name is rejected; the callback reports the write result in a toast.
		if (txt_devName.getText().toString().equals("")) {
			Toast.makeText(this, "请输入设备名！", 1000).show();
			return;
		}

		AutoBLE.Instance().setDeviceName(txt_devName.getText().toString(),
				new AutoBLE.BleWriteCallBack() {

					@Override
					public void OnWriteComplete(boolean succ) {
						Toast.makeText(DeviceOperateActivity.this,
								"修改设备" + (succ ? "成功" : "失败"), 1000).show();
					}
				});
	}

	// 设置波特率
	public void OnClick_SetDevBtr(View bt) {
		int btr;
		try {
			// No range is checked here, so any parsed integer is passed to setDeviceBtr.
			btr = Integer.parseInt(txt_devBtr.getText().toString());
		} catch (Exception e) {
			Toast.makeText(this, "请输入正确的波特率（0~5）！", 1000).show();
			return;
		}

		AutoBLE.Instance().setDeviceBtr(btr, new AutoBLE.BleWriteCallBack() {

			@Override
			public void OnWriteComplete(boolean succ) {
				Toast.makeText(DeviceOperateActivity.this,
						"修改波特率" + (succ ? "成功" : "失败"), 1000).show();
			}
		});
	}

	public void OnClick_Set_New_Test(View bt) {
		int rate1, rate2;
		try {
			rate1 = Integer.parseInt(txt_rate1.getText().toString());
			rate2 = Integer.parseInt(txt_rate2.getText().toString());
		} catch (Exception e) {
			Toast.makeText(this, "请输入正确的频率！", 1000).show();
			return;
		}
		byte[] buf = new byte[20];
		// Builds a fixed 20-byte configuration packet from the spinner fields and the two
		// frequency fields.
		buf[0] = (byte) 0xA0;
		buf[1] = 0x0B;
		//中继状态，输出功率
		byte relay_byte = 0, relay_poser = 0;
		if (relay == 0)//本地
		{
			relay_byte = (byte) 0x80;
		}
		if (relay == 1)//中继
		{
			relay_byte = (byte) 0x90;
		}
		if (power  == 2) {
			relay_poser = 0x08;
		}
		if (power == 1) {
			relay_poser = 0x04;
		}
		if (power == 0 ) {	
			relay_poser = 0x00;
		}
		// The relay and power bits are combined, e.g. relay 1 with power 2 gives 0x90 | 0x08 =
		// 0x98.
		buf[2] = (byte) (relay_byte | relay_poser);
		// Any other single value leaves byte 3 at 0.
		if (single == 0)
			buf[3] = (byte) 0x10;
		if (single == 1)
			buf[3] = (byte) 0xD2;
		if (single == 2)
			buf[3] = (byte) 0xD1;
		// 目的地址，PANID
		buf[4] = (byte) 0xAF;
		buf[5] = (byte) 0xB0;
		buf[6] = (byte) 0x10;
		// 频率，按大端序写入 4 个字节
		int one = (rate1 * 1000 + rate2) * 16;
		
	
		// Example: rate1 433 and rate2 500 give 433500 * 16 = 6936000 = 0x0069D5C0, so bytes 7 to
		// 10 are 00 69 D5 C0.
		buf[7]= (byte) ((one >> 24) & 0xff);
		buf[8] = (byte) ((one >> 16) & 0xff);
		buf[9] = (byte) ((one >> 8) & 0xff);
		buf[10] = (byte) (one & 0xff);
		// bw
		// sf
		buf[11] = 0x5E;
		// Cr,Tpl
		buf[12] = (byte) 0xF1;
		buf[13] = 0x00;
		buf[14] = 0x00;
		buf[15] = 0x00;
		// 信号增益及抗干扰
		buf[16] = (byte) 0xF0;
		buf[17] = 0x58;
		buf[18] = 0x0F;
		buf[19] = (byte) 0x85;
		// Setting flg before the send lets OnRecvSliceData start showing noise and signal values.
		flg=1;
		ble.sendSliceData(buf);

	};

}
