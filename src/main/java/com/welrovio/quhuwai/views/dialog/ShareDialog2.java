/*
 * Offers six share targets, 微信好友 through 收藏, in a centred dialog that opens as soon as it is
 * constructed. Tapping a target reports its index to the listener and closes the dialog; the reset
 * button just closes it. Callers register the listener after construction, because the dialog is
 * already visible by then.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.views.FindTypeRadioButton;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog2 implements OnClickListener {

	int baseId = 0xffffff00;
	private LinearLayout view;
	private Context context;
	private OnRankDialogClickListener onDialogClickListener;
	private List<FindTypeRadioButton> rbList = new ArrayList<FindTypeRadioButton>();
	private List<String> names = new ArrayList<String>();
	private List<Integer> icons = new ArrayList<Integer>();

	private AlertDialog editalert;

	public ShareDialog2(Context context) {
		editalert = new AlertDialog.Builder(context).create();
		// The dialog must already be showing before initDialog sets its window content. Otherwise
		// the layout that AlertDialog installs on first show would overwrite it.
		editalert.show();
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Label order here must match the icon order below and the button ids, since all three are
		// paired by position.
		names.add("微信好友");
		names.add("朋友圈");
		names.add("新浪微博");
		names.add("QQ空间");
		names.add("QQ好友");
		names.add("收藏");

		icons.add(R.drawable.share_weixin_icon);
		icons.add(R.drawable.share_pyq_icon);
		icons.add(R.drawable.share_weibo_icon);
		icons.add(R.drawable.share_qqkj_icon);
		icons.add(R.drawable.share_qq_icon);
		icons.add(R.drawable.share_collect_icon);

		initDialog(DensityConstant.getInstance().getDp50(context) * 5);

	}

	private void initDialog(int width) {
		Window window = editalert.getWindow();
		window.setGravity(Gravity.CENTER);
		view = (LinearLayout) editalert.getLayoutInflater().inflate(
				R.layout.dialog_share, null);
		// Button i is found at the first radio id plus i. This relies on the six ids being
		// consecutive; a gap yields null and a crash on setOnClickListener.
		for (int i = 0; i < 6; i++) {
			FindTypeRadioButton rb = (FindTypeRadioButton) view
					.findViewById(R.id.filtrete_radiobutton_type_0 + i);
			rb.setOnClickListener(this);
			rbList.add(rb);
			rb.setChecked(false);
			rb.setImage(icons.get(i));
			rb.setText(names.get(i));
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The content gets the computed width, while its height wraps the layout.
		window.setContentView(view, params);
		// The reset button shares this click handler and falls into its default branch.
		View cancel = view.findViewById(R.id.filtrete_reset_btn);
		cancel.setOnClickListener(this);
	}

	/**
	 * 设置选中项
	 * 
	 * @param type
	 */
	public void setCheckedItem(int type) {
		try {
			for (FindTypeRadioButton rb : rbList) {
				rb.setChecked(false);
			}
			// An index outside 0–5 throws IndexOutOfBoundsException. The catch below handles only
			// NumberFormatException, so that exception reaches the caller.
			rbList.get(type).setChecked(true);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked id selects position 0–5. The listener is skipped when none has been
		// registered.
		switch (v.getId()) {
		case R.id.filtrete_radiobutton_type_0:
			if (onDialogClickListener != null) {
				onDialogClickListener.confirm(0);
			}
			break;
		case R.id.filtrete_radiobutton_type_1:
			if (onDialogClickListener != null) {
				onDialogClickListener.confirm(1);
			}
			break;
		case R.id.filtrete_radiobutton_type_2:
			if (onDialogClickListener != null) {
				onDialogClickListener.confirm(2);
			}
			break;
		case R.id.filtrete_radiobutton_type_3:
			if (onDialogClickListener != null) {
				onDialogClickListener.confirm(3);
			}
			break;
		case R.id.filtrete_radiobutton_type_4:
			if (onDialogClickListener != null) {
				onDialogClickListener.confirm(4);
			}
			break;
		case R.id.filtrete_radiobutton_type_5:
			if (onDialogClickListener != null) {
				onDialogClickListener.confirm(5);
			}
			break;

		default:
			break;
		}
		// Every click closes the dialog, whether or not it matched a target.
		editalert.cancel(); // 关闭alert对话框架

	}

	public void setOnDialogClickListener(OnRankDialogClickListener listener) {
		onDialogClickListener = listener;
	}

	/**
	 * 自定义选择对话框的接口
	 * 
	 */
	public interface OnRankDialogClickListener {
		/**
		 * Receives the index of the tapped target, 0 to 5, in the same order as names.
		 */
		public void confirm(int position);
	}
}
