/*
 * Lists videos for download and save screens and feeds live download progress into one bound row.
 * registerProgressHandler creates a DownloadProgressHandler and gives it to the VideoDownloader
 * singleton, which posts messages to it; a card calls bind to point it at its row's views.
 * Messages 0 and 1 (start and progress) update only that row when visible; 2 removes the video
 * from a DownLoadVideoActivity and 3 refreshes the list and checks storage.
 * unregisterProgressHandler detaches it and drops the size format.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.DownLoadVideoActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardDownLoadVideoView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardFullScreenPlayListView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardPlVideoSavedView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardSaveVideoView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardZeroCacheVideoView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadVideoAdapter extends CardAdapter<Video>{

	public DownloadProgressHandler progressHandler;

	//表示文件大小单位的格式化对象
	private DecimalFormat sizeFormat;
	
	private Video currentVideo;

	public DownloadVideoAdapter(Context context, String refer) {
		super(context, refer);
	}
	
	/**
	 * Creates the handler and format only once but hands the handler to the downloader on every
	 * call, so calling it again after unregister reattaches.
	 */
	public void registerProgressHandler() {
		if(progressHandler == null) {
			sizeFormat = new DecimalFormat("#.0");
			progressHandler = new DownloadProgressHandler();
		}
		VideoDownloader.getInstance().setHandler(progressHandler);
	}
	
	/**
	 * Positions at or past the list size are ignored rather than removed.
	 */
	public void removeItem(int position) {
		if (position < getList().size()) {
			getList().remove(position);
			notifyDataSetChanged();
		}
	}
	
	public void setCurrentVideo(Video video) {
		currentVideo = video;
	}
	
	public Video getCurrentVideo() {
		return currentVideo;
	}
	
	/**
	 * Clears the downloader's handler first so no further progress messages reach this adapter;
	 * formatSize then falls back to raw byte counts.
	 */
	public void unregisterProgressHandler() {
		VideoDownloader.getInstance().setHandler(null);
		if(progressHandler != null) {
			progressHandler = null;
		}
		sizeFormat = null;
	}

	@Override
	public int getCardTypeCount() {
		return 1;
	}

	@Override
	public int getItemCardType(int position) {
		return 0;
	}

	/**
	 * Chooses the card from mRefer: an empty refer takes the first branch (CardSaveVideoView),
	 * "pplayb" gives CardFullScreenPlayListView, and "pzerom" or any unmatched value gives
	 * CardZeroCacheVideoView.
	 */
	@Override
	public AbstractCard<Video> onCreateItemCard(ViewGroup parent, int cardType, int position) {
		AbstractCard<Video> card;
		if ("".equals(mRefer) || "".equals(mRefer)) {
			card = new CardSaveVideoView(mContext, mRefer);
		} else {
			if ("".equals(mRefer)) {
				card = new CardDownLoadVideoView(mContext, mRefer, this);
			} else {
				if ("".equals(mRefer)) {
					card = new CardPlVideoSavedView(mContext, mRefer);
				} else {
					if ("pzerom".equals(mRefer)) {
						card = new CardZeroCacheVideoView(mContext, mRefer, this);
					}else if ("pplayb".equals(mRefer)) {
						card = new CardFullScreenPlayListView(mContext, mRefer,this);
					}else{
						card = new CardZeroCacheVideoView(mContext, mRefer, this);
					}
				}
			}
		}
		// Each new card inherits the adapter's refer ids for its own reporting.
		card.mReferCid = mReferCid;
		card.mReferWid = mReferWid;
		return card;
	}
	
	/**
	 * Drops the bound views but keeps the bound position and video.
	 */
	public void resetProgressHandler() {
		if(progressHandler != null) {
			progressHandler.clearViews();
		}
	}
	
	/**
	 * Values of 1024 or more are divided by 1024 with one decimal, e.g. 1536 gives "1.5" and 512
	 * gives "512"; with no format set the raw number is returned.
	 */
	private String formatSize(long size) {
		if(sizeFormat != null) {
			if(size >= 1024) {
				return sizeFormat.format(size/1024.0) + "";
			}
		}
		return size + "";
	}
	
	/** 下载进度处理类 */
	public class DownloadProgressHandler extends Handler {
		private int position;
		private Video video;
		private TextView percentView;
		private TextView sizeView;//显示下载速度
		private ProgressBar progressBar;
		/**
		 * Set when a download starts and after each progress update; 0 means no sample taken yet.
		 */
		private long lastTime;//上一次的时间
		private int lastBytes = 0;//上一次下载的字节数
		private boolean started;

		/**
		 * Stores the row position plus the ListView's header count, because the visible-position
		 * range compared in handleMessage counts header rows too.
		 */
		public void bind(int position, TextView sizeView, TextView percentView, ProgressBar progressBar, Video video) {
			this.position = position + ((ListView)mView).getHeaderViewsCount();
			this.sizeView = sizeView;
			this.percentView = percentView;
			this.progressBar = progressBar;
			this.video = video;
		}

		public void clearViews() {
			sizeView = null;
			percentView = null;
			progressBar = null;
		}

		/**
		 * When no row has been bound yet, each message refreshes the whole list instead.
		 */
		private void notifyIfUnbound() {
			if (video == null && sizeView == null) {
				notifyDataSetChanged();
			}
		}

		@Override
		public void handleMessage(Message msg) {

			notifyIfUnbound();

			// Only the progress messages need the bound row on screen; 2 and 3 always go through.
			if(sizeView == null && msg.what < 2)return;
			// Progress messages (0 and 1) are dropped when the bound row is scrolled out of view.
			int first = mView.getFirstVisiblePosition();
			int last = mView.getLastVisiblePosition();
			if (msg.what < 2 && (position < first || position > last)) return;

			int curBytes;
			StringBuilder sb;
			switch (msg.what) {
			case 0:
				lastTime = System.currentTimeMillis();
				lastBytes = 0;
				started = true;
				break;
			case 1:
				// The first progress after a start refreshes the list once, then only the bound
				// row's views are touched.
				if (started) {
					notifyDataSetChanged();
					started = false;
				}
				Video msgObj = (Video) msg.obj;
				//当前显示的视频信息与下载中的视频信息一致时，进行以下操作
				if(msgObj.wid.equals(video.wid)) {

					if(lastTime == 0){
						lastTime = System.currentTimeMillis();
					}

					curBytes = msg.arg1;//当前进度
					int totalBytes = msg.arg2;//文件总大小
					//距上次更新的用时(单位：秒)
					long deltaTime = (System.currentTimeMillis() - lastTime) / 1000;

					//下面是表示进度的文本(表示在percentView上:如 99%)
					sb = new StringBuilder();
					// Text stops at 99% until the download ends, e.g. 50 of 200 bytes shows 25%
					// while 200 of 200 still shows 99%.
					if(totalBytes > 0) {
						float pro = (float)curBytes/(float)totalBytes;

						if(pro < 1.0){
							sb.append(NumberFormat.getPercentInstance().format(pro));
						}else{
							sb.append(NumberFormat.getPercentInstance().format(0.99));
						}
						if (percentView != null) {
							progressBar.setProgress((pro<=1.0)?(int)(pro * 100):99);
						}
					}
					if (percentView != null) {
						percentView.setText(sb.toString());
					}

					// The first sample yields 0; later samples use the absolute change in bytes
					// since the previous message.
					int deltaSize = (lastBytes == 0 ? 0 : (curBytes - lastBytes > 0 ? (curBytes - lastBytes):(lastBytes - curBytes)));
					lastBytes = curBytes;

					//网络速度
					deltaTime = (deltaTime == 0 ? 1 : deltaTime);
					// Turns the change into bytes per second, e.g. 300000 bytes over 2 s gives
					// 150000, shown as "146.5".
					deltaSize = (int) (deltaSize / deltaTime); 
					sb = new StringBuilder();
					sb.append(formatSize(deltaSize));

					lastTime = System.currentTimeMillis();
					if (sizeView != null) {
						sizeView.setText(sb.toString());
					}
				}
				break;
			case 2:
				// Removes the bound video only when the adapter lives in a DownLoadVideoActivity.
				if (mContext != null) {
					if (mContext instanceof DownLoadVideoActivity) {
						((DownLoadVideoActivity)mContext).removeVideo(video);
					}
				}
				break;
			case 3:
				notifyDataSetChanged();
				
				// mContext must be a BaseActivity here or the cast throws.
				StorageDialogHelper.showIfLowStorage((BaseActivity)mContext);
				break;
			}
		}
	}
}
