/*
 * Compound control that inflates a layout of an icon, a radio button and a label into this
 * FrameLayout, with setters that forward straight to those three child views.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

public class FindTypeRadioButton extends FrameLayout{

	private View view;
	private ImageView dialog_find_type_icon;
	private RadioButton dialog_find_type_rb;
	private TextView dialog_find_type_text;

	public FindTypeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as root attaches the inflated views here, so view is this layout and the
		// lookups in init search its children.
		view = LayoutInflater.from(context).inflate(R.layout.find_type_radiobutton_layout, this);
		init();
	}
	
	private void init() {
		dialog_find_type_icon = (ImageView) view.findViewById(R.id.dialog_find_type_icon);
		dialog_find_type_rb = (RadioButton) view.findViewById(R.id.dialog_find_type_rb);
		dialog_find_type_text = (TextView) view.findViewById(R.id.dialog_find_type_text);
	}
	
	public void setText(String text){
		dialog_find_type_text.setText(text);
	}
	
	public void setChecked(boolean checked){
		dialog_find_type_rb.setChecked(checked);
	}
	
	public void setImage(int drawable){
		dialog_find_type_icon.setImageResource(drawable);
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		// Check state lives only in the inner RadioButton, so listeners see its changes, including
		// those made through setChecked.
		dialog_find_type_rb.setOnCheckedChangeListener(listener);
	}
}
