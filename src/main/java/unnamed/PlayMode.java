/*
 * Lists the three play modes and stores the chosen one in preferences by its constant name; next
 * cycles LIST to SHUFFLE to SINGLE to LIST, and a null mode falls back to the saved one.
 */
package unnamed;

/**
 * @Description: 播放模式
 */
public enum PlayMode {

    SINGLE,     //单曲
    LIST,       //列表
    SHUFFLE;    //随机
    private static final String KEY_PLAY_MODE = "playMode";

    //从偏好设置中加载播放模式,默认顺序播放
    public static PlayMode loadSavedMode() {
        String savedName = PrefsHelper.getPrefString(KEY_PLAY_MODE, null);
        // With nothing saved the default is LIST; a saved name matching no constant makes valueOf
        // throw IllegalArgumentException.
        return savedName != null ? PlayMode.valueOf(savedName) : LIST;
    }

    // 获得某种模式的下一个模式
    public static PlayMode next(PlayMode mode) {
        PlayMode nextMode;
        if (mode == null) {
            nextMode = loadSavedMode();
        } else {
            switch (mode) {
                case LIST:
                    nextMode = SHUFFLE;
                    break;
                case SHUFFLE:
                    nextMode = SINGLE;
                    break;
                case SINGLE:
                    nextMode = LIST;
                    break;
                default:
                    nextMode = loadSavedMode();
                    break;
            }
        }
        return nextMode;
    }

    // 获取从偏好设置中获取的播放模式
    public static PlayMode getSavedMode() {
        String savedName = PrefsHelper.getPrefString(KEY_PLAY_MODE, null);
        // Gives the same result as loadSavedMode, which supplies LIST when nothing is saved.
        return savedName != null ? PlayMode.valueOf(savedName) : loadSavedMode();
    }

    // 保存当前播放模式
    public static void saveMode(PlayMode mode) {
        PrefsHelper.putPrefString(KEY_PLAY_MODE, mode.name());
    }
}
