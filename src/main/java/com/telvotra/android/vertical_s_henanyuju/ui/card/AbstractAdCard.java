/*
 * Base for cards that show a native ad. Subclasses assign the view fields, adLoader and
 * adPosition, then call setAdInfo. setAdInfo first looks up an ad cached in adLoader for this
 * position. Outside the "pplayb" PlayActivity case it takes the next ad from AdManager's shared
 * flow list in turn when nothing is cached, and caches that ad back at the position. It then binds
 * the ad's text and images, reports the show to the ad and logs an impression. onClick reads the
 * cached ad again, logs a click event and either opens a web view or hands the click to the ad.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.IBaseAd;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.AdManager;
import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.OnAddGetListener;
import unnamed.StringUtils;

public abstract class AbstractAdCard<T> extends AbstractCard<T> implements View.OnClickListener {

	/**
	 * Holds ads per position; when it is null, setAdInfo never takes an ad from the flow list and
	 * onClick does nothing.
	 */
	public OnAddGetListener adLoader;
	public int adPosition;

	/**
	 * Optional view switched by setAdInfo: visible when the flow list is empty or, on the "pplayb"
	 * path, when no ad is cached; hidden in the other cases.
	 */
	public LinearLayout adLayout;
	public RelativeLayout adMediaLayout;
	/**
	 * adTitle and adImage are used without null checks whenever an ad is bound; adDesc, adIcon,
	 * adLogo and adTagImage are each checked before use.
	 */
	public TextView adTitle;
	public TextView adDesc;
	public CircleImageView adIcon;
	public ImageView adImage;
	public ImageView adLogo;
	public ImageView adTagImage;

	public AbstractAdCard(Context context, String refer) {
		super(context, refer);
	}

	public AbstractAdCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void setAdInfo() {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
            // The early return on an empty flow list happens only when adLayout exists; without it
            // the method goes on.
            if (ListUtils.isEmpty(AdManager.getInstance().getFlowAds())) {
                adLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        IBaseAd nativeResponse = null;
        if(adLoader != null) {
            nativeResponse = adLoader.getNativeResponseByPosition(adPosition);
        }
        // On this path only an ad already cached for the position is shown: nothing is taken from
        // the flow list and no impression is logged.
        if (mContext instanceof PlayActivity && ((PlayActivity)mContext).getRefer().equals("pplayb")) {
            setNativeCashView(nativeResponse);
        } else {
            if (adLoader != null && nativeResponse == null) {
                // The shared index walks the flow list in turn across all cards. With 3 ads, index
                // 1 takes ad 1 and stores 2; index 3 is past the end, so it restarts at ad 0 and
                // stores 1.
                int flowIndex = AdManager.getInstance().getFlowIndex();
                if (flowIndex < AdManager.getInstance().getFlowAds().size()) {
                    nativeResponse = (IBaseAd) AdManager.getInstance().getFlowAds().get(flowIndex);
                } else { // 超出列表长度
                    flowIndex = 0;
                    nativeResponse = (IBaseAd) AdManager.getInstance().getFlowAds().get(flowIndex);
                }
                AdManager.getInstance().setFlowIndex(++flowIndex);
                // Caching the chosen ad makes later binds and clicks at this position reuse it
                // instead of advancing the shared index again.
                adLoader.setNativeResponseByPosition(adPosition, nativeResponse);
            }
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            setAdResponse(nativeResponse);
        }
    }

    private void setNativeCashView(IBaseAd nativeResponse) {
        if (nativeResponse == null) {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            }
        } else {
            adTitle.setText(nativeResponse.getTitle());
            if (adDesc != null) {
                adDesc.setText(nativeResponse.getDesc());
            }
            ImageLoaderHelper.displayImage2(nativeResponse.getImageUrl(), adImage);
            if (adIcon != null) {
                ImageLoaderHelper.displayImageWithDefaults(nativeResponse.getIconUrl(), adIcon, R.drawable.ic_me_user);
            }
        }
    }

    /**
     * Does nothing for a null ad.
     */
    private void setAdResponse(IBaseAd nativeResponse) {
        if (nativeResponse != null) {
            adTitle.setText(nativeResponse.getTitle());
            if (adDesc != null) {
                adDesc.setText(nativeResponse.getDesc());
            }
            ImageLoaderHelper.displayImage2(nativeResponse.getImageUrl(), adImage);
            if (adIcon != null) {
                ImageLoaderHelper.displayImageWithDefaults(nativeResponse.getIconUrl(), adIcon, R.drawable.ic_me_user);
            }
            if (adLogo != null) {
                adLogo.setVisibility(View.VISIBLE);
                // Only "baidu" and "gdt" set a logo drawable; for other types the logo is still
                // made visible but keeps whatever drawable it already had.
                if("baidu".equals(nativeResponse.getAdType())){
                    ImageLoaderHelper.displayDrawable(R.drawable.ic_ad_logo, adLogo);
                }else if("gdt".equals(nativeResponse.getAdType())){
                    ImageLoaderHelper.displayDrawable(R.drawable.ic_ad_gdt_logo, adLogo);
                }
            }
            if (adTagImage != null) {
                adTagImage.setVisibility(View.VISIBLE);
            }
            // Runs on every bind. The impression that follows uses the card refer with the ad type
            // appended as ref, the data flow id in the otherId slot, and type "1" for download ads
            // or "0" otherwise.
            nativeResponse.handelerShow(this);
            String title = StringUtils.isBlank(nativeResponse.getTitle()) ? "" : nativeResponse.getTitle();
            analyticsScanedBaiDuLads(getCardRefer() + nativeResponse.getAdType(), adPosition,
                    AdManager.getInstance().getDataFlowId(), AdManager.getInstance().sanitizeAdKey(title), nativeResponse.isDownloadApp() ? "1" : "0", mCard.ad_type + "");
        }
    }

    @Override
    public void onClick(View v) {
        if (adLoader != null) {
            // The ad is taken from adLoader rather than kept in a field, so clicks only act on
            // positions that already have a cached ad.
            IBaseAd nativeResponse = adLoader.getNativeResponseByPosition(adPosition);
            if (nativeResponse != null) {
                String title = StringUtils.isBlank(nativeResponse.getTitle()) ? "" : nativeResponse.getTitle();
                String refer = getCardRefer() + nativeResponse.getAdType();
                // rseq is the activity's refer sequence when the context is a BaseActivity, and
                // the current time in milliseconds otherwise.
                EventLogger.getInstance().logEvent("adcli", new String[] {
                        "title:" + AdManager.getInstance().sanitizeAdKey(title),
                        "pic:"  + mCard.ad_type,
                        "type:"  + (nativeResponse.isDownloadApp() ? "1" : "0"),
                        "pos:" + adPosition,
                        "adid:" + AdManager.getInstance().getDataFlowId(),
                        "refer:" + refer,
                        "rseq:" + (mContext instanceof BaseActivity ? ((BaseActivity)mContext).getReferSeq() : System.currentTimeMillis())
                });

                // "waqu_child" ads open the in-app web view with a Message built from the ad's
                // title and url; every other type passes the click to the ad.
                if("waqu_child".equals(nativeResponse.getAdType())){
                    Message message = new Message();
                    message.title = nativeResponse.getTitle();
                    message.url = nativeResponse.getUrl();
                    CommonWebviewActivity.start(mContext, message);
                }else {
                    nativeResponse.handelerClick(this);
                }
            }
        }
    }
}
