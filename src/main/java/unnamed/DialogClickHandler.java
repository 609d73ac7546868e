/*
 * Adapts a dialog click listener to a CommentMenu: every click forwards the dialog and the clicked
 * index to menu.deleteComment.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogClickHandler implements DialogInterface.OnClickListener{
    private final CommentMenu menu;

    private DialogClickHandler(CommentMenu menu) {
        this.menu = menu;
    }

    /**
     * Public factory; the constructor itself is private.
     */
    public static DialogInterface.OnClickListener create(CommentMenu menu) {
        return new DialogClickHandler(menu);
    }

    private static DialogInterface.OnClickListener createFromOwner(CommentMenu menu) {
        return new DialogClickHandler(menu);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.deleteComment(dialog, which);
    }
}
