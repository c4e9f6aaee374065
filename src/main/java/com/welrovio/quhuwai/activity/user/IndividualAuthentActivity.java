/*
 * Collects a real name, an ID number and three ID-card photos, uploads the photos one after
 * another, then sends everything to the "userManage"/"identityAuth" web service. onClick validates
 * the form and calls commitImage, which uploads the zm image. Each upload success posts a delayed
 * message to mHandler, and that message starts the next upload: zm, then fm, then all. After the
 * third success, trySubmit and addFindSubmit send the request. Selected files reach the three
 * slots through onActivityResult and addAccredit. Each slot keeps its local path in
 * zm_str/fm_str/all_str and its uploaded URL in load_zm_str/load_fm_str/load_all_str, and these
 * fields are shared by the click, upload, handler and submit code.
 */
package com.welrovio.quhuwai.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.SelectImageActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Image picking comes from SelectImageActivity through selectImage and the inherited imageFiles
 * list, which addAccredit reads after a picker result.
 */
public class IndividualAuthentActivity extends SelectImageActivity implements View.OnClickListener {
	private Context mContext;
	private Button actionbar_right;
	private ImageButton zm_logo_item_close, fm_logo_item_close, all_logo_item_close;
	private ImageButton sfz_zm_img;
	private ImageButton sfz_fm_img;
	private ImageButton shouci_sfz_img;
	private int requestCode;
	private ArrayList<String> nativePaths = new ArrayList<>();
	/**
	 * Gets one URL per successful upload; trySubmit submits only once it holds at least three.
	 */
	private List<String> netUrls = new ArrayList<>();
	/**
	 * Three distinct request codes passed to selectImage and compared in addAccredit to decide
	 * which slot receives the picked photo.
	 */
	public final int RZ_ZM_SELECT_IMAGE = 2645648;
	public final int RZ_FM_SELECT_IMAGE = 2645649;
	public final int RZ_ALL_SELECT_IMAGE = 2645650;
	private TextView rz_username_tx;// 认证姓名
	private TextView rz_number_tx;// 认证号码
	/**
	 * Path of the compressed local copy for each slot; an empty string means no photo is chosen,
	 * and onClick refuses to submit while any of the three is empty.
	 */
	private String zm_str = "";// 身份证正面
	private String fm_str = "";// 身份证反面
	private String all_str = "";// 手持身份证
	/**
	 * Remote URL returned by the upload of each slot; addFindSubmit sends these three values as
	 * imgUrl1 to imgUrl3.
	 */
	private String load_zm_str = "";// 身份证正面
	private String load_fm_str = "";// 身份证反面
	private String load_all_str = "";// 手持身份证
	/**
	 * Per-slot status views that mHandler switches between loading, error and success.
	 */
	ProgressBar zm_logo_img_loading_pb, fm_logo_img_loading_pb, all_logo_img_loading_pb;
	Button zm_logo_img_error_btn, fm_logo_img_error_btn, all_logo_img_error_btn;
	ImageView zm_logo_img_succeed_btn, fm_logo_img_succeed_btn, all_logo_img_succeed_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_indivdual_authent);
		mContext = this;
		// Set here and cleared only when an upload reports success with a null URL.
		success = true;
		initView();
	}

	/**
	 * Looks up every widget and routes the clicks of the three image buttons, the three close
	 * buttons and the action-bar button to onClick.
	 */
	public void initView() {
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		rz_username_tx = (TextView) findViewById(R.id.rz_username_tx);
		rz_number_tx = (TextView) findViewById(R.id.rz_number_tx);
		sfz_zm_img = (ImageButton) findViewById(R.id.sfz_zm_img);
		sfz_fm_img = (ImageButton) findViewById(R.id.sfz_fm_img);
		shouci_sfz_img = (ImageButton) findViewById(R.id.shouci_sfz_img);
		sfz_zm_img.setOnClickListener(this);
		sfz_fm_img.setOnClickListener(this);
		shouci_sfz_img.setOnClickListener(this);
		actionbar_right.setOnClickListener(this);
		zm_logo_item_close = (ImageButton) findViewById(R.id.zm_logo_item_close);
		fm_logo_item_close = (ImageButton) findViewById(R.id.fm_logo_item_close);
		all_logo_item_close = (ImageButton) findViewById(R.id.all_logo_item_close);
		zm_logo_item_close.setOnClickListener(this);
		fm_logo_item_close.setOnClickListener(this);
		all_logo_item_close.setOnClickListener(this);
		zm_logo_img_loading_pb = (ProgressBar) findViewById(R.id.zm_logo_img_loading_pb);
		fm_logo_img_loading_pb = (ProgressBar) findViewById(R.id.fm_logo_img_loading_pb);
		all_logo_img_loading_pb = (ProgressBar) findViewById(R.id.all_logo_img_loading_pb);
		zm_logo_img_error_btn = (Button) findViewById(R.id.zm_logo_img_error_btn);
		fm_logo_img_error_btn = (Button) findViewById(R.id.fm_logo_img_error_btn);
		all_logo_img_error_btn = (Button) findViewById(R.id.all_logo_img_error_btn);
		zm_logo_img_succeed_btn = (ImageView) findViewById(R.id.zm_logo_img_succeed_btn);
		fm_logo_img_succeed_btn = (ImageView) findViewById(R.id.fm_logo_img_succeed_btn);
		all_logo_img_succeed_btn = (ImageView) findViewById(R.id.all_logo_img_succeed_btn);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// Each failed check shows a dialog and breaks out of the switch, so commitImage runs
			// only when all five checks pass.
			if ("".equals(rz_username_tx.getText().toString().trim())) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("请输入姓名");
				confirmDialog.setButtonText("确定", "");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					@Override
					public void onConfirm() {
					}

					@Override
					public void onCancel() {
					}
				});
				break;
			}
			// matches() tests the whole trimmed text against the pattern, so a valid number with
			// extra characters around it is rejected.
			Matcher m = AppKey.sfz_pattern.matcher(rz_number_tx.getText().toString().trim());
			if (!m.matches()) {
				showMsgDialog("提示", "请输入正确的身份证号码!", null);
				break;
			}
			if ("".equals(zm_str)) {
				showMsgDialog("提示", "请选择身份证正面照片!", null);
				break;
			}
			if ("".equals(fm_str)) {
				showMsgDialog("提示", "请选择身份证反面照片!", null);
				break;
			}
			if ("".equals(all_str)) {
				showMsgDialog("提示", "请选择手持身份证照!", null);
				break;
			}
			// Starts the sequential upload chain; nothing is sent to the service until all three
			// photos have uploaded.
			commitImage();
			break;
		case R.id.sfz_zm_img:
			selectImage(RZ_ZM_SELECT_IMAGE, 1);
			break;
		// Clearing a slot resets both its local path and its uploaded URL, restores the
		// placeholder artwork and hides its close button and status views.
		case R.id.zm_logo_item_close:
			zm_str = "";
			load_zm_str = "";
			sfz_zm_img.setBackgroundResource(R.drawable.front);
			sfz_zm_img.setImageResource(R.drawable.club_add_rectangle);
			zm_logo_item_close.setVisibility(View.GONE);
			this.zm_logo_img_loading_pb.setVisibility(View.GONE);
			this.zm_logo_img_error_btn.setVisibility(View.GONE);
			this.zm_logo_img_succeed_btn.setVisibility(View.GONE);
			break;
		case R.id.sfz_fm_img:
			selectImage(RZ_FM_SELECT_IMAGE, 1);
			break;
		case R.id.fm_logo_item_close:
			fm_str = "";
			load_fm_str = "";
			sfz_fm_img.setBackgroundResource(R.drawable.back);
			sfz_fm_img.setImageResource(R.drawable.club_add_rectangle);
			fm_logo_item_close.setVisibility(View.GONE);
			this.fm_logo_img_loading_pb.setVisibility(View.GONE);
			this.fm_logo_img_error_btn.setVisibility(View.GONE);
			this.fm_logo_img_succeed_btn.setVisibility(View.GONE);
			break;
		case R.id.shouci_sfz_img:
			selectImage(RZ_ALL_SELECT_IMAGE, 1);
			break;
		case R.id.all_logo_item_close:
			all_str = "";
			load_all_str = "";
			shouci_sfz_img.setBackgroundResource(R.drawable.people_card);
			shouci_sfz_img.setImageResource(R.drawable.club_add_rectangle);
			all_logo_item_close.setVisibility(View.GONE);
			this.all_logo_img_loading_pb.setVisibility(View.GONE);
			this.all_logo_img_error_btn.setVisibility(View.GONE);
			this.all_logo_img_succeed_btn.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 提交图片信息
	 */
	private void commitImage() {
		// With no network the button stays usable. Otherwise it is disabled, which blocks a second
		// submit while the chain runs, and the first slot is uploaded.
		if (!NetUtils.isNetworkConnected(this)) {
			T.showToastMsgText(this, "无网络");
			actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
			actionbar_right.setEnabled(true);
		} else {
			actionbar_right.setBackgroundResource(R.color.btn_disable_bg);
			actionbar_right.setEnabled(false);
			uploadFileByIndex(zm_str, 1);
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadFileByIndex(final String path, final int type) {
		// type picks the slot: 1 is zm, 2 is fm and 3 is all. Any other value shows no spinner and
		// posts no handler message.
		if (type == 1) {
			zm_logo_img_loading_pb.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			fm_logo_img_loading_pb.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			all_logo_img_loading_pb.setVisibility(View.VISIBLE);
		}
		// The callbacks only record results and post messages to mHandler with a 500 ms delay, so
		// view changes and the next upload happen in handleMessage on the handler's thread.
		OSSHelper.instance().uploadImg(path, new WzUploadCallBack() {
			@Override
			public void uploadOk(String urlstr, int width, int height) {
				// A success with a null URL records nothing and posts no message, so the chain
				// stops at this slot.
				if (urlstr != null) {
					if (type == 1) {
						load_zm_str = urlstr;
						netUrls.add(urlstr);
						mHandler.sendEmptyMessageDelayed(1, 500);
					} else if (type == 2) {
						load_fm_str = urlstr;
						netUrls.add(urlstr);
						mHandler.sendEmptyMessageDelayed(2, 500);
					} else if (type == 3) {
						mHandler.sendEmptyMessageDelayed(3, 500);
						load_all_str = urlstr;
						netUrls.add(urlstr);
					}
				} else {
					// Marks the batch as failed.
					success = false;
				}
			}

			@Override
			public void uploading(long currentSize, long totalSize) {
			}

			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				// Failure posts message 4, 5 or 6 to show the slot's error button, then asks
				// whether to upload again.
				String tx = "";
				if (type == 1) {
					mHandler.sendEmptyMessageDelayed(4, 500);
					tx = "身份证正面图片上传失败!";
				} else if (type == 2) {
					mHandler.sendEmptyMessageDelayed(5, 500);
					tx = "身份证反面图片上传失败!";
				} else if (type == 3) {
					mHandler.sendEmptyMessageDelayed(6, 500);
					tx = "手持身份证图片上传失败!";
				}
				// Re-enables the button without restoring its blue background; only onCancel
				// restores both.
				actionbar_right.setEnabled(true);
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent(tx + "是否重新上传");
				confirmDialog.setButtonText("确定", "");
				confirmDialog.show();
				// Confirm retries only the failed slot, and a success then continues the chain
				// from that slot. For example, if fm fails and the retry succeeds, message 2 goes
				// on to upload all.
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					@Override
					public void onConfirm() {
						if (type == 1) {
							zm_logo_img_error_btn.setVisibility(View.GONE);
							zm_logo_img_succeed_btn.setVisibility(View.GONE);
							uploadFileByIndex(zm_str, 1);
						} else if (type == 2) {
							fm_logo_img_error_btn.setVisibility(View.GONE);
							fm_logo_img_succeed_btn.setVisibility(View.GONE);
							uploadFileByIndex(fm_str, 2);
						} else if (type == 3) {
							all_logo_img_error_btn.setVisibility(View.GONE);
							all_logo_img_succeed_btn.setVisibility(View.GONE);
							uploadFileByIndex(all_str, 3);
						}
					}

					@Override
					public void onCancel() {
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}
				});
			}
		});
	}

	private boolean success;
	/**
	 * Created without a Looper argument while the activity is constructed, so it handles messages
	 * on the thread that builds the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 3 mark a slot as uploaded and advance the chain, and codes 4 to 6 show
			// that slot's error state.
			switch (msg.what) {
			case 1:
				zm_logo_img_loading_pb.setVisibility(View.GONE);
				zm_logo_img_error_btn.setVisibility(View.GONE);
				zm_logo_img_succeed_btn.setVisibility(View.VISIBLE);
				// Uploading the next slot only after the previous success message keeps the
				// uploads strictly ordered.
				uploadFileByIndex(fm_str, 2);
				break;
			case 2:
				fm_logo_img_loading_pb.setVisibility(View.GONE);
				fm_logo_img_error_btn.setVisibility(View.GONE);
				fm_logo_img_succeed_btn.setVisibility(View.VISIBLE);
				uploadFileByIndex(all_str, 3);
				break;
			case 3:
				all_logo_img_loading_pb.setVisibility(View.GONE);
				all_logo_img_error_btn.setVisibility(View.GONE);
				all_logo_img_succeed_btn.setVisibility(View.VISIBLE);
				// After the last slot succeeds, the submit is attempted.
				trySubmit();
				break;
			case 4:
				zm_logo_img_loading_pb.setVisibility(View.GONE);
				zm_logo_img_error_btn.setVisibility(View.VISIBLE);
				zm_logo_img_succeed_btn.setVisibility(View.GONE);
				break;
			case 5:
				fm_logo_img_loading_pb.setVisibility(View.GONE);
				fm_logo_img_error_btn.setVisibility(View.VISIBLE);
				fm_logo_img_succeed_btn.setVisibility(View.GONE);
				break;
			case 6:
				all_logo_img_loading_pb.setVisibility(View.GONE);
				all_logo_img_error_btn.setVisibility(View.VISIBLE);
				all_logo_img_succeed_btn.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * 全部图片加载完毕是否可以提交
	 */
	private void trySubmit() {
		// Submits only when netUrls holds at least three URLs; with fewer, it returns and the
		// button stays disabled.
		boolean isError = false;
		if (netUrls.size() < 3) {
			isError = true;
		}
		if (!isError) {
			addFindSubmit();
		}
	}

	/**
	 * 提交申请
	 */
	private void addFindSubmit() {
		// Nothing is sent and no dialog appears when no user info is stored.
		if (AppConfig.getUserInfo() != null) {
			// Checks the uploaded URLs rather than the local paths. The first empty one shows a
			// dialog whose confirm re-enables the button.
			if ("".equals(load_zm_str)) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("请选择身份证正面照片");
				confirmDialog.setButtonText("确定", "");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					@Override
					public void onConfirm() {
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}

					@Override
					public void onCancel() {
					}
				});
			} else if ("".equals(load_fm_str)) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("请选择身份证反面照片");
				confirmDialog.setButtonText("确定", "");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					@Override
					public void onConfirm() {
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}

					@Override
					public void onCancel() {
					}
				});
			} else if ("".equals(load_all_str)) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("请选择手持身份证照片");
				confirmDialog.setButtonText("确定", "");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					@Override
					public void onConfirm() {
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}

					@Override
					public void onCancel() {
					}
				});
			} else {
				// Request fields: the stored user id, the trimmed name and number, and the three
				// uploaded URLs in zm, fm, all order.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", AppConfig.getUserInfo().getUser_id());
				params.put("realname", rz_username_tx.getText().toString().trim());
				params.put("cno", rz_number_tx.getText().toString().trim());
				params.put("imgUrl1", load_zm_str);
				params.put("imgUrl2", load_fm_str);
				params.put("imgUrl3", load_all_str);
				getResultByWebServiceNoCache("userManage", "identityAuth", params, AppConfig.SUBMIT_TIME_OUT,
						new WebServiceCallBack() {
							@Override
							public void callBack(Result result) {
								// A code of 0 means the call itself returned; the body in getMsg
								// is then parsed as JSON, and its resultCode decides whether the
								// application was accepted.
								if (result.getCode() == 0) {
									actionbar_right.setEnabled(true);
									BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
									if (baseJson.getResultCode().equals("0")) {
										UserInfo userInfo = AppConfig.getUserInfo();
										// Marks the cached user as authenticated with "1" and
										// saves it through AppConfig, so other screens read the
										// new state.
										userInfo.setIs_auth("1");
										AppConfig.setUserInfo(mContext, userInfo);
										ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
										confirmDialog.setContent("已提交申请，请等待系统审核！");
										confirmDialog.setButtonText("确定", "");
										confirmDialog.show();
										confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
											@Override
											public void onConfirm() {
												// Confirming the success dialog opens MainActivity.
												startActivity(new Intent(IndividualAuthentActivity.this, MainActivity.class));
											}

											@Override
											public void onCancel() {
											}
										});
									} else {
										actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
										actionbar_right.setEnabled(true);
									}
									// Runs after any parsed response, accepted or not, so a
									// further submit needs all three photos picked and uploaded
									// again.
									zm_str = "";
									fm_str = "";
									all_str = "";
									load_zm_str = "";
									load_fm_str = "";
									load_all_str = "";
									netUrls.clear();
								} else {
									// On a call-level failure the message is shown as a toast, the
									// button is restored and the photos are kept.
									T.showShort(mContext, result.getMsg());
									actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
									actionbar_right.setEnabled(true);
								}
							}
						});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored; any RESULT_OK result is passed to addAccredit.
		if (resultCode == RESULT_OK) {
			addAccredit(requestCode, data);
		}
	}

	/**
	 * 添加照片
	 */
	private void addAccredit(int req, Intent data) {
		// Only the first file in imageFiles is used; an empty or null list shows a failure toast.
		if (imageFiles != null && imageFiles.size() > 0) {
			try {
				if (imageFiles.get(0).exists()) {
					// The new name keeps the original file name with a "small_" prefix inside
					// AppConfig's image directory, e.g. /a/b/IMG_1.jpg becomes
					// <dir>/small_IMG_1.jpg.
					String[] split = imageFiles.get(0).getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
					// Decodes the file with target bounds of 720 by 720, then writes that bitmap
					// as a JPEG at quality 100. The returned flag decides whether the slot is
					// filled.
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(), 720, 720);
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(newFileName));
					if (compress) {
						// The request code chooses which slot stores the path, shows the bitmap
						// and reveals its close button. An unknown code writes the file but fills
						// no slot.
						if (req == RZ_ZM_SELECT_IMAGE) {
							zm_str = newFileName;
							sfz_zm_img.setImageBitmap(bitmap);
							zm_logo_item_close.setVisibility(View.VISIBLE);
						} else if (req == RZ_FM_SELECT_IMAGE) {
							fm_str = newFileName;
							sfz_fm_img.setImageBitmap(bitmap);
							fm_logo_item_close.setVisibility(View.VISIBLE);
						} else if (req == RZ_ALL_SELECT_IMAGE) {
							all_str = newFileName;
							shouci_sfz_img.setImageBitmap(bitmap);
							all_logo_item_close.setVisibility(View.VISIBLE);
						}
						// Reads the "source" extra but does not use the value.
						if (data != null) {
							data.getIntExtra("source", 0);
						}
					} else {
						T.showShort(this, "图片获取失败、请再试一次");
					}
				}
			} catch (Exception e) {
				// Any failure while decoding or writing, such as an unopenable output file, is
				// logged and reported with the same retry toast as a failed compress.
				e.printStackTrace();
				T.showShort(this, "图片获取失败、请再试一次");
			}
		} else {
			T.showShort(this, "图片获取失败");
		}

	}

}
