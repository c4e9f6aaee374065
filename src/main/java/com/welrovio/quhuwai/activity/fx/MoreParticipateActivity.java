/*
 * Loads the stored activities ordered by MyActivityDAO into a list, and when a row is tapped it
 * hands that row's MyAtcivityBean back to the caller as a result and closes. The caller must start
 * this screen for a result to receive the choice.
 */
package com.welrovio.quhuwai.activity.fx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.MoreParticipateListAdapter;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.db.MyActivityDAO;

import java.util.List;

public class MoreParticipateActivity  extends BaseActivity {

	private MoreParticipateListAdapter moreParticipateListAdapter;
	
	private ListView list_view;
	
	private   List<MyAtcivityBean>  myAtcivityBeans;  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_participate);
		
		// The list is read once here and is not reloaded while this screen stays open.
		myAtcivityBeans = MyActivityDAO.getInstance().findAllOrderBy();
		list_view = (ListView)findViewById(R.id.list_view);
		moreParticipateListAdapter = new MoreParticipateListAdapter(myAtcivityBeans, this);
		list_view.setAdapter(moreParticipateListAdapter);
		moreParticipateListAdapter.notifyDataSetChanged();
		
		// Return the chosen activity to the caller
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Indexing the adapter's own list keeps pos matched to the rows actually shown.
				MyAtcivityBean myAtcivityBean = moreParticipateListAdapter.getList().get(pos);
		         Intent intent = new Intent();
		         // The caller reads the chosen bean back from the result Intent under this key.
		         intent.putExtra("myAtcivityBean", myAtcivityBean);
		         setResult(Activity.RESULT_OK, intent);
		         finish();
			}
		});

	}

}
