/*
 * Turns a click on any view into a call to CardArticleOnePicView's static forwardShareClick with
 * the card captured at creation and the clicked view. The constructor is private, so instances
 * come from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleOnePicView;

public final class ArticleOnePicSecondaryClickListener implements View.OnClickListener {
    /**
     * Card handed to forwardShareClick on every click; fixed once, so the listener keeps the card
     * reachable while attached.
     */
    private final CardArticleOnePicView card;

    private ArticleOnePicSecondaryClickListener(CardArticleOnePicView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleOnePicView card) {
        return new ArticleOnePicSecondaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleOnePicView card) {
        return new ArticleOnePicSecondaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleOnePicView.forwardShareClick(this.card, view);
    }
}
