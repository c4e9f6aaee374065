/*
 * Offers a choice of four sort orders in a centred dialog. The constructor shows an AlertDialog
 * and fills parallel caption and icon lists: newest, earliest, popularity and favourites. It then
 * sets the dialog_rank layout into the window, whose four radio buttons are labelled from those
 * lists by index. Clicking one reports its index as an int to the registered listener and closes
 * the dialog.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.views.FindTypeRadioButton;

import java.util.ArrayList;
import java.util.List;

public class QufaxianRankDialog implements View.OnClickListener {

	private Context context;
	private int baseId = -256;
	private LinearLayout view;
	private OnRankDialogClickListener onDialogClickListener;
	private List<FindTypeRadioButton> rbList;
	private AlertDialog editalert;
	/**
	 * names and icons must hold at least four entries, in matching order, because initDialog reads
	 * indexes 0 to 3 from both.
	 */
	private List<String> names;
	private List<Integer> icons;
	public QufaxianRankDialog(Context context) {
		rbList = new ArrayList<FindTypeRadioButton>();
		names = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		editalert = new AlertDialog.Builder(context).create();
		editalert.show();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		names.add("最新发布");
		names.add("最早发布");
		names.add("人气");
		names.add("收藏");
		
		icons.add(R.drawable.rank_new);
		icons.add(R.drawable.rank_earlist);
		icons.add(R.drawable.rank_eye);
		icons.add(R.drawable.rank_collection);
		int dialogWidth = DensityConstant.getInstance().getDp50(context)*5;
		// Runs only after both lists are filled and after show(), so the captions exist and the
		// custom view goes into the window after AlertDialog's own content.
		initDialog(dialogWidth);
		
	}

	private void initDialog(int width){
		Window window = editalert.getWindow();
		window.setGravity(Gravity.CENTER);
		view = (LinearLayout) editalert.getLayoutInflater().inflate(R.layout.dialog_rank, null);
		for(int i=0;i<4;i++){
			// 单选按钮的id是连续的
			FindTypeRadioButton rb = (FindTypeRadioButton) view.findViewById(2131165964 + i);
			rb.setOnClickListener(this);
			rbList.add(rb);
			if(i==0){
				rb.setChecked(true);
			}else{
				rb.setChecked(false);
			}
			rb.setImage(icons.get(i));
			rb.setText(names.get(i));
		}
		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(view,params);
		
		view.findViewById(R.id.filtrete_reset_btn).setOnClickListener(this);
	}
	
	public void setCheckedItem(int type){
		try {
			for(FindTypeRadioButton rb : rbList){
				rb.setChecked(false);
			}
			// type is a list index; for example, 2 checks the popularity button. Values outside 0
			// to 3 throw from get.
			rbList.get(type).setChecked(true);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onClick(View v) {
		// The reset button falls to default, and every click, handled or not, cancels the dialog.
		switch (v.getId()) {
		case R.id.filtrete_radiobutton_type_0:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm(0);
			}
			break;
		case R.id.filtrete_radiobutton_type_1:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm(1);
			}
			break;
		case R.id.filtrete_radiobutton_type_2:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm(2);
			}
			break;
		case R.id.filtrete_radiobutton_type_3:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm(3);
			}
			break;

		default:
			break;
		}
		editalert.cancel();
	}

	public void setOnDialogClickListener(
			OnRankDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}
	
	public interface OnRankDialogClickListener{
		public void confirm(int type);
	}
	
}
