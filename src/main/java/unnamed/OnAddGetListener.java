package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ad.IBaseAd;

/**
 * Keeps the native ads that the feed's ad cards have loaded, by their position in the list, so a
 * recycled card shows the same ad again.
 */
public interface OnAddGetListener {

	void setNativeResponseByPosition(int position, IBaseAd ad);

	IBaseAd getNativeResponseByPosition(int position);
}
