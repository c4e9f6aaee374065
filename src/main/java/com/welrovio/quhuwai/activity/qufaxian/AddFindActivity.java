/*
 * Screen for composing a discovery post: the user enters a title, picks a category, attaches
 * images and gives a reason either as typed text or as a voice recording, then submits it. Images
 * and the recording are uploaded separately through FileUtil, and each upload records its state in
 * stateMap or voiceState (5 uploading, 6 done, 7 failed). Each successful upload calls trySubmit,
 * which posts the web-service request only once nothing is still uploading. Missing network or
 * failures lead to dialogs offering to store the form as a local draft through FindInfoDAO, and a
 * draft id passed in the intent reloads such a draft.
 */
package com.welrovio.quhuwai.activity.qufaxian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.SelectImageActivity;
import com.welrovio.quhuwai.adapter.GridViewImageAdapter;
import com.welrovio.quhuwai.adapter.GridViewImageAdapter.OnAddButtonClickListener;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.TypesConstant;
import com.welrovio.quhuwai.db.FindInfoDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.TimerUtils;
import com.welrovio.quhuwai.util.TimerUtils.OnTimerCallBack;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog.OnBtnClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AddFindActivity extends SelectImageActivity {
	/**
	 * Draft loaded by setData; when non-null, saveFindToNative copies its id, city, coordinates
	 * and time so that saving updates the same draft instead of adding a new one.
	 */
	private FindInfoNative infoNative;
	/**
	 * Formats millisecond offsets as minutes:seconds for the recording and playback labels, e.g.
	 * 65000 ms shows 01:05.
	 */
	public SimpleDateFormat timeFormar = new SimpleDateFormat("mm:ss");
	private TextView find_add_record_time, find_add_record_time_start,
			find_add_record_time_end;
	private EditText add_find_title_et, add_find_reason_et, add_find_phone_et;
	private GridView quhuwai_image_gv;
	private RadioGroup add_find_input_rg;
	private View find_add_record_start_btn, find_add_record_stop_rl,
			find_add_record_play_rl, add_find_voice_fl;
	private MyLocation loc;
	/**
	 * Local image files in grid order; the adapter holds this same list, so it is changed in place
	 * and followed by notifyDataSetChanged.
	 */
	private ArrayList<String> nativePaths = new ArrayList<String>();
	/**
	 * Maps a local image path to the server URL its upload returned; a path without an entry still
	 * has to be uploaded.
	 */
	private HashMap<String, String> netUrls = new HashMap<String, String>();
	private Button find_add_record_play_btn;
	private String record_path;
	private String record_time;
	private SeekBar find_add_record_seekBar1;
	private String voiceUrl = "";
	/**
	 * Upload state per local image path (5, 6 or 7), read by the adapter to draw each cell and by
	 * trySubmit to decide whether to wait.
	 */
	private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
	private Button create_voice_error_btn;
	private ImageView create_voice_succeed_btn;
	private View create_voice_loading;
	/**
	 * Upload state of the recording with the same codes; 0 means no upload has started, which
	 * hides all status icons.
	 */
	private int voiceState;
	private ProgressBar create_voice_loading_pb;;
	private TextView add_find_type_tv;
	/**
	 * selectType is a 1-based index into TypesConstant.types, with 0 meaning no category chosen;
	 * radioButtonCheckId only carries the restored radio selection into dataRecover.
	 */
	private int selectType = 0, radioButtonCheckId;
	private boolean isHaveRecord = false;
	/**
	 * True while the user holds the seek bar, so playback timer ticks do not move the thumb or the
	 * label under the finger.
	 */
	private boolean isDrag = false;
	private long nativeFindId;// 从本地草稿恢复的数据id
	private GridViewImageAdapter adapter;

	private static final String TextView = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("nativePaths", nativePaths);
		outState.putSerializable("netUrls", netUrls);
		outState.putSerializable("stateMap", stateMap);
		outState.putSerializable("infoNative", infoNative);
		outState.putString("voiceUrl", voiceUrl);
		outState.putInt("voiceState", voiceState);
		outState.putInt("selectType", selectType);
		// The checked radio id is saved rather than the field, because the user may have changed
		// the selection since creation.
		outState.putInt("radioButtonCheckId",
				add_find_input_rg.getCheckedRadioButtonId());
		outState.putLong("nativeFindId", nativeFindId);
		outState.putBoolean("isHaveRecord", isHaveRecord);
		// Recording details are saved only when a recording exists; the end-time label text is
		// kept so it can be shown again without recomputing the duration.
		if (isHaveRecord) {
			outState.putString("record_time", find_add_record_time_end.getText()
					.toString());
			outState.putString("record_path", getRecordFlie().getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_find);
		((TextView) findViewById(R.id.actionbar_title)).setText("添加趣发现");
		TextView submit = (TextView) findViewById(R.id.actionbar_right);
		submit.setText("发表");
		submit.setVisibility(View.VISIBLE);
		// -1 marks a fresh post; a positive id names a draft to reload.
		nativeFindId = getIntent().getLongExtra("nativeFindId", -1);
		// State is restored before initView because the adapter is built around nativePaths and
		// stateMap, and dataRecover reads the restored flags.
		if (savedInstanceState != null) {
			nativePaths = (ArrayList<String>) savedInstanceState
					.getSerializable("nativePaths");
			netUrls = (HashMap<String, String>) savedInstanceState
					.getSerializable("netUrls");
			stateMap = (HashMap<String, Integer>) savedInstanceState
					.getSerializable("stateMap");
			infoNative = (FindInfoNative) savedInstanceState
					.getSerializable("infoNative");
			voiceUrl = savedInstanceState.getString("voiceUrl");
			voiceState = savedInstanceState.getInt("voiceState");
			selectType = savedInstanceState.getInt("selectType");
			radioButtonCheckId = savedInstanceState
					.getInt("radioButtonCheckId");
			nativeFindId = savedInstanceState.getLong("nativeFindId");
			isHaveRecord = savedInstanceState.getBoolean("isHaveRecord");
			if (isHaveRecord) {
				record_time = savedInstanceState.getString("record_time");
				record_path = savedInstanceState.getString("record_path");
			}
		}
		initView();
		// Drafts are reloaded only on first creation; after recreation the Bundle already holds
		// the edited form, and calling setData again would append the draft images to nativePaths
		// a second time.
		if (savedInstanceState == null && nativeFindId > 0) {
			setData();
		}

	}

	/**
	 * 根据草稿箱数据恢复
	 */
	private void setData() {
		infoNative = FindInfoDAO.getInstance().findById(nativeFindId);

		// Stored types are 1-based, so type 3 shows TypesConstant.types[2].
		add_find_type_tv.setText(TypesConstant.types[infoNative.getType() - 1]);
		selectType = infoNative.getType();

		// Draft images are one comma-joined string as written by saveFindToNative; paths whose
		// files no longer exist are dropped.
		String[] paths = infoNative.getImgUrls().split(",");
		for (String path : paths) {
			if (new File(path).exists()) {
				nativePaths.add(path);
			}
		}

		// This local variable holds the draft's local recording path, not the uploaded URL kept in
		// the field of the same name.
		String voiceUrl = infoNative.getVoiceUrl();
		if (voiceUrl != null && new File(voiceUrl).exists()) {
			setRecord(voiceUrl);
			getPlayerRecord();
			int duration = player.getDuration();
			// Adding 500 ms rounds the truncating mm:ss display to the nearest second: 4600 ms
			// becomes 5100 and shows 00:05, 4400 ms becomes 4900 and shows 00:04. The seek bar max
			// keeps the raw milliseconds.
			String format = timeFormar.format(new Date(duration + 500));
			find_add_record_time_end.setText(format);
			find_add_record_seekBar1.setMax(duration);
			isHaveRecord = true;

			add_find_voice_fl.setVisibility(View.VISIBLE);
			create_voice_loading.setVisibility(View.VISIBLE);
			add_find_reason_et.setVisibility(View.GONE);
			find_add_record_start_btn.setVisibility(View.GONE);
			find_add_record_stop_rl.setVisibility(View.GONE);
			find_add_record_play_rl.setVisibility(View.VISIBLE);
			// Checking the voice button also fires the radio listener set in initView, which
			// applies the same voice-mode visibility.
			add_find_input_rg.check(R.id.add_find_input2);
		}
		add_find_reason_et.setText(infoNative.getDescription());
		add_find_phone_et.setText(infoNative.getContact());
		add_find_title_et.setText(infoNative.getTitle());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 绑定视图
	 */
	@SuppressLint("NewApi")
	private void initView() {
		add_find_type_tv = (TextView) findViewById(R.id.add_find_type_tv);
		find_add_record_time_end = (TextView) findViewById(R.id.find_add_record_time_end);
		find_add_record_time_start = (TextView) findViewById(R.id.find_add_record_time_start);
		find_add_record_time = (TextView) findViewById(R.id.find_add_record_time);// 正在录制时间
		add_find_title_et = (EditText) findViewById(R.id.add_find_title_et);
		add_find_reason_et = (EditText) findViewById(R.id.add_find_reason_et);
		add_find_phone_et = (EditText) findViewById(R.id.add_find_phone_et);
		add_find_input_rg = (RadioGroup) findViewById(R.id.add_find_input_rg);
		add_find_voice_fl = findViewById(R.id.add_find_voice_fl);// 语音总布局
		find_add_record_start_btn = findViewById(R.id.find_add_record_start_btn);// 开始录音按钮
		find_add_record_stop_rl = findViewById(R.id.find_add_record_stop_rl);// 正在录音视图
		find_add_record_play_rl = findViewById(R.id.find_add_record_play_rl);// 录音播放视图
		find_add_record_play_btn = (Button) findViewById(R.id.find_add_record_play_btn);// 播放控制按钮
		find_add_record_seekBar1 = (SeekBar) findViewById(R.id.find_add_record_seekBar1);// 播放进度条

		create_voice_loading = findViewById(R.id.create_voice_loading);// 录音上传状态
		create_voice_loading_pb = (ProgressBar) findViewById(R.id.create_voice_loading_pb);
		create_voice_error_btn = (Button) findViewById(R.id.create_voice_error_btn);
		create_voice_succeed_btn = (ImageView) findViewById(R.id.create_voice_succeed_btn);

		quhuwai_image_gv = (GridView) findViewById(R.id.quhuwai_image_gv);
		// The adapter receives the shared list and state map, so uploads and deletions only need
		// notifyDataSetChanged to redraw.
		adapter = new GridViewImageAdapter(this, nativePaths, stateMap, 9);
		quhuwai_image_gv.setAdapter(adapter);
		adapter.setOnAddButtonClickListener(new OnAddButtonClickListener() {
			@Override
			public void onClick() {
				// The same request code is checked in onActivityResult to recognise the picked
				// image.
				selectImage(2645648);

			}

			@Override
			public void onRetry(int index) {
				// Retries one image; its callbacks update stateMap and, on success, call
				// trySubmit, so a retry can complete a pending submission.
				uploadFileByIndex(index);
			}

			@Override
			public void onDelete(int index) {
				File file = new File(nativePaths.get(index));
				// Only files under the app image directory are deleted, which are the compressed
				// copies made by addAccredit; originals picked from elsewhere stay on disk.
				if (file.exists()
						&& nativePaths.get(index).contains(
								AppConstant.getSd_img_sys().getAbsolutePath())) {
					file.delete();
				}
				// The map entries are removed before the list entry because they are looked up by
				// the path at this index. An upload still running for this path later finds it
				// missing from nativePaths and ignores its result.
				stateMap.remove(nativePaths.get(index));
				if (netUrls.containsKey(nativePaths.get(index))) {
					netUrls.remove(nativePaths.get(index));
				}
				nativePaths.remove(index);
				adapter.notifyDataSetChanged();
			}
		});
		add_find_input_rg
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.add_find_input1:// 文字输入
							add_find_voice_fl.setVisibility(View.GONE);
							create_voice_loading.setVisibility(View.INVISIBLE);
							add_find_reason_et.setVisibility(View.VISIBLE);
							break;
						case R.id.add_find_input2:// 语音输入
							add_find_voice_fl.setVisibility(View.VISIBLE);
							create_voice_loading.setVisibility(View.VISIBLE);
							add_find_reason_et.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
				});

		find_add_record_seekBar1
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						player.seekTo(seekBar.getProgress());// 设置播放进度
						// Playback progress is in milliseconds; the timer gets it divided by 100,
						// the same scaling used when playback starts.
						TimerUtils.setProgress(seekBar.getProgress() / 100);// 设置播放进度时间
						isDrag = false;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						isDrag = true;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Runs for both user and programmatic changes, so timer-driven progress
						// also updates the elapsed label.
						find_add_record_time_start.setText(timeFormar
								.format(new Date(progress)));
					}
				});

		// Runs after the listeners are set so that re-checking the restored radio button also
		// switches the text and voice views.
		dataRecover();

	}

	/**
	 * 数据恢复
	 */
	private void dataRecover() {
		// 0 means no selection was restored, so the layout default stays.
		if (radioButtonCheckId > 0) {
			add_find_input_rg.check(radioButtonCheckId);
		}
		if (selectType > 0) {
			add_find_type_tv.setText(TypesConstant.types[selectType - 1]);
		}
		// A saved recording is reused only if its file still exists; otherwise the flag is
		// cleared, so isLegal asks for a new recording.
		if (isHaveRecord && record_path != null
				&& new File(record_path).exists()) {
			find_add_record_time_end.setText(record_time);
			setRecord(record_path);
			getPlayerRecord();
			find_add_record_start_btn.setVisibility(View.GONE);
			find_add_record_stop_rl.setVisibility(View.GONE);
			find_add_record_play_rl.setVisibility(View.VISIBLE);
		} else {
			isHaveRecord = false;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:// 发表
			if (isLegal()) {
				commitImage();
			}
			break;
		case R.id.find_add_record_start_btn:// 开始录音
			find_add_record_start_btn.setVisibility(View.GONE);
			find_add_record_stop_rl.setVisibility(View.VISIBLE);
			find_add_record_play_rl.setVisibility(View.GONE);
			// The recording is named from the current time formatted with AppConstant.sdf.
			Boolean isstart = startRecord(AppConstant.sdf.format(new Date()));
			if (isstart) {
				T.showShort(this, "正在录音");
			} else {
				T.showShort(this, "录音失败");
			}
			TimerUtils.startTimer();
			TimerUtils.setOnTimerCallBack(new OnTimerCallBack() {

				@Override
				public void onProgress(int time) {
					find_add_record_time.setText(timeFormar
							.format(new Date(time)));
				}

				@Override
				public void onStop() {
					View view = new View(AddFindActivity.this);
					view.setId(R.id.find_add_record_stop_btn);
					onClick(view);
				}
			});
			break;
		case R.id.find_add_record_stop_btn:// 停止录音
			find_add_record_start_btn.setVisibility(View.GONE);
			find_add_record_stop_rl.setVisibility(View.GONE);
			find_add_record_play_rl.setVisibility(View.VISIBLE);
			TimerUtils.stopTimer();
			stopRecord();
			getPlayerRecord();
			// Same half-second rounding as in setData, e.g. a 9700 ms recording shows 00:10.
			int duration = player.getDuration();
			String format = timeFormar.format(new Date(duration + 500));
			find_add_record_time_end.setText(format);
			find_add_record_seekBar1.setMax(duration);
			isHaveRecord = true;
			break;
		case R.id.find_add_record_play_btn:// 播放
			find_add_record_play_btn
					.setBackgroundResource(R.drawable.find_record_pause_btn_selector);
			// If playback was paused, it resumes and only the pause flag is cleared, keeping the
			// earlier timer callback. Otherwise a new timer starts at the seek bar position and a
			// completion listener resets the button, label and bar to zero.
			if (!player.isPlaying()) {
				player.start();
				if (TimerUtils.isPause()) {
					TimerUtils.setPause(false);
					break;
				}
				player.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						find_add_record_play_btn
								.setBackgroundResource(R.drawable.find_record_play_btn_selector);
						TimerUtils.stopTimer();
						find_add_record_time_start.setText("00:00");
						find_add_record_seekBar1.setProgress(0);
					}
				});
				TimerUtils.startTimer();
				TimerUtils.setProgress(find_add_record_seekBar1.getProgress()
						/ 100);
				TimerUtils.setOnTimerCallBack(new OnTimerCallBack() {

					@Override
					public void onProgress(int time) {
						if (!isDrag) {
							find_add_record_time_start.setText(timeFormar
									.format(new Date(time)));
							find_add_record_seekBar1.setProgress(time);
						}
					}

					@Override
					public void onStop() {

					}
				});
			} else {
				// Pausing sets the timer's pause flag together with the player, so the next play
				// press takes the resume branch above.
				TimerUtils.setPause(true);
				player.pause();
				find_add_record_play_btn
						.setBackgroundResource(R.drawable.find_record_play_btn_selector);
				break;
			}
			break;
		case R.id.find_add_record_play_del_btn:// 删除
			find_add_record_start_btn.setVisibility(View.VISIBLE);
			find_add_record_stop_rl.setVisibility(View.GONE);
			find_add_record_play_rl.setVisibility(View.GONE);
			// Resetting the player and clearing voiceUrl and voiceState means a later submission
			// neither sends the old URL nor waits on its upload; state 0 hides the status icons.
			player.reset();
			isHaveRecord = false;
			voiceUrl = "";
			voiceState = 0;
			updateVoiceUploadState();
			if (getRecordFlie() != null && getRecordFlie().exists()) {
				getRecordFlie().delete();
			}
			break;
		case R.id.add_find_type:// 选择趣发现类型
			SelectDialog selectDialog = new SelectDialog(this);
			selectDialog.setItem(TypesConstant.types);
			selectDialog.setTitle("请选择发现类型");
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {

				@Override
				public void click(int item) {
					add_find_type_tv.setText(TypesConstant.types[item]);
					// Dialog items are 0-based; adding one keeps 0 free to mean no category.
					selectType = item + 1;
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * 检查是否合法
	 * 
	 * @return
	 */
	private boolean isLegal() {
		// Checks run in order (title, images, reason, category) and stop at the first failure with
		// its own message.
		if (TextUtils.isEmpty(add_find_title_et.getText().toString())) {
			T.showLong(this, "请输入标题");
			return false;
		}
		if (nativePaths.size() <= 0) {
			T.showLong(this, "请添加至少一张图片");
			return false;
		}
		// Any selection other than text input, including none, is treated as voice input and needs
		// a recording.
		if (add_find_input_rg.getCheckedRadioButtonId() == R.id.add_find_input1) {// 文字输入
			if (TextUtils.isEmpty(add_find_reason_et.getText().toString())) {
				T.showLong(this, "请输入推荐理由");
				return false;
			}
		} else { // 语音输入
			if (!isHaveRecord) {
				T.showLong(this, "请说说推荐理由");
				return false;
			}
		}
		if (selectType <= 0) {
			T.showLong(this, "请选择分类");
			return false;
		}
		return true;
	}

	/**
	 * 更新录音上传状态
	 */
	private void updateVoiceUploadState() {
		// 0 or any unknown code hides the progress bar and both result icons.
		if (voiceState > 0) {
			switch (voiceState) {
			case 5:// 上传中
				create_voice_loading_pb.setVisibility(View.VISIBLE);
				create_voice_error_btn.setVisibility(View.GONE);
				create_voice_succeed_btn.setVisibility(View.GONE);
				break;
			case 6:// 上传成功
				create_voice_loading_pb.setVisibility(View.GONE);
				create_voice_error_btn.setVisibility(View.GONE);
				create_voice_succeed_btn.setVisibility(View.VISIBLE);
				break;
			case 7:// 上传失败
				create_voice_loading_pb.setVisibility(View.GONE);
				create_voice_error_btn.setVisibility(View.VISIBLE);
				create_voice_succeed_btn.setVisibility(View.GONE);
				// On failure the error button becomes a retry that starts uploadVoice again.
				create_voice_error_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadVoice();
					}
				});
				break;
			default:
				break;
			}
		} else {
			create_voice_loading_pb.setVisibility(View.GONE);
			create_voice_error_btn.setVisibility(View.GONE);
			create_voice_succeed_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交图片和音频
	 */
	private void commitImage() {
		// Without network, savcToNative(false) offers saving a draft; its retry button calls
		// commitImage again.
		if (NetUtils.isNetworkConnected(this)) {
			// 检查该上传的都上传了没有
			boolean isUpdate = true;

			// An empty voiceUrl blocks direct submission when a recording is to be sent; the
			// uploads below then run and each completion calls trySubmit.
			if (TextUtils.isEmpty(voiceUrl)
					&& add_find_input_rg.getCheckedRadioButtonId() == R.id.add_find_input2
					&& isHaveRecord) {
				isUpdate = false;
			}
			for (String path : nativePaths) {
				String str = netUrls.get(path);// 检查网络图片路径是否为空
				if (TextUtils.isEmpty(str)) {
					isUpdate = false;
					break;
				}
			}

			if (isUpdate) {
				trySubmit();// 都有了，直接提交
			}
			// 有需要上传的
			if (nativePaths.size() > 0) {
				for (int i = 0; i < nativePaths.size(); i++) {
					String str = netUrls.get(nativePaths.get(i));// 检查网络图片路径是否为空
					if (TextUtils.isEmpty(str)) {
						uploadFileByIndex(i);
					}
				}
				// 上传音频
				if (StringUtils.isEmpty(voiceUrl)
						&& (add_find_input_rg.getCheckedRadioButtonId() == R.id.add_find_input2 && isHaveRecord)) {
					uploadVoice();
				}
			}

		} else {
			savcToNative(false);
		}
	}

	/**
	 * 上传音频
	 */
	private void uploadVoice() {
		// State 5 is set before the request so that a trySubmit triggered by an image finishing
		// meanwhile waits for the voice.
		voiceState = 5;
		updateVoiceUploadState();
		RequestParams params = new RequestParams();
		params.addBodyParameter("record.aac", getRecordFlie());
		params.addBodyParameter("type", "2");// 1为图片，2为语音
		params.addBodyParameter("source", "1");
		params.addBodyParameter("userId", AppConfig.getUserInfo().getUser_id()
				+ "");
		FileUtil.uploadingFile(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// parseJson returns null for a non-zero resultCode or unreadable JSON, which marks
				// the upload failed.
				String urlstr = parseJson(result);
				if (urlstr != null) {
					voiceUrl = urlstr;
					voiceState = 6;
				} else {
					voiceState = 7;
				}
				updateVoiceUploadState();
				// trySubmit runs after both an accepted and a rejected response; on a transport
				// failure the code only marks state 7 and shows a message.
				trySubmit();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				voiceState = 7;
				adapter.notifyDataSetChanged();
				updateVoiceUploadState();
				T.showShort(AddFindActivity.this, "语音上传失败");
			}
		});

	}

	/**
	 * 通过索引上传文件
	 */
	private void uploadFileByIndex(final int i) {
		// The path is captured now, and callbacks look it up by path rather than index, because
		// deletions can shift indexes while the request runs.
		final String path = nativePaths.get(i);
		stateMap.put(path, 5);

		RequestParams params = new RequestParams();
		params.addBodyParameter("img.img", new File(path));
		params.addBodyParameter("type", "1");// 1为图片，2为语音
		params.addBodyParameter("source", "1");
		params.addBodyParameter("userId", AppConfig.getUserInfo().getUser_id()
				+ "");
		FileUtil.uploadingFile(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The image was deleted during the upload, so its result is dropped and no state
				// is recreated for it.
				if (!nativePaths.contains(path)) {
					return;
				}
				String urlstr = parseJson(result);
				if (urlstr != null) {
					netUrls.put(path, urlstr);
					stateMap.put(path, 6);
				} else {
					stateMap.put(path, 7);
				}
				adapter.notifyDataSetChanged();
				trySubmit();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!nativePaths.contains(path)) {
					return;
				}
				stateMap.put(path, 7);
				adapter.notifyDataSetChanged();
				T.showShort(AddFindActivity.this, "图片上传失败");
			}
		});
		// Redraws immediately so the cell shows the uploading state before any response arrives.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 尝试提交数据
	 */
	private void trySubmit() {
		// Every upload success calls this, so only the last upload to finish gets past the waiting
		// checks. Any upload still in state 5 makes it return. Otherwise any state 7 leads to the
		// save-draft dialog, and if there is none the post is submitted.
		boolean isError = false;
		if (add_find_input_rg.getCheckedRadioButtonId() == R.id.add_find_input2
				&& isHaveRecord) {
			if (voiceState == 5) {
				return;
			}
			if (voiceState == 7) {
				isError = true;
			}
		}
		for (String str : stateMap.keySet()) {
			if (stateMap.get(str).equals(5)) {
				return;
			} else if (stateMap.get(str).equals(7)) {
				isError = true;
			}
		}
		if (isError) {
			isSavcToNative();
		} else {
			addFindSubmit();
		}
	}

	/**
	 * 提交趣发现数据
	 */
	private void addFindSubmit() {
		// Nothing is submitted, and no message is shown, when there is no logged-in user.
		if (AppConfig.getUserInfo() != null) {
			StringBuffer imgLoc = new StringBuffer("");
			String ms = add_find_reason_et.getText().toString();
			// URLs are joined in HashMap iteration order, which may differ from the grid order;
			// the trailing comma is cut below, e.g. "a,b," becomes "a,b".
			for (String str : netUrls.keySet()) {
				imgLoc.append(netUrls.get(str) + ",");
			}
			int time = 0;
			// The duration comes from the player; it stays 0 when there is no player or the call
			// throws.
			try {
				if (player != null) {
					time = player.getDuration();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String vUrl;
			if (add_find_input_rg.getChildCount() == 0) {
				vUrl = "";
			} else {
				vUrl = voiceUrl;
			}
			// A known city is required because its district id is sent as cityId.
			if (QHWservice.currentCity == null) {
				T.showShort(this, "定位失败!");
				return;
			}
			showProgressDialog("正在提交...");
			try {
				String s = imgLoc.length() > 0 ? imgLoc.toString().substring(0,
						imgLoc.length() - 1) : imgLoc.toString();
				// Parameter names pair with values by position; the reason text is sent as both
				// reason and description, altitude and provinceId as 0, and address as empty.
				WebserviceParam wp = new WebserviceParam(
						10000, "discovery",
						"addDiscovery", new String[] { "userId", "title",
								"type", "reason", "voiceUrl", "imgUrls",
								"description", "longi", "lati", "altitude",
								"provinceId", "cityId", "address", "contact",
								"discTime", "timeLength" }, new Object[] {
								AppConfig.getUserInfo().getUser_id(),
								add_find_title_et.getText().toString(),
								selectType + "", ms, vUrl, s, ms,
								QHWservice.currentLongitude,
								QHWservice.currentLatitude, 0, 0,
								QHWservice.currentCity.getDist_id(), "",
								add_find_phone_et.getText().toString(),
								AppConstant.sdf.format(new Date()), time });

				getResultByWebService(wp, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Code 0 means the call itself completed; the server's own resultCode
						// inside msg then decides between success and the save-or-retry dialog.
						if (result.getCode() == 0) {
							JSONObject json = JSON.parseObject(result.getMsg());
							String resultCode = json.getString("resultCode");
							if ("0".equals(resultCode)) {
								// 删除相关文件
								for (String path : nativePaths) {
									if (path
											.contains(AppConstant
													.getSd_img_sys()
													.getAbsolutePath())) {
										File file = new File(path);
										if (file.exists()) {
											file.delete();
										}
									}
								}
								if (getRecordFlie() != null
										&& getRecordFlie().exists()) {
									getRecordFlie().delete();
								}
								if (nativeFindId > 0) {
									FindInfoDAO.getInstance().deleteById(
											nativeFindId);
								}

								setResult(Activity.RESULT_OK);
								finish();

							} else {
								// Uploads are already done here, so savcToNative(true) makes its
								// retry button call addFindSubmit directly.
								savcToNative(true);
							}
							T.showShort(AddFindActivity.this, json
									.getString("message"));
						} else {
							T.showShort(AddFindActivity.this, result.getMsg());
							savcToNative(true);
						}
						// The progress dialog is closed on every callback path, success or not.
						closeAlertDialog();
					}
				});

			} catch (Exception e) {
				T.showShort(this, "添加失败:" + e);
				e.printStackTrace();
				closeAlertDialog();
			}
		}
	}

	/**
	 * Shown when an image or the recording failed to upload; confirming stores a draft, cancelling
	 * leaves the form open so single items can be retried.
	 */
	private void isSavcToNative() {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonText("保存", "取消");
		confirmDialog.setContent("图片或语音上传失败 \n是否保存到本地?");
		confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {

			@Override
			public void onConfirm() {
				saveFindToNative();
			}

			@Override
			public void onCancel() {
			}
		});
		confirmDialog.show();
	}

	/**
	 * 无法提交时弹出保存或重试对话框
	 */
	private void savcToNative(final boolean isUploadFile) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonText("保存", "重试");
		confirmDialog.setContent("暂时无法提交趣发现 \n保存或者重试?");
		confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {

			@Override
			public void onConfirm() {
				saveFindToNative();
			}

			@Override
			public void onCancel() {
				if (isUploadFile) {
					addFindSubmit();
				} else {
					commitImage();
				}
			}
		});
		confirmDialog.show();
	}

	/**
	 * 保存到草稿箱
	 */
	private void saveFindToNative() {
		FindInfoNative findInfo = new FindInfoNative();
		findInfo.setTitle(add_find_title_et.getText().toString());
		findInfo.setType(selectType);
		findInfo.setReason(add_find_reason_et.getText().toString());
		// The reason text fills both reason and description, matching what addFindSubmit sends;
		// setData restores the text from description.
		findInfo.setDescription(add_find_reason_et.getText().toString());
		findInfo.setContact(add_find_phone_et.getText().toString());
		findInfo.setNotSync(true);

		// The local recording path and its duration are stored only when the radio group holds two
		// children and the recording file exists.
		if (add_find_input_rg.getChildCount() == 2 && getRecordFlie() != null
				&& getRecordFlie().exists()) {
			findInfo.setVoiceUrl(getRecordFlie().getAbsolutePath());
			int time = 0;
			try {
				time = player.getDuration();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			findInfo.setTimeLength(time);
		}

		StringBuffer imgLoc = new StringBuffer("");
		// Paths are joined with commas and no trailing comma, the format setData splits when
		// reloading, e.g. "p1,p2".
		for (int i = 0; i < nativePaths.size(); i++) {
			if (i == nativePaths.size() - 1) {
				imgLoc.append(nativePaths.get(i));
			} else {
				imgLoc.append(nativePaths.get(i) + ",");
			}
		}
		findInfo.setImgUrls(imgLoc.toString());

		// Reusing the draft id lets saveOrUpdate overwrite the existing draft; a new draft takes
		// the current location and time, but only when a city is known.
		if (infoNative != null) { // 从草稿恢复的数据
			findInfo.setDc_id(infoNative.getDc_id());
			findInfo.setCityId(infoNative.getCityId());
			findInfo.setLati(infoNative.getLati());
			findInfo.setLongi(infoNative.getLongi());
			findInfo.setDiscTime(infoNative.getDiscTime());
		} else {
			if (QHWservice.currentCity != null) {
				findInfo.setCityId(QHWservice.currentCity.getDist_id());
				findInfo.setLati(QHWservice.currentLatitude);
				findInfo.setLongi(QHWservice.currentLongitude);
				findInfo.setDiscTime(AppConstant.sdf.format(new Date()));
			}
		}
		FindInfoDAO.getInstance().saveOrUpdate(findInfo);
		T.showShort(this, "本地保存成功");
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Expects resultCode, message and a resultList whose first element has a url. On "0" that url
	 * is returned; otherwise the message is shown. Any missing field or bad JSON also ends in
	 * null.
	 */
	private String parseJson(String result) {
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			String message = jsonObject.getString("message");
			String resultCode = jsonObject.getString("resultCode");
			if ("0".equals(resultCode)) {
				JSONArray jsonArray = jsonObject.getJSONArray("resultList");
				JSONObject jsonObject2 = jsonArray.getJSONObject(0);
				return jsonObject2.getString("url");

			} else {
				T.showShort(this, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int r, int resultCode, Intent data) {
		super.onActivityResult(r, resultCode, data);
		// Only a successful result for the image request code started in the grid's add button is
		// handled.
		if (resultCode == Activity.RESULT_OK && r == 2645648) {
			addAccredit();
		}
	}

	private void addAccredit() {
		// The picked image is decoded with 720 by 1280 passed to BitmapCompressor and written as
		// JPEG quality 70 to the app image directory under a "small_" prefix, e.g. IMG_1.jpg
		// becomes small_IMG_1.jpg. If compress returns false the original path is used instead.
		// Any exception is only printed and no image is added.
		if (imageFile != null) {
			try {
				if (imageFile.exists()) {
					String[] split = imageFile.getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConstant.getSd_img_sys()
							.getAbsolutePath() + "/small_" + filename;
					Bitmap bitmap = BitmapCompressor
							.compressBitmapFromFilePath(
									imageFile.getAbsolutePath(), 720, 1280);
					boolean compress = bitmap.compress(CompressFormat.JPEG, 70,
							new FileOutputStream(newFileName));
					if (compress) {
						nativePaths.add(newFileName);
					} else {
						nativePaths.add(imageFile.getAbsoluteFile().toString());
					}
					adapter.notifyDataSetChanged();
				} else {
					T.showShort(this, "图片获取失败");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(this, "图片获取失败");
		}
	}

	@Override
	public void back(View v) {
		// The form counts as filled when it has a title, any image, reason text without a
		// recording, or a chosen category.
		boolean isExit = true;// 未填写任何内容，可直接退出
		if (!TextUtils.isEmpty(add_find_title_et.getText().toString())) {
			isExit = false;
		} else if (nativePaths.size() > 0) {
			isExit = false;
		} else if (!TextUtils.isEmpty(add_find_reason_et.getText().toString())
				&& !isHaveRecord) {
			isExit = false;
		} else if (selectType > 0) {
			isExit = false;
		}
		// Abandoning asks for confirmation only for a new post; when editing a draft (nativeFindId
		// > 0) the screen closes directly.
		if (!isExit && nativeFindId <= 0) {
			ConfirmDialog dialog = new ConfirmDialog(this);

			dialog.setContent("是否放弃添加");
			dialog.setOnBtnClickListener(new OnBtnClickListener() {

				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {

				}
			});
			dialog.show();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the action bar back button.
		back(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and stops the TimerUtils timer used for recording and playback once
		// the screen is destroyed.
		if (player != null) {
			player.release();
		}
		TimerUtils.stopTimer();
	};
}
