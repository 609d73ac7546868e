// Stand-in for ijkplayer (tv.danmaku.ijk.media, not served by Maven Central): the static native-library calls. The
// stand-in plays through Android's MediaPlayer, so there is no native library to load or profile.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    private IjkMediaPlayer() {
    }

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
