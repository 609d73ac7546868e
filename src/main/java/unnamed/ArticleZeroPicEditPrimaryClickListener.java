/*
 * Turns a click on any view into a call to CardArticleZeroPicEditView's static onFavoriteClick
 * with the card captured at creation and the clicked view. The constructor is private, so
 * instances come from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleZeroPicEditView;

public final class ArticleZeroPicEditPrimaryClickListener implements View.OnClickListener {
    /**
     * Card handed to onFavoriteClick on every click; fixed once, so the listener keeps the card
     * reachable while it stays attached.
     */
    private final CardArticleZeroPicEditView card;

    private ArticleZeroPicEditPrimaryClickListener(CardArticleZeroPicEditView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleZeroPicEditView card) {
        return new ArticleZeroPicEditPrimaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleZeroPicEditView card) {
        return new ArticleZeroPicEditPrimaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleZeroPicEditView.onFavoriteClick(this.card, view);
    }
}
