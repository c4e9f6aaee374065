/*
 * Converts a fixed set of dp sizes to pixels and caches them, together with the screen width and
 * height, in one shared instance. init(Activity) computes the values and also saves them through
 * SPUtil under matching keys. Each getter returns the value in memory; while that value is 0 it
 * reads the saved value instead, which lets later runs work before init is called again. A getter
 * returns 0 if init has never run and nothing was saved.
 */
package com.welrovio.quhuwai.constant;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.SPUtil;

public class DensityConstant {
    private static DensityConstant densityConstant;
    private int dp120;
    /**
     * Holds the pixel size of 45 dp, as computed in init, and is stored under the "dp62" key.
     */
    private int dp62;
	private int dp50;
    private int dp40;
	private int dp8;
	private int dp1;
	private int w;
	private int h;
    private DensityConstant() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock keeps two threads
     * that both passed the first check from each creating an instance.
     */
    public static DensityConstant getInstance() {
        if (densityConstant == null) {
            synchronized (DensityConstant.class) {
                if (densityConstant == null) {
                    densityConstant = new DensityConstant();
                }
            }
        }
        return densityConstant;
    }

    public void init(Activity context){
        dp120 = DensityUtils.dp2px(context, 120);
	    dp50 = DensityUtils.dp2px(context, 50);
        dp62 = DensityUtils.dp2px(context, 45);
        dp40 = DensityUtils.dp2px(context, 40);
	    dp8 = DensityUtils.dp2px(context, 8);
	    dp1 = DensityUtils.dp2px(context, 1);
        // Width and height are read once, from the default display at the time of the call, so a
        // later rotation does not update them until init runs again.
        Display mDisplay = context.getWindowManager().getDefaultDisplay();
        w = mDisplay.getWidth();
        h = mDisplay.getHeight();
	    SPUtil.saveData(context, "dp120", dp120);
	    SPUtil.saveData(context, "dp62", dp62);
	    SPUtil.saveData(context, "dp50", dp50);
	    SPUtil.saveData(context, "dp40", dp40);
	    SPUtil.saveData(context, "dp8", dp8);
	    SPUtil.saveData(context, "dp1", dp1);
	    SPUtil.saveData(context, "w", w);
	    SPUtil.saveData(context, "h", h);
    }

    public int getDp62(Context context) {
        // Zero means "not loaded", so a real size of 0 leads to a preference read on every call;
        // the cast needs the saved value to come back as an Integer.
        if(dp62 == 0){
            dp62 = (Integer) SPUtil.getData(context,"dp62",0);
        }
        return dp62;
    }

	public int getDp50(Context context) {
		if(dp50 == 0){
			dp50 = (Integer) SPUtil.getData(context,"dp50",0);
		}
		return dp50;
	}

    public int getDp40(Context context) {
        if(dp40 == 0){
            dp40 = (Integer) SPUtil.getData(context,"dp40",0);
        }
        return dp40;
    }

	public int getDp8(Context context) {
		if(dp8 == 0){
			dp8 = (Integer) SPUtil.getData(context,"dp8",0);
		}
		return dp8;
	}
	public int getDp1(Context context) {
		if(dp1 == 0){
			dp1 = (Integer) SPUtil.getData(context,"dp1",0);
		}
		return dp1;
	}
	public int getW(Context context) {
		if(w == 0){
			w = (Integer) SPUtil.getData(context,"w",0);
		}
		return w;
	}
	public int getH(Context context) {
		if(h == 0){
			h = (Integer) SPUtil.getData(context,"h",0);
		}
		return h;
	}

	public int getDp120(Context context) {
		if(dp120 == 0){
			dp120 = (Integer) SPUtil.getData(context,"dp120",0);
		}
		return dp120;
	}
}
