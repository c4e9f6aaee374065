/*
 * An ImageView that takes the fixed size given by setBGSize instead of the size its layout offers,
 * so it can be wider than the screen and be panned by translation.
 */
package com.welrovio.quhuwai.activity.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PanningView extends ImageView {
    private int width;
    private int height;

    public PanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanningView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies the stored size only once setBGSize has set both values to non-zero.
        if (width != 0 && height != 0) {
            setMeasuredDimension(width, height);
        }
    }

    public void setBGSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
