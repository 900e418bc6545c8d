// Stand-in for Google Play services' push messaging (a device service of Google's that can't be had here).
package com.google.android.gms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * The registration service that the apps' messaging libraries bind to (action
 * com.google.android.c2dm.intent.REGISTER) and talk to with messages: it makes an app's token once
 * per install and keeps it, and accepts a topic change (subscribe, or unsubscribe with "delete") for
 * that token. It hands a push to the app that holds the token it is sent to, as the broadcast
 * com.google.android.c2dm.intent.RECEIVE.
 */
public class PushService extends Service {

    private static final String TAG = "PushService";
    private static int s_messageId;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::answer));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** A request names the app ("pkg") and carries the library's parameters ("data"). */
    private boolean answer(Message request) {
        Bundle response = new Bundle();
        response.putBundle("data", register(this, request.getData().getString("pkg"), request.getData().getBundle("data")));
        Message reply = Message.obtain();
        reply.arg1 = request.arg1;
        reply.setData(response);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            Log.w(TAG, "The app is gone", e);
        }
        return true;
    }

    /** Scope "*" asks for the app's token; "/topics/NAME" changes a topic of the token sent as "sender". */
    private static Bundle register(Context context, String packageName, Bundle parameters) {
        Bundle result = new Bundle();
        String scope = parameters.getString("scope", "");
        synchronized (PushService.class) {
            String token = tokens(context).getString(packageName, null);
            if (scope.equals("*")) {
                if (token == null) {
                    token = UUID.randomUUID() + ":" + UUID.randomUUID();
                    tokens(context).edit().putString(packageName, token).commit();
                }
                result.putString("registration_id", token);
            } else if (scope.startsWith("/topics/") && token != null && token.equals(parameters.getString("sender"))) {
                result.putString("registration_id", token);
            } else {
                result.putString("error", "INVALID_PARAMETERS");
            }
        }
        return result;
    }

    /** Hands a push with the given data to the app that holds the token; false when none does. */
    public static boolean send(Context context, String token, Bundle data) {
        for (Map.Entry<String, ?> app : tokens(context).getAll().entrySet()) {
            if (app.getValue().equals(token)) {
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getKey()).putExtras(data);
                synchronized (PushService.class) {
                    push.putExtra("google.message_id", "0:" + ++s_messageId);
                }
                context.sendOrderedBroadcast(push, null);
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences tokens(Context context) {
        return context.getSharedPreferences("com.google.android.gms.tokens", Context.MODE_PRIVATE);
    }
}
