/*
 * Base activity that fixes the setup order for subclasses: onCreate looks up views, optionally
 * loads data, attaches listeners, then runs final initialization.
 */
package com.welrovio.quhuwai.activity.quwan.sp;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseVidoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		initGetData();
		widgetListener();
		init();
	}

	protected void initGetData() {
	}

	protected abstract void findViews();

	protected abstract void widgetListener();

	protected abstract void init();

}
