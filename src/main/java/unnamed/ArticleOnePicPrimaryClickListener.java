/*
 * Turns a click on any view into a call to CardArticleOnePicView's static forwardFavClick with the
 * card captured at creation and the clicked view. The constructor is private, so instances come
 * from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleOnePicView;

public final class ArticleOnePicPrimaryClickListener implements View.OnClickListener {
    /**
     * Card handed to forwardFavClick on every click; fixed once, so the listener keeps the card
     * reachable while attached.
     */
    private final CardArticleOnePicView card;

    private ArticleOnePicPrimaryClickListener(CardArticleOnePicView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleOnePicView card) {
        return new ArticleOnePicPrimaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleOnePicView card) {
        return new ArticleOnePicPrimaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleOnePicView.forwardFavClick(this.card, view);
    }
}
