/*
 * Turns a click on any view into a call to CardArticleZeroPicEditView's static onShareClick with
 * the card captured at creation and the clicked view. The constructor is private, so instances
 * come from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleZeroPicEditView;

public final class ArticleZeroPicEditSecondaryClickListener implements View.OnClickListener {
    /**
     * Card handed to onShareClick on every click; fixed once, so the listener keeps the card
     * reachable while it stays attached to a view.
     */
    private final CardArticleZeroPicEditView card;

    private ArticleZeroPicEditSecondaryClickListener(CardArticleZeroPicEditView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleZeroPicEditView card) {
        return new ArticleZeroPicEditSecondaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleZeroPicEditView card) {
        return new ArticleZeroPicEditSecondaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleZeroPicEditView.onShareClick(this.card, view);
    }
}
