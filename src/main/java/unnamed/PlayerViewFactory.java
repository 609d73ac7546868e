/*
 * A static factory for the player layer. createPlayerView always returns a WqIjkPlayerView for the
 * given context. connectVideoPlayer wraps the activity and play view in a NativePlayer, logs the
 * connection and returns it as a PlayerView.
 */
package unnamed;

import android.content.Context;

import com.telvotra.android.vertical_s_henanyuju.player.playview.BaseWqPlayerView;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.player.playview.WqIjkPlayerView;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

public class PlayerViewFactory {

    public static BaseWqPlayerView createPlayerView(Context context, boolean useSurfaceView) {
        // The useSurfaceView flag does not affect which view is returned.
        return new WqIjkPlayerView(context);
    }

    public static PlayerView connectVideoPlayer(PlayActivity activity, PlayView playView) {
        PlayerView playerView;
        playerView = new NativePlayer(activity, playView);
        Logger.debug("----- connect video with mediaplay");
        return playerView;
    }
}
