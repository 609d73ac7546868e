/*
 * Turns a click on any view into a call to CardArticleOnePicEditView's static forwardShareClick,
 * passing the card captured at creation and the clicked view. The constructor is private, so
 * instances come from the static factories.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleOnePicEditView;

public final class ArticleOnePicEditSecondaryClickListener implements View.OnClickListener {
    /**
     * Card handed to forwardShareClick on every click; fixed for the listener's lifetime, which
     * keeps the card reachable while the listener stays attached.
     */
    private final CardArticleOnePicEditView card;

    private ArticleOnePicEditSecondaryClickListener(CardArticleOnePicEditView card) {
        this.card = card;
    }

    public static View.OnClickListener create(CardArticleOnePicEditView card) {
        return new ArticleOnePicEditSecondaryClickListener(card);
    }

    private static View.OnClickListener newInstance(CardArticleOnePicEditView card) {
        return new ArticleOnePicEditSecondaryClickListener(card);
    }

    @Override
    public void onClick(View view) {
        CardArticleOnePicEditView.forwardShareClick(this.card, view);
    }
}
