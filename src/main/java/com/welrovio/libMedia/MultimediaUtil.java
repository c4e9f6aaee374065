/*
 * Records microphone audio to AMR files, plays audio files back through one reused MediaPlayer,
 * hands out picture file names and estimates AMR durations. The constructor creates the media and
 * image folders under external storage and publishes their paths in static fields, so all
 * instances, and any code reading MEDIAPATH or PIC_PATH, share the paths set by the most recent
 * construction. Playback state lives in isPlaying, set by play and cleared by stop and the
 * completion listener. recordAudio and stopRecord work as a pair on the recorder the instance
 * holds between the two calls.
 */
package com.welrovio.libMedia;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.welrovio.quhuwai.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MultimediaUtil {
	private String multimediaRoot = "mll/";// 根目录名
	private String multimediapatn = "multimedia/";// 音频存储文件夹
	public static String MEDIAPATH = "";//AMR 存储路径
	private static String ROOTPATH;//根路径
	public static String PIC_PATH = "";//jpg存储路径
	MediaRecorder mRecorder;
	private MediaPlayer mediaPlayer;
	private boolean isPlaying = false;
	public long tag;// 音频标识
	public MultimediaUtil() {
		// Example: with external storage at S the root is S/mll/ and the audio folder
		// S/mll/multimedia/.
		ROOTPATH = Environment.getExternalStorageDirectory() + "/" + multimediaRoot;
		MEDIAPATH = ROOTPATH;
		String multimediaPath = ROOTPATH + multimediapatn;
		String picPath = ROOTPATH + "image/";
		File file = new File(multimediaPath);
		if (!file.exists()) {
			// mkdirs also creates the root folder when it does not exist yet.
			file.mkdirs();
		}
		File fileImage=new File(picPath);
		if(!fileImage.exists()){
			fileImage.mkdirs();
		}
		// Both final paths end with a slash so callers can append a file name directly.
		PIC_PATH=fileImage.getAbsolutePath()+"/";
		MEDIAPATH=file.getAbsolutePath()+"/";
		mediaPlayer = new MediaPlayer();
	}
	
	/**
	 * 播放接收到的音频文件
	 */
	public void playAudio(String filaPath, Context context,AnimationDrawable drawable) {
		File audio = new File(filaPath);
		LogUtil.i(context,getClass().getName(), "===>播放音频文件：path:" + audio.getAbsolutePath(), true);
		if (audio.exists()) {
			String path = audio.getAbsolutePath();
			// Always starts at position 0, so PrepareListener never seeks.
			play(0, path ,drawable);
		} else {
			//无效文件，不播放动画
			stop(drawable);
			Toast.makeText(context, "文件无效....", Toast.LENGTH_LONG).show();
		}

	}

	public void playAudio(String filaPath, Context context) {
		File audio = new File(filaPath);
		LogUtil.i(context,getClass().getName(), "===>播放音频文件：path:" + audio.getAbsolutePath(), true);
		if (audio.exists()) {
			String path = audio.getAbsolutePath();
			play(0, path);
		} else {
			Toast.makeText(context, "文件无效....", Toast.LENGTH_LONG).show();
		}
		
	}

	private void play(int position, String path,AnimationDrawable drawable) {
		try {
			// Stopping a running clip first lets one player switch files; reset then returns it to
			// the idle state, which setDataSource requires.
			if (isPlaying)
				mediaPlayer.stop();
			isPlaying = true;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			// prepare() is synchronous and throws on an unreadable file; any exception is only
			// printed. start() is called only from PrepareListener.
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(position));
			mediaPlayer.setOnCompletionListener(new CompleteListener(drawable));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void play(int position, String path) {
		try {
			if (isPlaying)
				mediaPlayer.stop();
			isPlaying = true;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop(AnimationDrawable drawable) {
		try {
			drawable.stop();
			isPlaying = false;
			mediaPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void stop() {
		try {
			isPlaying = false;
			mediaPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 语音录制
	 * @param context
	 */
	public void recordAudio(Context context,String fileName) {
		// Without mounted external storage the user is told and no recorder is created.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {    
            Toast.makeText(context, "SD卡不存在，请插入SD卡！",  Toast.LENGTH_SHORT).show();    
            return;    
        }
		try {
			File soundFile = new File(MEDIAPATH + fileName);
			if (!soundFile.exists())
				soundFile.createNewFile();
			
			LogUtil.i(context,getClass().getName(), "===>录制音频文件：path:" + soundFile.getAbsolutePath(), true);
			
			// A fresh recorder per recording; the setters follow the order MediaRecorder requires:
			// source, output format, encoder, output file, then prepare and start.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(soundFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public File getOutputPictureFile(Context context){
		File takePicFil = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {    
            Toast.makeText(context, "Cannot find SD card, please insert SD Card!!!",  Toast.LENGTH_SHORT).show();    
            return takePicFil;    
        }
		
		File mediaStorageDir = new File(PIC_PATH);
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Toast.makeText(context, "Failed to create directory!!!",
						Toast.LENGTH_SHORT).show();
				return takePicFil;
			}
		}
		// Names use a 14-digit year-to-second stamp, so two calls in the same second return the
		// same file; the file itself is not created.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		takePicFil=new File(PIC_PATH + timeStamp + ".jpg");
		return takePicFil;
	}

	public void stopRecord(String fileName,Context context) {
		// The file name is used only for the log line; the recorder held since recordAudio is what
		// gets stopped.
		File soundFile = new File(MEDIAPATH + fileName);
		LogUtil.i(context,getClass().getName(), "===>停止录制音频文件：path:" + soundFile.getAbsolutePath(), true);
		if(mRecorder != null){
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// for example when stopped right after start; release still runs so the recorder
				// is freed.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	} 
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	/**
	 * 语音播放监听事件
	 */

	private final class CompleteListener implements MediaPlayer.OnCompletionListener {
		AnimationDrawable mDrawable;
		public CompleteListener(AnimationDrawable drawable) {
			mDrawable=drawable;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d("TAG", "播放完成");
			isPlaying = false;
			mp.stop();
			if (mDrawable != null) {
				// Showing frame 0 before stopping leaves the animation on its first image.
				mDrawable.selectDrawable(0);
				mDrawable.stop();
			}
		}
	}

	private final class PrepareListener implements MediaPlayer.OnPreparedListener {
		private int position;
		public PrepareListener(int position) {
			this.position = position;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();
			if (position > 0) {
				mediaPlayer.seekTo(position);
			}
		}
	}
	
	/**
	 * 获得音频播放时长
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static long getAmrDuration(File file) throws IOException {
		long duration = -1;
		// Indexed by the 4 bits taken from each frame's first byte, giving how many more bytes
		// that frame occupies; 16 entries cover every possible index, and zero entries advance by
		// one byte.
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];
			// 初始数据值
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			// 帧数*20
			duration += frameCount * 20;
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}

}
