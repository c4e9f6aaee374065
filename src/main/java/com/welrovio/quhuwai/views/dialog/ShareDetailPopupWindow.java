/*
 * Shows a popup, anchored to a given view, with the praise count, the comment count, the names of
 * everyone who praised and each comment with its author. The layout and its child views live in
 * static fields. They are re-inflated only when needed. Every call builds a new PopupWindow around
 * that layout and remembers it as the latest. When the latest popup is dismissed, whether by its
 * close icon, by closeDetail or by a touch outside, a dismiss listener clears all the static
 * references.
 */
package com.welrovio.quhuwai.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.Discuss;
import com.welrovio.quhuwai.bean.Praise;
import com.welrovio.quhuwai.engine.NameUtil;

import java.util.List;

/**
 * 评论点赞弹窗
 */
public class ShareDetailPopupWindow {

	/**
	 * The layout and its child views are static. They are inflated again for a new Context or while
	 * the old layout is still attached, and are cleared when the latest popup is dismissed.
	 */
	private static View share_detail_pop_layout;
	private static TextView share_detail_pop_tv_zan;
	private static TextView share_detail_pop_tv_pinglun;
	private static TextView share_detail_pop_tv_shoucang;
	private static TextView share_detail_pop_tv_zan_detail;
	private static TextView share_detail_pop_tv_pinglun_detail;
	private static ImageView share_detail_pop_iv_clsoe;
	private static PopupWindow popupWindow;


	public static void ShowDetail(Context context, View v, List<Discuss> listDiscuss, List<Praise> listPraise) {

		// A layout that still has a parent cannot be added to a new window, and one from another
		// Context would belong to the wrong screen, so either case inflates a fresh layout and
		// looks up its views again.
		if (share_detail_pop_layout == null || share_detail_pop_layout.getParent() != null
				|| share_detail_pop_layout.getContext() != context) {

			share_detail_pop_layout = LayoutInflater.from(context).inflate(
					R.layout.share_detail_popwindow, null);

			share_detail_pop_tv_zan = (TextView) share_detail_pop_layout
					.findViewById(R.id.share_detail_pop_tv_zan);
			share_detail_pop_tv_pinglun = (TextView) share_detail_pop_layout
					.findViewById(R.id.share_detail_pop_tv_pinglun);
			share_detail_pop_tv_shoucang = (TextView) share_detail_pop_layout
					.findViewById(R.id.share_detail_pop_tv_shoucang);
			share_detail_pop_iv_clsoe = (ImageView) share_detail_pop_layout
					.findViewById(R.id.share_detail_pop_iv_clsoe);
			share_detail_pop_tv_pinglun = (TextView) share_detail_pop_layout
					.findViewById(R.id.share_detail_pop_tv_pinglun);
			share_detail_pop_tv_zan_detail = (TextView) share_detail_pop_layout
					.findViewById(R.id.share_detail_pop_tv_zan_detail);
			share_detail_pop_tv_pinglun_detail = (TextView) share_detail_pop_layout
					.findViewById(R.id.share_detail_pop_tv_pinglun_detail);
			
		}
		
		// Both lists must be non-null; size() on a null list throws before anything is shown.
		share_detail_pop_tv_zan.setText("赞:" + listPraise.size());
		share_detail_pop_tv_pinglun.setText("评论:" + listDiscuss.size());
		
		// Each call sets a new listener here, replacing the one from the previous call.
		share_detail_pop_tv_shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//收藏详情
			}
		});

		// Names are joined with a trailing space. Two praises whose names are A and B give "赞: A B
		// ", and an empty list leaves just "赞: ".
		String DianZan = "赞: ";
		for (Praise praise : listPraise) {
			DianZan += NameUtil.getName(praise) + " ";
		}
		share_detail_pop_tv_zan_detail.setText(DianZan);
		
		// Each comment becomes its own line, "name:content" followed by a newline. An empty list
		// gives an empty text.
		String pinglun = "";
		for (Discuss discuss : listDiscuss) {
			pinglun += NameUtil.getName(discuss) + ":" + discuss.discuss_content + "\n";
		}
		share_detail_pop_tv_pinglun_detail.setText(pinglun);

		// The static field now points at this new popup, replacing any reference to an earlier
		// one.
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		
		popupWindow.setContentView(share_detail_pop_layout);
		popupWindow.setOutsideTouchable(true);
		// The listener compares against this captured popup. An older popup dismissed late then
		// cannot clear fields that now belong to a newer one.
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (popupWindow == shown) {
					popupWindow = null;
					share_detail_pop_layout = null;
					share_detail_pop_tv_zan = null;
					share_detail_pop_tv_pinglun = null;
					share_detail_pop_tv_shoucang = null;
					share_detail_pop_tv_zan_detail = null;
					share_detail_pop_tv_pinglun_detail = null;
					share_detail_pop_iv_clsoe = null;
				}
			}
		});
		// The layout is measured before showing so its height can be used for the vertical offset.
		share_detail_pop_layout.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		// showAsDropDown puts the popup's top at the anchor's bottom. Shifting it up by its height
		// minus 20 leaves its bottom 20 px below the anchor's bottom. For example, a height of 300
		// gives a yoff of -280.
		popupWindow.showAsDropDown(v, 0, -share_detail_pop_layout.getMeasuredHeight() + 20);

		share_detail_pop_iv_clsoe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The click reads the static field, so it dismisses whichever popup is latest at
				// click time. That dismissal also fires the cleanup listener.
				if (popupWindow != null) {

					popupWindow.dismiss();

				}

			}
		});

	}

	/**
	 *关闭点赞评论列表
	 */
	public static void closeDetail() {

		// Any exception thrown by dismiss is printed and swallowed. The field is reset by the
		// dismiss listener, not here.
		if (popupWindow != null) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


}
