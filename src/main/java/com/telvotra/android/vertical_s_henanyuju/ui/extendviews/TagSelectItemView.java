/*
 * Item view that inflates a tag layout and shows one tag string wrapped in "#" marks.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class TagSelectItemView extends RelativeLayout {

    private TextView tagText;

    public TagSelectItemView(Context context) {
        super(context);

        init();
    }

    /**
     * Every constructor inflates the layout, so tagText is set whichever way this view is created.
     */
    public TagSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TagSelectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_tag_select_view, this);
        tagText = (TextView) findViewById(R.id.tv_tag_item_view);
    }

    public void setTagTv(String tag) {
        // For example "food" is shown as "# food #"; a null tag shows as "# null #" through string
        // concatenation.
        tagText.setText("# " + tag + " #");
    }
}
