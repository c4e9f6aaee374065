/*
 * Shows one shared item's cover image, read from a ShareBeanFound passed in the arguments, and
 * switches on whether the item has a video. With no video the image gets pinch-zoom through
 * PhotoViewAttacher; with a video it is sized to a full-width, half-height banner, and tapping it
 * or the start button opens the full-screen video activity. The lifecycle order matters: onCreate
 * reads the bean and screen width, onCreateView builds the views and the attacher, and
 * onActivityCreated starts the image load that later updates the attacher or shrinks the view. The
 * remaining helpers run web-service calls on a thread pool and post results back through the
 * Handler, copy a cached image to the download folder, and manage a single progress dialog.
 */
package com.welrovio.quhuwai.activity.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.video.MJCFullScreenActivity;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.ThreadPool;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

public class MyImageDetailFragment3 extends Fragment implements OnClickListener{
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so
     * doInForeground runs work on that thread.
     */
    protected Handler ForegroundHd = new Handler();
    private ImageView mImageView;
    private String mImageUrl;
    private int windowWidth;
    private PhotoViewAttacher mAttacher;
    private ImageView start_id;//开始按钮
    private ShareBeanFound shareBeanListFound;
    private AlertDialog progressDialog;// 进度条
    private TextView progressDialogtitle;
    protected ImageLoader imageLoader;
/**
 * 带有视频的新面板
 * @param context
 * @param shareBeanListFound
 * @return
 */
public static MyImageDetailFragment3 newInstance(Context context, ShareBeanFound shareBeanListFound) {
	// The bean travels as a Serializable argument, so it is restored with the fragment; onCreate
	// depends on this key being present.
	MyImageDetailFragment3 f = new MyImageDetailFragment3();

        Bundle args = new Bundle();
        args.putSerializable("shareBeanListFound", shareBeanListFound);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, kept for sizing the video banner in onCreateView.
        windowWidth = wm.getDefaultDisplay().getWidth();
        shareBeanListFound = (ShareBeanFound) getArguments().getSerializable("shareBeanListFound");
        mImageUrl = shareBeanListFound.fp_img;
        if(!StringUtil.isEmpty(shareBeanListFound.fp_img) && shareBeanListFound.fp_img.startsWith("/")){
        	mImageUrl = "file://"+ mImageUrl;
        }else{
        	mImageUrl = shareBeanListFound.fp_img ;
        }
    }
    
