// Stand-in for PhotoView (chrisbanes), in the package where the app kept its copy: the served
// com.github.chrisbanes.photoview:library 1.2.3/1.2.4 lives in uk.co.senab.photoview and its tap listener lacks the
// outside-tap callback the app implements. The image view itself; zooming comes from the unnamed.PhotoViewAttacher
// the app attaches to it.
package com.telvotra.android.vertical_s_henanyuju.ui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike chrisbanes PhotoView, no zoom attacher is made here.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
