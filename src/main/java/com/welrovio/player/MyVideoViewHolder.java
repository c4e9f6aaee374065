/*
 * Holds direct references to the child views of one RecyclerView row showing a video post. These
 * cover the preview image, play button, loading and progress bars, a TextureVideoView, author
 * details, text and location fields, like, comment and share controls, and playback controls. The
 * constructor only passes the row to the superclass, so every field starts null. Whoever creates
 * the holder must assign the fields before anything binds data to them.
 */
package com.welrovio.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MyVideoViewHolder extends RecyclerView.ViewHolder {

	public MyVideoViewHolder(View itemView) {
		super(itemView);
	}

	public RelativeLayout img_bg;
	public ImageView imvPreview;// 视频缩略图
	public ImageView imvPlay;// 播放按钮
	public ProgressBar pbWaiting;// 等待动画
	public ProgressBar pbProgressBar;// 视频进度条
	public TextureVideoView videoView;// 视频View

	public RelativeLayout img_or_view_bg;
	public ImageView video_frame;// 视频边框
	// 头像
	public ImageView quwan_user_head_img;
	// 头像边框
	public ImageView qw_biaoqian;
	// 姓名
	public TextView names;
	// 时间
	public TextView time;
	// 性别
	public ImageView iv_sex;
	// 日期
	public TextView date_id;
	// 类型
	public TextView text_type_id;
	// 文字描述
	public TextView text;
	// 地址
	public TextView address_id;
	public TextView play_time;
	// 移动方位的图片
	public ImageView position_img;
	// 具体位置
	public TextView weizi_id;
	//瞬间最后赞美人数的点赞标志
	public LinearLayout dianzhan_lin;
	public ImageView dianzhan_img;
	// 点赞 评论 展开的线性布局
	public LinearLayout tx_lin;
	// 分享的控件
	public LinearLayout share_re;
	// 分享的控件的位置
	public LinearLayout fx_position;
	//点赞的数量
	public TextView zhan_number;
	//展开评论标志
	public TextView pl_number;
	public LinearLayout pl_lin;
	//游玩标签和夜玩标签
	public TextView fp_tag;
	//总时长
	public TextView max_time;
	public LinearLayout bottom_layout;
	//点击视频后显示
	public ImageView imv_video_pause;
	public LinearLayout titlebar;
	public SeekBar seekbar;
}
