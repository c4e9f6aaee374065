/*
 * Lets the user pick images, up to a limit, from a list passed in through the launching Intent,
 * and returns the paths of the chosen images. onCreate reads the list, title and limits from the
 * extras. initView then binds the grid adapter and labels before initListener attaches handlers,
 * so every view exists before a listener uses it. Each grid tap flips the item's isSelected flag
 * and adds it to or removes it from selectedImgs, which also drives both "完成(n/limit)" labels.
 * Submitting returns result code 11 with the paths, and cancelling returns 10 with no data.
 */
package com.welrovio.quhuwai.views.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.album.adapter.ImageGridAdapter;
import com.welrovio.quhuwai.views.album.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageChooseActivity extends Activity{

	/** UI **/
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private TextView mBucketNameTv;
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private Button mFinishBtn;//去完成
	//选择图片
	private HashMap<String, ImageItem> selectedImgs = new LinkedHashMap<String, ImageItem>();
	private int number;//最多选一张
	private String mBucketName;
	private TextView cancelTv, submit;
	/**
	 * Upper bound on selections. It defaults to number when the extra is absent, and number itself
	 * defaults to 1.
	 */
	private int availableSize;//可用个数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		number = getIntent().getIntExtra("numbe", 1);
		// The deserialized list is reversed in place, so the grid shows it last to first. A
		// missing extra becomes an empty list.
		mDataList = (List<ImageItem>)getIntent().getSerializableExtra("image_list");
		//逆序
		if(mDataList != null)
			Collections.reverse(mDataList);
		if(mDataList == null)
			mDataList = new ArrayList<ImageItem>();
		mBucketName = getIntent().getStringExtra("buck_name");
		if(TextUtils.isEmpty(mBucketName)) mBucketName = "请选择";
		availableSize = getIntent().getIntExtra("can_add_image_size", number);
		initView();
		initListener();
	}
	
	private void initView(){
		//实例化相册名称
		mBucketNameTv = (TextView)findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		//实例化gridView
		mGridView = (GridView)findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		
		mFinishBtn = (Button)findViewById(R.id.finish_btn);
		cancelTv = (TextView) findViewById(R.id.action);
		submit = (TextView) findViewById(R.id.submit);
		submit.setText("完成("+selectedImgs.size()+"/"+availableSize+")");
		
		mFinishBtn.setText("完成("+selectedImgs.size()+"/"+availableSize+")");
		mAdapter.notifyDataSetChanged();
	}
	
	private void initListener(){
		//完成
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		//列表项点击
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mDataList.get(position);
				// Tapping a selected item always deselects it, even at the limit; only new
				// selections are checked against availableSize. Example: with a limit of 3 and 3
				// already chosen, a fourth tap shows the toast and returns without changing either
				// label.
				if(item.isSelected){
					item.isSelected = false;
					selectedImgs.remove(item.imageId);
				}else{
					if(selectedImgs.size() >= availableSize){
						Toast.makeText(ImageChooseActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					item.isSelected = true;
					selectedImgs.put(item.imageId, item);
				}
				// Both labels get the same count so they stay in step, and notifyDataSetChanged
				// makes the grid redraw with the flipped flag.
				mFinishBtn.setText("完成("+selectedImgs.size()+"/"+availableSize+")");
				submit.setText("完成("+selectedImgs.size()+"/"+availableSize+")");
				mAdapter.notifyDataSetChanged();
			}
		});
		
		//退出
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 10 with no Intent marks a cancel, while submit uses 11.
				setResult(10);
				finish();
			}
		});
		//提交
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks the entries in selection order and collects each sourcePath into the
				// "paths" extra.
				Iterator <Map.Entry<String, ImageItem>> iter = selectedImgs.entrySet().iterator();
				ArrayList<String> arraystr = new ArrayList<String>();
				while(iter.hasNext()){
					Map.Entry<String, ImageItem> entry = iter.next();
					Object key = entry.getKey();
					ImageItem val = entry.getValue();
					System.out.println(key);
					System.out.println(val.sourcePath);
					arraystr.add(val.sourcePath);
				}
				Intent intent = new Intent();
				intent.putExtra("paths", arraystr);
				setResult(11,intent);
				finish();
			}
		});
	}

}
