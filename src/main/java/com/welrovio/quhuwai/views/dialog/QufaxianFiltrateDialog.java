/*
 * Lets the user pick one of nine find types from a centred dialog. The constructor creates and
 * shows an AlertDialog, then fills its window with the dialog_filtrete layout. That layout's nine
 * radio buttons take their icon and caption from TypesConstant by index and use this object as
 * their click listener. A click on a type button passes that type's digit string to the registered
 * listener and closes the dialog. setCheckedItem moves the check mark to a given index.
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
import com.welrovio.quhuwai.constant.TypesConstant;
import com.welrovio.quhuwai.views.FindTypeRadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QufaxianFiltrateDialog implements View.OnClickListener {

	private Context context;
	private int baseId = -256;
	private LinearLayout view;
	private Map<Integer,String> typeMap;
	private OnDialogClickListener onDialogClickListener;
	/**
	 * Buttons are stored in lookup order, so index i is the button labelled from the TypesConstant
	 * entries for key "i". setCheckedItem indexes this same list.
	 */
	private List<FindTypeRadioButton> rbList;
	private AlertDialog editalert;
	
	public QufaxianFiltrateDialog(Context context){
		typeMap = new HashMap<Integer, String>();
		rbList = new ArrayList<FindTypeRadioButton>();
		editalert = new AlertDialog.Builder(context).create();
		// show() runs before initDialog, so the custom view goes into the window after AlertDialog
		// has created its own content.
		editalert.show();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Width is five times DensityConstant's getDp50 value; if that returns 150 px, the dialog
		// is 750 px wide.
		int dialogWidth = DensityConstant.getInstance().getDp50(context)*5;
		initDialog(dialogWidth);
		typeMap.put(R.id.filtrete_radiobutton_type_1, "1");
		typeMap.put(R.id.filtrete_radiobutton_type_2, "2");
		typeMap.put(R.id.filtrete_radiobutton_type_3, "3");
		typeMap.put(R.id.filtrete_radiobutton_type_4, "4");
		typeMap.put(R.id.filtrete_radiobutton_type_5, "5");
		typeMap.put(R.id.filtrete_radiobutton_type_6, "6");
		typeMap.put(R.id.filtrete_radiobutton_type_7, "7");
		typeMap.put(R.id.filtrete_radiobutton_type_8, "8");
		typeMap.put(R.id.filtrete_radiobutton_type_0, "0");
		
	}
	
	private void initDialog(int width){
		Window window = editalert.getWindow();
		window.setGravity(Gravity.CENTER);
		view = (LinearLayout) editalert.getLayoutInflater().inflate(R.layout.dialog_filtrete, null);
		for(int i=0;i<9;i++){
			// 单选按钮的id是连续的
			FindTypeRadioButton rb = (FindTypeRadioButton) view.findViewById(2131165964 + i);
			rb.setOnClickListener(this);
			rbList.add(rb);
			if(i==0){
				rb.setChecked(true);
			}else{
				rb.setChecked(false);
			}
			// Keys are the index as a string; for example, i = 3 reads "3" from both findMap_id
			// and findMap_name.
			rb.setImage(TypesConstant.findMap_id.get(i+""));
			rb.setText(TypesConstant.findMap_name.get(i+""));
		}
		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(view,params);
		
		view.findViewById(R.id.filtrete_reset_btn).setOnClickListener(this);
	}
	
	public void setCheckedItem(String type){
		try {
			// For example, "4" clears all nine buttons and checks rbList.get(4). A non-numeric
			// string throws here, before any check is cleared, and is caught. A number outside 0
			// to 8 throws from get and is not caught.
			Integer t = Integer.valueOf(type);
			for(FindTypeRadioButton rb : rbList){
				rb.setChecked(false);
			}
			rbList.get(t).setChecked(true);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every click ends in cancel. The reset button falls to default and reaches no listener,
		// and with no listener set a type click just closes the dialog.
		switch (v.getId()) {
		case R.id.filtrete_radiobutton_type_0:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("0");
			}
			break;
		case R.id.filtrete_radiobutton_type_1:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("1");
			}
			break;
		case R.id.filtrete_radiobutton_type_2:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("2");
			}
			break;
		case R.id.filtrete_radiobutton_type_3:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("3");
			}
			break;
		case R.id.filtrete_radiobutton_type_4:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("4");
			}
			break;
		case R.id.filtrete_radiobutton_type_5:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("5");
			}
			break;
		case R.id.filtrete_radiobutton_type_6:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("6");
			}
			break;
		case R.id.filtrete_radiobutton_type_7:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("7");
			}
			break;
		case R.id.filtrete_radiobutton_type_8:
			if(onDialogClickListener != null){
				onDialogClickListener.confirm("8");
			}
			break;

		default:
			break;
		}
		editalert.cancel();
	}

	public void setOnDialogClickListener(
			OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}
	
	public interface OnDialogClickListener{
		public void confirm(String typeName);
	}
	
}
