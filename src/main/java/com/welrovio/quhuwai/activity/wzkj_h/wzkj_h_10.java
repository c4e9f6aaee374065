/*
 * Builds a post from optional text, up to nine images and an optional located address, then
 * uploads the images one at a time and submits the post to a web service. Images come from the
 * launching intent, from the picker inherited from SelectImageActivity, or back from
 * PictureViewActivity, and all of them are kept in nativePaths, which GridAdapter shows with one
 * extra add tile. On submit, uploadtoOss settles the address fields, then uploadFileByIndex and
 * checksubmit call each other through OSSHelper callbacks, moving uploadIndex forward only after a
 * success, until netUrl holds one entry per path and submit sends everything. lo fills loc from
 * LocationHelper and updates the address row, and the check boxes set outtype.
 */
package com.welrovio.quhuwai.activity.wzkj_h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.SelectImageActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.bean.hwq.ImgBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.picview.PictureViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wzkj_h_10 extends SelectImageActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private Context mContext;
    /**
     * Request code passed to selectImage and matched in onActivityResult so picker results are
     * routed to addAccredit.
     */
    public final int SELECT_IMAGE = 2645648;
    /**
     * Local image paths in display and upload order; uploadFileByIndex and checksubmit index into
     * it with uploadIndex, so it should stay unchanged while an upload chain runs.
     */
    private ArrayList<String> nativePaths = new ArrayList<>();
    /**
     * Maps each local path to the URL returned by its successful upload; cleared with netUrl
     * before each new chain.
     */
    private HashMap<String, String> netUrls = new HashMap<String, String>();
    /**
     * One ImgBean per successful upload, in order; checksubmit compares its size with nativePaths
     * to choose between uploading more and submitting, and submit sends it as imgJsonStr.
     */
    private List<ImgBean> netUrl = new ArrayList<ImgBean>();
    /**
     * Per-path upload state: 5 while uploading, 6 after a success, 7 after a failure or a null
     * result; checksubmit reads the entry for the current index.
     */
    private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
    private RelativeLayout rl_address;
    private ImageView iv_img,iv_img1,iv_delete;
    private View view;
    private TextView address_name,type1,type2,tv_content;
    private CheckBox checked1,checked2;
    private MyLocation loc;
    private String address;
    /**
     * Starts at 0 and keeps its previous value when a location exists but LocationDAO finds no
     * match for its city.
     */
    private int cityid ;
    private String latitude;
    private String longitude;
    private  ArrayList<File> mimageFiles;
    private GridView noScrollgridview;
    /**
     * Image limit: the picker is asked for the remaining count, and the add tile is hidden once
     * the grid reaches it.
     */
    private int MAX_IMAGE_SIZE = 9;
    /**
     * Launch mode from the intent extra type: 1 brings one image path, 2 a list of files, anything
     * else starts empty.
     */
    private int type;
    private Button actionbar_right;
    private GridAdapter adapter;
    /**
     * Size reported for the first image only, sent as img_width and img_height.
     */
    private int imgWidth, imgHeight;
    /**
     * Post type sent as out_type: 1 by default, 2 while checked2 is ticked.
     */
    private int outtype = 1;
    /**
     * Whether uploadtoOss copies loc into the address fields; cleared by the delete button or a
     * failed location, set again by tapping the address row.
     */
    private boolean isSubmitAddress = true;
    private String pz_img_path;
    /**
     * Position in nativePaths of the image being uploaded; reset to 0 by uploadtoOss and advanced
     * only by checksubmit.
     */
    int uploadIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_hwq_img);
        mContext = this;
        // Read before initview, which uses it to fill nativePaths.
        type = getIntent().getIntExtra("type", 0);
        initview();
        // Locating starts at once so the address row can be filled before the user submits.
        lo();
    }

    private void initview() {
        /*
         * findViewById start
         */
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img1 = (ImageView) findViewById(R.id.iv_img1);
        view = findViewById(R.id.view);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        address_name = (TextView) findViewById(R.id.address_name);
        type1 = (TextView) findViewById(R.id.type1);
        type2 = (TextView) findViewById(R.id.type2);
        checked2 = (CheckBox) findViewById(R.id.checked2);
        checked1 = (CheckBox) findViewById(R.id.checked1);
        // The listener is attached before setChecked(true), so that call runs onCheckedChanged,
        // which colours the labels and sets outtype to 1; checked1 is then hidden and unclickable,
        // leaving checked2 as the only control.
        checked1.setOnCheckedChangeListener(this);
        checked1.setChecked(true);
        checked1.setVisibility(View.GONE);
        checked1.setClickable(false);
        checked2.setOnCheckedChangeListener(this);
        checked2.setChecked(false);

        type1.setVisibility(View.GONE);
        tv_content =  (TextView) findViewById(R.id.tv_content);
        actionbar_right = (Button) findViewById(R.id.actionbar_right);
        actionbar_right.setOnClickListener(this);
        /*
         * findViewById end
         */
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The last cell is the add tile, since the adapter reports one more item than
                // there are paths; e.g. with 4 images, position 4 opens the picker allowing 5
                // more, and positions 0 to 3 open the viewer at that index.
                if (position == nativePaths.size()) {
                    selectImage(SELECT_IMAGE, (MAX_IMAGE_SIZE - nativePaths.size()));
                } else {
                    Intent intent = new Intent(mContext, PictureViewActivity.class);
                    intent.putExtra("image_urls", nativePaths);
                    intent.putExtra("image_index", position);
                    intent.putExtra("index", -1);
                    // 0x7 equals 7, the request code checked in onActivityResult, where a result
                    // code of 7 hands back a new path list.
                    startActivityForResult(intent, 0x7);
                }
            }
        });
        switch (type) {
        case 1:
            // The single path from the imagePath extra becomes the only entry.
            pz_img_path = getIntent().getStringExtra("imagePath");
            nativePaths.clear();
            nativePaths.add(pz_img_path);
            break;
        case 2:
            nativePaths.clear();
            // Each File from the extra is turned into its path, so nativePaths holds strings
            // whatever the source.
            mimageFiles = (ArrayList<File>) getIntent().getSerializableExtra("mimageFiles");
            for (File file : mimageFiles) {
               nativePaths.add(file.getPath());
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are copied and compressed by addAccredit before they are shown.
        if (Activity.RESULT_OK == resultCode && requestCode == SELECT_IMAGE) {
            addAccredit(data);
        }
        // Only a result code of 7 with data counts; the returned nativePaths list replaces the
        // current one wholesale.
        if(requestCode ==7 && resultCode ==7){
            if(data!=null){
                ArrayList<String>  nativePath = data.getStringArrayListExtra("nativePaths");
                nativePaths.clear();
                nativePaths.addAll(nativePath);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 复制相册图相至sd卡，并加载
     * 
     * @param data
     */
    private void addAccredit(Intent data) {
        // Works on the imageFiles field inherited from SelectImageActivity; only the first file's
        // existence is checked before the loop.
        if (imageFiles != null && imageFiles.size() > 0) {
            try {
                if (imageFiles.get(0).exists()) {
                    for (File file : imageFiles) {
                        // Takes the part after the last slash as the name, e.g. /a/b/IMG_1.jpg
                        // gives IMG_1.jpg and a copy named small_IMG_1.jpg in the AppConfig image
                        // folder.
                        String filenames[] = file.getAbsolutePath().split("/");
                        String filename = filenames[filenames.length - 1];
                        String newFileName = AppConfig.getSd_img_sys().getAbsolutePath()
                                + "/small_" + filename;
                        // Decoded within 1080 by 1080 bounds, rotated by the degree BMapUtil reads
                        // from the source file, then written as JPEG at quality 100.
                        Bitmap bitMap = BitmapCompressor.compressBitmapFromFilePath(
                                file.getAbsolutePath(), 1080, 1080);
                        int digree = BMapUtil.readPictureDegree(file.getAbsolutePath());
                        bitMap = BMapUtil.rotaingImageView(digree, bitMap);
                        boolean copyResult = bitMap.compress(Bitmap.CompressFormat.JPEG, 100,
                                new FileOutputStream(newFileName));
                        // Each successful copy is added and the grid refreshed at once; a failed
                        // copy shows a message but the loop goes on.
                        if (copyResult) {
                            nativePaths.add(newFileName);
                            adapter.notifyDataSetChanged();
                        } else {
                            T.showShort(wzkj_h_10.this, "图片获取失败、请再试一次");
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, keeping any copies already added before it.
                e.printStackTrace();
                T.showShort(wzkj_h_10.this, "图片获取失败、请再试一次");
            }
        } else {
            T.showShort(wzkj_h_10.this, "图片获取失败");
        }
    }
    private void uploadtoOss() {
        // Address fields are settled first, so submit sends either the located values or empty
        // strings with city 0.
        if (isSubmitAddress) {
            if (loc != null) {
                address = loc.getAddress();
                latitude = loc.getLatitude() + "";
                longitude = loc.getLongitude() + "";
                // The city id comes from a local lookup by city name; with no match cityid is left
                // as it was.
                MyLocation l = LocationDAO.findByCityName(mContext, loc.getCity());
                if (l != null) {
                    cityid = l.getDist_id();
                }
            } else {
                cityid = 0;
                address = "";
                latitude = "";
                longitude = "";
            }
        } else {
            cityid = 0;
            address = "";
            latitude = "";
            longitude = "";
        }
        // A post needs text or at least one image; when both are empty it stops here before any
        // dialog appears.
        if ("".equals(tv_content.getText().toString().trim()) && nativePaths.size()<=0) {
            T.showShort(mContext, "请添加文字或则图片！");
        } else {
            showProgressDialog("数据提交中...");
            // The progress dialog is already showing, so it is closed again when there is no
            // network.
            if (!NetUtils.isNetworkConnected(this)) {
                closeDialog();
                T.showToastMsgText(this, "无网络");
                return;
            }
            // With no images there is nothing to upload, so submit runs at once with an empty
            // imgJsonStr.
            if (nativePaths.size() == 0) {
                submit();
                return;
            }
            // Per-chain state is reset so a repeated submit starts from the first image with no
            // stale results.
            uploadIndex = 0;
            netUrl.clear();
            netUrls.clear();
            stateMap.clear();
            uploadFileByIndex();
    
        }
    }

    private void uploadFileByIndex() {
        Log.e("dasdasasasasasasas", uploadIndex+"");
        final ImgBean imgBean = new ImgBean();
        // State 5 marks the path as in progress before the asynchronous upload starts.
        stateMap.put(nativePaths.get(uploadIndex), 5); 
        // The callbacks look up nativePaths.get(uploadIndex) when they run, so uploadIndex must
        // still point at this image; checksubmit moves it only after the callback.
        OSSHelper.instance().uploadImg(nativePaths.get(uploadIndex),new WzUploadCallBack() {
            
            @Override
            public void uploading(long currentSize, long totalSize) {
                
            }
            
            @Override
            public void uploadOk(String result,int width, int height) {
                if (result!=null) {
                    // Only the first image's size is kept, also when that first upload succeeds on
                    // a retry.
                    if (uploadIndex ==0) {
                        imgWidth = width;
                        imgHeight = height;
                    }
                    imgBean.img_url = result;
                    // A new ImgBean is made per call, so a retried image is added once, on its
                    // success.
                    netUrl.add(imgBean);
                    netUrls.put(nativePaths.get(uploadIndex), result);
                    stateMap.put(nativePaths.get(uploadIndex), 6);
                } else {
                    // A null result counts as a failure, and checksubmit then uploads the same
                    // index again without asking.
                    stateMap.put(nativePaths.get(uploadIndex), 7);
                }
                checksubmit();
            }
            
            @Override
            public void uploadFailure(String errcode, String errorMsg) {
                // The progress dialog closes and the user is asked; the retry runs only from the
                // confirm callback, where checksubmit finds state 7 and uploads the same image
                // again.
                closeDialog();
                stateMap.put(nativePaths.get(uploadIndex), 7);
                showConfirmDialog("提示","图片上传失败!是否重新上传",new BaseCallBack() {
                    
                    @Override
                    public void callBack() {
                        checksubmit();
                        showProgressDialog("数据提交中。。");
                    }
                });
            }
        });
    }

    /**
     * 检测提交动作，当所有图片都上传成功后再提交
     */
    private void checksubmit() {
        // Trace with three images: after the first success netUrl has 1 entry and state is 6, so
        // uploadIndex becomes 1 and the next upload starts; after the third success netUrl has 3,
        // this block is skipped and submit runs below.
        if (nativePaths.size() > netUrl.size()) {
            int state = stateMap.get(nativePaths.get(uploadIndex));
            if (state ==7) {
                //失败需要重新上传
                uploadFileByIndex();
            } else if(state ==6){
                uploadIndex ++;
                uploadFileByIndex();
            } 
        }
        if (nativePaths.size() == netUrl.size()) {
            submit();
        }
    }

    private void submit() {
        String imgJsonStr = "";
        // With no uploaded images imgJsonStr stays an empty string rather than an empty JSON
        // array.
        if (netUrl.size() > 0) {
            imgJsonStr = JSON.toJSONString(netUrl);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AppConfig.getUserInfo().getUser_id());
        params.put("out_type", outtype);
        params.put("out_content", tv_content.getText().toString().trim());
        params.put("out_video", "");
        params.put("imgJsonStr", imgJsonStr);
        params.put("img_width", imgWidth);
        params.put("img_height", imgHeight);
        params.put("out_address", address);
        params.put("city_id", cityid);
        params.put("out_longitude", longitude);
        params.put("out_latitude", latitude);
        params.put("out_altitude", 0);

        // Sent with the submit timeout; each branch of the callback closes the progress dialog.
        getResultByWebService("qhw3001", "func_sub3001", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        // Success needs two levels: the transport code must be 0, then the JSON in
                        // the message must carry resultCode "0"; only then does the screen finish,
                        // otherwise the service's or transport's message is shown.
                        if (result.getCode() == 0) {
                            JSONObject resultJson = JSON.parseObject(result.getMsg());
                            String resultcude = resultJson.getString("resultCode");
                            if ("0".equals(resultcude)) {
                                closeDialog();
                                finish();

                            } else {
                                closeDialog();
                                T.showToastMsgText(mContext,
                                        resultJson.getString("resultMessage"));
                            }
                        } else {
                            closeDialog();
                            T.showToastMsgText(mContext, result.getMsg());

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_right:
        	 uploadtoOss();
            break;
        case R.id.rl_address:
            // Tapping the address row turns address sending back on and locates again; lo then
            // decides how the row looks.
            isSubmitAddress =true;
            address_name.setText("正在定位中...");
            lo();
            break;
        case R.id.iv_delete:
            address_name.setText("显示定位地点");
            address_name.setTextColor (Color.parseColor("#b6b6b6"));
            iv_img.setVisibility(View.VISIBLE);
            iv_img1.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
            // Hides the address and stops uploadtoOss from sending it, while loc itself is kept.
            isSubmitAddress = false;
            break;
        
        default:
            break;
        }
    }
    public void lo() {
        // Each success replaces loc with a new MyLocation built from the result, so uploadtoOss
        // reads the latest reported fix.
        LocationHelper.instance().getLocation(new LocationCallBack() {

            @Override
            public void onSuccess(BDLocation location) {
                loc = new MyLocation();
                loc.setCity(location.getCity());
                loc.setLatitude(location.getLatitude());
                loc.setLongitude(location.getLongitude());
                location.getAddrStr();
                // City, street and street number are joined with nothing between them, skipping
                // null parts; e.g. city A, street B and number 12 give AB12. With no address, or
                // all parts null, the fixed unknown-location text is used.
                if (location.hasAddr()) {
                    String adddstr = "";
                    if (location.getCity() != null) {
                        adddstr = location.getCity();
                    }
                    if (location.getStreet() != null) {
                        adddstr += location.getStreet();
                    }
                    if (location.getStreetNumber() != null) {
                        adddstr += location.getStreetNumber();
                    }
                    if (!"".equals(adddstr)) {
                        loc.setAddress(adddstr);
                    } else {
                        loc.setAddress("未知位置");
                    }
                } else {
                    loc.setAddress("未知位置");
                }
                // A non-empty address shows the located style and the delete button; otherwise the
                // row returns to its placeholder look.
                if (address_name != null) {
                    if (loc != null) {
                        if(loc.getAddress()!=null && !"".equals(loc.getAddress())){
                            address_name.setText(loc.getAddress());
                            address_name.setTextColor(Color.parseColor("#f7b74d"));
                            iv_img.setVisibility(View.INVISIBLE);
                            iv_img1.setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);
                            iv_delete.setVisibility(View.VISIBLE);
                           
                        }else{
                            address_name.setText("显示定位地点");
                            address_name.setTextColor (Color.parseColor("#b6b6b6"));
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img1.setVisibility(View.GONE);
                            view.setVisibility(View.GONE);
                            iv_delete.setVisibility(View.GONE);
                        }
                    } else {
                        isSubmitAddress =false;
                        address_name.setText("显示定位地点");
                        address_name.setTextColor (Color.parseColor("#b6b6b6"));
                        iv_img.setVisibility(View.VISIBLE);
                        iv_img1.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        iv_delete.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int code) {
                // A failed fix turns off address sending, so uploadtoOss sends empty values until
                // the row is tapped again.
                isSubmitAddress =false;
                address_name.setText("定位失败");
                address_name.setTextColor (Color.parseColor("#b6b6b6"));
                iv_img.setVisibility(View.VISIBLE);
                iv_img1.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
            }
        });
    }

    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One more than the image count, for the add tile.
            return nativePaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.wzkj_q_img_item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            // Each tile is a quarter of the screen width left after a 31 dp margin; e.g. if that
            // margin is 93 pixels on a 1080-pixel screen, ww is 987 and each tile is 246 pixels
            // square.
            int w = DensityUtils.dp2px(mContext, 1+ 15 + 15);
            int ww = getWindowManager().getDefaultDisplay().getWidth() - w;
            lp.width = ww/4;
            lp.height = ww/4;
            holder.image.setLayoutParams(lp);
            // Visibility is reset because a recycled view may come from a hidden add tile.
            holder.image.setVisibility(View.VISIBLE);
            if (position == nativePaths.size()) {
                Glide.with(mContext).load(R.drawable.add_item_view).into(holder.image);
                // With nine images the add tile sits at position 9 and is hidden, since
                // MAX_IMAGE_SIZE minus the count would be zero.
                if (position == MAX_IMAGE_SIZE) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                Glide.with(mContext).load(nativePaths.get(position)).placeholder(R.color.background).into(holder.image);
            }
            return convertView;
        }

        /**
         * Refreshes the grid when it gets a message whose what is 1.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                }
                super.handleMessage(msg);
            }
        };

        public class ViewHolder {
            public ImageView image;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // checked2 drives outtype: ticked gives 2 and unticks checked1, unticked gives 1;
        // unticking the other box calls this method again with false, which the checked1 case
        // ignores.
        switch (buttonView.getId()) { 
        case R.id.checked1:
            if(isChecked){
                checked1.setChecked(true);
                type1.setTextColor(Color.parseColor("#3499F7"));
                checked2.setChecked(false);
                type2.setTextColor(Color.parseColor("#999999"));
                outtype = 1;
            }
            break;
        case R.id.checked2:
            if(isChecked){
                checked2.setChecked(true);
                type2.setTextColor(Color.parseColor("#3499F7"));
                checked1.setChecked(false);
                type1.setTextColor(Color.parseColor("#999999"));
                outtype = 2;
            }else{
                checked2.setChecked(false);
                type2.setTextColor(Color.parseColor("#999999"));
                outtype =1;
            }
             break;
        default:
            break;
        }
    }
}
