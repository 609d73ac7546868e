package com.telvotra.android.vertical_s_henanyuju.comment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telvotra.android.vertical_s_henanyuju.R;

@RunWith(RobolectricTestRunner.class)
public class CommentEmptyViewTest {

    @Test
    public void placeholderStartsHiddenAndShowsOnRequest() {
        CommentEmptyView view = new CommentEmptyView(RuntimeEnvironment.getApplication());
        View placeholder = view.findViewById(R.id.llayout_comment_empty);
        assertFalse(view.isEmptyVisible());
        assertEquals(View.GONE, placeholder.getVisibility());

        view.setEmptyVisible(true);
        assertTrue(view.isEmptyVisible());

        placeholder.setVisibility(View.INVISIBLE);
        assertFalse(view.isEmptyVisible());
    }
}
