/*
 * Shows outdoor posts as RecyclerView rows. Each row inflates one shared item layout and fills its
 * ViewStub with either a multi-image grid or a video player, depending on whether the post has a
 * video path. onCreateViewHolder picks the stub layout from getItemViewType. onBindViewHolder then
 * fills the parts every row shares: collapsible text, like and comment counts, author name,
 * relative time and avatar. Taps on like, comment, avatar and the row go to abstract methods that
 * a subclass supplies, and an optional footer view can be added as one extra last row.
 */
package com.welrovio.quhuwai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.MyVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.hwq.Imgs;
import com.welrovio.quhuwai.bean.hwq.Outdoors;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.CircularImage;
import com.welrovio.quhuwai.views.hwq.MultiImageView;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses supply the click handling; the adapter passes only the bound position and the post it
 * belongs to.
 */
public abstract class  HwqDetailVideoAdapter extends RecyclerView.Adapter<HwqDetailVideoAdapter.MyViewHolder> {

    /**
     * onCreateViewHolder wraps this view as it is, so the same instance backs the footer row.
     */
    private View footer_view;
    private View headView;
    private int headViewSize = 0;
    /**
     * These values are returned by getItemViewType and switched on in the holder constructor; the
     * image and video values decide which layout replaces the ViewStub.
     */
    private final int TYPE_HEADER = 0;  // 说明是带有Header的
    private final int TYPE_IMAGE = 1;  // 说明是不带有header和footer的 图片
    private final int TYPE_VIDEO = 2;  // 说明是不带有header和footer的 视频
    private final int TYPE_FOOTER = 3;  // 说明是带有footer的
    /**
     * Adapter position n reads element n of this list; when a footer is present, it takes the
     * index one past the last post.
     */
    private List<Outdoors> mVideos;
    /**
     * Scanned on every bind: a post whose out_id matches any record's praise_item_id gets the red
     * like icon.
     */
    private ArrayList<Praises> mpraises;
    private Context mContext;
    /**
     * Written by every holder's pre-draw listener, so these hold the values of whichever row drew
     * last; maxcount keeps the largest line count seen across all rows.
     */
    private int lineCount;
    private int maxcount;
    private int mincount;
    /**
     * Display width less 16dp, computed once in the constructor; used as the video width and as
     * the cap on its height.
     */
    private int windowWidth;

    public MyViewHolder lastPlayVideo = null;
    /**
     * Not read by the pre-draw check; each row keeps its own limit in MyViewHolder.lineLimit.
     */
    private int linesc = 4;
    /**
     * Either 0 or 1, added directly into getItemCount, so a footer adds exactly one row.
     */
    private int isFooter = 0;

    /**
     * The display is measured only here, so a later size change does not update windowWidth.
     */
    public HwqDetailVideoAdapter(Context context, List<Outdoors> share, ArrayList<Praises> mpraises) {
        this.mContext = context;
        this.mVideos = share;
        this.mpraises = mpraises;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(mContext, 16);
    }

    /**
     * Sets only the flag and the view; the caller must notify the adapter for the extra row to
     * appear.
     */
    public void addFooter(View footer_view) {
        isFooter = 1;
        this.footer_view = footer_view;
    }

