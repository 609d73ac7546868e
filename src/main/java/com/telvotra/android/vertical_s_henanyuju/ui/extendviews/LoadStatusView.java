/*
 * A status overlay for content pages, showing a loading spinner, an empty message, a network
 * error, a data error, or nothing. setStatus stores the status and pageKey, hides every part, then
 * shows the part for that status; in the empty state pageKey selects the message. Taps on the
 * action text go to the LoadErrorListener, which callback depending on the stored status. A tap on
 * the download title opens ZeroFlowActivity. The view starts in the hidden state.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.ZeroFlowActivity;

public class LoadStatusView extends RelativeLayout implements View.OnClickListener {

    private ImageView statusImage;
    private TextView descView;
    private TextView actionView;
    private LinearLayout tipLayout;

    private LinearLayout downloadTitleLayout;
    /**
     * May be null; action taps are then ignored.
     */
    private LoadErrorListener errorListener;

    /**
     * 显示加载状态的布局
     */
    private RelativeLayout statusLayout;
    /**
     * 显示加载中的布局
     */
    private RelativeLayout loadingLayout;

    private String pageKey;
    /**
     * The current StatusCode value, read by onClick to choose the callback.
     */
    public int status = StatusCode.HIDDEN;

    public LoadStatusView(Context context) {
        super(context);
        pageKey = "";
        initView(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageKey = "";
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.include_load_status, this);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        downloadTitleLayout = (LinearLayout) findViewById(R.id.layout_down_load_title);
        statusLayout = (RelativeLayout) findViewById(R.id.rlayout_load_status);
        statusImage = (ImageView) findViewById(R.id.iv_load_status);
        descView = (TextView) findViewById(R.id.tv_load_status_des);
        actionView = (TextView) findViewById(R.id.tv_load_status_do);
        tipLayout = (LinearLayout) findViewById(R.id.layout_load_status_tip);
        // statusLayout also registers this listener, but onClick has no branch for it, so its taps
        // are taken here with no effect.
        statusLayout.setOnClickListener(this);
        actionView.setOnClickListener(this);
        downloadTitleLayout.setOnClickListener(this);
        // Starting hidden keeps the overlay off screen until a host calls setStatus.
        setStatus(StatusCode.HIDDEN, pageKey);
    }

    /**
     * 设置内容加载状态的显示
     *
     * @param status
     */
    public void setStatus(int status, String pageKey) {
        this.status = status;
        // pageKey is stored before the switch because the show methods read it.
        this.pageKey = pageKey;
        // hideAll first removes the parts of the previous state, and the view is made visible so
        // each case only needs to show its own part; HIDDEN turns the view off again. A code
        // outside the five constants leaves the view visible with every part hidden.
        hideAll();
        setVisibility(View.VISIBLE);
        switch (status) {
            // 正在加载数据时显示
            case StatusCode.LOADING:
                statusLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;

            // 加载失败，空页面显示
            case StatusCode.EMPTY:
                showNoData();
                break;

            // 加载失败，网络无法连接
            case StatusCode.NET_ERROR:
                showNetError();
                break;

            // 加载数据完成后隐藏
            case StatusCode.HIDDEN:
                setVisibility(View.GONE);
                hideAll();
                break;

            // 带重试的加载失败
            case StatusCode.DATA_ERROR:
                showDataError();
                break;
        }
    }

    private void showDataError() {
        actionView.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.ic_no_data);
        // Passing go_to_refresh as the action text shows the action view, so a tap on it reaches
        // onError while status is DATA_ERROR.
        setLoadStatusTv(getContext().getString(R.string.load_data_error), getContext().getString(R.string.go_to_refresh));
        statusLayout.setVisibility(View.VISIBLE);
        // Only the "ptopic" page gets a white status background; nothing here resets it for other
        // keys.
        if ("ptopic".equals(pageKey)) {
            statusLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    private void showNetError() {
        actionView.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.ic_no_net);
        // Same layout as the data error but with the no-network image and text; a tap on the
        // action then reaches onError through NET_ERROR.
        setLoadStatusTv(getContext().getString(R.string.load_net_error), getContext().getString(R.string.go_to_refresh));
        statusLayout.setVisibility(View.VISIBLE);
        if ("ptopic".equals(pageKey)) {
            statusLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * 设置没有数据时提示语
     */
    private void showNoData() {
        statusLayout.setVisibility(View.VISIBLE);
        if ("ptopic".equals(pageKey)) {
            statusLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        actionView.setVisibility(VISIBLE);
        downloadTitleLayout.setVisibility(View.GONE);
        statusImage.setImageResource(R.drawable.ic_no_data);


        // pageKey picks the empty message; any key not listed falls through to the generic
        // has_no_data text. "pplays_lv" also shows the tip layout.
        if ("pplays_lv".equals(pageKey)) {
            tipLayout.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
        } else if ("phis".equals(pageKey)) {
            setLoadStatusTv(getContext().getString(R.string.has_no_his_video), null);
        } else if ("phis_article".equals(pageKey)) {
            setLoadStatusTv(getContext().getString(R.string.has_no_his_article), null);
        } else if ("pmym_f".equals(pageKey)) {
            setLoadStatusTv(getContext().getString(R.string.has_no_keep_cache_video), null);
        } else if ("pmyv".equals(pageKey)) {
            setLoadStatusTv(getContext().getString(R.string.has_no_keep_video), null);
        } else if ("etopic".equals(pageKey)) {
            setLoadStatusTv(getContext().getString(R.string.has_no_like_channel), null);
        } else if ("psresult_all".equals(pageKey) || "psresult_v".equals(pageKey)
                || "psresult_pl".equals(pageKey)) {
            setLoadStatusTv(getContext().getString(R.string.has_no_search_result), null);
        } else if ("pplays".equals(pageKey)) {
            actionView.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
        } else if ("pplays_re_pl".equals(pageKey)) {
            actionView.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
        } else if ("ptopic_h".equals(pageKey)) {
            actionView.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
        } else if ("phome".equals(pageKey)) {
            actionView.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
        } else if ("plike_qu".equals(pageKey)) {
            actionView.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.no_attention_playlist), null);
        } else if ("plike_t".equals(pageKey)) {
            actionView.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.no_attention_topic), null);
        } else if ("pvideo_comment".equals(pageKey)) {
            actionView.setVisibility(View.VISIBLE);
            // For "pvideo_comment" the empty layout loses its padding and the image is hidden,
            // leaving only the text.
            findViewById(R.id.layout_page_empty).setPadding(0, 0, 0, 0);
            statusImage.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.no_comment), null);
        } else if ("comm_qd".equals(pageKey)) {
            actionView.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.no_comment), null);
        } else if ("pmessage".equals(pageKey)) {
            actionView.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.no_user_msg), null);
        } else if ("umanage".equals(pageKey)) {
            actionView.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.no_upload_video), null);
        } else if ("my_right".equals(pageKey)) {
            actionView.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.no_badge), null);
        } else if ("dynamic_detail".equals(pageKey)){
            actionView.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.no_dynamic), null);
        } else {
            // 提示“当前没有数据”
            actionView.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
        }
    }

    /**
     * 设置提示语内容
     * <p/>
     * desContent 提示语内容
     */
    public void setLoadStatusTv(String desContent, String actionContent) {

        // A null text hides its view, and a non-null text sets it and shows it. descView and
        // actionView are each handled this way independently.
        if (null != descView) {
            if (desContent == null) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(desContent);
                descView.setVisibility(View.VISIBLE);
            }
        }

        if (null != actionView) {
            if (actionContent == null) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setText(actionContent);
                actionView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 隐藏所有布局
     */
    public void hideAll() {
        // Only the four containers are hidden here; the view's own visibility is left to
        // setStatus.
        loadingLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        downloadTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 去除背景色和点击事件
     */
    public void makeTransparent() {
        // Clears backgrounds and click handling on both this view and statusLayout, so neither
        // consumes taps itself any more.
        setBackgroundResource(R.drawable.transparent);
        setOnClickListener(null);
        setClickable(false);
        statusLayout.setBackgroundResource(R.drawable.transparent);
        statusLayout.setOnClickListener(null);
        statusLayout.setClickable(false);

    }

    public void setStatusBackgroudColor(int resid) {
        // The value goes to setBackgroundColor, so it must be a color int, not a resource id.
        statusLayout.setBackgroundColor(resid);
    }

    @Override
    public void onClick(View v) {
        if (actionView == v) {
            if (null != errorListener) {
                // EMPTY calls onEmptyError, DATA_ERROR and NET_ERROR call onError, and LOADING or
                // HIDDEN call neither.
                if (status == StatusCode.EMPTY)
                {
                    errorListener.onEmptyError();
                } else if (status == StatusCode.DATA_ERROR || status == StatusCode.NET_ERROR) {
                    errorListener.onError();
                }
            }
        } else if (downloadTitleLayout == v) {
            ZeroFlowActivity.startZeroFlow(getContext());
        }
    }

    // 加载出错时的回调
    public interface LoadErrorListener {
        void onError();

        void onEmptyError();
    }

    public void setLoadErrorListener(LoadErrorListener l) {
        errorListener = l;
    }

    /**
     * Codes 0 to 4 accepted by setStatus; the class only holds constants and is referenced as
     * StatusCode.X.
     */
    public class StatusCode {
        public final static int LOADING = 0;
        public final static int EMPTY = 1;
        public final static int NET_ERROR = 2;
        public final static int HIDDEN = 3;
        public final static int DATA_ERROR = 4;

    }

}
