/*
 * Builds and posts the ongoing foreground notification for the audio service, held as a lazily
 * created process-wide singleton. setService must be called first, because it stores the service
 * and NotificationManager that the other methods use; isReady also requires AudioServiceHolder to
 * hold a service. Each update reuses cached RemoteViews whose buttons send command intents to the
 * service, and refreshes the title and play/pause icon. It then tries to load the cover on a
 * worker thread for up to four seconds before falling back to the app icon. Tapping the
 * notification body opens LaunchActivity with the current video attached.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.audio.player.AudioService;
import com.telvotra.android.vertical_s_henanyuju.ui.LaunchActivity;

import java.util.UUID;

public class AudioNotifier {

    private static volatile AudioNotifier instance;
    private static final int NOTIFICATION_ID = 0x111;

    private AudioService audioService;

    private NotificationManager notificationManager;
    private RemoteViews smallViews;
    private RemoteViews bigViews;

    private Bitmap albumBitmap;

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the lock ensures only one instance is created.
     */
    public static AudioNotifier getInstance() {
        if (instance == null) {
            synchronized (AudioNotifier.class) {
                if (instance == null) {
                    instance = new AudioNotifier();
                }
            }
        }
        return instance;
    }

    public static String getNoticeRefer() {
        return "music_notice";
    }

    public void setService(AudioService audioService) {
        this.audioService = audioService;
        // notificationManager is set only here. Before this call it is null, so cancelNotification
        // throws inside its try, and the exception is caught and printed.
        this.notificationManager = (NotificationManager) audioService
                .getSystemService(Service.NOTIFICATION_SERVICE);
    }

    public void cancelNotification() {
        try {
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        // Both the stored service and the holder's service must be present, because
        // buildNotification reads the current video from the holder while updateViews reads it
        // from the stored service.
        if (audioService == null || AudioServiceHolder.getAudioService() == null) {
            Logger.log("---AudioNotifier---AudioService = null");
            return false;
        }
        return true;
    }

    public void updateNotification() {
        if (isReady()) {
            // Loading counts as playing, so the toggle shows the pause icon while a track is still
            // buffering.
            showNotification(AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading());
        }
    }

    public void showNotification(boolean toPauseState) {
        if (isReady()) {
            // Reusing one notification ID makes each call replace the notification shown, while
            // keeping the service in the foreground.
            audioService.startForeground(NOTIFICATION_ID, buildNotification(toPauseState));
        }
    }

    private Notification buildNotification(boolean toPauseState) {
        Intent intent = new Intent(audioService, LaunchActivity.class);
        intent.putExtra("com.telvotra.android.vertical_s_henanyuju.AUDIO_ACTION_CMD", true);
        intent.putExtra("notification_action_key",
                "ac_play");
        intent.putExtra("notification_refer",
                AudioNotifier.getNoticeRefer());
        if (AudioServiceHolder.getAudioService().getCurrentVideo() != null) {
            intent.putExtra("notification_extra_wid",
                    AudioServiceHolder.getAudioService().getCurrentVideo().wid);
            intent.putExtra("notification_extra", AudioServiceHolder.getAudioService().getCurrentVideo());
        }
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing LaunchActivity
        // instead of stacking a new one. NEW_TASK is required because the activity is started from
        // a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each rebuild overwrite the extras of the
        // same PendingIntent, so a tap always carries the latest video.
        PendingIntent contentIntent = PendingIntent.getActivity(audioService,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The custom RemoteViews replace the standard layout. PRIORITY_MAX places the notification
        // high in the shade, and setOngoing keeps the user from swiping it away.
        return new NotificationCompat.Builder(audioService)
                .setSmallIcon(R.drawable.app_icon)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setContent(createSmallViews(toPauseState))
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .build();
    }

    private RemoteViews createSmallViews(boolean toPauseState) {
        // The layout and its button intents are created once and cached. Every call still runs
        // updateViews, so the title, toggle icon and cover reflect the current state.
        if (smallViews == null) {
            smallViews = new RemoteViews(audioService.getPackageName(),
                    R.layout.layer_notifile_small_audio_player);
            bindControls(smallViews);
        }
        updateViews(smallViews, toPauseState);
        return smallViews;
    }

    @SuppressWarnings("unused")
    private RemoteViews createBigViews(boolean toPauseState) {
        if (bigViews == null) {
            bigViews = new RemoteViews(audioService.getPackageName(),
                    R.layout.layer_notifile_big_audio_player);
            bindControls(bigViews);
        }
        updateViews(bigViews, toPauseState);
        return bigViews;
    }

    private void bindControls(RemoteViews remoteViews) {
        remoteViews
                .setImageViewResource(R.id.image_view_play_last, R.drawable.left_purple_arrow);
        remoteViews.setImageViewResource(R.id.image_view_play_next,
                R.drawable.ic_next_notifier);

        remoteViews.setOnClickPendingIntent(R.id.image_view_play_last,
                buildActionIntent("CMD_PREV"));
        remoteViews.setOnClickPendingIntent(R.id.image_view_play_next,
                buildActionIntent("CMD_NEXT"));
        remoteViews.setOnClickPendingIntent(R.id.image_view_play_toggle,
                buildActionIntent("CMD_TOGGLE"));
    }

    private void updateViews(RemoteViews remoteViews, boolean toPauseState) {
        // set title
        final Video video = audioService.getCurrentVideo();
        // The title is reset to empty when it is missing or blank, so a cached view never keeps
        // the previous track's name.
        if (video != null) {
            if (StringUtils.isNotBlank(video.title)) {
                remoteViews.setTextViewText(R.id.text_view_name, video.title);
            } else {
                remoteViews.setTextViewText(R.id.text_view_name, "");
            }
        } else {
            remoteViews.setTextViewText(R.id.text_view_name, "");
        }
        remoteViews.setViewVisibility(R.id.text_view_artist, View.GONE);
        // 这里需要是toPauseState
        remoteViews
                .setImageViewResource(
                        R.id.image_view_play_toggle,
                        toPauseState ? R.drawable.ic_pause_notifier : R.drawable.ic_play_notifier);
        // 加载专辑封面，最多等待4秒
        albumBitmap = null;
        // The load runs on its own thread and the caller waits at most 4000 ms in join. If the
        // load has not finished by then, albumBitmap is still null and the app icon is shown. The
        // cache is tried before a synchronous download.
        if (video != null && StringUtils.isNotBlank(video.imgUrl)) {
            try {
                Thread task = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            albumBitmap = ImageLoaderHelper.loadBitmapOrNull(video.imgUrl);
                            if (albumBitmap == null) {
                                albumBitmap = ImageLoaderHelper.loadBitmapSync(video.imgUrl);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        } catch (OutOfMemoryError e) {
                            Logger.error(e);
                        }
                    }
                });
                task.start();
                task.join(4000L);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (albumBitmap == null) {
            remoteViews.setImageViewResource(R.id.image_view_album, R.drawable.app_icon);
        } else {
            remoteViews.setImageViewBitmap(R.id.image_view_album, albumBitmap);
        }
    }

    private PendingIntent buildActionIntent(String action) {
        // Each button needs its own PendingIntent. The three intents share one action and differ
        // only in extras, and extras alone do not make PendingIntents distinct, so a random
        // request code separates them.
        Intent intent = new Intent("com.telvotra.android.vertical_s_henanyuju.AUDIO_ACTION_CMD");
        intent.putExtra("CMD_NAME", action);
        return PendingIntent.getService(audioService, UUID.randomUUID()
                .hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
