/*
 * Lets the user build a list of images taken with the camera or picked from an album, and shows
 * them through ListViewImageAdapter. Tapping the adapter's add button calls selectImage, whose
 * dialog either starts a camera capture into a new file, passed to the camera as a FileProvider
 * URI, or opens ImageBucketChooseActivity. Either way imageFiles is filled, by selectImage or by
 * onActivityResult. addAccredit then writes a downscaled JPEG copy of each file to the system
 * image folder and appends its path to nativePaths, the list the adapter renders. A delete from
 * the adapter removes that path by position.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.ListViewImageAdapter;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomPhotoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult compares against to tell a camera result from an album
     * result.
     */
    public static final int SELECT_CAMERA = 80;
    public static final int SELECT_ALBUM = 88;
    /**
     * Files to load on the next result. selectImage replaces it before a capture, onActivityResult
     * rebuilds it for the album, and addAccredit reads it.
     */
    public ArrayList<File> imageFiles;
    /**
     * Static, so every instance shares it. The only use here is its size, read in
     * getAvailableSize.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private ListView listView1;
    private ListViewImageAdapter listViewImageAdapter;
    /**
     * Paths of the compressed copies, in the order they were added. The adapter is built on this
     * same list.
     */
    private ArrayList<String> nativePaths = new ArrayList<String>();
    /**
     * Set by selectImage to the number of images still allowed, then sent to the album screen and
     * used in getAvailableSize.
     */
    private int MAX_IMAGE_SIZE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_phot_activity);
        initView();
    }

    private void initView() {
        listView1 = (ListView) findViewById(R.id.listView1);
        // The adapter holds nativePaths itself, so any change to that list followed by
        // notifyDataSetChanged refreshes the view.
        listViewImageAdapter = new ListViewImageAdapter(this, nativePaths, 5);
        listView1.setAdapter(listViewImageAdapter);

        listViewImageAdapter
                .setOnAddButtonClickListener(new ListViewImageAdapter.OnAddButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Passes 6 minus the adapter's current count as the limit. For example, a
                        // count of 2 gives a limit of 4.
                        selectImage(6 - listViewImageAdapter.getCount());

                    }

                    @Override
                    public void onRetry(int position) {

                    }

                    @Override
                    public void onDelete(int position) {
                        // Removes by index from the list the adapter shows, then refreshes it, so
                        // position must be a valid index into nativePaths.
                        nativePaths.remove(position);
                        listViewImageAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The camera result data is not read here. What gets loaded is the file selectImage
        // already put in imageFiles.
        if (resultCode == RESULT_OK && requestCode == SELECT_CAMERA) {//拍照
            addAccredit(data);
        }
        if (resultCode == RESULT_OK && requestCode == SELECT_ALBUM) {//相册
            if (data != null) {
                // The album screen returns the chosen file paths under the "paths" extra. Null
                // entries are skipped while imageFiles is rebuilt.
                ArrayList<String> imagePaths = (ArrayList<String>) data
                        .getSerializableExtra("paths");
                imageFiles = new ArrayList<File>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    String imagePath = imagePaths.get(i);
                    if (imagePath != null) {
                        File imageF = new File(imagePath);
                        imageFiles.add(imageF);
                    }
                }
            }
            addAccredit(data);
        }
    }

    /**
     * 加载图片
     *
     */
    private void addAccredit(Intent data) {
        // If there are no files, only the failure toast is shown.
        if (imageFiles != null && imageFiles.size() > 0) {
            for (int i = 0; i < imageFiles.size(); i++) {
                try {
                    if (!imageFiles.get(i).exists()) {
                        // A missing file ends the whole method, so any later files in the list are
                        // not loaded either.
                        return;
                    }
                    String path = imageFiles.get(i).getAbsolutePath();
                    // The last path segment is the file name. For example, /a/b/QHW_x.jpg gives
                    // QHW_x.jpg, and the copy goes to small_QHW_x.jpg in the system image folder.
                    String imgpath[] = path.split("/");
                    String start = imgpath[imgpath.length - 1];
                    // 压缩图片路径地址
                    String path_small = AppConfig.getSd_img_sys()
                            .getAbsolutePath() + "/small_" + start;
                    // Decodes the original through BitmapCompressor with 720 and 720 as size
                    // arguments, then writes it as JPEG at quality 100 to the small_ path.
                    Bitmap bitmap_s = BitmapCompressor
                            .compressBitmapFromFilePath(imageFiles.get(i)
                                    .getAbsolutePath(), 720, 720);
                    boolean isCompressSuccess = bitmap_s.compress(
                            Bitmap.CompressFormat.JPEG, 100,
                            new FileOutputStream(path_small));
                    // The path is added before the compress result is checked, so a false result
                    // still adds an entry in addition to showing the toast.
                    nativePaths.add(path_small);
                    if (!isCompressSuccess) {
                        T.showShort(this, "图片获取失败、请再试一次");
                    }
                    listViewImageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(this, "图片获取失败、请再试一次");
                }
            }
        } else {
            T.showShort(this, "图片获取失败");
        }

    }

    /**
     * 选择图片
     *
     */
    protected void selectImage(int number) {
        // Stored for the album request and for getAvailableSize, which runs when the album option
        // is chosen.
        MAX_IMAGE_SIZE = number;
        SelectDialog selectDialog = new SelectDialog(this);
        selectDialog.setItem("拍照", "相册");
        selectDialog.setTitle("选择图片");
        selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
            @Override
            public void click(int item) {
                switch (item) {
                    case 0:
                        Intent intents = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The name joins the formatted current date with the millisecond clock, so
                        // captures at different milliseconds get different files.
                        File imageFile = new File(AppConfig.getSd_img(), "QHW_"
                                + AppConstant.sdf.format(new Date()) + "_"
                                + System.currentTimeMillis() + ".jpg");
                        // Replaces imageFiles with just this file so the camera result loads only
                        // the new photo.
                        imageFiles = new ArrayList<File>();
                        imageFiles.add(imageFile);
                        // The camera receives a content URI from the <package>.fileprovider
                        // authority rather than a raw file path.
                        Uri imguri = FileProvider.getUriForFile(CustomPhotoActivity.this, getPackageName() + ".fileprovider", imageFile);
                        intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                        CustomPhotoActivity.this.startActivityForResult(intents,
                                SELECT_CAMERA);
                        break;
                    case 1:
                        Intent xcintent = new Intent(CustomPhotoActivity.this,
                                ImageBucketChooseActivity.class);
                        // Sends both the clamped remaining count and the raw limit. These keys
                        // must match the ones the album screen reads.
                        xcintent.putExtra("can_add_image_size",
                                getAvailableSize());
                        xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
                        CustomPhotoActivity.this.startActivityForResult(
                                xcintent, SELECT_ALBUM);
                        break;
                }
            }
        });
    }

    private int getAvailableSize() {
        // For example, a limit of 4 with 5 items in mDataList gives -1, which is clamped to 0, so
        // the result is never negative.
        int availSize = MAX_IMAGE_SIZE - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

}
