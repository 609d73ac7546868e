package unnamed;

/**
 * Loads, while the splash screen shows, the data the first screen needs: the home categories.
 */
public class DataPreloader {

	private static DataPreloader instance;

	public static synchronized DataPreloader getInstance() {
		if (instance == null) {
			instance = new DataPreloader();
		}
		return instance;
	}

	public void start() {
		// Each call starts a new sync.
		new CategorySync(null).startSync();
	}
}