    /**
     * Clears the flag but keeps footer_view, so calling addFooter or onCreateViewHolder later
     * still has the same view.
     */
    public void removeFooter() {
        isFooter = 0;
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = 0;
        // The footer check comes first because its position is one past the last post and would
        // index past mVideos. Example: 5 posts plus a footer give a count of 6, so position 5 is
        // the footer.
        if (isFooter == 1 & position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }

        Outdoors outdoors = mVideos.get(position);
        // A post counts as video only when out_video is non-empty; otherwise it is an image row,
        // even when it has no images.
        if (StringUtil.isEmpty(outdoors.out_video)) {
            viewType = TYPE_IMAGE;
        } else {
            viewType = TYPE_VIDEO;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows even when a footer is set.
        if (mVideos == null) {
            return 0;
        } else {
            return mVideos.size() + headViewSize + isFooter;
        }
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

        // Header and footer rows carry no post data, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        // 初始化内容
        if (getItemViewType(position) == TYPE_VIDEO) {

            final Outdoors destaliBean = mVideos.get(position);

            ViewGroup.LayoutParams params = viewHolder.videoplayer.getLayoutParams();
            params.width = windowWidth;
            // Scales the source image to the row width. Example: width 1000 with a 1920x1080 image
            // gives 1000/1920*1080 = 562, while a 1080x1920 image gives 1777. When img_width is 0,
            // the double division gives infinity or NaN, which casts to Integer.MAX_VALUE or 0.
            int box_height = (int) ((double) windowWidth / destaliBean.img_width * destaliBean.img_height);

            // Clamped so the box is never taller than it is wide, and a height of zero or less
            // falls back to a square; the 1777 and MAX_VALUE cases above both become 1000.
            if (box_height > windowWidth) {
                params.height = windowWidth;
            } else if (box_height > 0) {
                params.height = box_height;
            } else {
                params.height = windowWidth;
            }

            viewHolder.videoplayer.setLayoutParams(params);

            // Set on every bind because a recycled holder may still point at another post's video.
            viewHolder.videoplayer.setUp(MyURL.getVideoUrl(mVideos.get(position).out_video), 0, "");

            // The thumbnail comes from the post's out_img1 field, not from its imgs list.
            Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.out_img1)).into(viewHolder.videoplayer.thumbImageView);

        } else if (getItemViewType(position) == TYPE_IMAGE) {

            final Outdoors destaliBean = mVideos.get(position);

            // 初始化图片  获取多张图片
            final List<Imgs> photos = destaliBean.imgs;
            // The grid gets the raw img_url values, while the click handler below builds full URLs
            // through MyURL.getImageUrl for the pager.
            List<String> myphotos = new ArrayList<>();
            if (photos != null && photos.size() > 0) {
                for (Imgs imgs : photos) {
                    myphotos.add(imgs.img_url);
                }
                viewHolder.multiImageView.setVisibility(View.VISIBLE);
                viewHolder.multiImageView.setList(myphotos);
                viewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        ArrayList<String> urls = new ArrayList<>();
                        // The list is read from the post at click time, so the pager gets whatever
                        // imgs holds then.
                        ArrayList<Imgs> imgs = destaliBean.imgs;
                        if (imgs.size() > 0) {
                            for (Imgs img : imgs) {
                                urls.add(MyURL.getImageUrl(img.img_url));
                            }
                        }
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", position);
                        mContext.startActivity(intent);
                    }
                });

            } else {
                // Hidden explicitly so a recycled holder does not keep showing the previous post's
                // images.
                viewHolder.multiImageView.setVisibility(View.GONE);
            }
        }

        // From here on, the binding applies to both image and video rows.
        final Outdoors destaliBean = mVideos.get(position);



        // Null or empty text hides the whole content block and clears the text, so a recycled row
        // shows nothing stale.
        if (destaliBean.out_content != null && !"".equals(destaliBean.out_content)) {
            viewHolder.qw_content.setVisibility(View.VISIBLE);
            viewHolder.content_text_id.setText(destaliBean.out_content);
        } else {
            viewHolder.qw_content.setVisibility(View.GONE);
            viewHolder.content_text_id.setText("");
        }

        viewHolder.praise.setText("" + destaliBean.praise_count);
        viewHolder.bigcomment.setText("" + destaliBean.discuss_count);
        // Every bind resets the row to collapsed, since a recycled holder may still carry an
        // expanded limit from another post.
        viewHolder.lineLimit = 4;
        viewHolder.xs_shouqi_text_id.setVisibility(View.GONE);

        // The expand and collapse links swap visibility; on the next draw the pre-draw listener
        // compares the line count with lineLimit to decide whether the expand link stays.
        viewHolder.xs_all_text_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Expanding raises this row's limit to its own measured line count.
                viewHolder.lineLimit = viewHolder.content_text_id.getLineCount();
                viewHolder.content_text_id.setLines(viewHolder.lineLimit);
                viewHolder.xs_shouqi_text_id.setVisibility(View.VISIBLE);
                viewHolder.xs_all_text_id.setVisibility(View.GONE);
            }
        });

        viewHolder.xs_shouqi_text_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapsing restores the fixed limit of four lines and shows the expand link
                // again.
                viewHolder.lineLimit = 4;
                viewHolder.content_text_id.setLines(viewHolder.lineLimit);
                viewHolder.xs_shouqi_text_id.setVisibility(View.GONE);
                viewHolder.xs_all_text_id.setVisibility(View.VISIBLE);
            }
        });

        ViewTreeObserver vto = viewHolder.content_text_id.getViewTreeObserver();
        // Runs before every draw of the text, because the line count is only known after layout.
        // It returns true so the frame is not cancelled. It is added once per holder and reads the
        // holder's current text and limit.
        if (viewHolder.preDrawListener == null) {
        viewHolder.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                lineCount = viewHolder.content_text_id.getLineCount();
                if (lineCount > maxcount)
                    maxcount = lineCount;
                // Example: text of 2 lines gets setLines(2) and a hidden link; 7 lines with limit
                // 4 get setLines(4) and a visible link; after expanding, the limit is 7, so the
                // link stays hidden.
                if (lineCount <= 4)
                    viewHolder.content_text_id.setLines(lineCount);
                if (lineCount > viewHolder.lineLimit) {
                    viewHolder.content_text_id.setLines(4);
                    viewHolder.xs_all_text_id.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.xs_all_text_id.setVisibility(View.GONE);
                }
                return true;
            }
        };
        vto.addOnPreDrawListener(viewHolder.preDrawListener);
        }
        // setCompoundDrawables uses the bounds as given, so each icon gets bounds equal to its
        // minimum size before it is attached.
        Drawable pgrey = mContext.getResources().getDrawable(
                R.drawable.love_grey2x);
        pgrey.setBounds(0, 0, pgrey.getMinimumWidth(),
                pgrey.getMinimumHeight());
        Drawable pred = mContext.getResources().getDrawable(R.drawable.love_red2x);
        pred.setBounds(0, 0, pred.getMinimumWidth(), pred.getMinimumHeight());
        // Grey is set first so a recycled row loses an earlier red icon; the loop then switches to
        // red on any matching record.
        viewHolder.praise.setCompoundDrawables(null, pgrey, null, null);
        // mpraises must be non-null here, because iterating a null list throws; the whole list is
        // scanned on every bind.
        for (Praises praises : mpraises) {
            if (praises.praise_item_id == destaliBean.out_id) {
                viewHolder.praise.setCompoundDrawables(null, pred, null, null);
            }
        }

        Drawable cgrey = mContext.getResources().getDrawable(
                R.drawable.comment_grey2x);
        cgrey.setBounds(0, 0, cgrey.getMinimumWidth(),
                cgrey.getMinimumHeight());
        viewHolder.bigcomment.setCompoundDrawables(null, cgrey, null, null);
        viewHolder.bigcomment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured at bind time, so it is the row's position as of its last
                // bind.
                comment(position, destaliBean);
            }
        });

        viewHolder.praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickLike(view, position, destaliBean);
            }
        });
        viewHolder.header_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickHeader(position);
            }
        });

        viewHolder.item_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemClick(position, destaliBean);
            }
        });
        viewHolder.item_id.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                ItemLongClick(position, destaliBean);

                // Returning false leaves the long press unconsumed, so the row's click listener
                // also fires when the finger lifts.
                return false;
            }
        });
        viewHolder.name_id.setText(destaliBean.nickname);

        // 显示时间
        Date d1 = new Date();
        // Server times are parsed as yyyy-MM-dd HH:mm; if parsing fails, d1 keeps the current time
        // from new Date().
        SimpleDateFormat format_from_server = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        try {
            d1 = format_from_server.parse(destaliBean.create_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time_str = DateUtil.fromToday(d1);
        // When DateUtil gives an empty result, the raw server string is shown instead.
        if (StringUtil.isEmpty(time_str)) {
            viewHolder.time_id.setText(destaliBean.create_time);
        } else {
            viewHolder.time_id.setText(time_str);
        }
        // 显示头像
        Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.avatar)).placeholder(R.drawable.avtor_default).into(viewHolder.header_img);
    }

    /**
     * Header and footer holders wrap the stored views directly, while post rows inflate a fresh
     * item layout each time.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new MyViewHolder(headView);
        } else if (viewType == TYPE_FOOTER) {
            return new MyViewHolder(footer_view);
        } else {
            // The parent is passed but the view is not attached, so the RecyclerView's layout
            // params apply to the row.
            View video_view = LayoutInflater.from(mContext).inflate(R.layout.hwq_main_item, root, false);
            return new MyViewHolder(video_view, viewType);
        }
    }

    /**
     * Replaces the list reference without notifying; the caller must notify the adapter
     * afterwards.
     */
    public void setmVideos(List<Outdoors> mVideos) {
        this.mVideos = mVideos;
    }

    /**
     * Holds the views every post row shares, plus either videoplayer or multiImageView depending
     * on the view type; the other one stays null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircularImage header_img;
        public TextView name_id, time_id, xs_all_text_id, xs_shouqi_text_id,
                content_text_id;
        public TextView praise;// 赞
        public TextView bigcomment;// 评论
        public MyVideoPlayer videoplayer;
        public MultiImageView multiImageView;
        public LinearLayout qw_content;
        public LinearLayout item_id;
        public int viewType;
        /**
         * The number of lines shown before the expand link appears: 4 when collapsed, the measured
         * line count after expanding.
         */
        public int lineLimit = 4;
        /**
         * Created once per holder, so rebinding does not stack more listeners on the same text
         * view.
         */
        public ViewTreeObserver.OnPreDrawListener preDrawListener;

        /**
         * Used for header and footer rows: no child views are looked up, so every view field stays
         * null.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
        }


        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            // A ViewStub can be inflated only once, so the stub is filled when the holder is
            // created rather than on each bind.
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.viewStub);

            switch (viewType) {
                case TYPE_IMAGE://图片
                    viewStub.setLayoutResource(R.layout.qwq_img_item);
                    viewStub.inflate();
                    MultiImageView multiImageView = (MultiImageView) itemView.findViewById(R.id.multiImagView);
                    if (multiImageView != null) {
                        this.multiImageView = multiImageView;
                    }
                    break;
                case TYPE_VIDEO:
                    viewStub.setLayoutResource(R.layout.pyq_actdetail_videoitem);
                    viewStub.inflate();
                    MyVideoPlayer videoPlayer = (MyVideoPlayer) itemView.findViewById(R.id.videoplayer);
                    if (videoPlayer != null) {
                        this.videoplayer = videoPlayer;
                    }
                    break;

            }

            // 初始化相同部分
//            * 头像
//                    * 昵称
//                    * 时间
//                    * 以上的内容文本内容
            qw_content = (LinearLayout) itemView.findViewById(R.id.qw_content);
            content_text_id = (TextView) itemView.findViewById(R.id.content_text_id);
            xs_all_text_id = (TextView) itemView.findViewById(R.id.xs_all_text_id);
            xs_shouqi_text_id = (TextView) itemView.findViewById(R.id.xs_shouqi_text_id);
            name_id = (TextView) itemView.findViewById(R.id.name_id);
            time_id = (TextView) itemView.findViewById(R.id.time_id);
            header_img = (CircularImage) itemView.findViewById(R.id.header_img);
            praise = (TextView) itemView.findViewById(R.id.praise_tx);
            bigcomment = (TextView) itemView.findViewById(R.id.bigcomment_grey_tx);
            item_id = (LinearLayout) itemView.findViewById(R.id.item_id);
        }
    }

    public List<Outdoors> getmVideos() {
        return mVideos;
    }

    public ArrayList<Praises> getMpraises() {
        return mpraises;
    }

    public void setMpraises(ArrayList<Praises> mpraises) {
        this.mpraises = mpraises;
    }

    public void clickLike(int position, Outdoors outdoors) {

    }

    /**
     * These callbacks are called from the row listeners set in onBindViewHolder, each with the
     * adapter position captured at bind time.
     */
    public abstract void clickHeader(int position);

    /**
     * Receives the tapped like view, so the subclass can change its icon or count in place.
     */
    public abstract void clickLike(View view, int position,
                                   Outdoors outdoors);

    public abstract void comment(int position, Outdoors outdoors);

    public abstract void ItemLongClick(int position, Outdoors outdoors);

    public abstract void ItemClick(int position, Outdoors outdoors);

    public View getFooter_view() {
        return footer_view;
    }

    public void setFooter_view(View footer_view) {
        this.footer_view = footer_view;
    }

}
