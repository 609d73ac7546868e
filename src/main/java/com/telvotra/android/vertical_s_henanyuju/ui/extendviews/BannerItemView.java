/*
 * Renders one banner with its image, title, optional description and a flag label over a
 * background shape. A click on the view is forwarded to an OnBannerItemClickListener together with
 * the bound banner and position. setBanner binds the data, and setPosition is set separately, so
 * the callback reports whatever index was last stored.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Banner;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class BannerItemView extends RelativeLayout implements View.OnClickListener{

	private ImageView picView;
	private TextView flagView;
	private TextView titleView;
	private TextView descView;
	private View bgView;
	private Banner banner;
	private int position;

	public BannerItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BannerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BannerItemView(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.include_banner_item_view, this);
		picView = (ImageView) findViewById(R.id.img_banner);
		titleView = (TextView) findViewById(R.id.tv_banner_title);
		flagView = (TextView) findViewById(R.id.tv_banner_flag);
		descView = (TextView) findViewById(R.id.tv_banner_dec);
		bgView = findViewById(R.id.banner_bg_shape);
		setOnClickListener(this);
	}

	public void setBanner(Banner banner){
		// A null banner is ignored, so the previous binding stays shown.
		if(banner != null){
			this.banner = banner;
			bindData();
		}
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	private void bindData(){
		ImageLoaderHelper.displayImage2(banner.picUrl, picView);
		titleView.setText(banner.showTitle);
		// The description text is replaced only when it is not blank.
		if(StringUtils.isNotBlank(banner.desc)){
			descView.setVisibility(View.VISIBLE);
			descView.setText(banner.desc);
		}
		flagView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		descView.setVisibility(View.VISIBLE);
		bgView.setVisibility(View.VISIBLE);
		// The match on "qudan" ignores case. Any other type, including null, gets the second
		// label.
		if("qudan".equalsIgnoreCase(banner.type)){
			flagView.setText("精选趣单");
		}else{
			flagView.setText("活动");
		}
		// A null or empty showTitle hides the flag, title, description and background, overriding
		// the visibility set above.
		if(TextUtils.isEmpty(banner.showTitle)){
			flagView.setVisibility(GONE);
			titleView.setVisibility(GONE);
			descView.setVisibility(GONE);
			bgView.setVisibility(GONE);
		}
	}
	
	public interface OnBannerItemClickListener{
		public void onItemClick(BannerItemView bannerItemView, Banner banner, int position);
	}
	
	private OnBannerItemClickListener listener;
	
	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Without a listener the click is ignored. This view registers itself in initView, which
		// is why v is compared with this.
		if(v == this && listener != null){
			listener.onItemClick(this, banner, position);
		}
	}
}
