/*
 * Supplies a single card type for user message lists, creating a CardUserMsgView for every item
 * and giving it the adapter's context and refer string.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.content.UserMsgContent;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardUserMsgView;

public class UserMsgAdapter extends CardAdapter<UserMsgContent.UserMsg>{

	public UserMsgAdapter(Context context, String refer) {
		super(context, refer);
	}

	@Override
	public int getCardTypeCount() {
		return 1;
	}

	@Override
	public int getItemCardType(int position) {
		return 0;
	}

	@Override
	public AbstractCard<UserMsgContent.UserMsg> onCreateItemCard(ViewGroup parent, int cardType, int position) {
		// Each new card also inherits the adapter's refer cid and wid so its own reporting carries
		// them.
		AbstractCard<UserMsgContent.UserMsg> card = new CardUserMsgView(mContext, mRefer);
		card.mReferCid = mReferCid;
		card.mReferWid = mReferWid;
		return card;
	}
}
