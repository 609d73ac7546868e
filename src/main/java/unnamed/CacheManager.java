package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's in-memory caches, released when the main screen closes.
 */
public class CacheManager {

	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public void release() {
		// ImageLoader throws on use before init, hence the check. Only the memory cache is
		// cleared, not the disk cache.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
