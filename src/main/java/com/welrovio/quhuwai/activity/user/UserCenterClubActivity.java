/*
 * Shows one user's launched and joined events in two tabs, plus a right-hand menu for starting a
 * new event or toggling delete mode on the launched list. The user id comes from the intent and is
 * passed to both fragments, and the launched tab is shown first. The isdelete flag is shared
 * state: the menu flips it, the back key clears it, and each change is pushed into the launched
 * fragment's list adapter, followed by a redraw.
 */
package com.welrovio.quhuwai.activity.user;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.quwan.InitiatingActivity;
import com.welrovio.quhuwai.activity.user.fragement.InClubFargment;
import com.welrovio.quhuwai.activity.user.fragement.LaunchClubFragement;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.List;

public class UserCenterClubActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout actionbar_right;
	private Context mContext;
	private Button part_act,launch_act;
	private LaunchClubFragement launchClubFragement;
	private InClubFargment inClubFargment;
	private List<Fragment> fragmentList;
	/**
	 * True while the launched list is in delete mode; starts false.
	 */
	private boolean isdelete;
	/**
	 * Owner of the events shown; 0 when the intent has no "userid" extra.
	 */
	private long userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_club);
		mContext = this;
		userid=getIntent().getLongExtra("userid", 0);
		initView();
	}

	public void initView(){
        FragmentManager f= getFragmentManager();
        FragmentTransaction transaction=f.beginTransaction();
       actionbar_right=(LinearLayout) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
        fragmentList=new ArrayList<Fragment>();
		inClubFargment = new InClubFargment(userid);
		launchClubFragement = new LaunchClubFragement(userid);
		fragmentList.add(launchClubFragement);
		fragmentList.add(inClubFargment);
        transaction.replace(R.id.my_fragement, launchClubFragement);
        transaction.commit();
        part_act=(Button) findViewById(R.id.part_act);
        launch_act=(Button) findViewById(R.id.launch_act);
        part_act.setOnClickListener(this);
        launch_act.setOnClickListener(this);
	}
	@SuppressLint("ResourceAsColor") 
	@Override
	public void onClick(View view) {
		FragmentManager f= getFragmentManager();
        FragmentTransaction transaction=f.beginTransaction();
		switch (view.getId()) {
		case R.id.actionbar_title_back:

			finish();
			break;
		case R.id.actionbar_right:
			SelectDialog selectDialog=new SelectDialog(mContext);
			// The second menu entry reads as cancel-delete while delete mode is on, matching what
			// item 1 will then do.
			if (isdelete) {
				selectDialog.setItem("发起活动", "取消删除");
			}else {
				selectDialog.setItem("发起活动", "删除活动");
			}
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {

				@Override
				public void click(int item) {
					switch (item) {
					case 0:
						// Item 0 opens the event launcher with club id 0.
						Intent intent = new Intent(mContext,
								InitiatingActivity.class);
						intent.putExtra("clubid", 0);
						startActivity(intent);
						break;
					case 1:
						// Item 1 flips delete mode. Only the launched tab's adapter is updated;
						// the joined list is untouched.
						if (isdelete) {
							isdelete=false;
						} else {
							isdelete=true;
						}
						launchClubFragement.getQuWanListAdapter().setIsdel(isdelete);
						launchClubFragement.getQuWanListAdapter().notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.launch_act:
			part_act.setBackgroundResource(R.drawable.bottom_while_line);
			launch_act.setBackgroundResource(R.drawable.bg_blue);
			part_act.setTextColor(Color.parseColor("#000000"));
			launch_act.setTextColor(Color.parseColor("#FFFFFF"));
			// The menu is shown only when a user is logged in and the displayed id is theirs. For
			// example, logged in as 42 and viewing userid 42 shows it, while viewing 7 or being
			// logged out hides it.
			if (AppConfig.getUserInfo()!=null) {
				if (userid==AppConfig.getUserInfo().getUser_id()) {
					actionbar_right.setVisibility(View.VISIBLE);

				}else {
					actionbar_right.setVisibility(View.GONE);
				}
			}else {
				actionbar_right.setVisibility(View.GONE);
			}
			transaction.replace(R.id.my_fragement,launchClubFragement);
			transaction.commit();
			break;
		case R.id.part_act:
			part_act.setBackgroundResource(R.drawable.bg_blue);
			launch_act.setBackgroundResource(R.drawable.bottom_while_line);
			part_act.setTextColor(Color.parseColor("#FFFFFF"));
			launch_act.setTextColor(Color.parseColor("#000000"));
			// The joined tab always hides the menu.
			actionbar_right.setVisibility(View.GONE);
			transaction.replace(R.id.my_fragement, inClubFargment);
			transaction.commit();
			
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			// 删除模式下返回键先退出删除模式
        	if (isdelete) {
        		// While delete mode is on, back only resets the flag and redraws the launched
        		// list. The activity closes on a press made with delete mode already off.
        		if (launchClubFragement!=null) {
        			isdelete=false;
                	launchClubFragement.getQuWanListAdapter().setIsdel(isdelete);
                	launchClubFragement.getQuWanListAdapter().notifyDataSetChanged();
				}
			} else {
				finish();
			}
            
        } 
		// False is returned for every key, including the back presses handled above.
		return false;
	}
}
