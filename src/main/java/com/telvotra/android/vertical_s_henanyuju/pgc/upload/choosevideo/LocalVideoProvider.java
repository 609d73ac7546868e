/*
 * Reads every video row from the external MediaStore and keeps rows with nonzero size and duration
 * as UploadingVideo objects; for type 0 a row must also be under 100,000,000 bytes. The kept
 * videos are sorted newest first by createTime and split into one list per calendar day.
 * getLocalVideos drives the flow, and queryVideoThumbnailByPath adds each thumbnail path.
 * TimeComparator orders the list, then getUploadingVideosDates and dispatchUploadingVideos group
 * it. The grouping only works because that sort has already run.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.choosevideo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UploadingVideo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import unnamed.Logger;
import unnamed.TimeFormatter;

/**
 * 本地视频包装类
 *
 */
public class LocalVideoProvider {
	/**
	 * Filter mode: 0 also drops files of 100,000,000 bytes or more, 1 and 2 keep any non-empty
	 * file, and any other value keeps nothing.
	 */
	private int type;
	private Context context;

	public LocalVideoProvider(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * 获取本地视频
	 */
    public List<List<UploadingVideo>> getLocalVideos() {
		// Returns one list per day, newest day first, or null when the context is null, the cursor
		// is null or no row passes the filter.
		List<UploadingVideo> videos = new ArrayList<>();
        if (context == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if ((cursor == null)) {
			return null;
        }
        while (cursor != null && cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
            long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
            long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
            // Runs two more MediaStore queries for each video; the result is null when no
            // thumbnail row exists.
            String thumbPath = queryVideoThumbnailByPath(context, path);
            try {
                // Any exception in this block, such as missing session user info, is logged and
                // only that row is skipped.
                String uid = Session.getInstance().getUserInfo().uid;

				//过滤空文件，type为0时另过滤超大视频
				if(size > 0 && duration > 0 && (type == 2 || type == 1 || (type == 0 && size < 100000000L))) {
					Logger.log("------file"+title+"------size----"+size);
					UploadingVideo uploadingVideo = new UploadingVideo(uid, title, path, thumbPath, size,
							duration, System.currentTimeMillis()+"", date+"", 0, true);
					uploadingVideo.watchCount = 0;
					uploadingVideo.favCount = 0;
					videos.add(uploadingVideo);
				}
            } catch (Exception e) {
            	Logger.log(e);
            }
        }
        cursor.close();

		// Newest-first order is required, because the date grouping below only merges equal days
		// that sit next to each other.
		Collections.sort(videos, new TimeComparator());

		return dispatchUploadingVideos(videos);
	}

	/**
	 * 按日期分拣本地视频
	 * @param localVideos
	 */
	private List<List<UploadingVideo>> dispatchUploadingVideos(List<UploadingVideo> localVideos){
		// Stays null when there are no videos, so callers get null rather than an empty outer
		// list.
		List<List<UploadingVideo>> dispatchList = null;
		//拿到所有的日期（去重）
		List<String> dates = getUploadingVideosDates(localVideos);
		if(dates != null && dates.size() > 0) {
			dispatchList = new LinkedList<List<UploadingVideo>>();
			// Each day scans the whole video list, so the cost is days times videos; within a day
			// the sorted order is kept.
			for(int i = 0; i < dates.size(); i ++) {
				List<UploadingVideo> tempList = new LinkedList<UploadingVideo>();
				for (int k = 0; k < localVideos.size(); k++) {
					String fileDate = TimeFormatter.formatTimestamp(
							Long.valueOf(localVideos.get(k).createTime),
							"yyyy年MM月dd日");
					if (dates.get(i).equals(fileDate)) {
						tempList.add(localVideos.get(k));
					}
				}
				dispatchList.add(i,tempList);
			}
		}

		return dispatchList;
	}

	/**
	 * 获取本地视频的日期参数
	 * @param localVideos
	 */
	private List<String> getUploadingVideosDates(List<UploadingVideo> localVideos) {
		// Example: days formatted as D3, D3, D1 give [D3, D1]. The first entry is added before the
		// loop and index 0 then matches it, so a date is added only when it differs from the
		// previous one.
		List<String> dates = new LinkedList<String>();
		if (localVideos != null && localVideos.size() > 0) {
			String oldDate = TimeFormatter.formatTimestamp(
					Long.valueOf(localVideos.get(0).createTime),
					"yyyy年MM月dd日");
			dates.add(oldDate);
			for (int i = 0; i < localVideos.size(); i++) {
				String fileDate = TimeFormatter.formatTimestamp(
						Long.valueOf(localVideos.get(i).createTime),
						"yyyy年MM月dd日");
				if (!oldDate.equals(fileDate)) {
					dates.add(TimeFormatter.formatTimestamp(Long
							.valueOf(localVideos.get(i).createTime),
							"yyyy年MM月dd日"));
					oldDate = TimeFormatter.formatTimestamp(
							Long.valueOf(localVideos.get(i).createTime),
							"yyyy年MM月dd日");
				}
			}
		}
		return dates;
	}

	// 先按路径查出视频id，再按id查出缩略图路径
	public static String queryVideoThumbnailByPath(Context ctx, String videoPath) {
        String path = null;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.Media._ID };
        String selection = "_data = ? ";
        String[] selectionArgs = { videoPath };
        Cursor cursor = ctx.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // -1 means no video row matched the path; the thumbnail query is then skipped and null is
        // returned.
        int id = -1;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        }
        cursor.close();
        if (id != -1) {
            String[] projections = { MediaStore.Video.Thumbnails.DATA };
            String selections = MediaStore.Video.Thumbnails.VIDEO_ID + " =  ? ";
            String[] arg = { String.valueOf(id) };
            cursor = ctx.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projections, selections, arg, null);
            if (cursor.moveToFirst()) {
              path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
            cursor.close();
        }
        return path;
      }

    public class TimeComparator implements Comparator<UploadingVideo> {
      	@Override
        public int compare(UploadingVideo one, UploadingVideo two) {
            Calendar oneCal = Calendar.getInstance();
            oneCal.setTimeInMillis(Long.valueOf(one.createTime));
            Calendar twoCal = Calendar.getInstance();
            twoCal.setTimeInMillis(Long.valueOf(two.createTime));
            // Comparing the second item to the first gives descending order, newest first; equal
            // times return 0.
            int result = twoCal.compareTo(oneCal);
            return result;
        }
    }
}