    @Override
    public boolean getUserVisibleHint() {  
    return super.getUserVisibleHint();  
}  
  
  
@Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
        }
    

    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment2, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        start_id = (ImageView) v.findViewById(R.id.start_id);
        // The no-video case is the only one that creates mAttacher, which is why onLoadingComplete
        // checks the same condition before calling update.
        if(StringUtil.isEmpty(shareBeanListFound.fp_video)){
        	start_id.setVisibility(View.GONE);
        	mAttacher = new PhotoViewAttacher(mImageView);
        	// The tap listener does nothing.
        	mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
				}
			});
        }else{
        	start_id.setVisibility(View.VISIBLE);
        	LayoutParams params = mImageView.getLayoutParams();
			params.width = windowWidth;//宽度为满屏，根据图片
			params.width = windowWidth;//宽度为满屏，根据图片
			// Gives a 2:1 banner: a 1080-pixel-wide screen yields a 1080x540 image area.
			params.height = windowWidth/2;
			mImageView.setLayoutParams(params);
			// The image and the start button start the same activity with the video path under the
			// "videopath" extra.
			mImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),MJCFullScreenActivity.class);
                        intent.putExtra("videopath",shareBeanListFound.fp_video);
                      MyImageDetailFragment3.this.startActivity(intent);
				}
			});
        	start_id.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),MJCFullScreenActivity.class);
                        intent.putExtra("videopath",shareBeanListFound.fp_video);
                      MyImageDetailFragment3.this.startActivity(intent);
				}
			});
        }       
        if(!StringUtil.isEmpty(shareBeanListFound.fp_video)){
        	
        }    
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // Runs after onCreateView, so mImageView exists; an empty URL skips the network and shows
         // the default video background instead.
         if (!StringUtil.isEmpty(mImageUrl)) {
        	 imageLoader.displayImage(MyURL.getImageUrl(mImageUrl), mImageView
        			 ,DisplayImageOptionsConstant.getOptions(getActivity())
                     , new SimpleImageLoadingListener() {
                 @Override
                 public void onLoadingStarted(String imageUri, View view) {
                 }

                 @Override
                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                     // 任何加载失败都把图片高度设为屏幕高度的三分之一
                     if (getActivity() == null) {
                         return;
                     }
                     WindowManager wm2 = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                     int windowHeight2 =  wm2.getDefaultDisplay().getHeight();
                     mAttacher = null;
                     LayoutParams params = mImageView.getLayoutParams();
                     // On a 1920-pixel-tall screen the failed image area becomes 640 pixels high.
                     params.height = windowHeight2/3;
                     mImageView.setLayoutParams(params);
                 }

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					if(StringUtil.isEmpty(shareBeanListFound.fp_video)){
						// The attacher must recompute its matrix once the bitmap is in place, or
						// zooming would use the placeholder's size.
						mAttacher.update();
					}
				}
             });
            
        }else{
        	mImageView.setImageResource(R.drawable.video_default_bg);
        }
        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any item picked from the selection dialog triggers saveImg, since the item index is
		// ignored.
		case R.id.find_detail_img_download:
			SelectDialog selectDialog = new SelectDialog(getActivity());
			selectDialog.setItem("保存至本地");
			selectDialog.setTitle("保存图片");
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
				@Override
				public void click(int item) {
					saveImg();
				}
			});
			break;
		}
	}
	
	private void saveImg(){
		ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setButtonText("确定", null);
		// The image is taken from the loader's disk cache rather than downloaded again; if no file
		// exists for the URL, opening it throws FileNotFoundException and the failure text is
		// shown.
		DiscCacheAware discCache = imageLoader.getDiscCache();
		String uri = MyURL.getImageUrl(shareBeanListFound.fp_img);
		File file = discCache.get(uri);
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			inBuff = new BufferedInputStream(new FileInputStream(file));
			// Millisecond timestamps give each save its own name, e.g. QHW_1500000000000.jpg.
			String filename = "QHW_"+(new Date().getTime())+".jpg";
			outBuff = new BufferedOutputStream(new FileOutputStream(new File(AppConfig.getSd_img_download(),filename)));
			// Copies in 5 KB chunks until read returns -1 at end of file.
			byte[] b = new byte[1024*5];
			int len = 0;
			while((len=inBuff.read(b)) != -1){
				outBuff.write(b, 0, len);
			}
			outBuff.flush();
			dialog.setContent("保存成功!\n"+"已保存至:\n"+File.separator+"quhuwai"+File.separator+"download"+File.separator+filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			dialog.setContent("保存失败");
		} catch (IOException e) {
			e.printStackTrace();
			dialog.setContent("保存失败");
		}finally{
			try {
				if(inBuff != null){
					inBuff.close();
				}
				if(outBuff != null){
					outBuff.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The dialog is shown once, after the streams are closed, with either the success path or
		// the failure text.
		dialog.show();
	}
	
	
	
/**
 * webservice获取需要缓存的数据
 * @param className
 * @param methodName
 * @param parmMap
 * @param wcb
 */
protected void getResultByWebService(final String className,final String methodName,
		final Map<String, Object> parmMap,final int webservice_timeout,final boolean isCache,final WebServiceCallBack wcb) {
	// The blocking request runs on a pool thread, and the callback is posted back through the
	// Handler so wcb sees the Result on the fragment's thread.
	doInBackgroud(new Runnable() {
		@Override
		public void run() {
			final Result result = WebServiceUtil.getDatasWithParm(className,
					methodName, parmMap, webservice_timeout,isCache);
			doInForeground(new Runnable() {
				@Override
				public void run() {
					wcb.callBack(result);
				}
			});
		}
	});
}

/**
 * 线程池中加入任务
 * @param mRunnable
 */
protected void doInBackgroud(Runnable mRunnable) {
	ThreadPool.Instance().post(mRunnable);
}
/**
 * Handler的post方法
 * @param run
 */
protected void doInForeground(Runnable run) {
	ForegroundHd.post(run);
}

/**
 * 延迟任务--先休眠
 * @param time
 * @param run
 *            (休眠时间为0时此方法等效doInForeground)
 */
protected void delayedExecute(final int time, final Runnable run) {
	doInBackgroud(new Runnable() {
		@Override
		public void run() {
			// The sleep happens on a pool thread, so the Handler's thread is never blocked while
			// waiting.
			SystemClock.sleep(time);
			doInForeground(run);
		}
	});
}

	
	protected void showProgressDialog(String msg) {
		try {
			// Because closeDialog runs first, the following condition always holds and each call
			// builds a fresh dialog.
			closeDialog();
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new AlertDialog.Builder(getActivity()).create();
				progressDialog.setCanceledOnTouchOutside(false);
				// The content view is set after show so it replaces the layout the dialog installs
				// when first shown, and the title view can then be found in that window.
				progressDialog.show();
				Window window = progressDialog.getWindow();
				window.setContentView(R.layout.base_progressdialog);
				progressDialogtitle = (TextView) window.findViewById(R.id.base_progress_title);
			}
			progressDialogtitle.setText(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void closeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the field lets showProgressDialog tell that no dialog is active.
			progressDialog = null;
		}
	}
}
