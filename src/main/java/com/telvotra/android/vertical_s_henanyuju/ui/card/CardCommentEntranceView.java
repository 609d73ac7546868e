/*
 * Renders an entry row inviting the user to comment, showing the signed-in user's avatar and the
 * current comment count. Each constructor inflates the same layout and makes the whole row its own
 * click target. Tapping the row hands off to the host screen: a PlayActivity resumes its related
 * fragment and an ArticleDetailActivity opens comments. Any other host ignores the tap.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.ImageLoaderHelper;

public class CardCommentEntranceView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

    private CircleImageView avatarView;
    private TextView tipView;

    public CardCommentEntranceView(Context context, String refer) {
        super(context,refer);
        inflate(getContext(), R.layout.list_item_comment_entrance_view, this);
        avatarView = (CircleImageView) findViewById(R.id.cir_comment_avatar);
        tipView = (TextView) findViewById(R.id.tv_comment_tip);
        setOnClickListener(this);
    }

    public CardCommentEntranceView(Context context, AttributeSet attrs) {
        super(context,attrs);
        inflate(getContext(), R.layout.list_item_comment_entrance_view, this);
        avatarView = (CircleImageView) findViewById(R.id.cir_comment_avatar);
        tipView = (TextView) findViewById(R.id.tv_comment_tip);
        setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CardCommentEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.list_item_comment_entrance_view, this);
        avatarView = (CircleImageView) findViewById(R.id.cir_comment_avatar);
        tipView = (TextView) findViewById(R.id.tv_comment_tip);
        setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // The avatar is loaded only for a current user that is not a sid user, with the default
        // user icon as fallback; otherwise the view keeps what it already shows.
        UserInfo userInfo = Session.getInstance().getCurUserInfo();
        if (userInfo != null && !userInfo.isSidUser()) {
            ImageLoaderHelper.displayImageWithDefaults(userInfo.picAddress, avatarView, R.drawable.ic_me_user);
        }
        // The card is not null-checked, so a null card throws here; tempInt fills the count slot
        // of the fixed prompt, so 12 puts 12 into the text.
        tipView.setText(String.format("已有%1$s条评论,快来说说你的感想!", card.tempInt));
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the row itself are handled.
        if (view == this) {
            if (mContext instanceof PlayActivity) {
                ((PlayActivity)mContext).resumeRelateFragment();
            } else if (mContext instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity)mContext).openComment();
            }
        }
    }

}
