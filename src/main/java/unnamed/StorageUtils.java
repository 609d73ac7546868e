/*
 * Finds writable places to store app files and reports each one with its root's total and free
 * space. getAvailableStorages first asks StorageManager, through reflection, for volume paths and
 * keeps at most two writable ones. When that finds nothing, it reads /proc/mounts from a shell
 * process, filters the lines by filesystem keywords and keeps roots that are the primary external
 * path or hold at least 500 MiB. Each accepted root gets a subfolder from getStorageSubDir,
 * preferring the hidden app folder and falling back to the app-specific files folder. If nothing
 * qualifies, the cache directory is used.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.Application;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

public class StorageUtils {

    /**
     * 判断SDCard是否可用
     */
    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; read-only media and other states return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取默认存储设备
     */
    public static String getExternalStoragePath() {
        // Returns an empty string, not null, when storage is not mounted. The mount scan then
        // never matches it, because candidate columns must contain a slash.
        if (!isExternalStorageMounted()) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取存储根目录下的应用子目录
     */
    public static String getStorageSubDir(boolean mount) {
        // Both results start with a slash, so they can be appended straight to a root path. True
        // selects the hidden app folder and false selects the package's Android/data files folder.
        if (mount) {
            return "/.waqu/.waqu_" + AppConfig.APP_DIR_SUFFIX;
        } else {
            return "/Android/data/" + Application.getInstance().getPackageName() + "/files";
        }
    }

    @SuppressLint("NewApi")
    public static ArrayList<StorageInfo> getAvailableStorages() {
        // The reflection lookup comes first; because it stops at two entries, the mount scan below
        // runs when it finds nothing.
        ArrayList<StorageInfo> storages = getStorageVolumes();
        if (ListUtils.isEmpty(storages) || storages.size() > 2) {
            if (!ListUtils.isEmpty(storages) && storages.size() > 2) {
                EventLogger.getInstance().logEvent("rp_set", new String[]{"rp:" + String.valueOf(storages.size()), "rp_type:bigSize"});
            }

            String externalStoragePath = getExternalStoragePath();
            storages = new ArrayList<>(2);
            Runtime runtime = Runtime.getRuntime();
            // Keyed by mount root, so a root that appears on several lines is added only once; the
            // list is filled from this map after the scan.
            Map<String, StorageInfo> storageMap = new ArrayMap<>(2);
            try {
                // Each line of /proc/mounts lists device, mount point, filesystem type and options
                // separated by spaces.
                Process p = runtime.exec("cat /proc/mounts");
                BufferedInputStream in = new BufferedInputStream(p.getInputStream());
                BufferedReader inBr = new BufferedReader(new InputStreamReader(in));

                String[] storage = null;
                String line;
                while ((line = inBr.readLine()) != null) {
                    // The match is by substring anywhere in the line, so a keyword in the device
                    // or the options counts as much as one in the type.
                    if ((line.contains("fat") || line.contains("sdcardfs") || line.contains("fuse") || line.contains("storage"))
                            && !line.contains("secure") && !line.contains("asec")
                            && !line.contains("firmware") && !line.contains("shell")
                            && !line.contains("obb") && !line.contains("legacy")
                            && !line.contains("data") && !line.contains("mapper")
                            && !line.contains("tmpfs")) {
                        String columns[] = line.split(" ");
                        // storage keeps the last matching line's columns, so lines that fail the
                        // filter revisit those columns; the containsKey check stops an accepted
                        // root from being added twice.
                        storage = columns;
                    }

                    if (storage != null) {
                        if (storage != null && storage.length == 0) {
                            continue;
                        }

                        for (String str : storage) {
                            // Any column with a slash is a candidate, which can include the device
                            // column as well as the mount point; columns mentioning data in either
                            // case are skipped.
                            if (str.contains("/") && !str.contains("data") && !str.contains("Data") && !storageMap.containsKey(str)) {
                                if (str.equals(externalStoragePath)
                                        || (getStorageBytes(str) >= 500 * 1024 * 1024)) { // 把多余的数据存储过滤掉

                                    StorageUtils.StorageInfo storageInfo = new StorageUtils.StorageInfo();
                                    storageInfo.path = str + getStorageSubDir(true);
                                    // Tries the hidden folder first and then the app-specific
                                    // folder; a root where neither is writable is skipped and gets
                                    // no entry.
                                    if (!FileUtils2.isDirWritable(storageInfo.path)) {
                                        storageInfo.path = str + getStorageSubDir(false);
                                        if (!FileUtils2.isDirWritable(storageInfo.path)) {
                                            continue;
                                        }
                                    }

                                    File file = new File(str);
                                    if (file.exists()) {
                                        // Space figures describe the whole root, not the chosen
                                        // subfolder, and stay 0 if the root does not exist.
                                        storageInfo.totalSpace = file.getTotalSpace();
                                        storageInfo.freeSpace = file.getFreeSpace();
                                    }

                                    // mount marks entries found by this scan; the reflection path
                                    // uses reflect instead.
                                    storageInfo.mountType = "mount";
                                    Logger.debug("-----path mount = " + storageInfo.path);
                                    storageMap.put(str, storageInfo);
                                }
                            }
                        }
                    }
                }
                inBr.close();
                in.close();
                for (Map.Entry<String, StorageInfo> entry : storageMap.entrySet()) {
                    storages.add(entry.getValue());
                }
            } catch (IOException e) {
                Logger.error(e);
            }

            if (ListUtils.isEmpty(storages)) {
                StorageInfo storageInfo = new StorageInfo();
                // Last resort: the app cache directory plus the hidden subfolder, with space left
                // at 0 and no writability check.
                storageInfo.path = Application.getInstance().getCacheDir() + getStorageSubDir(true);
                storageInfo.mountType = "mount";
                storages.add(storageInfo);
            }
        }
        return storages;
    }

    private static ArrayList<StorageInfo> getStorageVolumes() {
        ArrayList<StorageUtils.StorageInfo> storages = new ArrayList<>(2);
        try {
            StorageManager sm = (StorageManager) Application.getInstance().getSystemService(Context.STORAGE_SERVICE);

            // getVolumePaths is called by reflection; if it is missing or fails, the exception is
            // logged and the entries gathered so far are returned.
            String[] paths = ((String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm));
            if (paths == null) {
                return storages;
            }

            for (String path : paths) {
                if (StringUtils.isBlank(path)) {
                    continue;
                }

                // Stops after two accepted volumes, so this method never returns more than two.
                if (storages.size() == 2) {
                    return storages;
                }

                File file = new File(path);
                // Skips non-directories, missing paths and volumes reporting zero total space,
                // then any that the process cannot write.
                if (!file.isDirectory() || !file.exists() || file.getTotalSpace() <= 0) {
                    continue;
                }

                if (!file.canWrite()) {
                    continue;
                }

                StorageInfo info = new StorageInfo();
                info.name = new File(path).getName();
                info.path = path + getStorageSubDir(true);
                if (!FileUtils2.isDirWritable(info.path)) {
                    info.path = path + getStorageSubDir(false);
                    if (!FileUtils2.isDirWritable(info.path)) {
                        continue;
                    }
                }

                if (file.exists()) {
                    info.totalSpace = file.getTotalSpace();
                    info.freeSpace = file.getFreeSpace();
                }

                info.mountType = "reflect";
                Logger.debug("-----path invoke = " + info.path);
                storages.add(info);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return storages;
    }

    /**
     * Creates the directory when it is missing, so checking a path has a side effect. Returns 0 on
     * any failure or when the path is not a directory.
     */
    private static long getStorageBytes(String path) {
        long total = 0;
        try {
            File rootFile = new File(path);
            if (!rootFile.exists()) {
                rootFile = new File(path);
                rootFile.mkdirs();
            }
            if (rootFile.exists() && rootFile.isDirectory()) {
                StatFs statFs = new StatFs(rootFile.getPath());
                // API 18 and later report total bytes directly; older versions multiply block
                // count by block size as long values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    total = statFs.getTotalBytes();
                } else {
                    long blockSize = statFs.getBlockSize();
                    long totalBlocks = statFs.getBlockCount();
                    total = totalBlocks * blockSize;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return total;
    }

    /**
     * Describes one storage choice. path already includes the app subfolder, name is set only on
     * the reflection path, and mountType records which lookup produced it.
     */
    public static class StorageInfo {
        public long totalSpace;
        public long freeSpace;
        public String path;
        public String name;
        public String mountType;
    }
}
