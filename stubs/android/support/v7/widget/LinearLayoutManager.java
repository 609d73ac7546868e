// Stand-in for recyclerview-v7's LinearLayoutManager (not served by Maven Central): tells the RecyclerView stand-in
// to lay its items out in one row or one column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Any value is kept here, unlike recyclerview, which throws on one other than HORIZONTAL or
     * VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }
}
