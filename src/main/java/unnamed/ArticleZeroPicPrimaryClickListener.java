/*
 * Turns a click on any view into a call to CardArticleZeroPicView's static onFavoriteClick with
 * the card captured at creation and the clicked view. The constructor is private, so instances
 * come from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleZeroPicView;

public final class ArticleZeroPicPrimaryClickListener implements View.OnClickListener {
    /**
     * Card handed to onFavoriteClick on every click; fixed once, so the listener keeps the card
     * reachable while attached.
     */
    private final CardArticleZeroPicView card;

    private ArticleZeroPicPrimaryClickListener(CardArticleZeroPicView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleZeroPicView card) {
        return new ArticleZeroPicPrimaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleZeroPicView card) {
        return new ArticleZeroPicPrimaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleZeroPicView.onFavoriteClick(this.card, view);
    }
}
