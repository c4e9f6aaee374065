/*
 * Shows the inflated children in a bottom-aligned column and adds its own round "+" button after
 * them. The children are shown or hidden together with the opened flag. toggle flips that flag,
 * updates the children's visibility and turns the + through 135 degrees. A touch that reaches the
 * layout itself can close the menu too.
 */
package com.welrovio.quhuwai.views.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Column of the FloatingActionButtons given in the layout above a "+" menu button. The buttons
 * show only while the menu is open; the menu button opens and closes it unless a listener is
 * set for it.
 */
public class FloatingActionMenu extends LinearLayout {
	private FloatingActionButton menuButton;
	private boolean opened;
	private boolean closedOnTouchOutside;

	public FloatingActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Built with null attrs, so it gets FloatingActionButton's blue disc.
		menuButton = new FloatingActionButton(context, null);
		menuButton.setImageResource(android.R.drawable.ic_input_add);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(true);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		// Added after inflation, so it comes last and sits at the bottom. It is 56 dp square,
		// which is 112 px at density 2.
		addView(menuButton, new LayoutParams(size, size));
		// opened starts false, so every inflated child is hidden at first.
		showButtons();
	}

	public void setOnMenuButtonClickListener(OnClickListener listener) {
		// Replaces the toggle listener, so the menu button then no longer opens the menu by
		// itself.
		menuButton.setOnClickListener(listener);
	}

	public void setClosedOnTouchOutside(boolean close) {
		closedOnTouchOutside = close;
	}

	public boolean isOpened() {
		return opened;
	}

	public void toggle(boolean animate) {
		opened = !opened;
		showButtons();
		if (animate) {
			// 135 degrees turns the + into an ×, and 0 turns it back.
			menuButton.animate().rotation(opened ? 135 : 0);
		} else {
			menuButton.setRotation(opened ? 135 : 0);
		}
	}

	private void showButtons() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != menuButton) {
				child.setVisibility(opened ? VISIBLE : GONE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child used reach here, so a tap between or beside the buttons
		// closes an open menu.
		if (closedOnTouchOutside && opened && event.getAction() == MotionEvent.ACTION_DOWN) {
			toggle(true);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
