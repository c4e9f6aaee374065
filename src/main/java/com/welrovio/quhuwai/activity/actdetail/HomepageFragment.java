/*
 * Builds a discovery page: a ListView whose header holds a promotion banner and a vertical
 * RecyclerView of travel notes, and whose rows list darens through QkHomepageAdapter. onCreateView
 * builds the view tree once and reuses the cached root on later calls. getdata asks OSSHelper for
 * a JSON file and passes the callback's string to setdata. setdata parses it into QwHomepagerBean,
 * refills the guide and daren lists, sizes the travel list to fit all its items, loads the banner
 * with Glide and closes the loading dialog a second later through mHandler2. The shared flag
 * AppKey.isupdate is cleared by getdata, and onResume fetches again while it is set.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.WzDownloadCallBack;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.DetailTravelsAdapter3;
import com.welrovio.quhuwai.adapter.QkHomepageAdapter;
import com.welrovio.quhuwai.bean.qk.Darens;
import com.welrovio.quhuwai.bean.qk.GuidesBean;
import com.welrovio.quhuwai.bean.qw.QwHomepagerBean;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HomepageFragment
 * @Description: 发现列表主页
 */
public class HomepageFragment extends BaseFragmentV4 implements View.OnClickListener {

    private Context mContext;            //上下文
    /**
     * 头部卷入
     */
    private View header;
    /**
     * Cached root view, inflated only on the first onCreateView call and returned again on later
     * calls.
     */
    private View view;
    private ImageView iv_header;        //发现banner
    private ListView listview;          //陪友列表
    private QkHomepageAdapter homepageAdapter;        //陪友列表adapter
    /**
     * Same list instance the travel adapter was built with, so it is refilled in place rather than
     * replaced.
     */
    private List<GuidesBean> mguides;  //游记列表
    /**
     * Replaced by the parsed list in setdata; the item click listener reads this field, so it
     * always sees the latest list.
     */
    private List<Darens> darens;               //陪友列表
    private int pagernumber;            //页码
    private QwHomepagerBean infor;       //实体类
    private TextView travel_smore_tx;
    private RelativeLayout youji_more_id;
    private RelativeLayout daren_more_id;
    private RecyclerView travel_list;
    private DetailTravelsAdapter3 detailTravelsAdapter;          //游记Adapter

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // Only the first call inflates and runs initview, so the header and footer are never added
        // to the ListView twice.
        if (view == null) {
            view = inflater.inflate(R.layout.wz_qk_homepage, null);
            listview = (ListView) view.findViewById(R.id.listview);
            pagernumber = 1;//页数
            initview();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        // A reused root may still be attached to the container from the last time; adding it again
        // while it has a parent would throw.
        if (parent != null) {
            parent.removeView(view);
        }
        // Runs on every onCreateView, including when the cached view is reused.
        getdata();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again if no response has been parsed yet, for example after an empty result.
        if (infor == null) {
            getdata();
        }
        if (AppKey.isupdate) {// 是否需要刷新
            getdata();
        }
    }

