/*
 * Holder whose item view is itself the card. initView finds nothing, and bindContent passes the
 * data and position to the view only when it is an AbstractCard.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

public class CardViewHolder<T> extends VideoViewHolder<T> {

    public CardViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView(View itemView) {
    }

    // 绑定card
    public void bindContent(T data, int pos) {
        if (itemView != null && itemView instanceof AbstractCard) {
            ((AbstractCard) itemView).setCardContent(data, pos, null);
        }
    }
}
