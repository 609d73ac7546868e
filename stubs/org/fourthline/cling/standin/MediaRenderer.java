// Stand-in for a DLNA media renderer on the local network (Cling itself is not served by Maven Central): one
// renderer lives in this process, so discovery and control send nothing over the network. It keeps the media URI and
// the AVTransport state, and counts the play position on the device clock. The track duration is read from the media
// with Android's MediaMetadataRetriever; "0:00:00" while unknown.
package org.fourthline.cling.standin;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.DeviceType;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Imitates one DLNA renderer inside the process. Its AVTransport service keeps the URI, the
 * transport state and a position counted on the device clock. Each read of the state or the
 * position first runs position(), which turns a track played past its known duration into STOPPED
 * at its end.
 */
public class MediaRenderer {

    private static final MediaRenderer INSTANCE = new MediaRenderer("Stand-in Renderer");

    private final RemoteDevice device;
    private String uri;
    private String state = "NO_MEDIA_PRESENT";
    private long durationMs;
    private long positionMs;
    private long playStartedAt;

    public MediaRenderer(String friendlyName) {
        device = new RemoteDevice(new DeviceIdentity(new UDN(friendlyName.toLowerCase().replace(' ', '-'))),
                new DeviceType("schemas-upnp-org", "MediaRenderer", 1),
                new DeviceDetails(friendlyName, "Stand-in", "Media Renderer"),
                new Service(new UDAServiceType("AVTransport")) {
                    @Override
                    public UpnpResponse invoke(ActionInvocation invocation) {
                        return avTransport(invocation);
                    }
                },
                new Service(new UDAServiceType("ConnectionManager")) {
                    @Override
                    public UpnpResponse invoke(ActionInvocation invocation) {
                        if (!"GetProtocolInfo".equals(invocation.getActionName())) {
                            return new UpnpResponse(401, "Invalid Action");
                        }
                        invocation.setOutput("Sink", "http-get:*:video/mp4:*,http-get:*:video/x-flv:*,http-get:*:application/vnd.apple.mpegurl:*");
                        invocation.setOutput("Source", "");
                        return null;
                    }
                });
    }

    /**
     * The renderers that answer a search.
     */
    public static List<RemoteDevice> discover() {
        return Collections.singletonList(INSTANCE.device);
    }

    public static MediaRenderer getInstance() {
        return INSTANCE;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getState() {
        position();
        return state;
    }

    private synchronized UpnpResponse avTransport(ActionInvocation invocation) {
        String action = invocation.getActionName();
        if ("SetAVTransportURI".equals(action)) {
            String newUri = invocation.getInput("CurrentURI");
            if (newUri == null || newUri.length() == 0) {
                return new UpnpResponse(402, "Invalid Args");
            }
            uri = newUri;
            durationMs = readDuration(newUri);
            positionMs = 0;
            state = "STOPPED";
            return null;
        }
        if ("GetTransportInfo".equals(action)) {
            position();
            invocation.setOutput("CurrentTransportState", state);
            return null;
        }
        if ("GetPositionInfo".equals(action)) {
            invocation.setOutput("RelTime", format(position()));
            invocation.setOutput("TrackDuration", format(durationMs));
            return null;
        }
        if (uri == null) {
            return new UpnpResponse(701, "Transition not available");
        }
        if ("Play".equals(action)) {
            if (!"PLAYING".equals(state)) {
                if (durationMs > 0 && positionMs >= durationMs) {
                    positionMs = 0;
                }
                playStartedAt = SystemClock.elapsedRealtime();
                state = "PLAYING";
            }
            return null;
        }
        if ("Pause".equals(action)) {
            if (!"PLAYING".equals(state)) {
                return new UpnpResponse(701, "Transition not available");
            }
            positionMs = position();
            state = "PAUSED_PLAYBACK";
            return null;
        }
        if ("Stop".equals(action)) {
            positionMs = 0;
            state = "STOPPED";
            return null;
        }
        if ("Seek".equals(action)) {
            long target = parse(invocation.getInput("Target"));
            if (target < 0 || (durationMs > 0 && target > durationMs)) {
                return new UpnpResponse(711, "Illegal seek target");
            }
            positionMs = target;
            playStartedAt = SystemClock.elapsedRealtime();
            return null;
        }
        return new UpnpResponse(401, "Invalid Action");
    }

    /**
     * The play position; a track that has played to its end stops there.
     */
    private long position() {
        if (!"PLAYING".equals(state)) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - playStartedAt;
        if (durationMs > 0 && position >= durationMs) {
            positionMs = durationMs;
            state = "STOPPED";
            return durationMs;
        }
        return position;
    }

    private static long readDuration(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String format(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Reads "H:MM:SS", with optional fraction of a second; -1 when it is not a time.
     */
    private static long parse(String time) {
        try {
            String[] parts = time.split(":");
            if (parts.length != 3) {
                return -1;
            }
            return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60) * 1000
                    + Math.round(Double.parseDouble(parts[2]) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
