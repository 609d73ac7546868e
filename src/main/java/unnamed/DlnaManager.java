/*
 * Acts as the process-wide controller for casting media to a chosen UPnP renderer. Casting runs as
 * a chain of asynchronous cling actions that report back as integer codes to one main-thread
 * Handler, which starts the next step. connect runs a ConnectionManager query (code 1 on success,
 * 0 on failure), then the transport state is read (code 2), then the media URI is set (code 3
 * after a two-second wait), and finally Play is sent and position polling begins (code 13 every
 * 500 ms, results as code 24). The manager also owns the shared device list, the device dialog,
 * the service connection and the progress dialog; release tears all of these down and discards the
 * instance.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.ArrayList;
import java.util.List;

public class DlnaManager {
    /**
     * When true, the position poll stops scheduling itself after its current tick.
     */
    public static boolean pollingStopped = false;
    /**
     * Set by connect and cleared by stop; DeviceListDialog reads it to ignore re-selecting the
     * current device mid-connection.
     */
    public static boolean connecting = false;
    public String mediaTitle;
    /**
     * Set by DeviceListDialog on item click, or to the first listed device when the service
     * connects with nothing chosen.
     */
    public DlnaDevice selectedDevice;
    /**
     * Set by DlnaServiceConnection when the service binds, and cleared on disconnect or release.
     */
    public AndroidUpnpService upnpService;
    int mode;
    private static DlnaManager instance;

    /**
     * Passed to PlayAction as its failure mode; the value 1 makes a failed URI set post code 16.
     */
    private int playMode = 1;

    private long lastActionTime = 0L;

    public String mediaUrl;

    public boolean ready = false;
    public boolean busy = false;
    private boolean paused = false;
    private boolean seekPending = false;
    String currentTitle;
    /**
     * Device显示OnClick对话框
     */
    private DeviceListDialog deviceDialog;

    private RemoteDeviceListener remoteListener;

    private DlnaServiceConnection serviceConnection;

    private PlaybackListener playbackListener;

    /**
     * The one device list, shared by reference with DeviceListDialog's adapter and with
     * DlnaServiceConnection.
     */
    public List<DlnaDevice> devices = new ArrayList<DlnaDevice>();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // This refers to the manager's field, not to this Handler object, so this check is
            // what makes release's nulling of the field take effect.
            if (handler == null) return;
            Logger.log("播放进度 = " + msg.what);
            switch (msg.what) {
                case 0:
                    // A failed ConnectionManager query aborts the whole chain: all queued
                    // messages, including any poll tick, are dropped and the renderer is told to
                    // stop.
                    removeCallbacksAndMessages(null);
                    stop();
                    EventLogger.getInstance().logEvent("aire",new String[]{"type:kAirPlaySendFaild"});
                    dismissProgress();
                    if (playbackListener != null)
                        playbackListener.onSendFailed();
                    break;
                case 1:
                    EventLogger.getInstance().logEvent("aire",new String[]{"type:kAirPlaySendSuccess"});
                    if (playbackListener != null)
                        playbackListener.onSendSuccess();
                    // false is passed as playAfter; the transport-info result continues to play
                    // via code 2 whatever its contents.
                    queryTransportInfo(false);
                    break;
                case 2:
                    play();
                    break;
                case 3:
                    // Schedules the first poll half a second ahead, then sends Play to the
                    // renderer.
                    handler.sendEmptyMessageDelayed(13, 500);
                    startConnect();
                    break;
                case 13:
                    // poll the playback position every 500 ms
                    queryPositionInfo();
                    // Each tick schedules the next, so the loop ends when pollingStopped is set or
                    // when code 24 removes the pending tick.
                    if (!pollingStopped) {
                        handler.sendEmptyMessageDelayed(13, 500);
                    }
                    break;
                // Codes 15 and 16 come from PlayAction or TransportInfoAction failures in modes 2
                // and 1, and only dismiss the progress dialog.
                case 15:
                    dismissProgress();
                    break;
                case 16:
                    dismissProgress();
                    break;
                // Code 17 comes from a ConnectAction failure or from mode-3 failures of PlayAction
                // and TransportInfoAction.
                case 17:
                    dismissProgress();
                    if (playbackListener != null)
                        playbackListener.onConnectFailed();
                    break;
                case 22:
                    dismissProgress();
                    sendConnectError();
                    // Posts code 13 with arg1 set to 1, which restarts position polling.
                    scheduleRefresh();
                    break;
                case 24:
                    // Both strings come from ProgressUpdateAction, which posts only when both are
                    // non-blank.
                    final int duration = TimeFormatter.parseTime(msg.getData().getString("duration"));
                    final int progress = TimeFormatter.parseTime(msg.getData().getString("progress"));
                    // stop polling once playback has reached the end
                    if (duration != 0 && progress != 0 && duration == progress) {
                        removeMessages(13);
                    }
                    // Example: parsed values 120 and 45 dismiss the dialog; 120 and 120 only stop
                    // polling; a zero in either value does neither.
                    if (duration != 0 && progress != 0 && duration != progress) {
                        dismissProgress();
                    }
                    if (playbackListener != null)
                        playbackListener.onProgress(duration, progress);
                    break;
                case 25:
                    seekPending = true;
                    break;
            }
        }
    };


    /**
     * Creates the manager lazily without synchronization; after release clears instance, the next
     * call builds a fresh manager with empty state and a new handler.
     */
    public static DlnaManager getInstance() {
        if (instance == null) {
            instance = new DlnaManager();
        }
        return instance;
    }

    public void connect() {
        // Stops any earlier playback first; stop also resets connecting, which is why the flag is
        // set after it.
        stop();
        connecting = true;
        showProgress("连接中，请稍后...");
        try {
            // The chain starts with ConnectionManager's GetProtocolInfo, and SetMediaUriAction
            // reports code 1 or 0.
            Service service = selectedDevice.getDevice().findService(new UDAServiceType("ConnectionManager"));
            if (null != service) {
                upnpService.getControlPoint().execute(new SetMediaUriAction(service, upnpService.getControlPoint(), "video/mp4", handler));
            } else {
                Logger.log("connect fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startConnect() {
        try {
            // Called from code 3 after the URI has been set; Play is sent through ConnectAction.
            Service service = selectedDevice.getDevice().findService(new UDAServiceType("AVTransport"));
            if (service != null) {
                Log.e("start connect", "start connect");
                upnpService.getControlPoint().execute(new ConnectAction(service, handler));
            } else {
                Log.e("null", "null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long seekPosition) {
        try {
            Device device = selectedDevice.getDevice();
            Log.e("control action", "seekBarPosition");
            Service service = device.findService(new UDAServiceType("AVTransport"));
            // TimeFormatter turns the position into the target string that Seek sends; a
            // successful seek posts code 13 to refresh the position at once.
            String target = TimeFormatter.formatTime(seekPosition);
            if (service != null) {
                upnpService.getControlPoint().execute(new SeekAction(WaquApplication.getInstance().getCurrentActivity(),service, target, handler));
            } else {
                Log.e("null", "null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryTransportInfo(boolean playAfter) {
        try {
            Service service = selectedDevice.getDevice().findService(new UDAServiceType("AVTransport"));
            if (null != service) {
                // Mode 3 makes a failure post code 17, which is reported as a connection failure.
                upnpService.getControlPoint().execute(new TransportInfoAction(service, handler, playAfter,3));

            } else {
                Logger.log("getTransportInfo fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryPositionInfo() {
        try {
            Service service = selectedDevice.getDevice().findService(new UDAServiceType("AVTransport"));
            if (null != service) {
                // The result arrives as code 24; failures post nothing, so the next tick simply
                // asks again.
                upnpService.getControlPoint().execute(new ProgressUpdateAction(service, handler,WaquApplication.getInstance().getCurrentActivity()));
            } else {
                Logger.log("getPositionInfo fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendConnectError() {
        Intent intent = new Intent();
        intent.setAction("com.zxt.droiddlna.action.video.connect.error");
        WaquApplication.getInstance().getCurrentActivity().sendBroadcast(intent);
    }

    private void scheduleRefresh() {
        Message msg = new Message();
        msg.what = 13;
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    public void play() {
        // Posting makes the progress dialog be created on the main thread whichever thread calls
        // play; it appears after the current message finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showProgress("连接中，请稍后...");
            }
        });
        try {
            Service service = selectedDevice.getDevice().findService(new UDAServiceType("AVTransport"));
            if (null != service) {
                // Sets the media URI; on success PlayAction waits two seconds and then posts code
                // 3.
                upnpService.getControlPoint().execute(new PlayAction(service, mediaUrl, mediaTitle, handler, playMode));
            } else {
                Log.e("null", "null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            Service service = selectedDevice.getDevice().findService(new UDAServiceType("AVTransport"));
            if (null != service) {
                // No message is posted back, so the UI is not told the outcome.
                upnpService.getControlPoint().execute(new PauseAction(service));
            } else {
                Log.e("null", "null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDeviceList(Context context, String mediaUrl, DeviceSelectCallback callback) {
        EventLogger.getInstance().logEvent("aire",new String[]{"type:kAirPlayLogOpenList"});
        // Created only once: later calls reuse the first dialog, with its original context and
        // callback, until release drops it.
        if (deviceDialog == null)
            deviceDialog = new DeviceListDialog(context, callback);
        deviceDialog.showIfNeeded();
    }

    public void dismissDeviceList() {
        if (deviceDialog != null)
            deviceDialog.hideIfShowing();
    }

    public void stop() {
        // Cleared before Stop is sent, so a new selection is accepted even if Stop fails.
        connecting = false;
        if (selectedDevice != null) {
            try {
                Service service = selectedDevice.getDevice().findService(new UDAServiceType("AVTransport"));
                upnpService.getControlPoint().execute(new StopAction(service));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RemoteDeviceListener createRemoteListener(DeviceListener listener) {
        // Only the first listener passed is kept; later calls return the cached
        // RemoteDeviceListener unchanged.
        if (remoteListener == null)
            remoteListener = new RemoteDeviceListener(listener);
        return remoteListener;
    }

    public void registerRemoteListener() {
        if (remoteListener != null)
            upnpService.getRegistry().addListener(remoteListener);
    }

    public void release() {
        // Stop is sent while upnpService is still set, before the registry is shut down below.
        stop();
        devices.clear();

        if (deviceDialog != null) {
            deviceDialog = null;
        }

        if (null != upnpService)
            upnpService.getRegistry().shutdown();

        if (null != upnpService)
            upnpService.getRegistry().removeListener(remoteListener);

        // Nulled only after both registry calls that need it have run.
        if (null != upnpService)
            upnpService = null;

        if ((null != serviceConnection) && WaquApplication.isServiceRunning(WaquApplication.getInstance(), DlnaServiceConnection.class.getName()))
            WaquApplication.getInstance().unbindService(serviceConnection);

        if (null != deviceDialog)
            deviceDialog = null;

        if (null != serviceConnection)
            serviceConnection = null;

        if (null != remoteListener)
            remoteListener = null;

        // Drops queued messages, including the pending poll tick.
        handler.removeCallbacksAndMessages(null);
        // Messages that actions still in flight post to the old handler after this are ignored.
        handler = null;

        // The next getInstance call creates a new manager; code that still holds this object keeps
        // a torn-down instance.
        instance = null;
    }

    public void stopSearch() {
        // Pauses the cling registry and leaves the device list as it is.
        if (null != upnpService)
            upnpService.getRegistry().pause();
    }


    public DlnaServiceConnection createServiceConnection(DeviceListener listener) {
        // Built once around the cached remote listener and the shared device list, so the listener
        // argument matters only on the first call.
        if (serviceConnection == null)
            serviceConnection = new DlnaServiceConnection(createRemoteListener(listener), devices);
        return serviceConnection;
    }

    /**
     * 刷新显示设备
     */
    public void searchDevices() {
        if (upnpService != null) {
            // Registered remote devices are removed so that renderers answering the new search are
            // registered again and announced to the listener.
            devices.clear();
            upnpService.getRegistry().removeAllRemoteDevices();
            upnpService.getControlPoint().search();
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public Handler getHandler() {
        // Returns null after release.
        return handler != null ? handler : null;
    }


    /**
     * The handler calls onSendFailed (code 0), onSendSuccess (code 1), onConnectFailed (code 17)
     * and onProgress (code 24).
     */
    public interface PlaybackListener {
        void onProgress(int duration, int progress);

        void onSendSuccess();

        void setUrlSuc();

        void onSendFailed();

        void setUrlFail();

        void onConnectFailed();

        void onDisconnected();
    }

    public interface DeviceSelectCallback {
        void onDeviceSelected();
    }

    private ProgressDialog progressDialog;
    private Context progressContext;

    /**
     * Reuses one dialog while the current activity stays the same; a new current activity gets a
     * new dialog.
     */
    public void showProgress(final String progress) {
        Context current = WaquApplication.getInstance().getCurrentActivity();
        if (progressDialog == null || current != progressContext) {
            DialogUtils.dismissProgress(progressDialog);
            progressContext = current;
            progressDialog = DialogUtils.showProgress(current, progress);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Keeps the reference so that showProgress can show the same dialog again.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
