/*
 * Turns a click on any view into a call to CardArticleZeroPicView's static onShareClick with the
 * card captured at creation and the clicked view. The constructor is private, so instances come
 * from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleZeroPicView;

public final class ArticleZeroPicSecondaryClickListener implements View.OnClickListener {
    /**
     * Card handed to onShareClick on every click; fixed once, so the listener keeps the card
     * reachable while attached.
     */
    private final CardArticleZeroPicView card;

    private ArticleZeroPicSecondaryClickListener(CardArticleZeroPicView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleZeroPicView card) {
        return new ArticleZeroPicSecondaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleZeroPicView card) {
        return new ArticleZeroPicSecondaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleZeroPicView.onShareClick(this.card, view);
    }
}
