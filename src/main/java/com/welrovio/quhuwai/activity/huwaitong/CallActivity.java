/*
 * Runs one voice call screen on top of the AutoDevice singleton, either dialling out or answering
 * an incoming call. The intent supplies the peer id and a starting state. changeState switches the
 * visible panels, ring tones and speaker for each state and records the state in the static
 * currentState. User buttons and call results from the device both lead into changeState; ending a
 * call shows a hint and then finishes the screen after a delay. Once the call connects, a timer
 * updates the elapsed-time text every second until isOver is set.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.libMedia.AutoDevice;
import com.welrovio.libMedia.Device;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.BellUtil;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通话
 * 
 */
public class CallActivity extends BaseActivity implements Device.DeviceCallBack {
	public static final int CallOut = 101;// 呼出
	public static final int CallStop = 102;// 已结束
	public static final int CallComing = 103;// 来电
	public static final int CallUnderway = 104;// 通话中
	/**
	 * Shared across instances; it holds one of the four state constants while a call screen runs
	 * and is reset to 0 when the stop delay ends.
	 */
	public static int currentState;
	private View call_underway_ll, call_in_ll;
	private ImageView call_head_iv;
	private TextView call_username_tv, call_time_tv;
	private AudioManager audioManager;
	private CheckBox call_trumpet_btn, call_mute_btn;
	private ImageButton call_decline_btn;
	private Button call_decline_in_btn, call_consent_in_btn;
	private long userId;
	/** 开始状态 */
	private int startState;
	private Friend friend;
	DecimalFormat nformat = new DecimalFormat("#00");
	/**
	 * Elapsed call seconds, counted up by the timer task; this is not the local delay named time
	 * inside changeState.
	 */
	int time;
	private String overHint = "";
	/**
	 * Set true by device failures; when the call stops it selects the failure tone and a 6000 ms
	 * delay instead of 1800 ms.
	 */
	private boolean overError = false;
	/**
	 * Read by the timer on each tick; once it is true, the timer cancels itself.
	 */
	boolean isOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		// Tones are registered under this activity's hash code, the same key later passed to
		// stopPlay and clear.
		BellUtil.init(hashCode());
		userId = getIntent().getLongExtra("userId", 0);
		// A missing state gives 0, which matches no case in changeState, so the panels keep their
		// layout defaults.
		startState = getIntent().getIntExtra("state", 0);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		initView();
		changeState(startState);
		AutoDevice.Instance().AddCallBack(this);
	}

	private void initView() {
		call_underway_ll = findViewById(R.id.call_underway_ll);
		call_in_ll = findViewById(R.id.call_in_ll);
		call_head_iv = (ImageView) findViewById(R.id.call_head_iv);
		call_username_tv = (TextView) findViewById(R.id.call_username_tv);
		call_time_tv = (TextView) findViewById(R.id.call_time_tv);
		call_trumpet_btn = (CheckBox) findViewById(R.id.call_trumpet_btn);
		call_decline_btn = (ImageButton) findViewById(R.id.call_decline_btn);
		call_mute_btn = (CheckBox) findViewById(R.id.call_mute_btn);
		call_decline_in_btn = (Button) findViewById(R.id.call_decline_in_btn);
		call_consent_in_btn = (Button) findViewById(R.id.call_consent_in_btn);
		// Looks the peer up in MyFriendDAO by string id first, then in AllFriendDAO by numeric id;
		// if neither has it, the avatar and name keep their layout defaults.
		friend = MyFriendDAO.getInstance().findById(String.valueOf(userId));
		if (friend == null) {
			friend = AllFriendDAO.getInstance().findById(userId);
		}
		if (friend != null) {
			imageLoader.displayImage(MyURL.getImageUrl(friend.friend_avatar),
					call_head_iv,
					DisplayImageOptionsConstant.getOptions_round(this));
			call_username_tv.setText(NameUtil.getName(friend));
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_trumpet_btn:
			if (call_trumpet_btn.isChecked()) {
				audioManager.setSpeakerphoneOn(true);
			} else {
				audioManager.setSpeakerphoneOn(false);
			}
			break;

		case R.id.call_decline_btn:// 挂断
			// A local hang-up sets no error, so the normal stop tone and the 1800 ms delay apply.
			AutoDevice.Instance().StopCall();
			overHint = "通话结束";
			overError = false;
			changeState(CallStop);
			break;
		case R.id.call_mute_btn:
			AutoDevice.Instance().setMute(call_mute_btn.isChecked());
			break;
		/* 来电部分 */
		case R.id.call_decline_in_btn:
			AutoDevice.Instance().AnswerCall(false);
			overHint = "已拒绝";
			overError = false;
			changeState(CallStop);
			break;
		case R.id.call_consent_in_btn:
			// Accepting moves to CallUnderway, which starts the elapsed-time task.
			AutoDevice.Instance().AnswerCall(true);
			changeState(CallUnderway);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonText("挂断", "取消");
		dialog.setContent("是否结束当前通话?");
		dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

			@Override
			public void onConfirm() {
				AutoDevice.Instance().StopCall();
				overHint = "通话结束";
				overError = false;
				changeState(CallStop);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();

	}

	private void changeState(int state) {
		currentState = state;
		switch (state) {
		case CallOut:// 呼叫
			audioManager.setSpeakerphoneOn(false);
			BellUtil.playCallStart(this);
			call_in_ll.setVisibility(View.GONE);
			call_underway_ll.setVisibility(View.VISIBLE);
			call_time_tv.setText("正在呼叫...");
			AutoDevice.Instance().StartCall(userId);
			break;
		case CallStop:// 结束
			isOver = true;
			// Delay in ms before finishing. For example, a busy result sets overError, so the
			// failure tone plays and the screen closes after 6000 ms instead of 1800 ms.
			int time = 1800;
			if (overError){
				BellUtil.playCallFailed(this);
				time = 6000;
			}else{
				BellUtil.playCallStop(this);
			}
			call_in_ll.setVisibility(View.GONE);
			call_underway_ll.setVisibility(View.GONE);
			call_time_tv.setText(overHint);
			delayedExecute(time, new Runnable() {
				
				@Override
				public void run() {
					currentState = 0;
					BellUtil.stopPlay(CallActivity.this.hashCode());
					finish();
				}
			});
			break;
		case CallComing:
			BellUtil.playCallComing(this);
			audioManager.setSpeakerphoneOn(true);
			call_in_ll.setVisibility(View.VISIBLE);
			call_underway_ll.setVisibility(View.GONE);
			call_time_tv.setText("来电");
			break;
		case CallUnderway:
			audioManager.setSpeakerphoneOn(false);
			BellUtil.stopPlay(hashCode());
			call_in_ll.setVisibility(View.GONE);
			call_underway_ll.setVisibility(View.VISIBLE);
			isOver = false;
			// An AsyncTask instance can execute only once, so this state may be entered at most
			// once per activity; a second execute throws IllegalStateException.
			asyncTask.execute();
			break;
		}
	}

	/**
	 * Maps device result codes to outcomes: 0 to 3 are failures ended with the error tone, 4 means
	 * the peer answered, 5 closes at once without the end screen, and 6 to 9 end the call normally
	 * with a hint.
	 */
	private void eventDispose(int type) {
		L.i("状态:" + type);
		switch (type) {
		case 0:// 呼叫超时
			overHint = "呼叫超时";
			overError = true;
			changeState(CallStop);
			break;
		case 1:// 呼叫离线
			overHint = "呼叫离线";
			overError = true;
			changeState(CallStop);
			break;
		case 2:// 对方占线
			overHint = "呼叫占线";
			overError = true;
			changeState(CallStop);
			break;
		case 3:// 对方拒绝接听
			overHint = "对方已拒绝";
			overError = true;
			changeState(CallStop);
			break;
		case 4:// 对方同意接听
			changeState(CallUnderway);
			break;
		case 5:
			isOver = true;
			BellUtil.clear(hashCode());
			finish();
			break;
		case 6:// 未接听
			overHint = "未接听";
			overError = false;
			changeState(CallStop);
			break;
		case 7:
			overHint = "对方已挂断";
			overError = false;
			changeState(CallStop);
			break;
		case 8:
			overHint = "对方已挂断";
			overError = false;
			changeState(CallStop);
			break;
		case 9:// 通话被强制停止
			overHint = "通话被迫停止";
			overError = false;
			changeState(CallStop);
			break;

		}
	}

	// 对方的呼叫状态
	@Override
	public void OnCallResult(long dstMac, int type) {
		eventDispose(type);
	}

	@Override
	public void OnRecvText(long srcMac, long dstMac, String txt) {
	}

	@Override
	public void OnRecvGPS(long srcMac, long dstMac, double Longitude,
			double Latitude, double Altitude) {
	}

	@Override
	public void OnRecvSOS(long srcMac, double Longitude, double Latitude,
			double Altitude) {
	}

	// 新语音状态
	@Override
	public void OnVoiceReport(boolean busy, boolean canPlay, long srcMac,
			long dstMac) {

	}

	@Override
	public void OnRecvVoice(long srcMac, long dstMac, byte[] voice, boolean find,
			double Longitude, double Latitude, double Altitude) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BellUtil.clear(hashCode());
		// Leaves speakerphone switched on and unregisters the callback, so device events stop
		// reaching this finished screen.
		audioManager.setSpeakerphoneOn(true);
		AutoDevice.Instance().RemoveCallBack(this);
	}

	AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>() {
		private Timer timer;
		private TimerTask task;

		@Override
		protected Integer doInBackground(Integer... params) {
			// doInBackground only schedules a Timer and returns at once; the ticks run on the
			// Timer's own thread, starting immediately and repeating every 1000 ms.
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					if (isOver) {
						task.cancel();
						timer.cancel();
					} else {
						// publishProgress passes the count to onProgressUpdate on the UI thread,
						// because the text view must be updated from that thread, not from the
						// timer thread.
						publishProgress(new Integer[] { time });
						time++;
					}
				}
			};
			timer.schedule(task, 0, 1000);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			int time = progress[0];
			// Formats seconds as minutes:seconds, each padded to two digits by the #00 pattern;
			// for example 125 gives 02:05 and 3725 gives 62:05.
			call_time_tv.setText(new StringBuilder().append(
					nformat.format(time / 60)).append(":").append(
					nformat.format(time % 60)));
			super.onProgressUpdate(progress);
		};
	};
}