    private void initview() {
        mguides = new ArrayList<GuidesBean>();
        darens = new ArrayList<Darens>();
        header = LayoutInflater.from(mContext).inflate(
                R.layout.wz_qk_homepage_header, null);
        View footer = LayoutInflater.from(mContext).inflate(
                R.layout.wz_qk_homepage_footer, null);
        // ListView children need AbsListView.LayoutParams; the footer gets a fixed height of 55dp
        // and full width.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 55)));
        iv_header = (ImageView) header.findViewById(R.id.iv_header);
        iv_header.setOnClickListener(this);
        //初始化控件，将屏幕宽度赋值给控件
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels, kept in a field because setdata also uses it to size the travel list.
        screenWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = iv_header.getLayoutParams();
        layoutParams.width = screenWidth;
        // Keeps the banner at an 18:5 ratio, e.g. a 1080 px wide screen gives a 300 px tall
        // banner.
        layoutParams.height = screenWidth * 5 / 18;
        iv_header.setLayoutParams(layoutParams);

        // Has to run after the header is inflated, because initTravels finds its views inside the
        // header.
        initTravels();
        listview.addHeaderView(header);
        listview.addFooterView(footer);
        homepageAdapter = new QkHomepageAdapter(mContext, darens);
        listview.setAdapter(homepageAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count the header as 0, and the division is integer division. With 12
                // darens, 12 / 5 = 2, so only a tap at position 3 opens DarensListActivity; taps
                // on other rows do nothing here.
                if (darens.size() / 5 == position - 1) {
                    Intent mIntent3 = new Intent(mContext, DarensListActivity.class);
                    startActivity(mIntent3);
                }
            }
        });
    }

    public void initTravels() {
        // The adapter holds mguides itself, so clearing and refilling that list in setdata is
        // enough for it to see new data.
        detailTravelsAdapter = new DetailTravelsAdapter3(mContext, mguides,2) {
            @Override
            public void ItemClick(int position, GuidesBean guidesBean) {
                Intent intent = new Intent(mContext, TravelDetailActivity.class);
                // User details come from mguides by position, while the activity id comes from the
                // bean the adapter passes in.
                intent.putExtra("userid", mguides.get(position).user_id);
                if(mguides !=null){
                    intent.putExtra("avatar",mguides.get(position).avatar);
                    intent.putExtra("act_nickname",mguides.get(position).nickname);
                }
                intent.putExtra("actId", guidesBean.act_id);
                 startActivity(intent);
            }
        };
        travel_smore_tx = (TextView) header.findViewById(R.id.travel_smore_tx);
        youji_more_id = (RelativeLayout) header.findViewById(R.id.youji_more_id);
        youji_more_id.setOnClickListener(this);
        travel_list = (RecyclerView) header.findViewById(R.id.travel_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        travel_list.setLayoutManager(layoutManager);
        travel_list.setItemAnimator(new DefaultItemAnimator());
        travel_list.setAdapter(detailTravelsAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.youji_more_id:// 更多行程
                Intent mIntent3 = new Intent(mContext, UserTravelsActivity.class);
                mIntent3.putExtra("userid",0L);
                startActivity(mIntent3);
                break;
            case R.id.iv_header:// 跳到wap
                // The web page opens only when a response has been parsed and it contains a
                // promotion whose URL is not an empty string.
                if(infor != null && infor.promotion != null
                        && !"".equals(infor.promotion.promotion_url)){
                    Intent mIntent = new Intent(mContext, WebViewActivity.class);
                    mIntent.putExtra("wapurl", infor.promotion.promotion_url);
                    mIntent.putExtra("inter_title",infor.promotion.promotion_title);
                    mIntent.putExtra("inter_cover",infor.promotion.pic_url);
                    mIntent.putExtra("content",infor.promotion.share_content);
                    mIntent.putExtra("content_type",infor.promotion.content_type);
                    mIntent.putExtra("source", 5);
                    startActivity(mIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Message 1 closes the loading dialog; setdata posts it with a one second delay.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    closeDialog();
                    break;
                default:
                    break;
            }
        }
    };
    int screenWidth;

    /** 获取信息 */
    public void getdata() {
        //从OSS获取数据
        OSSHelper.instance().initSlideData("quhuwaiwap", "appjson/qukeindex.json", true, new WzDownloadCallBack() {
            @Override
            public void onSuccess(final String fileName) {
                setdata(fileName);
            }
            @Override
            public void onFailure(String errorMsg) {
                setdata(errorMsg);
            }
        });
        // The flag is cleared as soon as the request starts, not when its result arrives.
        AppKey.isupdate = false;
    }

    /** 处理返回数据 */
    public void setdata(final String fileName) {
        // All view and adapter updates happen inside the Runnable handed to doInForeground.
        doInForeground(new Runnable() {
            @Override
            public void run() {
                // An empty result leaves the earlier data and views unchanged.
                if(!StringUtil.isEmpty(fileName)){
                    infor = JSON.parseObject(fileName,new TypeReference<QwHomepagerBean>(){});
                    if (infor != null) {
                        List<GuidesBean> guides = infor.guide;
                        // Clearing and refilling the list keeps the adapter's reference valid.
                        mguides.clear();
                        mguides.addAll(guides);
                        // The section header and list are shown only when the response has at
                        // least one guide.
                        if (guides.size() > 0) {
                            youji_more_id.setVisibility(View.VISIBLE);
                            travel_list.setVisibility(View.VISIBLE);
                            detailTravelsAdapter.setGuidesBeans(mguides);
                            detailTravelsAdapter.notifyDataSetChanged();
                            //重新设置游记列表的宽高
                            ViewGroup.LayoutParams layoutParams = travel_list.getLayoutParams();
                            int marg = DensityUtils.dp2px(mContext, 8 + 8);      //边距
                            int textTitleHeight = DensityUtils.dp2px(mContext, 12 + 9 + 6);      //标题及其他参数高度
                            int marginViewHeight = DensityUtils.dp2px(mContext, 8);              //分割线高度
                            int marg1 = DensityUtils.dp2px(mContext, 1 + 8) + 1;
                            layoutParams.width = screenWidth;
                            // Each item takes the image height (screenWidth - marg) * 100 / 169
                            // plus the text height, the divider and marg1. For example, with
                            // screenWidth 1080, marg 48, textTitleHeight 81, marginViewHeight 24
                            // and marg1 28, one item is 610 + 81 + 24 + 28 = 743 px, so three
                            // guides give 2229 px.
                            layoutParams.height = ((screenWidth - marg) * 100 / 169 + textTitleHeight) * guides.size()
                                    + (marginViewHeight + marg1)* guides.size();
                        } else {
                            // With no guides, the "more" row and the list are removed from the
                            // layout completely.
                            youji_more_id.setVisibility(View.GONE);
                            travel_list.setVisibility(View.GONE);
                        }
                        if (infor.promotion != null) {
                            Glide.with(mContext)
                                    .load(MyURL.getImageUrl(infor.promotion.pic_url))
                                    .error(R.drawable.default_img)
                                    .placeholder(R.drawable.default_img)
                                    .into(iv_header);
                        }
                        // The adapter gets the new list through setDarens and is then told to
                        // redraw.
                        darens = infor.daren;
                        homepageAdapter.setDarens(darens);
                        homepageAdapter.notifyDataSetChanged();
                        mHandler2.sendEmptyMessageDelayed(1, 1000);   //延时关闭加载等待条
                    }
                }
            }
        });
    }

}
