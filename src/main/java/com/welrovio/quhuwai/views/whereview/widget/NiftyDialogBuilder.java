/*
 * Builds the whole layout in code in the constructor: a vertical root with the title bar, the
 * message and a FrameLayout for a custom view, set as the content view. The with... and set...
 * methods change these views directly and return this for chaining. Window size, effect and
 * duration are only stored; they take effect when the dialog is created and started. The previous
 * and next views carry the ids fl_dialog_title_previous and fl_dialog_title_next, so one click
 * listener can tell them apart.
 */
package com.welrovio.quhuwai.views.whereview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.dateview.animation.Effectstype;

/**
 * Dialog with a title bar (previous button, title, next button), a message and a panel for a
 * custom view, set up through chained with... calls. It enters with the chosen effect.
 */
public class NiftyDialogBuilder extends Dialog {
	private LinearLayout root;
	private TextView previous, title, next, message;
	private FrameLayout customPanel;
	private Effectstype effect;
	/**
	 * -1 means unset; onStart then uses 700 ms.
	 */
	private int duration = -1;
	/**
	 * A width of 0 means the theme's window size is kept.
	 */
	private int width, height;

	public NiftyDialogBuilder(Context context) {
		this(context, R.style.dialog_untran);
	}

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		// 12dp in pixels, used as padding for the bar's views and the message.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		previous = new TextView(context);
		previous.setId(R.id.fl_dialog_title_previous);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		next = new TextView(context);
		next.setId(R.id.fl_dialog_title_next);
		for (TextView v : new TextView[] { previous, title, next }) {
			v.setPadding(pad, pad, pad, pad);
			v.setTextSize(16);
		}
		bar.addView(previous);
		// A zero width with weight 1 lets the title fill all the space between the two buttons,
		// with its text centred.
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(next);
		root.addView(bar);
		message = new TextView(context);
		message.setPadding(pad, 0, pad, pad);
		root.addView(message);
		customPanel = new FrameLayout(context);
		root.addView(customPanel);
		// Set as the content here so the with... calls can fill in the views before the dialog is
		// shown.
		setContentView(root);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs once, on the first show, so a size set after that is not applied.
		if (width != 0) {
			getWindow().setLayout(width, height);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (effect != null) {
			// Runs on every start, so each show replays the effect on the root.
			effect.getAnimator().setDuration(duration < 0 ? 700 : duration).start(root);
		}
	}

	public NiftyDialogBuilder withDialogWindows(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		title.setTextColor(Color.parseColor(colorString));
		return this;
	}

	/** visibility of the message, e.g. View.GONE */
	public NiftyDialogBuilder withMessageMiss(int visibility) {
		message.setVisibility(visibility);
		return this;
	}

	public NiftyDialogBuilder withPreviousText(CharSequence text) {
		previous.setText(text);
		return this;
	}

	public NiftyDialogBuilder withPreviousTextColor(String colorString) {
		previous.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withNextText(CharSequence text) {
		next.setText(text);
		return this;
	}

	public NiftyDialogBuilder withNextTextColor(String colorString) {
		next.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		effect = type;
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder setDialogClick(View.OnClickListener click) {
		root.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setPreviousLayoutClick(View.OnClickListener click) {
		previous.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setNextLayoutClick(View.OnClickListener click) {
		next.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setCustomView(View view, Context context) {
		// Replaces any earlier custom view.
		customPanel.removeAllViews();
		customPanel.addView(view);
		return this;
	}
}
