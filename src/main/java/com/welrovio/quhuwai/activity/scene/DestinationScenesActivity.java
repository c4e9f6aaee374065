/*
 * Shows the scenes recorded for one destination as a two-column grid loaded page by page from a
 * web service, and lets a logged-in user start adding a new scene. initdata requests a page for
 * destination_id and pagernumber; its mode ("first", "down" or "more") decides whether mDatas is
 * replaced or appended, and pull-down and append updates go through handler on the UI thread.
 * onResume reloads page one while the global AppKey.isRefreshBsj flag is set, and any successful
 * load clears that flag. Tapping a cell copies every loaded scene into ShareBeanFound objects for
 * a full-screen pager. Results for request codes 80 and 88 make addAccredit shrink, rotate and
 * save the first chosen image, then pass it with any EXIF GPS position to AddSceneActivity2.
 */
package com.welrovio.quhuwai.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.adapter.BaseLoadingAdapter;
import com.welrovio.quhuwai.adapter.QWBsjListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.FriendsBean;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanFound;
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.bean.qw.RealscenesBeanJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.myListener.RecycleItemClickListener;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import android.support.v4.util.CircularArray;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地场景
 */
public class DestinationScenesActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the activity itself; addAccredit uses it for its intents and toasts.
     */
    private Context mContext;
    private LinearLayout no_data_display;// 无数据提示语
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private QWBsjListAdapter qwBsjListAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * The same instance is handed to the adapter at construction, so it is only cleared and
     * appended in place; replacing it would leave the adapter showing the old list.
     */
    private CircularArray<RealscenesBean> mDatas;

    /**
     * The 1-based page that the next request asks for: raised before a "more" load, put back if
     * that load fails, and reset to 1 for first and pull-down loads.
     */
    private int pagernumber = 1; //页数
    private int destination_id; // 目的地id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_qw_bsj);
        mContext = this;
        // Falls back to 0 when the extra is missing; the value is sent unchanged as the query
        // parameter and forwarded to the add-scene screens.
        destination_id = getIntent().getIntExtra("destination_id", 0);
        initView();
        initdata("first");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload from page one only while the shared flag is set; the first successful load clears
        // it, so one set causes one reload.
        if (AppKey.isRefreshBsj) {
            pagernumber = 1;
            initdata("first");
        }
    }

    private void initView() {
        ImageButton addbsj = (ImageButton) findViewById(R.id.ib_addbsj);
        addbsj.setOnClickListener(this);

        no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleView_loading);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mSwipeRefresh.setColorSchemeResources(android.R.color.background_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mDatas = new CircularArray<>();
        // Two columns, scrolling vertically, not reversed.
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        RecycleItemClickListener itemClickListener = new RecycleItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The pager receives a fresh copy of every loaded scene, not just the tapped one;
                // null entries are skipped, so mFounds can be shorter than mDatas.
                if (mDatas != null && mDatas.size() > 0) {
                    ArrayList<ShareBeanFound> mFounds = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        ShareBeanFound qwqShareBean = new ShareBeanFound();
                        if(mDatas.get(i) != null){
                            qwqShareBean.fp_img = mDatas.get(i).scene_img;			// 图片路径
                            qwqShareBean.fp_video = mDatas.get(i).scene_video;		// 视频路径
                            qwqShareBean.media_height = mDatas.get(i).media_height;
                            qwqShareBean.media_width = mDatas.get(i).media_width;
                            qwqShareBean.fp_address = mDatas.get(i).scene_address;
                            qwqShareBean.fp_content = mDatas.get(i).scene_content;
                            qwqShareBean.fp_latitude = mDatas.get(i).scene_lati;
                            qwqShareBean.fp_longitude = mDatas.get(i).scene_longi;
                            qwqShareBean.fp_time = mDatas.get(i).scene_time;
                            // Every copied entry has both flags set false.
                            qwqShareBean.islikeOrcomment = false;
                            qwqShareBean.isseeMap = false;
                            FriendsBean friendsBean = new FriendsBean();
                            friendsBean.friend_avatar = mDatas.get(i).avatar;
                            friendsBean.friend_nickname = mDatas.get(i).nickname;
                            qwqShareBean.friends = friendsBean;
                            mFounds.add(qwqShareBean);
                        }
                    }
                    Intent intent = new Intent(DestinationScenesActivity.this, MyImagePagerActivity3.class);
                    // The tapped adapter position tells the pager which entry to open first.
                    intent.putExtra("pagerPosition", position);
                    intent.putExtra("datas", mFounds);
                    startActivity(intent);
                }
            }
        };
        qwBsjListAdapter = new QWBsjListAdapter(mRecyclerView, mDatas, itemClickListener, this);
        mRecyclerView.setAdapter(qwBsjListAdapter);
        // The adapter calls loading() when it wants the next page; the page number is raised
        // before the request so the request carries the new value.
        qwBsjListAdapter.setOnLoadingListener(new BaseLoadingAdapter.OnLoadingListener() {
            @Override
            public void loading() {
                pagernumber++;
                initdata("more");
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page and replaces the list in
                // "down" mode.
                pagernumber = 1;
                initdata("down");
            }
        });
    }

    /**
     * Builds the query from destination_id, a fixed page size of 10 and pagernumber, and hands the
     * parsed response to the branch named by type.
     */
    private void initdata(final String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("destination_id", destination_id);
        params.put("pageSize", 10);
        params.put("pageNo", pagernumber);
        getResultByWebServiceNoCache("qhw1001", "func_sub1101", params, 30000, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {
                // A Result code of 0 means the call itself succeeded; the message body is then
                // parsed as JSON, and its own resultCode "0" marks a successful query.
                if(result.getCode()==0){
                    RealscenesBeanJson json = JSON.parseObject(result.getMsg(),RealscenesBeanJson.class);
                    if("0".equals(json.getResultCode())){
                        ArrayList<RealscenesBean> resultList = json.resultList;

                        // "first" replaces the list and notifies the adapter right away; an empty
                        // page shows the no-data view over an empty grid.
                        if (type.equals("first")) {
                            mDatas.clear();
                            if (resultList.size() > 0) {
                                no_data_display.setVisibility(View.GONE);
                                for (RealscenesBean realscenesBean : resultList) {
                                    mDatas.addLast(realscenesBean);
                                }
                                qwBsjListAdapter.notifyDataSetChanged();
                            } else {
                                qwBsjListAdapter.notifyDataSetChanged();
                                no_data_display.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (type.equals("down")) {
                            // "down" also replaces the list, but when items arrive the notify and
                            // spinner stop are posted as message 1.
                            mDatas.clear();
                            if (resultList.size() > 0) {
                                no_data_display.setVisibility(View.GONE);
                                for (RealscenesBean realscenesBean : resultList) {
                                    mDatas.addLast(realscenesBean);
                                }
                                no_data_display.setVisibility(View.GONE);
                                handler.sendEmptyMessageDelayed(1, 0);
                            } else {
                                qwBsjListAdapter.notifyDataSetChanged();
                                no_data_display.setVisibility(View.VISIBLE);
                                mSwipeRefresh.setRefreshing(false);
                            }
                        }
                        else if (type.equals("more")) {
                            // "more" leaves mDatas alone here; message 2 does the append so the
                            // ranged insert notification matches the new items.
                            if (resultList.size() > 0) {
                                no_data_display.setVisibility(View.GONE);
                                Message message = new Message();
                                message.obj = resultList;
                                message.what = 2;
                                handler.sendMessageDelayed(message, 0);
                            } else {
                                qwBsjListAdapter.setLoadingComplete();
                                mSwipeRefresh.setRefreshing(false);
                            }
                        }
                        AppKey.isRefreshBsj = false;
                    } else if (type.equals("more")) {
                        pagernumber--;
                    }
                } else if (type.equals("more")) {
                    pagernumber--;
                }
                // Runs after every response, success or failure, so the loading footer and the
                // refresh spinner are always stopped.
                qwBsjListAdapter.setLoadingComplete();
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Created while the activity is built, so messages are handled on the main thread: what 1
     * redraws the whole list after a pull-down, what 2 appends a page whose list travels in
     * msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    qwBsjListAdapter.notifyDataSetChanged();
                    mSwipeRefresh.setRefreshing(false);
                    break;
                }
                case 2: {
                    List<RealscenesBean> resultList = (List<RealscenesBean>) msg.obj;
                    qwBsjListAdapter.setLoadingComplete();
                    int size = mDatas.size();
                    for (RealscenesBean realscenesBean : resultList) {
                        mDatas.addLast(realscenesBean);
                    }
                    // The insert starts at the old end of the list; with 10 items and a page of 10
                    // appended, mDatas.size() is 20, so the range is 10 items from position 10.
                    qwBsjListAdapter.notifyItemRangeInserted(mDatas.size() - resultList.size(), resultList.size());
                    break;
                }
            }
        }
    };

    /**
     * Request code that sends whatever is currently in imageFiles down the camera branch of
     * addAccredit.
     */
    public final int SELECT_CAMERA = 80;
    // 从相册继续添加
    public final int SELECT_ALBUM = 88;
    /**
     * Filled only by the album result; addAccredit reads only its first element.
     */
    public ArrayList<File> imageFiles;

    private int FX_MAX_IMAGE_SIZE = 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_addbsj:
                // A null user sends the tap to the login screen instead of the add-scene flow.
                if(AppConfig.getUserInfo() != null){
                    Intent intent = new Intent(this, VideoNewActivity.class);
                    // Source is passed as the string "3" under request code 2.
                    intent.putExtra("source", "3");
                    intent.putExtra("destination_id", destination_id);
                    startActivityForResult(intent, 2);
                }else{
                    Intent intent =new Intent(this, LoginActivity.class);
                    this.startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch reads imageFiles as it stands; when that is null or empty, addAccredit
        // just shows the failure toast.
        if (requestCode == SELECT_CAMERA) {
            addAccredit(SELECT_CAMERA);
        } else if (requestCode == SELECT_ALBUM) {
            if (data != null) {
                // The picker returns its choices as a serializable list of path strings; null
                // paths are skipped and the rest become File objects.
                ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("paths");
                imageFiles = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String filePath = list.get(i);
                    if (filePath != null) {
                        File imageF = new File(filePath);
                        imageFiles.add(imageF);
                    }
                }
                addAccredit(SELECT_ALBUM);
            }
        }
    }

    /**
     * Works on the first file only: shrinks it, rotates it upright, writes it as JPEG under a
     * "small_" name in the app image folder, then opens AddSceneActivity2 with request code 5.
     */
    private void addAccredit(int source) {
        if (imageFiles != null && imageFiles.size() > 0) {
            try {
                // A first file that does not exist leads to no screen and no toast.
                if (imageFiles.get(0).exists()) {
                    // The name is the last path segment; for /DCIM/IMG_1.jpg it is IMG_1.jpg,
                    // saved as small_IMG_1.jpg in the folder from AppConfig.getSd_img_sys().
                    String[] split = imageFiles.get(0).getAbsolutePath().split("/");
                    String filename = split[split.length - 1];
                    String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + filename;

                    // Decoded with 720 and 720 as the size bounds, then turned by the degree read
                    // from the original file so the saved copy stands upright.
                    Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(), 720, 720);
                    int degree = BMapUtil.readPictureDegree(imageFiles.get(0).getAbsolutePath());
                    bitmap = BMapUtil.rotaingImageView(degree, bitmap);

                    FileOutputStream fos = new FileOutputStream(newFileName);
                    // JPEG at quality 100, so the shrinking comes from the reduced size, not from
                    // the encoder.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    // Both stay 0 unless the album branch finds all four GPS tags; the camera
                    // intent sends no coordinates at all.
                    float latitude = 0, longitude = 0;
                    if (source == SELECT_CAMERA) {
                        Intent mIntenti = new Intent(mContext, AddSceneActivity2.class);
                        mIntenti.putExtra("imagePath", newFileName);
                        mIntenti.putExtra("destination_id", destination_id);
                        startActivityForResult(mIntenti,5);
                    }
                    //如果从相册选择，使用照片中的GPS信息
                    else if (source == SELECT_ALBUM) {
                        try {
                            ExifInterface exifInterface = new ExifInterface(imageFiles.get(0).getPath());

                            final String attrLATITUDE = "GPSLatitude";
                            final String attrLATITUDE_REF = "GPSLatitudeRef";
                            final String attrLONGITUDE = "GPSLongitude";
                            final String attrLONGITUDE_REF = "GPSLongitudeRef";

                            String latValue = exifInterface.getAttribute(attrLATITUDE);
                            String latRef = exifInterface.getAttribute(attrLATITUDE_REF);
                            String lngValue = exifInterface.getAttribute(attrLONGITUDE);
                            String lngRef = exifInterface.getAttribute(attrLONGITUDE_REF);
                            // Coordinates are converted only when value and reference are present
                            // for both axes, since the reference chooses the sign; otherwise 0 and
                            // 0 are sent.
                            if ((latValue != null) && (latRef != null) && (lngValue != null) && (lngRef != null)) {
                                latitude = StringUtil.convertRationalLatLonToFloat(latValue, latRef);
                                longitude = StringUtil.convertRationalLatLonToFloat(lngValue, lngRef);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Intent mIntenti = new Intent(mContext, AddSceneActivity2.class);
                        mIntenti.putExtra("imagePath", newFileName);
                        mIntenti.putExtra("latitude", latitude);
                        mIntenti.putExtra("longitude", longitude);

                        // msource 1 marks the album path; the camera intent does not set it.
                        mIntenti.putExtra("msource", 1);
                        mIntenti.putExtra("destination_id", destination_id);
                        startActivityForResult(mIntenti,5);
                    }
                }
            } catch (Exception e) {
                // Any error while decoding, rotating or writing the image ends with this retry
                // toast instead of opening the next screen.
                e.printStackTrace();
                T.showShort(mContext, "图片获取失败、请再试一次");
            }
        } else {
            T.showShort(mContext, "图片获取失败");
        }
    }
}
