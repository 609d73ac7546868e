// Stand-in for the Getui push SDK's PushManager (not served by Maven Central): once initialised, it hands a client
// id made on this device (kept in the stand-in's own preferences) to the GTIntentService subclass the app
// registers, and then every message given to deliverMessage. Calls run on the main Handler.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static PushManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<GTTransmitMessage> waiting = new ArrayList<GTTransmitMessage>();

    private final Set<String> delivered = new HashSet<String>();

    private Context context;

    private String clientId;

    private GTIntentService receiver;

    private boolean clientIdHanded;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, Class<?> pushServiceClass) {
        // pushServiceClass is ignored here, while the real SDK starts that class as its push
        // service.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (clientId == null) {
            clientId = this.context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE).getString("cid", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                this.context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE).edit().putString("cid", clientId).apply();
            }
        }
        handOn();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            receiver = serviceClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + serviceClass, e);
        }
        clientIdHanded = false;
        handOn();
    }

    /** A message from the push server: handed to the registered service once the SDK is initialised. */
    public synchronized void deliverMessage(String taskId, String messageId, byte[] payload) {
        waiting.add(new GTTransmitMessage(taskId, messageId, payload));
        handOn();
    }

    /** Answers whether the feedback names a message that this SDK delivered. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Nothing is reported anywhere, while the real SDK sends the feedback to the Getui server.
        return delivered.contains(taskId + "/" + messageId);
    }

    private void handOn() {
        if (clientId == null || receiver == null) {
            return;
        }
        final GTIntentService target = receiver;
        final Context appContext = context;
        final String cid = clientId;
        final List<GTTransmitMessage> messages = new ArrayList<GTTransmitMessage>(waiting);
        final boolean handClientId = !clientIdHanded;
        clientIdHanded = true;
        waiting.clear();
        for (GTTransmitMessage message : messages) {
            delivered.add(message.getTaskId() + "/" + message.getMessageId());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (handClientId) {
                    target.onReceiveServicePid(appContext, Process.myPid());
                    target.onReceiveClientId(appContext, cid);
                    target.onReceiveOnlineState(appContext, true);
                }
                for (GTTransmitMessage message : messages) {
                    target.onReceiveMessageData(appContext, message);
                }
            }
        });
    }
}
