/*
 * Shows up to two live entries from a card side by side as square item views and, when one is
 * tapped, checks whether the signed-in user owns that live. setCardContent binds lives 0 and 1 and
 * stores the card that onClick later reads. onClick maps the tapped view to an index and passes it
 * to enterLive, which sends the owner to fetchLiveInfo and everyone else to the login dialog
 * helper. fetchLiveInfo runs LiveInfoTask and, on success, either shows an ended-live toast or
 * saves the lsid to the user's profile preferences.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.LiveUserInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task.LiveInfoTask;

import unnamed.SessionException;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.DensityUtils;
import unnamed.StringUtils;

public class CardLiveNewStarView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    private CardLiveNewStarItemView firstItemView;
    private CardLiveNewStarItemView secondItemView;
    private int position;

    public CardLiveNewStarView(Context context, String refer) {
        super(context, refer);
        initView();
    }

    public CardLiveNewStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CardLiveNewStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        mCard = card;
        this.position = position;
        // When the card is null or has no lives nothing is rebound, so both item views keep
        // whatever they showed before.
        if (mCard != null && !ListUtils.isEmpty(mCard.lives)) {
            if (mCard.lives.size() > 1) {
                firstItemView.setData(mCard.lives.get(0), getCardRefer(), position);
                secondItemView.setVisibility(View.VISIBLE);
                secondItemView.setData(mCard.lives.get(1), getCardRefer(), position);
            } else {
                firstItemView.setData(mCard.lives.get(0), getCardRefer(), position);
                // INVISIBLE rather than GONE keeps the second slot's space, so the first item
                // stays in its place.
                secondItemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.card_live_new_star_view,this);
        firstItemView = (CardLiveNewStarItemView) findViewById(R.id.live_first_view);
        secondItemView = (CardLiveNewStarItemView) findViewById(R.id.live_second_view);
        // Each item is half the screen width minus 4 dp; on a 1080 px screen where dip2px returns
        // 12, width is 540 - 12 = 528 px.
        int width = DensityUtils.getScreenWidth(mContext) / 2 - DensityUtils.dip2px(mContext, 4);
        ViewGroup.LayoutParams params = firstItemView.getLayoutParams();
        firstItemView.getLayoutParams().width = width;
        // params is the object returned by getLayoutParams, so setting height here and width above
        // makes each item a width-by-width square.
        params.height = width;

        params = secondItemView.getLayoutParams();
        secondItemView.getLayoutParams().width = width;
        params.height = width;

        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch re-checks the list size and the entry for null, so with only one live a tap
        // on the second view does nothing.
        if(v == firstItemView && !ListUtils.isEmpty(mCard.lives) && mCard.lives.get(0) != null){
            int index = 0;
            enterLive(index);
        }else if(v == secondItemView && !ListUtils.isEmpty(mCard.lives)&& mCard.lives.size()>1 && mCard.lives.get(1)!=null){
            int index = 1;
            enterLive(index);
        }
    }

    private void enterLive(int index) {
        UserInfo user = null;
        try {
            user = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.logException(e);
        }
        // Only a non-sid user whose uid equals the live's non-blank uid goes on to fetch live
        // info; a null user, a sid user or any other user gets the login dialog.
        if (user != null && !user.isSidUser() && StringUtils.isNotBlank(mCard.lives.get(index).uid)
                && user.uid.equals(mCard.lives.get(index).uid)) {
            fetchLiveInfo(mCard.lives.get(index).lsid);
        } else {
            LiveUtil.checkLoginDialog(mContext, getCardRefer());
        }
    }

    // 获取直播信息
    private void fetchLiveInfo(String lsid) {
        // Nothing happens when the session is not logged in, or below, when the user is null or
        // the lsid is blank.
        if(Session.getInstance().isLogined()){
            try {
                final UserInfo userInfo = Session.getInstance().getUserInfo();
                if (userInfo != null && !StringUtils.isBlank(lsid)) {
                    new LiveInfoTask(mContext, lsid, false, new LiveInfoTask.LiveInfoListener() {

                        @Override
                        public void onGetLiveInfoSuccess(LiveUserInfoContent liveUserInfoContent) {
                            // The reply is ignored unless it names a live owned by the same user;
                            // status 100, the value CardLiveUserView labels as live now, counts as
                            // still running, and any other status shows the ended toast.
                            if (liveUserInfoContent.live != null && userInfo.uid.equals(liveUserInfoContent.live.uid)) {
                                if (liveUserInfoContent.live.liveStatus != 100) {
                                    ListUtils.showToast(mContext, "您已结束该直播", Toast.LENGTH_LONG);
                                } else {
                                    // The lsid is stored only when lastAliveTime lies no more than
                                    // one hour before the current time.
                                    if (System.currentTimeMillis() - liveUserInfoContent.live.lastAliveTime <= 60 * 60 * 1000) {
                                        // The saved value is the lsid from the reply, stored under
                                        // "live_lsid" for this user; a lastAliveTime 30 minutes
                                        // back gives 1,800,000 ms, within the 3,600,000 ms limit,
                                        // so it is saved.
                                        PrefsHelper.putProfileStringUnchecked(userInfo, "live_lsid", liveUserInfoContent.live.lsid);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onGetLiveInfoFail() {
                            ListUtils.showToast(mContext, "获取直播信息失败，请稍后重试", Toast.LENGTH_LONG);
                        }
                    }).start(LiveUserInfoContent.class);
                }
            } catch (SessionException e) {
                Logger.logException(e);
            }
        }
    }

}
