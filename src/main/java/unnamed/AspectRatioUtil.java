/*
 * Turns "width*height" resolution strings into a float ratio and copies a downloaded video into
 * the public DCIM Camera folder. saveVideo first runs ensureCameraDir and isVideoSaved on the
 * calling thread. It then copies the file in an AsyncTask that shows a progress dialog, has the
 * media scanner index the copy and toasts the outcome. getCameraDir and getVideoFilePath build the
 * shared target path, so the existence check and the copy agree on the file name.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class AspectRatioUtil {

    
    /**
     * 解析视频的比例
     * @param resolution
     * @return
     */
    public static float parseAspectRatio(String resolution) {
        // 默认16:9比例
        float aspectRatio = 0.5625f;
        // A null or empty string keeps the default. For example, "1280*720" gives 1280/720 ≈
        // 1.778. A non-numeric part makes parseFloat throw NumberFormatException, which this
        // method does not catch.
        if(!TextUtils.isEmpty(resolution)) {
            // 按*拆分宽高
            String[] point = resolution.split("\\*");
            // Needs at least two parts, both nonzero, and uses only the first two. So "0*720" or a
            // lone "1280" falls back to 0.5625.
            if(point.length > 1
                    && Float.parseFloat(point[0]) != 0f
                    && Float.parseFloat(point[1]) != 0f) {
                // 换算成比例
                aspectRatio = Float.parseFloat(point[0]) / Float.parseFloat(point[1]);
            }
        }
        return aspectRatio;
    }
    
    /**
     * A null video does nothing. Each other early exit toasts to the activity and returns before
     * any background work starts.
     */
    public static void saveVideo(final Video video, final Activity activity) {
        if(video == null) {
            return;
        }
        
        if(!ensureCameraDir()) {
            ListUtils.showToast(activity, "请安装SD卡后重试", 0);
            return;
        }
        
        // When a file already exists at getVideoFilePath, the copy is skipped and the toast only
        // names the folder.
        if (isVideoSaved(video)) {
            ListUtils.showToast(activity, "已保存至" + AspectRatioUtil.getCameraDir(), 0);
            return;
        }
        
        // The copy runs off the main thread; onPreExecute and onPostExecute run on the UI thread,
        // where the dialog is shown and dismissed.
        new AsyncTask<Void, Void, Boolean>() {

            ProgressDialog progressDialog = null;

            /* (non-Javadoc)
             * @see android.os.AsyncTask#onPreExecute()
             */
            @Override
            protected void onPreExecute() {
                // For a null or finishing activity no dialog is created, and progressDialog stays
                // null.
                if(activity != null && !activity.isFinishing()){
                    progressDialog = ProgressDialog.show(activity, "", "正在保存，请耐心等待...", false, false);
                    progressDialog.show();
                }
            }

            /* (non-Javadoc)
             * @see android.os.AsyncTask#doInBackground(Params[])
             */
            @Override
            protected Boolean doInBackground(Void... params) {
                return doSave();
            }

            /* (non-Javadoc)
             * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
             */
            @Override
            protected void onPostExecute(Boolean result) {
                showResult(result);
            }

            protected void showResult(Boolean result) {
                // progressDialog is non-null only if activity was non-null in onPreExecute, so
                // isFinishing is never called on null here. The toasts use the application
                // context, not the activity.
                if (progressDialog != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                if (result) {
                    ListUtils.showToast(WaquApplication.getInstance(), "保存成功至" + AspectRatioUtil.getCameraDir(), 0);
                } else {
                    ListUtils.showToast(WaquApplication.getInstance(), "保存失败，请重试", 0);
                }
            }

            protected Boolean doSave() {
                try {
                    UserInfo userInfo = Session.getInstance().getUserInfo();
                    // The source is the cached file named wid plus ".0" inside the per-user video
                    // directory from FileUtils2.
                    File videoFile = new File(FileUtils2.getVideoDir(userInfo, video.wid), video.wid + ".0");
                    String cameraDirPath = getCameraDir();
                    File cameraDir = new File(cameraDirPath);
                    // Creates the Camera folder again if it is absent when the task runs.
                    // setReadable and setWritable exist only from API level 9.
                    if (!cameraDir.exists()) {
                        cameraDir.mkdir();
                        if (cameraDir.exists() && Build.VERSION.SDK_INT >= 9) {
                            cameraDir.setReadable(true);
                            cameraDir.setWritable(true);
                        }
                    }

                    // saveFile stays null when the cached source is missing, and the method then
                    // returns false.
                    File saveFile = null;
                    if (videoFile.exists()) {
                        saveFile = new File(getVideoFilePath(video));
                        FileUtils.copyFile(videoFile, saveFile);
                    }

                    if (saveFile != null && saveFile.exists()) {
                        // Registers the new file with the media scanner so gallery apps can list
                        // it. The null MIME types and callback leave the type to the scanner.
                        MediaScannerConnection.scanFile(WaquApplication.getInstance(), new String[] {saveFile.getAbsolutePath()}, null, null);
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure, such as an IOException from the copy, is logged and reported as
                    // false.
                    Logger.logError(e);
                }
                return false;
            }
        }.execute();
    }
    
    /**
     * Returns true only when external storage is mounted and the Camera folder exists or was just
     * created. mkdir creates only the last level, so DCIM must already exist.
     */
    public static boolean ensureCameraDir() {
        boolean canWrite = false;
        if (StorageUtils.isExternalStorageMounted()) {
            String cameraDirPath = getCameraDir();
            File cameraDir = new File(cameraDirPath);
            if (!cameraDir.exists()) {
                if (!cameraDir.mkdir()) {// 创建失败
                    canWrite = false;
                } else {
                    if (Build.VERSION.SDK_INT >= 9) {
                        cameraDir.setReadable(true);
                        cameraDir.setWritable(true);
                    }
                    canWrite = true;
                }
            } else {
                canWrite = true;
            }
        }
        return canWrite;
    }
    
    /**
     * An exception while building the path, for example from a null video, is logged and counts as
     * not saved.
     */
    public static boolean isVideoSaved(Video video) {
        boolean isVideoSaved = false;
        try {
            File saveFile = new File(getVideoFilePath(video));
            isVideoSaved = saveFile.exists();
        } catch (Exception e) {
            Logger.logError(e);
        }
        return isVideoSaved;
    }
    
    public static String getCameraDir() {
        // The path ends with a slash, so callers append a file name directly.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
    }
    
    public static String getVideoFilePath(Video video) {
        // For wid "abc", a blank title gives "abc.mp4" and the title "Cat" gives "Cat_abc.mp4".
        String videoName = StringUtils.isBlank(video.title) ? video.wid : video.title + "_" + video.wid;
        return getCameraDir() + videoName + ".mp4";
    }
}
