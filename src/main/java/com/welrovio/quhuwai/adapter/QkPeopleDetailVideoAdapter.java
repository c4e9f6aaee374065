/*
 * Backs a RecyclerView that shows one of three lists: travel items, activities or posts. The
 * public type field picks the list, with an optional header row at position 0 and an optional
 * footer row after the last item. Every normal row uses one layout with three sections, and
 * binding shows one section and hides the others. A post row shows a video player, an image grid
 * or neither, sizes the video box to the screen, and measures its text before drawing so long text
 * collapses to four lines. It also marks posts found in the praises list as liked. Clicks go to
 * abstract methods that a subclass implements, and the setters swap list references without
 * notifying the RecyclerView.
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.JCVideoPlayerStandard;
import com.welrovio.player.TextureVideoView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.hwq.Imgs;
import com.welrovio.quhuwai.bean.hwq.Outdoors;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.bean.qk.QukeActJson;
import com.welrovio.quhuwai.bean.qk.QukeTravelJson;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.CircularImage;
import com.welrovio.quhuwai.views.hwq.MultiImageView;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class QkPeopleDetailVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer counts are only ever 0 or 1; getItemCount adds them to the list size and
     * getItemViewType uses them to locate the first and last rows.
     */
    private int headViewSize = 0;
    private int footerViewSize = 0;
    private View headView, footer_view;
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder and MyViewHolder
     * switch on; the footer value is 3, so the types are not contiguous.
     */
    private final int TYPE_HEADER = 0;  //代表是Header
    private final int TYPE_NORMAL = 1;  //代表不是Header和Footer
    private final int TYPE_FOOTER = 3;  //代表是Footer
    /**
     * type selects the list that getItemCount and onBindViewHolder read; any value other than 1 or
     * 2 counts the post list, while binding fills a normal row only for 1, 2 or 3. A new value is
     * seen by the RecyclerView only after a notify call.
     */
    public int type = 3;  //1旅游，2活动，3发现
    private List<Outdoors> mVideos;
    private List<QukeTravelJson.QukeTravelBean> travelList;
    private List<QukeActJson.QukeActBean> actList;
    /**
     * A post whose out_id equals the praise_item_id of any entry here is drawn with the red like
     * icon.
     */
    private ArrayList<Praises> mpraises;//点赞
    private int windowWidth;
    private int maxcount;
    private int mincount;
    /**
     * lineCount is shared by all rows: each pre-draw pass writes the count of the row it just
     * measured, and the collapse click reads that value back.
     */
    private int lineCount;
    private int linesc = 4;
    public MyViewHolder lastPlayVideo = null;

    private Context mContext;

    public QkPeopleDetailVideoAdapter(Context context, List<Outdoors> share, List<QukeTravelJson.QukeTravelBean> travelList, List<QukeActJson.QukeActBean> actList,
                                      ArrayList<Praises> praises) {
        mContext = context;
        mVideos = share;
        this.travelList = travelList;
        this.actList = actList;
        this.mpraises = praises;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width excludes 16dp of padding; for example, a 1080px display at density 3 gives
        // 1080 - 48 = 1032. It is computed once here and reused for every video row.
        windowWidth = wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(mContext, 16.0F);
    }


    /**
     * Only one header is kept, and a second call replaces the view. Position 0 becomes the header
     * and every data row moves down by one.
     */
    public void addHeadView(View view) {
        headView = view;
        headViewSize = 1;
    }

    public void addFooterView(View view) {
        footerViewSize = 1;
        footer_view = view;
    }

    /**
     * Only the count is reset; the footer view reference stays stored, so getFooter_view still
     * returns it and a later addFooterView call can bring it back.
     */
    public void removeFooterView() {
        footerViewSize = 0;
    }

    /**
     * The header is tested first and the footer is the last position. With a header, a footer and
     * 5 items, the count is 7: position 0 is the header, 6 is the footer and 1 to 5 are normal.
     * With both and an empty list, 0 is the header and 1 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int itemtype;
        if (headViewSize == 1 && position == 0) {
            itemtype = TYPE_HEADER;
        } else if (footerViewSize == 1 && ((position + 1) == getItemCount())) {
            itemtype = TYPE_FOOTER;
        } else {
            itemtype = TYPE_NORMAL;
        }
        return itemtype;
    }

    @Override
    public int getItemCount() {
        // For example, with type 2, 5 activities and only a header, the count is 5 + 1 + 0 = 6.
        return type == 1 ? travelList.size() + headViewSize + footerViewSize : type == 2 ? actList.size() + headViewSize + footerViewSize : mVideos.size() + headViewSize + footerViewSize;
    }

    public abstract void updateSeekbar1(LinearLayout play, ProgressBar seekBar, ImageView imageView, TextureVideoView mPlayer);

    public abstract void updateSeekbar(LinearLayout play, ProgressBar seekBar, ImageView imageView, TextureVideoView mPlayer);

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and footer rows need no binding, because their views come in fully built through
        // addHeadView and addFooterView.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            return;
        } else if (viewType == TYPE_FOOTER) {
            return;
        } else if (viewType == TYPE_NORMAL) {
            // All three sections live in the one row layout. Each branch shows its own section and
            // hides the other two, because a recycled holder keeps whatever visibility its
            // previous bind set.
            if (type == 1) {
                ((MyViewHolder) holder).rl_details.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).rl_activities.setVisibility(View.GONE);
                ((MyViewHolder) holder).ll_fx.setVisibility(View.GONE);
                // The lists are read at position - 1, treating adapter position 0 as the header
                // row; for example, adapter position 3 reads the item at index 2.
                Glide.with(mContext).load(MyURL.getImageUrl(travelList.get(position - 1).act_cover)).into(((MyViewHolder) holder).iv_img1);
                ((MyViewHolder) holder).tv_title1.setText(travelList.get(position - 1).act_title);
                ((MyViewHolder) holder).tv_time1.setText("发布于" + travelList.get(position - 1).act_create_time);
                // The city name shown in the row comes from the local location table, looked up by
                // the item's city_id.
                MyLocation location = LocationDAO.findById(mContext, travelList.get(position - 1).city_id);
                ((MyViewHolder) holder).tv_address1.setText(location.getCity());
                ((MyViewHolder) holder).tv_join1.setText(travelList.get(position - 1).view_count + "");
                ((MyViewHolder) holder).tv_zan1.setText(travelList.get(position - 1).praise_count + "");
                ((MyViewHolder) holder).tv_comment1.setText(travelList.get(position - 1).discuss_count + "");
                ((MyViewHolder) holder).rl_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback gets the adapter position, including the header offset, so
                        // the first travel item reports 1.
                        TravelItemClick(position);
                    }
                });
            } else if (type == 2) {
                ((MyViewHolder) holder).rl_details.setVisibility(View.GONE);
                ((MyViewHolder) holder).rl_activities.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).ll_fx.setVisibility(View.GONE);
                Glide.with(mContext).load(MyURL.getImageUrl(actList.get(position - 1).act_cover)).into(((MyViewHolder) holder).iv_img2);
                ((MyViewHolder) holder).tv_title2.setText(actList.get(position - 1).act_title);
                ((MyViewHolder) holder).tv_time2.setText("出发时间" + actList.get(position - 1).act_stdate);
                MyLocation location = LocationDAO.findById(mContext, actList.get(position - 1).city_id);
                ((MyViewHolder) holder).tv_address2.setText(location.getCity());
                ((MyViewHolder) holder).tv_join2.setText(actList.get(position - 1).view_count + "");
                ((MyViewHolder) holder).tv_comment2.setText(actList.get(position - 1).discuss_count + "");
                ((MyViewHolder) holder).tv_zan2.setText(actList.get(position - 1).praise_count + "");
                // DecimalFormat("0") prints the cost with no decimals, using its default half-even
                // rounding: 98.5 becomes 98 and 99.5 becomes 100, shown as ¥98/人 or ¥100/人.
                int price = Integer.parseInt(new DecimalFormat("0").format(actList.get(position - 1).act_cost));
                ((MyViewHolder) holder).tv_price2.setText("¥" + price + "/人");
                ((MyViewHolder) holder).rl_activities.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActItemClick(position);
                    }
                });
            } else if (type == 3) {
                // The bean is final so the click listeners created below capture the same object
                // the row was bound with.
                final Outdoors destaliBean = mVideos.get(position - 1);

                ((MyViewHolder) holder).rl_details.setVisibility(View.GONE);
                ((MyViewHolder) holder).rl_activities.setVisibility(View.GONE);
                ((MyViewHolder) holder).ll_fx.setVisibility(View.VISIBLE);
                // With neither a video nor images, both media views are hidden; the image branch
                // below then hides the grid once more for this same case.
                if ("".equals(destaliBean.out_video) && destaliBean.imgs.size() == 0) {
                    ((MyViewHolder) holder).multiImageView.setVisibility(View.GONE);
                    ((MyViewHolder) holder).videoplayer.setVisibility(View.GONE);
                }

                // A non-empty out_video takes priority: any images of the post are ignored and
                // only the player is shown.
                if (!"".equals(destaliBean.out_video)) {
                    ((MyViewHolder) holder).multiImageView.setVisibility(View.GONE);
                    ((MyViewHolder) holder).videoplayer.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams params = ((MyViewHolder) holder).videoplayer.getLayoutParams();
                    params.width = windowWidth;
                    // The box keeps the media's aspect ratio at full row width. With windowWidth
                    // 1032 and a 1920x1080 source, 1032 / 1920 * 1080 = 580.5, truncated to 580.
                    int a = (int) (((double) windowWidth / destaliBean.img_width) * (destaliBean.img_height));
                    // Tall media is capped to a square; for example, a 1080x1920 source gives
                    // 1835, which becomes 1032. A zero width yields Infinity or NaN, which casts
                    // to Integer.MAX_VALUE or 0, and both fall back to windowWidth, as does any
                    // height of 0 or below.
                    if (a > windowWidth) {
                        params.height = windowWidth;
                    } else if (a > 0) {
                        params.height = a;
                    } else {
                        params.height = windowWidth;
                    }
                    ((MyViewHolder) holder).videoplayer.setLayoutParams(params);
                    /**
                     *
                     JC视频播放器set data
                     */
                    ((MyViewHolder) holder).videoplayer.setUp(MyURL.getVideoUrl(destaliBean.out_video), 0, "");
                    /**
                     *
                     jiecao图片显示
                     */
                    Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.out_img1)).placeholder(R.drawable.default_img).into(((MyViewHolder) holder).videoplayer.thumbImageView);
                } else {
                    // The grid receives the raw img_url strings; the full-screen viewer below
                    // receives them converted through MyURL.getImageUrl.
                    List<Imgs> photos = destaliBean.imgs;
                    final List<String> myphotos = new ArrayList<>();
                    if (photos != null && photos.size() > 0) {
                        //没有视频,只有图片
                        for (Imgs imgs1 : photos) {
                            myphotos.add(imgs1.img_url);
                        }

                        ((MyViewHolder) holder).videoplayer.setVisibility(ImageView.GONE);
                        ((MyViewHolder) holder).multiImageView.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).multiImageView.setList(myphotos);
                        ((MyViewHolder) holder).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // This position is the index of the tapped picture within the grid
                                // and shadows the row position; it becomes image_index so the
                                // pager opens on that picture.
                                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                                ArrayList<String> urls = new ArrayList<>();
                                ArrayList<Imgs> iss = destaliBean.imgs;
                                if (iss.size() > 0) {
                                    for (Imgs imgs : iss) {
                                        urls.add(MyURL.getImageUrl(imgs.img_url));
                                    }
                                }
                                intent.putExtra("image_urls", urls);
                                intent.putExtra("image_index", position);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        ((MyViewHolder) holder).multiImageView.setVisibility(ImageView.GONE);
                    }
                }


                // The text block is hidden for null or empty content; otherwise the full text is
                // set, and the pre-draw pass below decides how many lines show.
                if (destaliBean.out_content == null || "".equals(destaliBean.out_content)) {
                    ((MyViewHolder) holder).qw_content.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).qw_content.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).content_text_id.setText(destaliBean.out_content);
                }
                ((MyViewHolder) holder).praise.setText(destaliBean.praise_count + "");
                ((MyViewHolder) holder).bigcomment.setText(destaliBean.discuss_count + "");
                ((MyViewHolder) holder).lineLimit = 4;
                ((MyViewHolder) holder).xs_shouqi_text_id.setVisibility(View.GONE);

                /**
                 * 点击全文显示内容的点击事件
                 */
                ((MyViewHolder) holder).xs_all_text_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding raises this row's limit to its own measured line count.
                        ((MyViewHolder) holder).lineLimit = ((MyViewHolder) holder).content_text_id.getLineCount();
                        ((MyViewHolder) holder).content_text_id.setLines(((MyViewHolder) holder).lineLimit);
                        ((MyViewHolder) holder).xs_shouqi_text_id.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).xs_all_text_id.setVisibility(View.GONE);
                    }
                });
                /**
                 * 收起显示内容的点击事件
                 */
                ((MyViewHolder) holder).xs_shouqi_text_id.setOnClickListener(new View.OnClickListener() {
                    // Collapsing restores lineLimit to 4 and sets the lines to the shared
                    // lineCount, which was measured by the last pre-draw pass of any row. This
                    // row's next pre-draw pass applies the 4-line cut again if its text is longer.
                    @Override
                    public void onClick(View v) {
                        ((MyViewHolder) holder).lineLimit = 4;
                        ((MyViewHolder) holder).content_text_id.setLines(lineCount);
                        ((MyViewHolder) holder).xs_shouqi_text_id.setVisibility(View.GONE);
                        ((MyViewHolder) holder).xs_all_text_id.setVisibility(View.VISIBLE);
                    }
                });

                // The observer belongs to the text view's window tree, so the listener added below
                // runs before every frame while it stays registered, not just once.
                ViewTreeObserver vto = ((MyViewHolder) holder).content_text_id.getViewTreeObserver();
                // Line count is only known after layout, so it is read just before drawing. Each
                // bind attaches a new listener; earlier ones of this holder detach on their next pass.
                ((MyViewHolder) holder).preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (((MyViewHolder) holder).preDrawListener != this) {
                            ((MyViewHolder) holder).content_text_id.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Returning true lets the current frame draw.
                            return true;
                        }

                        // getLineCount reports the laid-out text's full line count even after
                        // setLines has cut the view. For example, a 7-line post is cut to 4 with
                        // the link shown, and the expand click later reads 7 and makes that the
                        // row's limit.
                        lineCount = ((MyViewHolder) holder).content_text_id.getLineCount();

                        if (lineCount > maxcount) {
                            maxcount = lineCount;
                        }
                        // Text of at most four lines gets exactly its own line count, so a 2-line
                        // post takes 2 lines of height rather than a fixed 4.
                        if (lineCount <= 4) {
                            ((MyViewHolder) holder).content_text_id.setLines(lineCount);
                        }

                        // lineLimit is 4 while collapsed and the row's own count after expanding. A
                        // text longer than that is cut to 4 lines and the "show all" link appears.
                        if (lineCount > ((MyViewHolder) holder).lineLimit) {
                            ((MyViewHolder) holder).content_text_id.setLines(4);
                            ((MyViewHolder) holder).xs_all_text_id.setVisibility(View.VISIBLE);
                        } else {
                            ((MyViewHolder) holder).xs_all_text_id.setVisibility(View.GONE);
                        }
                        return true;
                    }
                };
                // The listener is stored on the holder before it is registered, so it passes the
                // identity check at its top on its first run.
                vto.addOnPreDrawListener(((MyViewHolder) holder).preDrawListener);

                // The grey heart is set first as the default, so a holder recycled from a liked
                // post does not keep the red icon. setBounds is needed because
                // setCompoundDrawables draws with the drawable's own bounds.
                Drawable graphic = mContext.getResources().getDrawable(R.drawable.love_small_grey2x);
                graphic.setBounds(0, 0, graphic.getMinimumWidth(), graphic.getMinimumHeight());

                ((MyViewHolder) holder).praise.setCompoundDrawables(null, graphic, null, null);
                Drawable graphic1 = mContext.getResources().getDrawable(R.drawable.love_small_red2x);
                graphic1.setBounds(0, 0, graphic1.getMinimumWidth(), graphic1.getMinimumHeight());

                // Every praise is scanned for every bound post; any match turns the icon red, and
                // duplicate matches only set it again.
                for (Praises praises : mpraises) {
                    if (praises.praise_item_id == destaliBean.out_id) {
                        ((MyViewHolder) holder).praise.setCompoundDrawables(null, graphic1, null, null);
                    }
                }

                //未点评
                Drawable graphic2 = mContext.getResources().getDrawable(R.drawable.comment_small_grey2x);
                // The comment icon is always grey, with bounds set the same way as the hearts.
                graphic2.setBounds(0, 0, graphic2.getMinimumWidth(), graphic2.getMinimumHeight());
                ((MyViewHolder) holder).bigcomment.setCompoundDrawables(null, graphic2, null, null);

                ((MyViewHolder) holder).bigcomment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Comment, like and detail clicks all pass the adapter position together
                        // with the post bean captured at bind time.
                        comment(v, position, destaliBean);
                    }
                });

