/*
 * Renders one live-stream card as a cover image, a title and an online count, and reacts to taps
 * on it. setCardContent stores the card and its position, fills the views through bindLiveInfo and
 * reports the impression. onClick then branches on the bound live item's status, the network state
 * and the login state. When the tapped live belongs to the signed-in user, saveLiveLsid asks a
 * LiveInfoTask for fresh live data and, on success, may store its lsid in that user's profile
 * preferences. The click path reads mCard, so it relies on setCardContent having already bound a
 * card that carries a live item.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.LiveUserInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task.LiveInfoTask;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;

import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.GuestUserRequest;

/**
 * 小图直播列表。
 */
public class CardSmallLiveView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

    private ImageView coverImage;//封面图
    private TextView titleText;//标题
    private TextView countText;//人数
    /**
     * Row position stored by setCardContent; it is used only for the impression analytics.
     */
    private int position;//位置

    /**
     * The views are inflated here after super, as in the refer constructor below.
     */
    public CardSmallLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardSmallLiveView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        // Inflating with this view as the parent makes the layout's views children of the card,
        // which the findViewById lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_small_live_view, this);
        coverImage = (ImageView) findViewById(R.id.iv_live_pic);
        titleText = (TextView) findViewById(R.id.tv_live_title);
        countText = (TextView) findViewById(R.id.tv_live_count);
        // The whole card is the click target; onClick never checks which view was tapped.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a live whose liveStatus equals 100 reacts to a tap; any other status makes the
        // click do nothing. mCard must be bound here, which holds only after setCardContent
        // accepted a card with a live item.
        if (mCard.live.liveStatus == 100) {
            // 如果网络不可用
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ListUtils.show(mContext, R.string.net_error, Toast.LENGTH_LONG);
            } else if(!Session.getInstance().isLogined()){  // 如果没有登录，提示用户登录
                // A logged-out user is sent to login with a tip only when no guest info exists;
                // with guest info present the tap does nothing further.
                if (GuestUserRequest.getGuestInfo() == null) {
                    LoginControllerActivity.startWithTip(mContext, 0,
                            getCardRefer(), mContext.getString(R.string.login_tip_commmon), "");
                }
            } else if(Session.getInstance().isCurrentUser(mCard.live.uid)){// 如果是当前用户的直播，保存lsid
                // A live owned by another signed-in user takes no branch here, so the tap has no
                // effect.
                saveLiveLsid(mCard.live.lsid);
            }
        }
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup viewGroup) {
        // A null card or a card without live data leaves the previous binding and position
        // untouched, and no impression is reported.
        if(card != null && card.live != null){
            this.position = position;
            this.mCard = card;
            bindLiveInfo();
            // The impression uses the same position stored above and the refer of this card.
            analyticsScanedLives(mCard.live, getCardRefer(), this.position);
        }
    }

    /**
     * 初始化直播信息。
     */
    private void bindLiveInfo(){
        // 如果图片地址不为空，设置图片
        if (StringUtils.isNotBlank(mCard.live.thumbnailUrl)) {
            // The thumbnail is preferred; the full image URL is the fallback and is loaded even
            // when it is blank too.
            ImageLoaderHelper.displayImage2(mCard.live.thumbnailUrl, coverImage);
        } else {
            ImageLoaderHelper.displayImage2(mCard.live.imageUrl, coverImage);
        }
        // 标题为空，直播标题 = 用户昵称
        titleText.setText(StringUtils.isBlank(mCard.live.name) ? mCard.live.anchor == null ? "" : mCard.live.anchor.nickName : mCard.live.name);
        // The count is shown as a raw number with the 在线 suffix, e.g. an onlineCount of 1523 gives
        // "1523在线".
        countText.setText(mCard.live.onlineCount + "在线");
    }

    /**
     * 保存直播的lsid。
     * @param lsid 直播的lsid
     */
    private void saveLiveLsid(final String lsid){
        // 如果已登录
        if(Session.getInstance().isLogined()){
            // The callback captures this user object, so the uid check and the preference write
            // below use it even if the session changes before the response arrives.
            final UserInfo userInfo = Session.getInstance().getCurUserInfo();
            // 用户信息不为空并且lsid不为空
            if(userInfo != null && !StringUtils.isBlank(lsid)){
                // 查询直播信息
                LiveInfoTask task = new LiveInfoTask(mContext, lsid, false, new LiveInfoTask.LiveInfoListener() {
                    // A response whose live is null or whose uid differs from the captured user is
                    // ignored. For the save window, a lastAliveTime exactly one hour old gives a
                    // difference of 3,600,000 ms, equal to 1000 * 60 * 60, so the lsid is still
                    // saved; one millisecond older and it is not. Both values are compared as
                    // milliseconds.
                    @Override
                    public void onGetLiveInfoSuccess(LiveUserInfoContent liveUserInfoContent) {
                        // 不为空并且uid相匹配
                        if(liveUserInfoContent.live != null && userInfo.uid.equals(liveUserInfoContent.live.uid)) {
                            // 如果直播已结束
                            if (liveUserInfoContent.live.liveStatus != 100) {
                                // The fetched live is checked again; a status other than 100 shows
                                // this toast and nothing is saved.
                                ListUtils.show(mContext, "您已结束该直播", Toast.LENGTH_LONG);
                            } else if (System.currentTimeMillis() - liveUserInfoContent.live.lastAliveTime <= 1000 * 60 * 60) {
                                // 一个小时以内才保存lsid给用户使用
                                PrefsHelper.putProfileStringUnchecked(userInfo, "live_lsid", liveUserInfoContent.live.lsid);
                            }
                        }
                    }
                    // Failure only shows a toast; no preference is written or cleared.
                    @Override
                    public void onGetLiveInfoFail() {
                        // 获取直播信息失败提示
                        ListUtils.show(mContext, "获取直播信息失败，请稍后重试", Toast.LENGTH_LONG);
                    }
                });
                // The response is parsed as LiveUserInfoContent, the type the success callback
                // receives.
                task.start(LiveUserInfoContent.class);
            }
        }
    }
}
