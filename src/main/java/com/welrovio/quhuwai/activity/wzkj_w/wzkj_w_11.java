/*
 * Runs the search entry screen. The user picks one of four categories from a popup, then either
 * types a keyword and taps search or taps a saved history entry. Each of these opens one of four
 * result screens with the keyword in the "keyword" extra and then finishes this one. search_type
 * is the shared state: the popup sets it, the search button reads it, and so does the history
 * reload. The history list is read from SearchDao by that type. It is reloaded when the category
 * changes or the text is emptied, and it is cleared by the delete button.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.SearchOldAdapter;
import com.welrovio.quhuwai.bean.Search;
import com.welrovio.quhuwai.db.SearchDao;
import com.welrovio.quhuwai.views.dialog.RegionPopWindow2;

import java.util.ArrayList;
import java.util.List;

public class wzkj_w_11 extends BaseActivity implements OnClickListener, OnItemClickListener{

	private EditText editText;
	
	private LinearLayout rootLayout;

	private View iv_clean;
	private LinearLayout old_linearlayout;
	private LinearLayout no_data;
	private ListView old_list;
	
	private View cancle_search;
	private LinearLayout select_id;
	private TextView search_id;
	private Button del_old_data;
	
	/**
	 * History rows now on screen. Each reload puts a new list from SearchDao here, so the adapter
	 * must be handed this reference again after every replacement.
	 */
	private List<Search> searchKeyBeans;
	/**
	 * Filled only by initdata; no other method in this class reads it.
	 */
	private List<Search> searchNewKeyBeans;
	private String[] strs2={"游记","线路","达人","景点"};
	private RegionPopWindow2 regionPopWindow ;
	private TextView select_name;
	private SearchOldAdapter searchOldAdapter;
	/**
	 * Category code, 1 to 4. It picks both the history filter and the result screen: 1 opens
	 * wzkj_w_13, 2 opens wzkj_w_14, 3 opens wzkj_w_15 and 4 opens wzkj_w_12.
	 */
	private int search_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_w_11);
		// Set before initParams, because the first history load reads it.
		search_type=1;//默认为景点
		regionPopWindow = new RegionPopWindow2(3);
		// initView must run first, since initParams uses old_list and old_linearlayout looked up
		// there. The text watcher uses searchOldAdapter, which exists only once initParams
		// returns.
		initView();
		initParams();
	}


	private void initView() {
		
		select_name=(TextView) findViewById(R.id.select_name);
		rootLayout=(LinearLayout) findViewById(R.id.ll);
		select_id=(LinearLayout) findViewById(R.id.select_id);
		select_id.setOnClickListener(this);
		
		cancle_search=findViewById(R.id.cancle_search);
		cancle_search.setOnClickListener(this);
		search_id=(TextView) findViewById(R.id.search_id);
		search_id.setOnClickListener(this);
		iv_clean=findViewById(R.id.iv_clean);
		iv_clean.setOnClickListener(this);
		
		editText=(EditText) findViewById(R.id.input_edit);
		
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					String  key= editText.getText().toString();
					// Any non-empty text swaps the cancel button for the clear and search buttons.
					if (!TextUtils.isEmpty(key)&&key.length()>0) {
						iv_clean.setVisibility(View.VISIBLE);
						cancle_search.setVisibility(View.GONE);
						search_id.setVisibility(View.VISIBLE);
						
					}else {
						iv_clean.setVisibility(View.GONE);
						cancle_search.setVisibility(View.VISIBLE);
						search_id.setVisibility(View.GONE);
						// Emptying the text reloads the history for the current search_type and
						// hides the no-data view. An example is the user clearing the field with
						// iv_clean.
						searchKeyBeans.clear();
						searchKeyBeans=SearchDao.getInstance().findBytype(search_type);
						searchOldAdapter.setDatas(searchKeyBeans);
						searchOldAdapter.notifyDataSetChanged();
						if (searchOldAdapter.getDatas().size()>0) {
							old_linearlayout.setVisibility(View.VISIBLE);
						}else {
							old_linearlayout.setVisibility(View.GONE);
						}
						no_data.setVisibility(View.GONE);
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
		
		
		old_linearlayout=(LinearLayout) findViewById(R.id.old_linearlayout);
		old_list=(ListView) findViewById(R.id.old_list);
		del_old_data=(Button) findViewById(R.id.del_old_data);
		del_old_data.setOnClickListener(this);
		
		no_data=(LinearLayout) findViewById(R.id.no_data);
		
	}


	public void initParams(){
		
		searchKeyBeans=SearchDao.getInstance().findBytype(search_type);
		searchOldAdapter=new SearchOldAdapter(this, searchKeyBeans);
		old_list.setAdapter(searchOldAdapter);
		// The history section is shown only when the chosen type has saved entries.
		if (searchKeyBeans.size()>0) {
			old_linearlayout.setVisibility(View.VISIBLE);
		}else {
			old_linearlayout.setVisibility(View.GONE);
		}
	
		searchNewKeyBeans=new ArrayList<Search>();
		
		old_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes searchKeyBeans. This only matches the rows shown because every
				// place that replaces searchKeyBeans also passes it to setDatas.
				Search search=searchKeyBeans.get(position);
				int type=search.type;
				String key_str=search.key;
				// Switches on the entry's own stored type rather than search_type. A history entry
				// of type 2 therefore opens wzkj_w_14 even while another category is selected.
				switch (type) {
				case 1:
					Intent  mIntent= new Intent(wzkj_w_11.this, wzkj_w_13.class);
					mIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(mIntent);
					// Finishing removes this screen, so going back from the results does not
					// return to it.
					finish();
					break;
				case 2:
					Intent  aIntent= new Intent(wzkj_w_11.this, wzkj_w_14.class);
					aIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(aIntent);
					finish();
					break;
				case 3:
					Intent  yIntent= new Intent(wzkj_w_11.this, wzkj_w_15.class);
					yIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(yIntent);
					finish();
					break;
				case 4:
					Intent  dIntent= new Intent(wzkj_w_11.this, wzkj_w_12.class);
					dIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(dIntent);
					finish();
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancle_search:
			// Hides the keyboard before closing, while the window token is still valid.
			hideInput(editText);
			finish();
			break;
		case R.id.search_id:
			String key_str=editText.getText().toString();
			// An empty field does nothing. Text made only of spaces is not empty, so it is sent as
			// the keyword.
			if (!"".equals(key_str)) {
				switch (search_type) {
				case 1:
					Intent  mIntent= new Intent(wzkj_w_11.this, wzkj_w_13.class);
					mIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(mIntent);
					finish();
					break;
				case 2:
					Intent  aIntent= new Intent(wzkj_w_11.this, wzkj_w_14.class);
					aIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(aIntent);
					finish();
					break;
				case 3:
					Intent  yIntent= new Intent(wzkj_w_11.this, wzkj_w_15.class);
					yIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(yIntent);
					finish();
					break;
				case 4:
					Intent  dIntent= new Intent(wzkj_w_11.this, wzkj_w_12.class);
					dIntent.putExtra("keyword", key_str);
					wzkj_w_11.this.startActivity(dIntent);
					finish();
					break;
				default:
					break;
				}
			}
			
			break;
		case R.id.select_id:
			// This activity is passed to the popup, and a pick from the popup comes back through
			// its onItemClick below.
			regionPopWindow.showPopWindow(view, this, this,rootLayout,4);
			break;
			
		case R.id.iv_clean:
			editText.setText("");
			break;
			
		case R.id.del_old_data:
			// deleteAll is called with no type, then the in-memory list is emptied and the history
			// section hidden.
			SearchDao.getInstance().deleteAll();
			searchKeyBeans.clear();//清空全部数据
			//刷新
			searchOldAdapter.setDatas(searchKeyBeans);
			searchOldAdapter.notifyDataSetChanged();
			old_linearlayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	/**
	 * Each call appends ten entries with keys "波波0" to "波波9". The list can then never be size 0,
	 * so no_data ends hidden; the history section is hidden in both branches.
	 */
	public void initdata(){
		
		for (int i = 0; i < 10; i++) {
			Search search=new Search();
			search.key="波波"+i;
			searchNewKeyBeans.add(search);
			
		}
		if (searchNewKeyBeans.size()==0) {
			no_data.setVisibility(View.VISIBLE);
			old_linearlayout.setVisibility(View.GONE);
		}else {
				no_data.setVisibility(View.GONE);
			old_linearlayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 隐藏软键盘
	 * @param view
	 */
	private void hideInput(EditText view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
   
	/**
	 * Popup picks land here. position indexes strs2, so the popup rows must be in strs2's order. That
	 * order (游记, 线路, 达人, 景点) differs from the type codes: 游记 is 3, 线路 is 2, 达人 is 4, 景点 is 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		regionPopWindow.popupWindowDissmiss();
		select_name.setText(strs2[position]);
		// The list is cleared before the new type's history is loaded. Example: position 1 is 线路,
		// which sets search_type to 2 and loads the type 2 history.
		searchKeyBeans.clear();
		if ("线路".equals(strs2[position])) {
			search_type=2;
		    searchKeyBeans =SearchDao.getInstance().findBytype(search_type);
		}else if ("达人".equals(strs2[position])) {
			search_type=4;
			searchKeyBeans =SearchDao.getInstance().findBytype(search_type);
		}else if ("游记".equals(strs2[position])) {
			search_type=3;
			searchKeyBeans =SearchDao.getInstance().findBytype(search_type);
		}else if ("景点".equals(strs2[position])) {
			search_type=1;
			searchKeyBeans =SearchDao.getInstance().findBytype(search_type);
		}
		// Same visibility rule as initParams, applied to the newly chosen category.
		if (searchKeyBeans.size()>0) {
			old_linearlayout.setVisibility(View.VISIBLE);
		}else {
			old_linearlayout.setVisibility(View.GONE);
		}
		searchOldAdapter.setDatas(searchKeyBeans);
		searchOldAdapter.notifyDataSetChanged();
	}
	
}
