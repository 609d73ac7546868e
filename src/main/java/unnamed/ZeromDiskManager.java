/*
 * Singleton that checks free storage against a fixed threshold and deletes cached ZeromVideo
 * files, announcing each deletion with a broadcast.
 */
package unnamed;

import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.ZeromVideo;

public class ZeromDiskManager {

	public static final String KEY_DISK_COUNT = "zerom_disk_count";
	/**
	 * 31,457,280 bytes; isDiskFull is true once available space drops below this.
	 */
	private static final int MAX_DISK_SIZE = 1024 * 1024 * 30;//30M
	private static ZeromDiskManager instance;

	private ZeromDiskManager() {
	}

	public static synchronized ZeromDiskManager getInstance() {
		if (instance == null) {
			instance = new ZeromDiskManager();
		}
		return instance;
	}
	
	public boolean isDiskFull() {
		return (FileUtils2.getAvailableSize() < MAX_DISK_SIZE);
	}
	
	public long deleteVideo(ZeromVideo zv) {
		Logger.log("-----------deleted: " + zv.wid);
		FileUtils2.deleteVideoFile(zv.wid);
		Intent intent = new Intent(VideoDownloader.ACTION_CHANGE_LOCAL_REDUCE);
		intent.putExtra(VideoDownloader.EXTRA_VIDEO, zv);
		Application.getInstance().sendBroadcast(intent);
		// Returns the size recorded on the video, not a size measured on disk.
		return zv.fileSize;
	}

}
