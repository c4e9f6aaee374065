/*
 * Picks a title and a set of labels from the type code. It puts an MWheelView over those labels
 * into the NiftyDialogBuilder's custom panel, three quarters of the screen wide. Both title-bar
 * buttons go to onClick, which reports the label under the wheel's current item only for the next
 * button and dismisses the dialog either way.
 */
package com.welrovio.quhuwai.views.whereview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.dateview.animation.Effectstype;
import com.welrovio.quhuwai.views.whereview.widget.DateUtils;
import com.welrovio.quhuwai.views.whereview.widget.NiftyDialogBuilder;

/**
 * One-wheel picker of the labels of a kind: "jlblb" club category, "hdfl" activity category,
 * "hdqx" who may join, "hdts" number of days. "确定" hands the chosen label to the listener.
 */
public class ChangeAddressDialog extends NiftyDialogBuilder implements View.OnClickListener {
	private String[] labels;
	private MWheelView wheel;
	private OnAddressCListener onAddressCListener;

	public interface OnAddressCListener {
		void onClick(String province);
	}

	/** index: the label shown first */
	public ChangeAddressDialog(Context context, String type, int index) {
		super(context, R.style.dialog_untran);
		String title;
		if ("jlblb".equals(type)) {
			title = "俱乐部类别";
			labels = new String[] { "综合", "自驾", "旅行", "摄影", "拓展", "亲子" };
		} else if ("hdfl".equals(type)) {
			title = "活动分类";
			labels = new String[] { "自驾", "旅行", "摄影", "拓展", "亲子", "骑行", "登山", "其他" };
		} else if ("hdqx".equals(type)) {
			title = "活动权限";
			labels = new String[] { "粉丝参与", "审核参与" };
		} else {
			// Any other type, null included, gives the day-count list.
			title = "活动天数";
			labels = new String[] { "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "10天以上" };
		}
		wheel = new MWheelView(context, null);
		wheel.setAdapter(new ArrayWheelAdapter<String>(labels));
		// An index outside the labels is ignored by the non-cyclic wheel, which then stays on item
		// 0.
		wheel.setCurrentItem(index);
		getWindow().setBackgroundDrawableResource(R.drawable.edit_dialog_coner);
		// This chain must run before the dialog is shown, because withDialogWindows only stores
		// the size and onCreate applies it.
		withDialogWindows(DateUtils.getScreenWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
				.withTitleColor("#919191").withTitle(title).withEffect(Effectstype.Slit).withDuration(200)
				.withPreviousText("取消").withPreviousTextColor("#F4805E").setPreviousLayoutClick(this)
				.withNextText("确定").withNextTextColor("#3598da").setNextLayoutClick(this)
				.withMessageMiss(View.GONE).setCustomView(wheel, context);
	}

	/** Shows the given label, compared without surrounding spaces. */
	public void setAddress(String label) {
		for (int i = 0; i < labels.length; i++) {
			// A label not in the list leaves the wheel where it was; label must not be null,
			// because it is trimmed.
			if (labels[i].equals(label.trim())) {
				wheel.setCurrentItem(i);
			}
		}
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fl_dialog_title_next && onAddressCListener != null) {
			// Reads the wheel's current item; for example, index 2 of the "hdfl" labels gives
			// "摄影".
			onAddressCListener.onClick(labels[wheel.getCurrentItem()]);
		}
		// Runs for either button, so "取消" closes the dialog without a callback.
		dismiss();
	}
}
