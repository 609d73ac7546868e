/*
 * A header presenter whose data loading and previous/next paging do nothing. Nothing it does posts
 * content to its header view.
 */
package unnamed;

import android.content.Context;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.player.view.EmptyHeaderView;

public class EmptyHeaderPresenter extends PlayHeaderPresenter {

	public EmptyHeaderPresenter(Context context, String from) {
		headerView = new EmptyHeaderView(context, from);
	}
	
	@Override
	protected void loadVideoData(Video video) {
	}

	@Override
	public void onLoadPrevious() {
		
	}

	@Override
	public void onLoadNext() {
		
	}
}
