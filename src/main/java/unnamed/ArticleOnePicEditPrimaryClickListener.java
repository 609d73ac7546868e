/*
 * Turns a click on any view into a call to CardArticleOnePicEditView's static forwardFavClick with
 * the card captured at creation and the clicked view. The constructor is private, so instances
 * come from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleOnePicEditView;

public final class ArticleOnePicEditPrimaryClickListener implements View.OnClickListener {
    /**
     * Card handed to forwardFavClick on every click; fixed for the listener's lifetime, which
     * keeps the card reachable while the listener is attached.
     */
    private final CardArticleOnePicEditView card;

    private ArticleOnePicEditPrimaryClickListener(CardArticleOnePicEditView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleOnePicEditView card) {
        return new ArticleOnePicEditPrimaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleOnePicEditView card) {
        return new ArticleOnePicEditPrimaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleOnePicEditView.forwardFavClick(this.card, view);
    }
}