//点赞 取消点赞
                ((MyViewHolder) holder).praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        clickLike(v, position, destaliBean);
                    }
                });



                /**
                 * 进去详情的点击事件
                 */
                ((MyViewHolder) holder).ll_fx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemClick(position, destaliBean);

                    }
                });
                /**
                 * 名字时间 头像
                 */
                ((MyViewHolder) holder).name_id.setText(destaliBean.nickname);
                // create_time is parsed as "yyyy-MM-dd HH:mm". If parsing fails, date keeps the
                // current time, so fromToday describes "now". If fromToday returns an empty
                // string, the raw create_time text is shown instead.
                Date date = new Date();
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date = simple.parse(destaliBean.create_time);
                    date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String dateStr = DateUtil.fromToday(date);
                if (StringUtil.isEmpty(dateStr)) {
                    ((MyViewHolder) holder).time_id.setText(destaliBean.create_time);
                } else {
                    ((MyViewHolder) holder).time_id.setText(dateStr);
                }


                // The avatar loads through the same image URL mapping as the other pictures, with
                // a default image shown until it arrives.
                Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.avatar)).placeholder(R.drawable.avtor_default).into(((MyViewHolder) holder).header_img);
            }
        }
    }


    /**
     * Implemented by a subclass and called only from the click listeners set in onBindViewHolder;
     * position is always the adapter position, not the list index.
     */
    public abstract void clickLike(View v, final int position, final Outdoors destaliBean);

    public abstract void comment(View v, final int position, final Outdoors destaliBean);

    public abstract void TravelItemClick(int position);

    public abstract void ActItemClick(int position);

    public abstract void ItemClick(int position, final Outdoors destaliBean);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and footer holders wrap the single stored view, so each of those rows always
        // shows that same view instance.
        if (viewType == TYPE_HEADER) {
            holder = new LinearViewHolder(headView);
        } else if (viewType == TYPE_FOOTER) {
            holder = new LinearViewHolder(footer_view);
        } else {
            // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
            // params while leaving attaching to the RecyclerView.
            View video_view = LayoutInflater.from(mContext).inflate(R.layout.wz_qk_peopledetail_item, parent, false);
            holder = new MyViewHolder(video_view, viewType);
        }
        return holder;
    }

    /**
     * One holder type serves all three list kinds: it keeps references to every section of the row
     * layout, and binding toggles which one is visible.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //活动行程
        public RelativeLayout rl_details, rl_activities;//:详细信息布局   >行程布局
        public LinearLayout ll_fx;//发现布局
        public ImageView iv_img1, iv_img2;
        public TextView tv_title1, tv_time1, tv_address1, tv_join1, tv_zan1, tv_comment1;
        public TextView tv_title2, tv_time2, tv_address2, tv_comment2, tv_join2, tv_zan2, tv_price2;
        //发现
        public LinearLayout qw_content;
        public TextView content_text_id, xs_all_text_id, xs_shouqi_text_id, name_id, time_id;
        public JCVideoPlayerStandard videoplayer;//视频控件
        public MultiImageView multiImageView;//圖片
        public CircularImage header_img;//头像
        public TextView praise, bigcomment;
        /**
         * Holds the pre-draw listener added by the latest bind; older listeners compare themselves
         * against it and remove themselves when they differ.
         */
        ViewTreeObserver.OnPreDrawListener preDrawListener;

        public int viewType;
        /**
         * The most lines this row may show before the "show all" link appears: 4 while collapsed,
         * or the row's measured count after expanding.
         */
        public int lineLimit = 4;


        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Views are looked up only for TYPE_NORMAL; any other type leaves every field null.
            switch (viewType) {
                case TYPE_NORMAL:
                    rl_details = (RelativeLayout) itemView.findViewById(R.id.rl_details);
                    rl_activities = (RelativeLayout) itemView.findViewById(R.id.rl_activities);
                    ll_fx = (LinearLayout) itemView.findViewById(R.id.ll_fx);

                    iv_img1 = (ImageView) itemView.findViewById(R.id.iv_img1);
                    tv_title1 = (TextView) itemView.findViewById(R.id.tv_title1);
                    tv_time1 = (TextView) itemView.findViewById(R.id.tv_time1);
                    tv_address1 = (TextView) itemView.findViewById(R.id.tv_address1);
                    tv_join1 = (TextView) itemView.findViewById(R.id.tv_join1);
                    tv_zan1 = (TextView) itemView.findViewById(R.id.tv_zan1);
                    tv_comment1 = (TextView) itemView.findViewById(R.id.tv_comment1);

                    iv_img2 = (ImageView) itemView.findViewById(R.id.iv_img2);
                    tv_title2 = (TextView) itemView.findViewById(R.id.tv_title2);
                    tv_time2 = (TextView) itemView.findViewById(R.id.tv_time2);
                    tv_address2 = (TextView) itemView.findViewById(R.id.tv_address2);
                    tv_join2 = (TextView) itemView.findViewById(R.id.tv_join2);
                    tv_comment2 = (TextView) itemView.findViewById(R.id.tv_comment2);
                    tv_zan2 = (TextView) itemView.findViewById(R.id.tv_zan2);
                    tv_price2 = (TextView) itemView.findViewById(R.id.tv_price2);

                    // Both cover images get their height once, at creation, from the screen width,
                    // since every row has the same width.
                    setsize(iv_img2);
                    setsize(iv_img1);
                    MultiImageView multiImageView = (MultiImageView) itemView.findViewById(R.id.multiImagView);
                    // The grid field is assigned only when the layout contains it; otherwise it
                    // stays null.
                    if (multiImageView != null) this.multiImageView = multiImageView;
                    videoplayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
                    qw_content = (LinearLayout) itemView.findViewById(R.id.qw_content);
                    content_text_id = (TextView) itemView.findViewById(R.id.content_text_id);
                    xs_all_text_id = (TextView) itemView.findViewById(R.id.xs_all_text_id);
                    xs_shouqi_text_id = (TextView) itemView.findViewById(R.id.xs_shouqi_text_id);

                    name_id = (TextView) itemView.findViewById(R.id.name_id);
                    time_id = (TextView) itemView.findViewById(R.id.time_id);

                    header_img = (CircularImage) itemView.findViewById(R.id.header_img);
                    praise = (TextView) itemView.findViewById(R.id.praise_tx);
                    bigcomment = (TextView) itemView.findViewById(R.id.bigcomment_grey_tx);
                    ll_fx = (LinearLayout) itemView.findViewById(R.id.ll_fx);
                    break;
                case TYPE_HEADER:
                    break;
                case TYPE_FOOTER:
                    break;
                default:
                    break;
            }
        }

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain holder for the header and footer rows; it exposes nothing beyond the wrapped view.
     */
    class LinearViewHolder extends RecyclerView.ViewHolder {
        public LinearViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only the height changes, and the width comes from the layout. With a 1032px usable width,
     * 1032 * 100 / 169 = 610 after integer division.
     */
    public void setsize(ImageView iv) {
        int i = DensityUtils.dp2px(mContext, 16.0F);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int wid = wm.getDefaultDisplay().getWidth() - i;
        ViewGroup.LayoutParams params = iv.getLayoutParams();

        params.height = (wid * 100) / 169;
        iv.setLayoutParams(params);
    }


    /**
     * The list setters replace the reference that getItemCount and binding read; the RecyclerView
     * sees the change only after a notify call.
     */
    public void setmVideos(List<Outdoors> mVideos) {
        this.mVideos = mVideos;
    }

    public List<Outdoors> getmVideos() {
        return mVideos;
    }

    public void setTravelList(List<QukeTravelJson.QukeTravelBean> travelList) {
        this.travelList = travelList;
    }

    public void setActList(List<QukeActJson.QukeActBean> actList) {
        this.actList = actList;
    }

    public View getFooter_view() {
        return footer_view;
    }

    public void setFooter_view(View footer_view) {
        this.footer_view = footer_view;
    }

    /**
     * This returns the same list object the binding scans, so changes made through it show up at
     * the next bind of each post.
     */
    public ArrayList<Praises> getMpraises() {
        return mpraises;
    }

    public void setMpraises(ArrayList<Praises> mpraises) {
        this.mpraises = mpraises;
    }
}
