/*
 * Moves downloaded videos and download metadata out of older per-user folders into shared folders
 * under each storage root, and later deletes the old per-user folders. checkMigration is the entry
 * point. While "flag_merge_video_success" reads true, which is its default when absent, it goes
 * straight to deleteOldData. Otherwise a background thread merges the current root first and then
 * the other known roots, and removes that preference when done. Each root leads to two app base
 * directories: collectUsers finds sid and uid_ profile folders there, and mergeUserDirs moves each
 * user's real_downloads and downloaded_json contents up into the base directory.
 */
package unnamed;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * @ClassName: RootDataMigrator.
 * @Description: 根目录下的数据迁移.
 */
public class RootDataMigrator {

    /**
     * Lazily created single instance that holds the two busy flags below.
     */
    private static RootDataMigrator instance;
    /**
     * merging is true while the merge thread runs, and deleting is true while the delete thread
     * runs. Each entry method returns early when its flag is set.
     */
    private boolean merging = false, deleting = false;

    private RootDataMigrator() {

    }

    public static RootDataMigrator getInstance() {
        if (instance == null) {
            instance = new RootDataMigrator();
        }
        return instance;
    }

    /**
     * 检测是否需要合并之前的目录.
     */
    public void checkMigration() {
        if (merging) {
            return;
        }
        // When the preference is absent, the default true applies and only deletion runs; the
        // merge needs the preference stored as false. After a merge the preference is removed, so
        // the next call takes this deletion path.
        if (PrefsHelper.getPrefBoolean("flag_merge_video_success", true)) {
            deleteOldData();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                merging = true;
                // startTime is logged at the start and subtracted at the end to report the total
                // cost in milliseconds.
                long startTime = System.currentTimeMillis();
                EventLogger.getInstance().logEvent("merge_v", new String[]{"start_time:" + startTime});
                String currentRoot = Session.getInstance().getRootPath();
                // There are three candidate roots: the internal and external paths saved in
                // preferences, and the cache directory joined with the storage subdirectory.
                String roots[] = new String[3];
                //内部存储目录
                roots[0] = PrefsHelper.getPrefString("internal_root_file_path", "");
                //外部存储目录
                roots[1] = PrefsHelper.getPrefString("external_root_file_path", "");
                //缓存目录
                roots[2] = Application.getInstance().getCacheDir() + StorageUtils.getStorageSubDir(true);
                //根据当前使用的存储目录获取其他需要合并的目录
                mergeRootDir(currentRoot);
                // After the current root, the other roots are merged. The branch matching
                // currentRoot leaves it out; for example, a currentRoot equal to the external path
                // merges internal, then cache. If none match, all three are merged.
                if (currentRoot.equals(roots[0])) {
                    RootDataMigrator.this.mergeRootDir(roots[1]);
                    RootDataMigrator.this.mergeRootDir(roots[2]);
                } else if (currentRoot.equals(roots[1])) {
                    RootDataMigrator.this.mergeRootDir(roots[0]);
                    RootDataMigrator.this.mergeRootDir(roots[2]);
                } else if (currentRoot.equals(roots[2])) {
                    RootDataMigrator.this.mergeRootDir(roots[0]);
                    RootDataMigrator.this.mergeRootDir(roots[1]);
                } else {
                    RootDataMigrator.this.mergeRootDir(roots[0]);
                    RootDataMigrator.this.mergeRootDir(roots[1]);
                    RootDataMigrator.this.mergeRootDir(roots[2]);
                }

                // The flag is cleared and the preference removed only after every root has been
                // processed.
                merging = false;
                PrefsHelper.removePref("flag_merge_video_success");
                long costTime = System.currentTimeMillis() - startTime;
                EventLogger.getInstance().logEvent("merge_v", new String[]{"cost_time:" + costTime});
            }
        }).start();
    }

    private void mergeRootDir(String root) {
        if (StringUtils.isBlank(root)) {
            return;
        }
        long start = System.currentTimeMillis();
        // The root is reduced with FileUtils2.getBaseDir. Two base directories under it are
        // merged: the channel-specific .waqu folder and the app's Android/data files folder.
        String appRoot = FileUtils2.getBaseDir(root);
        if (!StringUtils.isBlank(appRoot)) {
            mergeUserDirs(appRoot + "/.waqu/.waqu_" + AppConfig.channel);
            mergeUserDirs(appRoot + "/Android/data/" + Application.getInstance().getPackageName() + "/files");
        }
    }

    /**
     * For every user found under baseRoot, moves that user's real_downloads into
     * baseRoot/real_downloads and its downloaded_json files into baseRoot/downloaded_json. An
     * empty user list returns before the current-user step below.
     */
    private void mergeUserDirs(String baseRoot) {
        List<UserInfo> userList = collectUsers(baseRoot);
        if (ListUtils.isEmpty(userList)) {
            return;
        }
        for (UserInfo userInfo : userList) {
            String userPath = Session.getInstance().getUserPath(userInfo, baseRoot);
            File downloadsDir = new File(userPath + "real_downloads/");
            FileUtils2.moveDirectory(downloadsDir, new File(baseRoot + "/real_downloads/"));
            moveDownloadedJson(userInfo, baseRoot);
        }
        try {
            // When flag_zero_video_count exists and is not zero, the logged-in user's videos
            // folder is also moved into the shared real_downloads. A SessionException is logged
            // and skips only this step.
            if (PrefsHelper.hasPref("flag_zero_video_count") && PrefsHelper.getPrefInt("flag_zero_video_count", 5) != 0) {
                UserInfo userInfo = Session.getInstance().getUserInfo();
                String userPath = Session.getInstance().getUserPath(userInfo, baseRoot);
                File localFilmDir = new File(userPath + "videos/");
                FileUtils2.moveDirectory(localFilmDir, new File(baseRoot + "/real_downloads/"));
            }
        } catch (SessionException e) {
            Logger.log(e);
        }
    }

    /**
     * 将下载的 json 数据移动到新的目录, 并添加 profile 后缀.
     */
    private void moveDownloadedJson(UserInfo userInfo, String baseRoot) {
        String userPath = Session.getInstance().getUserPath(userInfo, baseRoot);
        String userJsonDirPath = userPath + "downloaded_json/";
        String newJsonDirPath = baseRoot + "/downloaded_json/";

        File userJsonDir = new File(userJsonDirPath);
        File[] files = userJsonDir.listFiles();
        // listFiles returns null for a missing or unreadable directory, so users without
        // downloaded_json are passed over.
        if (files != null && files.length > 0) {
            for (File f : files) {
                try {
                    String name = f.getName();
                    // Each name gets a profile suffix. For example, file abc of an adult user
                    // becomes abc_sid_general_adult; for any other user it becomes
                    // abc_sid_general_child.
                    name = name + "_sid_" + (userInfo.isAdult() ? "general_adult" : "general_child");
                    File file = new File(newJsonDirPath, name);
                    // An existing target wins, and the source file then stays where it was. A
                    // failed move is logged, and the loop goes on with the next file.
                    if (!file.exists()) {
                        FileUtils.moveFile(f, file);
                    }
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }
    }

    /**
     * Returns an empty list, never null, when baseRoot is missing, is not a directory or has no
     * entries.
     */
    private List<UserInfo> collectUsers(String baseRoot) {
        List<UserInfo> userList = new ArrayList<>();
        File f = new File(baseRoot);
        if (!f.exists() || !f.isDirectory()) {
            return userList;
        }
        File[] files = f.listFiles();
        if (files == null || files.length <= 0) {
            return userList;
        }
        for (File file : files) {
            // Under sid, each profile folder named general_adult or general_child, in any letter
            // case, yields a user built by ProfileKeyUtils from that folder name.
            if (file.isDirectory() && file.getName().equals("sid")) {
                File[] fs = file.listFiles();
                if (fs != null && fs.length > 0) {
                    for (File profile : fs) {
                        if (profile.getName().equalsIgnoreCase("general_adult") || profile.getName().equalsIgnoreCase("general_child")) {
                            userList.add(ProfileKeyUtils.createUserWithProfile(profile.getName()));
                        }
                    }
                }
            } else if (file.isDirectory() && file.getName().startsWith("uid_")) {
                File[] fs = file.listFiles();
                // For a uid_ folder, the text after the prefix becomes the uid, so uid_123 gives
                // 123. Each matching profile folder yields a UserInfo with that uid, the folder
                // name as profile, and source "01".
                String uid = file.getName().substring("uid_".length());
                if (fs != null && fs.length > 0) {
                    for (File profile : fs) {
                        if (profile.getName().equalsIgnoreCase("general_adult") || profile.getName().equalsIgnoreCase("general_child")) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.uid = uid;
                            userInfo.profile = profile.getName();
                            userInfo.source = "01";
                            userList.add(userInfo);
                        }
                    }
                }
            }
        }
        return userList;
    }

    private void deleteOldData() {
        if (deleting) {
            return;
        }
        // Deletion runs only while flag_need_delete_all_old_data is absent or true. The thread
        // sets it to false when done, so later calls return here.
        boolean needDelete = PrefsHelper.getPrefBoolean("flag_need_delete_all_old_data", true);
        if (!needDelete) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleting = true;
                String roots[] = new String[3];
                //内部存储目录
                roots[0] = PrefsHelper.getPrefString("internal_root_file_path", "");
                //外部存储目录
                roots[1] = PrefsHelper.getPrefString("external_root_file_path", "");
                //缓存目录
                roots[2] = Application.getInstance().getCacheDir() + StorageUtils.getStorageSubDir(true);

                // All three roots are tried in turn, and a blank root returns early in
                // deleteRootDir.
                RootDataMigrator.this.deleteRootDir(roots[0]);
                RootDataMigrator.this.deleteRootDir(roots[1]);
                RootDataMigrator.this.deleteRootDir(roots[2]);

                PrefsHelper.putPrefBoolean("flag_need_delete_all_old_data", false);
                deleting = false;
            }
        }).start();
    }

    private void deleteRootDir(String root) {
        if (StringUtils.isBlank(root)) {
            return;
        }
        String appRoot = FileUtils2.getBaseDir(root);
        if (!StringUtils.isBlank(appRoot)) {
            // Uses the same two base directories as mergeRootDir, here with a trailing separator.
            deleteSidDirs(appRoot + "/.waqu/.waqu_" + AppConfig.channel + File.separator);
            deleteSidDirs(appRoot + "/Android/data/" + Application.getInstance().getPackageName() + "/files/");
        }
    }

    /**
     * 删除 sid 和 uid_ 目录.
     */
    private void deleteSidDirs(String baseRoot) {
        File f = new File(baseRoot);
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] files = f.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            // Only entries named exactly sid or starting with uid_ are removed, along with all
            // their contents; other entries under baseRoot stay. A failure on one entry is logged,
            // and the rest are still tried.
            if (file.getName().equals("sid") || file.getName().startsWith("uid_")) {
                try {
                    FileUtils.deleteDirectory(file);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }
}
