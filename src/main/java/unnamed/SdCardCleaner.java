package unnamed;

/**
 * Removes, off the main thread, the downloaded files that no kept or offline video refers to.
 */
public class SdCardCleaner {

	public static void clearSdCardDataAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtils2.cleanUpFiles();
			}
		}).start();
	}
}
