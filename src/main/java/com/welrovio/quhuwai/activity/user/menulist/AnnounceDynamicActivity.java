/*
 * Lets a club user write a post with a title, body and optional photos, upload the photos, then
 * send the post with the photo URLs. Picked images are compressed into the app's image folder and
 * added to nativePaths, and the grid adapter draws each tile from nativePaths and stateMap.
 * Pressing commit uploads every photo that has no URL yet. Each upload records its state and URL
 * under the local path, and trySubmit posts only when no upload is running and none has failed.
 * Once the server accepts the post, the compressed copies are deleted, a notice is broadcast and
 * the screen closes.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.SelectImageActivity;
import com.welrovio.quhuwai.adapter.GridViewImageAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnnounceDynamicActivity extends SelectImageActivity implements View.OnClickListener{
	// 发起活动成功
	public static String ANNOUNCE_DYNAMIC_SUCCESS = "ANNOUNCE_DYNAMIC_SUCCESS";
	ImageView announce_dynamic_title_back;
	TextView announce_dynamic_tv_commit;
	EditText announce_dynamic_et_title;
	EditText announce_dynamic_et_content;
	MyGridView announce_dynamic_image_gv;
	
	GridViewImageAdapter adapter;
	/**
	 * Local paths in grid order. They are also the keys of netUrls and stateMap, so a path must be
	 * removed from the maps before it leaves this list.
	 */
	private ArrayList<String> nativePaths;			// 待上传的照片路径
	/**
	 * Maps a local path to the remote URL returned by its upload. A path without an entry still
	 * needs uploading.
	 */
	private HashMap<String, String> netUrls;		// 上传成功的照片路径
	/**
	 * Keyed by local path, with the codes set in uploadFileByIndex. No entry means the image has
	 * never been sent.
	 */
	private HashMap<String, Integer> stateMap;		// 某张图片的上传状态记录

	String title;
	String content;
	String imgs;
	/**
	 * Comma-joined remote URLs built by addFindSubmit and sent as the imgs field.
	 */
	String strurls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announce_dynamic);
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		nativePaths=new ArrayList<String>();
		stateMap=new HashMap<String,Integer>();
		netUrls=new HashMap<String,String>();
	}

	/**
	 * 初始化VIEW
	 */
	private void initView() {
		announce_dynamic_title_back=(ImageView) findViewById(R.id.announce_dynamic_title_back);
		announce_dynamic_title_back.setOnClickListener(this);
		announce_dynamic_tv_commit=(TextView) findViewById(R.id.announce_dynamic_tv_commit);
		announce_dynamic_et_title=(EditText) findViewById(R.id.announce_dynamic_et_title);
		announce_dynamic_et_content=(EditText) findViewById(R.id.announce_dynamic_et_content);
		announce_dynamic_image_gv=(MyGridView) findViewById(R.id.announce_dynamic_image_gv);
		// Receives nativePaths and stateMap. Every change to them below is followed by
		// notifyDataSetChanged so the grid redraws.
		adapter=new GridViewImageAdapter(this, nativePaths, stateMap, 9);
		announce_dynamic_image_gv.setAdapter(adapter);
		adapter.setOnAddButtonClickListener(new GridViewImageAdapter.OnAddButtonClickListener() {
			
			@Override
			public void onClick() {
				selectImage(SELECT_IMAGE);
			}
			
			@Override
			public void onRetry(int index) {
				// Retrying a failed tile re-uploads it. On success its callback calls trySubmit,
				// which posts the dynamic once no other upload is pending or failed.
				uploadFileByIndex(index);//重新上传
			}
			
			@Override
			public void onDelete(int index) {
				// 删除图片文件
				File file = new File(nativePaths.get(index));
				// Only files inside the app's image folder are deleted, which are the compressed
				// copies made by addAccredit. A picked original whose compression failed is left
				// on disk.
				if (file.exists() && nativePaths.get(index).contains(AppConstant.getSd_img_sys().getAbsolutePath())) 
					file.delete();
				
				// stateMap、netUrls 移除对应数据
				stateMap.remove(nativePaths.get(index));
				if(netUrls.containsKey(nativePaths.get(index)))
					netUrls.remove(nativePaths.get(index));
				
				// nativePaths 移除对应数据
				nativePaths.remove(index);
				
				adapter.notifyDataSetChanged();
			}
		});
		announce_dynamic_tv_commit.setOnClickListener(this);
	}
	/**
	 * 获得数据
	 */
	private void getData(){
		title=announce_dynamic_et_title.getText().toString().trim();
		content=announce_dynamic_et_content.getText().toString().trim();
	}
	/**
	 * 发起公告
	 */
	private void announceDynamic(){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("clubId", AppConfig.getUserInfo().getUser_id());
		params.put("title", title);
		params.put("content", content);
		params.put("imgs", strurls);
		
		getResultByWebServiceNoCache("club", "addClubDynamic", params, new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				// Code 0 only means the call returned. The post counts as accepted only when the
				// body's resultCode is "0".
				if(result.getCode()==0){
					BaseJsonObj baseJson=JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					T.showShort(AnnounceDynamicActivity.this, baseJson.getMessage());
					if(baseJson.getResultCode().equals("0")){
						// 删除图片
						for(String path : nativePaths) {
							// Uses the same folder check as onDelete, so only the compressed
							// copies are removed once the post is saved.
							if (path.contains(AppConstant.getSd_img_sys().getAbsolutePath())) {
								File file = new File(path);
								if (file.exists())
									file.delete();
							}
						}
						NoticeCenter.Instance().PostNotice(ANNOUNCE_DYNAMIC_SUCCESS, null);
						finish();
					}
				}else{
					T.showShort(AnnounceDynamicActivity.this, result.getMsg());
				}
		
			}
		});
    }
	/**
	 * 上传文件
	 * @param index
	 */
	private void uploadFileByIndex(final int index) {

		// 5：上传中，6：上传成功，7：上传失败
		final String path = nativePaths.get(index);
		stateMap.put(path, 5);

		RequestParams params = new RequestParams();
		params.addBodyParameter("img.img", new File(nativePaths.get(index)));
		params.addBodyParameter("type", 1 + "");
		params.addBodyParameter("source", "1");
		params.addBodyParameter("userId",
				AppConfig.getUserInfo().getUser_id() + "");
		FileUtil.uploadingFile(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				String urlstr = parseJson(result);
				// An image deleted while its upload ran is no longer in nativePaths, so its result
				// is dropped instead of recreating map entries.
				if (!nativePaths.contains(path))
					return;
				if (urlstr != null) {
					netUrls.put(path, urlstr);
					// 上传成功
					stateMap.put(path,
							6);
				} else {
					stateMap.put(path,
							7);
				}
				adapter.notifyDataSetChanged();
				// Also called after a failed parse. trySubmit then finds state 7 and does not
				// post.
				trySubmit();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!nativePaths.contains(path))
					return;
				stateMap.put(path,
						7);
				adapter.notifyDataSetChanged();
				T.showShort(AnnounceDynamicActivity.this, "图片上传失败");
			}
		});
		// Redraws right away so the tile shows the uploading state before any callback arrives.
		adapter.notifyDataSetChanged();
		return;

	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.announce_dynamic_title_back:
			finish();
			break;
		case R.id.announce_dynamic_tv_commit:
			//发起公告
			getData();
			if(title.isEmpty()){
				T.showShort(this, "请输入活动标题");
				return;
			}
			if(content.isEmpty()){
				T.showShort(this, "请输入活动内容");
				return;
			}
			// 优先上传没有NetUrl的本地图片, 上传完成后再提交。
			 if (nativePaths.size() > 0) {
					// 上传全部
					for (int i = 0; i < nativePaths.size(); i++) {
						String url = netUrls.get(nativePaths.get(i));
						Integer state = stateMap.get(nativePaths.get(i));
						if (TextUtils.isEmpty(url) && !Integer.valueOf(5).equals(state)) {// 准备更新
							uploadFileByIndex(i);
						}

					}
					// Uploads finish asynchronously, so this check passes only when every image
					// already had a URL from an earlier press. Otherwise the last successful
					// upload triggers trySubmit.
					boolean isUpdate = true;
					for (String path : nativePaths) {
						String url = netUrls.get(path);
						if (TextUtils.isEmpty(url)) {
							isUpdate = false;
							break;
						}
					}
					if(isUpdate){
						trySubmit();
					}

			 } else {
				 // 没有图片时直接提交
				 trySubmit();
			 }

			 
			break;

		default:
			break;
		}
	}
	private void trySubmit() {

		boolean isError = false;

		// 遍历stateMap,所有图片是否都上传成功
		for (String e : stateMap.keySet()) {
			if (stateMap.get(e).equals(5)) {
				// 还有文件正在上传，不执行后续动作

				return;
			}
			if (stateMap.get(e).equals(7)) {
				isError = true;
			}

		}

		// 执行发起公告保存数据
		if (!isError) {
			addFindSubmit();
			closeAlertDialog();
		}
	}

	/**
	 * 提交公告(拼接图片地址后调用发布接口)
	 */
	private void addFindSubmit() {
		
		if (AppConfig.getUserInfo() == null) {
			
			return;
		}
		StringBuffer imgLoc=new StringBuffer("");
		// URLs are joined in the map's iteration order, which need not match the grid order. For
		// example, URLs a and b give "a,b," and the trailing comma is then trimmed to "a,b".
		for(String e:netUrls.keySet()){
			imgLoc.append(netUrls.get(e)+",");
		}

		
		showProgressDialog("正在提交...");
		strurls=imgLoc.length()>0?imgLoc.toString().substring(0, imgLoc.length()-1):imgLoc.toString();

		announceDynamic();
		
	}

	/**
	 * 解析json
	 * 
	 * @param result
	 * @return
	 */
	private String parseJson(String result) {
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			String message = jsonObject.getString("message");
			String resultCode = jsonObject.getString("resultCode");
			if ("0".equals(resultCode)) {
				return jsonObject.getJSONArray("resultList").getJSONObject(0)
						.getString("url");
			}
			T.showShort(this, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Handles the image the picker left in the base class's imageFile. It adds one path to
	 * nativePaths but does not upload it, since uploading waits for commit.
	 */
	private void addAccredit() {
		if (imageFile != null) {
			// 自己用系统的压缩
			try {
				if (!imageFile.exists()) {
					T.showShort(this, "图片获取失败");
				} else {
					
					// The compressed copy is named small_ plus the picked file's name, inside the
					// app's image folder.
					String[] split = imageFile.getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConstant.getSd_img_sys()
							.getAbsolutePath() + "/" + "small_" + filename;
					// Passes 720 and 1280 to BitmapCompressor, then writes the bitmap as JPEG at
					// quality 70. If writing reports failure, the original path is used instead.
					Bitmap compressToBytes = BitmapCompressor
							.compressBitmapFromFilePath(
									imageFile.getAbsolutePath(), 720, 1280);
					boolean boo = compressToBytes.compress(
							Bitmap.CompressFormat.JPEG, 70, new FileOutputStream(
									newFileName));

					if (boo) {
						
						nativePaths.add(newFileName);
					} else {
						nativePaths.add(imageFile.getAbsoluteFile().toString());
					}
					adapter.notifyDataSetChanged();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(this, "图片获取失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful SELECT_IMAGE result adds an image, so a cancelled pick changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case SELECT_IMAGE:
				addAccredit();
				break;

			}
		}
	}
}
