/*
 * Loads the page given in the "wapurl" extra into a WebView with a progress bar, and offers a
 * slide-up panel for sharing that page to WeChat, WeChat Moments, Weibo, Qzone and QQ through
 * ShareTools. onCreate derives a hashtag-style description prefix from the "source" and
 * "content_type" extras, and every share action combines it with the title and content extras. The
 * action-bar button and each share button toggle the panel through setui, using the animations
 * that initAnimation builds at the end of onCreate. Weibo results return through the
 * PlatformActionListener callbacks, which post codes to wHandler for toasts; source 6 also shows a
 * consult button that opens a chat.
 */
package com.welrovio.quhuwai.activity.quke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {
    private String wapurl;
    private String inter_title;
    private ProgressBar pb;
    private WebView webView;
    private Context mcContext;
    private TextView consult;
    private LinearLayout share_lin;
    private TextView weixing_share, pengyouquan_share, weibo_share,
            QQ_kongjian_share, QQ_haoyou_share;
    private String inter_cover;
    private TextView actionbar_title;
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;
    private View view_di;
    /**
     * -1 when the extra is missing; selects the description prefix, and 6 also shows the consult
     * button and changes how the WeChat and QQ texts are split.
     */
    private int source;
    /**
     * Prefix put in front of the shared title; stays "" for source 4, for sources outside 1–7 and
     * for source 3 with an unlisted content_type.
     */
    private String description = "";// 描述
    private String content = "";
    /**
     * Only read when source is 3 or 5, where it refines the prefix.
     */
    private int content_type;
    private View lins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcContext = this;
        wapurl = getIntent().getStringExtra("wapurl");
        inter_title = getIntent().getStringExtra("inter_title");
        inter_cover = getIntent().getStringExtra("inter_cover");
        source = getIntent().getIntExtra("source", -1);
        content_type = getIntent().getIntExtra("content_type", 0);
        content = getIntent().getStringExtra("content");
        if (StringUtil.isEmpty(content)) {
            content = "";
        }
        // Picks the prefix from source, and for 3 and 5 also from content_type; e.g. source 5 with
        // content_type 6 gives "#趣播# ", source 5 with an unlisted type falls to "#趣户外# ", while
        // source 3 with an unlisted type keeps "".
        switch (source) {
            case 1:
                description = "#趣户外线路# ";
                break;
            case 2:
                description = "#趣户外游记# ";
                break;
            case 3:
                content = getIntent().getStringExtra("content");
                if (StringUtil.isEmpty(content)) {
                    content = "";
                }
                switch (content_type) {
                    case 1:
                        description = "#趣讯# ";
                        break;
                    case 2:
                        description = "#趣户外专访# ";
                        break;
                    case 3:
                        description = "#趣讯# ";
                        break;
                    case 4:
                        description = "#趣户外攻略# ";
                        break;
                    case 5:
                        description = "#趣户外装备# ";
                        break;
                }

                break;
            case 4:
                description = "";

                break;
            case 5:
                content = getIntent().getStringExtra("content");
                if (StringUtil.isEmpty(content)) {
                    content = "";
                }
                switch (content_type) {
                    case 1:
                        description = "#趣户外攻略# ";
                        break;
                    case 2:
                        description = "#趣讯# ";
                        break;
                    case 3:
                        description = "#趣户外游记# ";
                        break;
                    case 4:
                        description = "#趣户外线路# ";
                        break;
                    case 5:
                        description = "#趣讯# ";
                        break;
                    case 6:
                        description = "#趣播# ";
                        break;
                    default:
                        description = "#趣户外# ";
                        break;
                }
                break;
            case 6:
                description = "#趣户外推荐线路# ";
                break;
            case 7:
                description = "#趣户外目的地# ";
                break;
        }

        // The layout is set only after the extras are read, and every view lookup below depends on
        // it.
        setContentView(R.layout.activity_web_view);
        consult = (TextView) findViewById(R.id.consult);
        consult.setOnClickListener(this);
        // The consult button appears only for source 6.
        if (source == 6) {
            consult.setVisibility(View.VISIBLE);
        } else {
            consult.setVisibility(View.GONE);
        }
        lins = findViewById(R.id.lins);
        // This bar stays hidden until the page reports 100% progress.
        lins.setVisibility(View.GONE);
        pb = (ProgressBar) findViewById(R.id.pb);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets it be set directly.
        pb.setMax(100);
        webView = (WebView) findViewById(R.id.m_webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // js可用
        LinearLayout actionbar_right = (LinearLayout) findViewById(R.id.actionbar_right);
        actionbar_right.setOnClickListener(this);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText(inter_title);

        share_lin = (LinearLayout) findViewById(R.id.share_lin);
        view_di = findViewById(R.id.view_di);
        view_di.setOnClickListener(this);
        weixing_share = (TextView) findViewById(R.id.weixing_share);
        pengyouquan_share = (TextView) findViewById(R.id.pengyouquan_share);
        weibo_share = (TextView) findViewById(R.id.weibo_share);
        QQ_kongjian_share = (TextView) findViewById(R.id.QQ_kongjian_share);
        QQ_haoyou_share = (TextView) findViewById(R.id.QQ_haoyou_share);

        weixing_share.setOnClickListener(this);
        pengyouquan_share.setOnClickListener(this);
        weibo_share.setOnClickListener(this);

        QQ_kongjian_share.setOnClickListener(this);
        QQ_haoyou_share.setOnClickListener(this);

        // 默认使用缓存，有缓存就采用缓存，没有就连接网络
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 缓存API中DOM存储，打开或关闭DOM存储API。默认值为false
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true); // 使用本地数据库
        webSettings.setAppCacheEnabled(false);// 使用应用缓存机制

        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true); // 支持变焦
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);// 可任意比例缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条在WebView外侧叠加显示
        webView.setHorizontalScrollbarOverlay(true);// 水平滚动条叠在上面
        webView.setHorizontalScrollBarEnabled(true);// 启用水平滚动条
        webView.requestFocus();// 键盘事件
        webView.loadUrl(wapurl);
        // 设置web视图客户端
        webView.setWebViewClient(new WebViewClient() {
            // Loads every clicked link in this same WebView and returns true, so navigation stays
            // inside the activity instead of going to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is closed only once the page has some content height; a finished load
                // with zero height leaves it open.
                if (webView.getContentHeight() != 0) {
                    closeDialog();
                }
            }


        });
        // 设置webview进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view,
                                          final int newProgress) {
                pb.setProgress(newProgress);
                // At 100% the progress bar is removed and the page and the lins bar are shown.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    lins.setVisibility(View.VISIBLE);
                }
            }
        });

        // setui and the background tap play mShowAction and mHiddenAction, which are created here.
        initAnimation();

    }

    @Override
    public void onClick(View view) {
        // The fields are normalised because the shares concatenate them and the Weibo branch calls
        // length() on them; a null would fail there.
        if (description == null) {
            description = "";
        }
        if (inter_title == null) {
            inter_title = "";
        }
        if (content == null) {
            content = "";
        }
        switch (view.getId()) {
            case R.id.actionbar_right:// 向上拉出界面（分享）
                setui();

                break;
            case R.id.view_di:// 向下隐藏
                share_lin.startAnimation(mHiddenAction);
                share_lin.setVisibility(View.GONE);
                view_di.setVisibility(View.GONE);
                break;
            case R.id.weixing_share:// 分享微信

                setui();
                // For source 6 the description alone goes in the argument that otherwise carries
                // description plus title, and the title is put in front of content instead; other
                // sources pass content alone.
                if (source == 6) {
                    ShareTools.shareToWeiXin(WebViewActivity.this, wapurl,
                            description, inter_cover, inter_title + content, false);

                } else {
                    ShareTools.shareToWeiXin(WebViewActivity.this, wapurl,
                            description + " " + inter_title, inter_cover, content,
                            false);
                }
                break;
            case R.id.pengyouquan_share:// 分享朋友圈
                setui();

                // Moments gets description, title and content joined into one string, with the
                // final flag true where the WeChat friend share passes false.
                ShareTools.shareToWeiXin(WebViewActivity.this, wapurl, description
                                + " " + inter_title + " " + content, inter_cover,
                        content, true);
                break;
            case R.id.weibo_share:// 微博
                setui();

                // Weibo text is held near 100 characters by cutting content; e.g. description 8,
                // title 20, content 90 gives 118 > 100, so keep = 72 and content becomes its first
                // 72 characters plus "...". If description and title alone reach 100, keep is 0
                // and content becomes "...". The field itself is overwritten, so later shares from
                // this screen use the shortened content.
                if ((content.length() + description.length() + inter_title.length()) > (100)) {
                    // 标题和描述过长时不保留正文
                    int keep = Math.max(0, 100 - description.length() - inter_title.length());
                    content = content.substring(0, keep) + "...";
                }

                System.out.println(content.length());
                // Both the Weibo platform listener and the OnekeyShare callback are this activity,
                // so results come back through onComplete, onError and onCancel.
                Platform sina = ShareSDK.getPlatform(WebViewActivity.this,
                        SinaWeibo.NAME);
                sina.setPlatformActionListener(WebViewActivity.this);
                OnekeyShare oks = new OnekeyShare();
                oks.setCallback(WebViewActivity.this);
                ShareTools.shareToWeiBo(oks, WebViewActivity.this,
                        sina.getName(), false, wapurl, description + inter_title
                                + " " + content, inter_cover);

                break;

            case R.id.QQ_kongjian_share:// QQ空间

                setui();
                // Qzone receives description, title and a trailing space as one string, with
                // content passed separately.
                ShareTools.shareToQzone(WebViewActivity.this, wapurl,
                        description + inter_title + " ", inter_cover, content);
                break;
            case R.id.QQ_haoyou_share:// QQ好友

                setui();
                // QQ splits the text the same way as the WeChat friend share: for source 6 the
                // title moves in front of content.
                if (source == 6) {
                    ShareTools.shareToQQ(WebViewActivity.this, wapurl, description,
                            inter_cover, inter_title + " " + content);

                } else {
                    ShareTools.shareToQQ(WebViewActivity.this, wapurl,
                            description + inter_title + " ", inter_cover, content);
                }
                break;
            case R.id.consult://咨询

                // Consulting needs a login; logged-in users get a chat with a fixed user id and
                // display name, others are sent to login.
                if (AppConfig.getUserInfo() != null) {
                    Intent fintent = new Intent(WebViewActivity.this,
                            C2CChatActivity.class);
                    fintent.putExtra("userid", "17");
                    fintent.putExtra("username", "客服助手");
                    startActivity(fintent);
                } else {
                    startActivity(new Intent(WebViewActivity.this,
                            LoginActivity.class));
                }
                break;
            default:
                break;

        }
    }

    // 显示或隐藏分享面板
    public void setui() {
        // Only VISIBLE and GONE are handled, so an INVISIBLE panel is left as it is. The
        // background view_di is shown and hidden together with the panel, so tapping it closes the
        // panel.
        int vi = share_lin.getVisibility();
        if (vi == View.VISIBLE) {
            share_lin.startAnimation(mHiddenAction);
            share_lin.setVisibility(View.GONE);
            view_di.setVisibility(View.GONE);
        } else if (vi == View.GONE) {
            share_lin.startAnimation(mShowAction);
            share_lin.setVisibility(View.VISIBLE);
            view_di.setVisibility(View.VISIBLE);
        }
    }

    // 分享面板上拉下拉动画
    public void initAnimation() {
        // The show animation slides the panel up from one full height of its own below its place
        // to its resting position over 500 ms; the hide animation slides it down by its own height
        // in 10 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(10);

    }

    // 分享回调
    @Override
    public void onCancel(Platform platform, int action) {
        // The share callbacks only post a code; the toast is shown when wHandler handles it.
        Message msg = new Message();
        msg.what = 8;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {

        Message msg = new Message();
        msg.what = 7;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = 9;

        wHandler.sendMessage(msg);
    }

    // 7: 分享成功, 8: 取消分享, 9: 分享失败
    private Handler wHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 7:
                    T.showToastMsgText(mcContext, "分享成功");

                    break;
                case 8:
                    T.showToastMsgText(mcContext, "取消分享");
                    break;
                case 9:
                    T.showToastMsgText(mcContext, "分享失败");
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void finish() {
        // Child views are removed and the WebView destroyed as the activity finishes; the field is
        // then nulled so a repeated finish skips this block.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.finish();

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Maps arg1 values 1, 2 and 3 to success, failure and cancel toasts and returns false, so
        // the message is not reported as handled.
        switch (msg.arg1) {
            case 1:
                Toast.makeText(mcContext, "分享成功", 10000).show();
                break;
            case 2:
                Toast.makeText(mcContext, "分享失败", 10000).show();
                break;
            case 3:
                Toast.makeText(mcContext, "分享取消", 10000).show();
                break;

            default:
                break;
        }
        return false;
    }

}
