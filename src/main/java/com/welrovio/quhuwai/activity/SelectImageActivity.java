/*
 * Base activity that lets a subclass get images either from the camera or from the album screen,
 * then hands the resulting files back through onActivityResult. A subclass calls selectImage with
 * its own request code and a maximum count. The dialog choice starts the camera or
 * ImageBucketChooseActivity under SELECT_CAMERA or SELECT_ALBUM. When that result arrives,
 * imageFiles is filled, either with the one target file chosen up front or with the returned album
 * paths, and onActivityResult is called again with the stored request code. requestCode and
 * imageFiles are saved in the instance state, so they survive if the activity is recreated while
 * the camera or album is open.
 */
package com.welrovio.quhuwai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectImageActivity extends BaseActivity {
    public static final int SELECT_ALBUM = 0x100;// 打开相册
    public static final int SELECT_CAMERA = 0xC0;// 打开相机
    public static final int FIND_IMG_RESULT = 0xB;
    public ArrayList<File> imageFiles;// 选择的图片
    /**
     * Static, so the already-selected list is shared by every instance; getAvailableSize subtracts
     * its size from MAX_IMAGE_SIZE.
     */
    public static List<ImageItem> mDataList = new ArrayList<>();// 已经选择的图片
    private int MAX_IMAGE_SIZE;   //最多可添加图片的数量
    /**
     * The caller's own request code, replayed into onActivityResult once a camera or album result
     * has been turned into imageFiles.
     */
    private int requestCode;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("requestCode", requestCode);
		outState.putSerializable("imageFiles", imageFiles);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			requestCode = savedInstanceState.getInt("requestCode");
			// Restores the camera target path so a result arriving after recreation still finds
			// the file the camera wrote.
			imageFiles = (ArrayList<File>) savedInstanceState.getSerializable("imageFiles");
		}

	}
	/**
	 * 选择获得背景图片方式 （拍照/相册）
	 */
	protected void selectImage(int requestCode ,int max_image) {
		// Stored before the dialog opens because the result handling runs later and reads both
		// values.
		this.requestCode = requestCode;
		this.MAX_IMAGE_SIZE = max_image;
		SelectDialog dialog = new SelectDialog(this);
		dialog.setItem("拍照","相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
			
			@Override
			public void click(int item) {
				Intent xcintent;
				switch (item) {
				case 0:// 拍照
					Intent intents = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera app writes straight into this file, so its path is recorded in
					// imageFiles now; the camera result intent is never read for it.
					File imageFile = new File(AppConfig.getSd_img(), "QHW_" + AppConstant.sdf.format(new Date())
							+ "_" + System.currentTimeMillis() + ".jpg");
					imageFiles = new ArrayList<File>();
					imageFiles.add(imageFile);
					// The authority is the package name plus ".fileprovider" and must match a
					// FileProvider declared for the app; the content URI lets the camera app write
					// the file.
					Uri imguri = FileProvider
							.getUriForFile(SelectImageActivity.this, getPackageName() + ".fileprovider", imageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;
				case 1:// 相册
					xcintent = new Intent(SelectImageActivity.this, ImageBucketChooseActivity.class);
					// Passes the remaining slots from getAvailableSize and the total limit to the
					// album screen under the keys that screen reads.
					xcintent.putExtra("can_add_image_size", getAvailableSize());
					xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
					startActivityForResult(xcintent, SELECT_ALBUM);
					break;
				}
			}
		});
	}
	/**
	 * 选择获得背景图片方式 （拍照/相册）
	 */
	protected void selectImage(int requestCode ,int max_image, int type) {
		// Same flow as the two-argument version; type only picks the dialog title, 1 for 线路封面选择
		// and 2 for 游记封面选择, and any other value sets no title here.
		this.requestCode = requestCode;
		this.MAX_IMAGE_SIZE = max_image;
		SelectDialog dialog = new SelectDialog(this);
		dialog.setItem("拍照","相册");
		if (type == 1) {
			dialog.setTitle("线路封面选择");
		}else if(type == 2){
			dialog.setTitle("游记封面选择");
		}
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
			
			@Override
			public void click(int item) {
				Intent xcintent;
				switch (item) {
				case 0:// 拍照
					Intent intents = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					File imageFile = new File(AppConfig.getSd_img(), "QHW_" + AppConstant.sdf.format(new Date())
							+ "_" + System.currentTimeMillis() + ".jpg");
					imageFiles = new ArrayList<File>();
					imageFiles.add(imageFile);
					Uri imguri = FileProvider
							.getUriForFile(SelectImageActivity.this, getPackageName() + ".fileprovider", imageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;
				case 1:// 相册
					xcintent = new Intent(SelectImageActivity.this, ImageBucketChooseActivity.class);
					xcintent.putExtra("can_add_image_size", getAvailableSize());
					xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
					startActivityForResult(xcintent, SELECT_ALBUM);
					break;
				}
			}
		});
	}

    /**
     * 获取单次可添加的图片数量
     *
     * @return size
     */
    private int getAvailableSize()
    {
        // For example, MAX_IMAGE_SIZE 9 with 3 selected gives 6; with 10 already selected the
        // result is -1, which is clamped to 0 below.
        int availSize = MAX_IMAGE_SIZE - mDataList.size();    //再次添加可选图片数=设置的图片最大数量-已添加的图片数量
        if (availSize >= 0)
        {
            return availSize;
        }

        return 0;
    }
	/**
	 * 从相机/相册中返回相关结果
	 */
	@Override
	protected void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
		super.onActivityResult(resultRequestCode, resultCode, data);
		switch (resultRequestCode) {
		// 处理拍照回来的照片
		case SELECT_CAMERA:
			// Re-dispatches under the stored request code, so a subclass overriding this method
			// receives its own code with imageFiles already set to the camera target; resultCode
			// and data pass through unchanged.
			onActivityResult(requestCode, resultCode, data);
			break;
		case SELECT_ALBUM: //处理相册选择回来的照片
			ArrayList<String> list;
			// With a null intent nothing is rebuilt and no re-dispatch happens.
			if (data != null) {
				// "paths" holds file paths as strings; null entries are skipped, so imageFiles can
				// be shorter than the list.
				list = (ArrayList<String>) data.getSerializableExtra("paths");
                imageFiles = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					String filePath = list.get(i);
					if (filePath != null) {
						File imageF = new File(filePath);
						imageFiles.add(imageF);
					}
				}
				onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
	}
}
