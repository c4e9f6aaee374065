/*
 * Opens the outdoor post detail screen: it sets the wzkj_x_7 layout, then reads the post id from
 * the "outid" long extra, which is 0 when missing, before initview runs.
 */
package com.welrovio.quhuwai.activity.publish;

import android.os.Bundle;
import android.view.View;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

public class OutdoorDetailActivity extends BaseActivity implements View.OnClickListener {
    
    private long out_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wzkj_x_7);
        out_id = getIntent().getLongExtra("outid", 0);
        initview();
    }

    private void initview() {
        
    }

    @Override
    public void onClick(View v) {
        
    }

}
