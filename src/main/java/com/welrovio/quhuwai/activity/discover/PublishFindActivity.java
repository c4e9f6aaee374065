/*
 * Lets the user compose a post from text and at most one photo, taken with the camera or picked
 * from the album, and sends it to the web service together with the activity id from the intent. A
 * picked photo flows from onActivityResult into ld_imageFiles, then ld_addAccredit scales and
 * rotates it, writes a "small_" copy and records that copy's path in local_img_path, which the
 * rest of the class treats as "an image is attached" whenever it is non-empty. On submit,
 * commitImage either posts straight away or first uploads the copy through OSSHelper. The upload
 * callback only sends a message to mHandler, and the handler then runs addFindSubmit or offers a
 * retry. upload_img_path, fm_width and fm_height carry the upload's result into the request.
 */
package com.welrovio.quhuwai.activity.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.SelectImageActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;
import com.welrovio.quhuwai.views.picview.PictureViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PublishFindActivity extends SelectImageActivity implements OnClickListener {
    private Context mContext;
    /**
     * Limit handed to the album chooser under two extra names; 1 allows only a single image.
     */
    private int LD_FX_MAX_IMAGE_SIZE = 1;
    /**
     * Replaced on every pick: the camera branch fills it with the target file before capture, and
     * the album branch rebuilds it from the returned paths; only element 0 is read afterwards.
     */
    public ArrayList<File> ld_imageFiles;
    public final int LD_SELECT_CAMERA = 80;
    public final int LD_SELECT_ALBUM = 88;
    private Button actionbar_right;
    private ImageView img1;
    private Button imgBtn1;
    private long actid;
    private EditText et_text1;
    private ImageView img_c1;
    /**
     * Path of the compressed local copy; empty means no image, which both the preview click and
     * commitImage check, and returning from the viewer with code 7 resets it to empty.
     */
    private String local_img_path = "";
    /**
     * Remote address returned by the upload and sent as imgUrl; it stays empty for a text-only
     * post.
     */
    private String upload_img_path = "";
    /**
     * Width and height reported by the upload, left at 0 when there is no image.
     */
    private int fm_width;
    private int fm_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wzkj_u_2);
        mContext = this;
        // Falls back to -1 when the caller passes no "actid"; the value is sent unchanged as
        // actId.
        actid = getIntent().getLongExtra("actid", -1L);
        initView();
    }

    private void initView() {
        img1 = (ImageView) findViewById(R.id.create_item_img);
        imgBtn1 = (Button) findViewById(R.id.create_item_close);
        img_c1 = (ImageView) findViewById(R.id.img_item);
        et_text1 = (EditText) findViewById(R.id.et_text);
        actionbar_right = (Button) findViewById(R.id.actionbar_right);
        actionbar_right.setOnClickListener(this);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImgOrVideo();
            }
        });
        img_c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictureViewActivity.class);
                intent.putExtra("index", 1);
                String imagePath = local_img_path;
                if (!imagePath.equals("")) {
                    String img = "file://" + imagePath;
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(img);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", 1);
                    startActivityForResult(intent, 7);
                }
            }
        });
    }

    /**
     * The dialog reports the chosen row index: 0 starts the camera, 1 opens the album chooser.
     */
    public void setImgOrVideo() {
        final SelectDialog selectDialog = new SelectDialog(this);
        selectDialog.setTitle("请选择");
        selectDialog.setItem("拍照", "相册");
        selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void click(int item) {
                switch (item) {
                case 0: {
                    Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Date text plus current milliseconds keeps repeated shots from reusing a file
                    // name.
                    File imageFile = new File(AppConfig.getSd_img(), "/huq_"
                            + AppConstant.sdf.format(new Date()) + "_" + System.currentTimeMillis() + ".jpg");
                    // The list is set before launching so that the camera result handler finds
                    // this file, which the camera app writes through EXTRA_OUTPUT.
                    ld_imageFiles = new ArrayList<File>();
                    ld_imageFiles.add(imageFile);
                    // FileProvider only resolves this content URI if a provider with the authority
                    // packageName + ".fileprovider" is declared.
                    Uri imguri = FileProvider.getUriForFile(PublishFindActivity.this, getPackageName() + ".fileprovider", imageFile);
                    intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                    startActivityForResult(intents, LD_SELECT_CAMERA);
                }
                    break;
                case 1: {
                    Intent xcintent = new Intent(mContext, ImageBucketChooseActivity.class);
                    xcintent.putExtra("can_add_image_size", LD_FX_MAX_IMAGE_SIZE);
                    xcintent.putExtra("numbe", LD_FX_MAX_IMAGE_SIZE);
                    startActivityForResult(xcintent, LD_SELECT_ALBUM);
                }
                    break;
                case 2: {
                    Intent intent = new Intent(mContext, VideoNewActivity.class);
                    intent.putExtra("source", "1");
                    intent.putExtra("isupdate", 3);
                    intent.putExtra("pos", 1);
                    startActivityForResult(intent, 6);
                }
                    break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is handled whatever the result code; if no file was written, exists()
        // is false in ld_addAccredit and nothing happens.
        if (requestCode == LD_SELECT_CAMERA) {
            ld_addAccredit(LD_SELECT_CAMERA);
        } else if (requestCode == LD_SELECT_ALBUM) {
            // An album result without data is ignored, and null entries in the returned paths are
            // skipped.
            if (data != null) {
                @SuppressWarnings("unchecked")
                ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("paths");// 获取返回图片list
                ld_imageFiles = new ArrayList<File>();
                for (int i = 0; i < list.size(); i++) {
                    String filePath = list.get(i);
                    if (filePath != null) {
                        File imageF = new File(filePath);
                        ld_imageFiles.add(imageF);
                    }
                }
                ld_addAccredit(LD_SELECT_ALBUM);
            }
        }
        // A viewer result of 7 detaches the image and shows the add button again in place of the
        // preview.
        if (requestCode == 7 && resultCode == 7) {
            if (data != null) {
                int index = data.getIntExtra("index", 0);
                local_img_path = "";
                img1.setVisibility(View.VISIBLE);
                img_c1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Processes only the first selected file: it decodes the file with a 720 by 720 request to
     * BitmapCompressor, turns it by the degree BMapUtil reads from the file, and saves a JPEG at
     * quality 100 into the system image directory. For example, ".../photo.jpg" splits on "/" to
     * "photo.jpg" and is written as ".../small_photo.jpg". A file that does not exist is skipped
     * without a message.
     */
    private void ld_addAccredit(int source) {
        if (ld_imageFiles != null && ld_imageFiles.size() > 0) {
            try {
                if (ld_imageFiles.get(0).exists()) {

                    String[] split = ld_imageFiles.get(0).getAbsolutePath().split("/");
                    String filename = split[split.length - 1];

                    String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
                    Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(ld_imageFiles.get(0).getAbsolutePath(),
                            720, 720);// 直接压缩720*720
                    int degree = BMapUtil.readPictureDegree(ld_imageFiles.get(0).getAbsolutePath());
                    // The path is recorded before the write, so it is set even when compress later
                    // returns false.
                    local_img_path = newFileName;
                    bitmap = BMapUtil.rotaingImageView(degree, bitmap);

                    // On success the add button is swapped for the preview showing the rotated
                    // bitmap; if compress returns false, a retry toast is shown instead.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(newFileName))) {
                        img1.setVisibility(View.GONE);
                        img_c1.setVisibility(View.VISIBLE);
                        img_c1.setImageBitmap(bitmap);
                    } else {
                        T.showShort(this, "图片获取失败、请再试一次");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                T.showShort(mContext, "图片获取失败、请再试一次");
            }
        } else {
            T.showShort(mContext, "图片获取失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_right:
            commitImage();
            break;
        }
    }

    /**
     * A post needs either an image or text that is non-empty after trimming, plus a network
     * connection. With an image, the upload runs first and the handler submits afterwards;
     * otherwise the request goes out at once.
     */
    private void commitImage() {
        if (StringUtil.isEmpty(local_img_path) && StringUtil.isEmpty(et_text1.getText().toString().trim())) {
            T.showToastMsgText(this, "请填写类容或者图片");
            return;
        }
        if (!NetUtils.isNetworkConnected(this)) {
            T.showToastMsgText(this, "无网络");
            return;
        }
        showProgressDialog("数据提交中。。");
        if (StringUtil.isEmpty(local_img_path)) {
            addFindSubmit();
        } else {
            uploadFileByIndex();
        }
    }

    /**
     * what 1 means the upload finished, so the post is submitted; what 2 means it failed, and
     * confirming the dialog uploads the same local file again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                addFindSubmit();
                break;
            case 2:
                showConfirmDialog("提示", "图片上传失败!是否重新上传", new BaseCallBack() {
                    @Override
                    public void callBack() {
                        uploadFileByIndex();
                    }
                });
                break;
            }
        }
    };

    private void uploadFileByIndex() {
        OSSHelper.instance().uploadImg(local_img_path, new WzUploadCallBack() {
            @Override
            public void uploading(long currentSize, long totalSize) {
            }
            
            @Override
            public void uploadOk(String result, int width, int height) {
                // A null result still leads to submission, keeping whatever upload_img_path and
                // sizes were set before.
                if (result != null) {
                    upload_img_path = result;
                    fm_width = width;
                    fm_height = height;
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void uploadFailure(String errcode, String errorMsg) {
                // The progress dialog is closed before the handler shows the retry prompt.
                closeDialog();
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds the request from the current user, actid, the trimmed text and the upload fields;
     * location, tag, video and time fields are sent blank or 0, and isPublic is 1. If both the
     * transport code and the server's resultCode are 0, it closes the dialog, sets a result,
     * finishes and raises AppKey.isRefreshQw. A server error shows the server's message, and a
     * transport failure shows a connection-failed toast.
     */
    private void addFindSubmit() {
        showProgressDialog("数据提交中。。");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        params.put("actId", actid);
        params.put("content", et_text1.getText().toString().trim());
        params.put("videoUrl", "");
        params.put("imgUrl", upload_img_path);
        params.put("mediaWidth", fm_width);
        params.put("mediaHeight", fm_height);
        params.put("address", "");
        params.put("tag", "");
        params.put("longitude", "");
        params.put("latitude", "");
        params.put("altitude", "");
        params.put("timeLength", 0);
        params.put("crtime", "");
        params.put("isPublic", 1);
        // The service and method identifiers select the publish call, and
        // AppConfig.SUBMIT_TIME_OUT bounds the wait.
        getResultByWebService("qhw2001", "func_sub2212", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
            @Override
            @SuppressLint("NewApi")
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if ("0".equals(baseJson.getResultCode())) {
                        closeDialog();
                        setResult(5);
                        finish();
                        AppKey.isRefreshQw = true;
                        setResult(Activity.RESULT_OK);
                    } else {
                        closeDialog();
                        T.showToastMsgText(mContext, baseJson.getMessage());
                    }
                } else {
                    closeDialog();
                    T.showToastMsgText(mContext, "连接失败");
                }
            }
        });
    }
}
