/*
 * Handles callbacks from the Mi push SDK, one callback per event. Pass-through and arrival
 * callbacks record the message content and the channel it came through, with a topic taking
 * priority over an alias and an alias over a user account. A click decodes the content as
 * URL-encoded JSON and hands it to a fixed receiver component by explicit broadcast. An arrival
 * increments an unread counter kept in MMKV and posts a notification that carries that count.
 * Command and registration results update the stored registration ID, alias or topic only when the
 * SDK reports result code 0.
 */
package com.td.push.xiaomi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class XMPushMessage extends PushMessageReceiver {

    /**
     * Set from the first command argument after a successful register, in both onCommandResult and
     * onReceiveRegisterResult.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
            // Only one routing field is written per message, chosen in order: topic, then alias,
            // then user account. A message that has both a topic and an alias sets only mTopic,
            // and any earlier mAlias stays as it was.
            mMessage = message.getContent();
            if (!TextUtils.isEmpty(message.getTopic())) {
                mTopic = message.getTopic();
            } else if (!TextUtils.isEmpty(message.getAlias())) {
                mAlias = message.getAlias();
            } else if (!TextUtils.isEmpty(message.getUserAccount())) {
                mUserAccount = message.getUserAccount();
            }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A null content, a failed decode or text that is not a JSON object throws. The catch
        // below then swallows it, so no broadcast is sent.
        try {
            // The content is URL-encoded JSON, decoded before parsing, and the broadcast carries
            // the decoded text. An absent "remind_url" reads as an empty string, so the broadcast
            // is still sent.
            mMessage = URLDecoder.decode(message.getContent(), "utf-8");
            // This logs the raw, still-encoded content, not the decoded text.
            System.out.println("用户点击后拿到的东西:" + message.getContent() + "=====");
            JSONObject result = new JSONObject(mMessage);
            String remind_url = result.optString("remind_url");
            Intent intent = new Intent();
            intent.setAction("com.td.ispirit2019.pushreceiver");
            intent.putExtra("url", remind_url);
            intent.putExtra("json", mMessage);
            // Lets the broadcast reach the target package even while it is in the stopped state,
            // such as after a force-stop.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setClassName("com.td.ispirit2019", "com.td.ispirit2019.pushreceiver.PushReceiver");
            // The explicit component means only that receiver class gets the broadcast, not any
            // receiver that matches the action.
            intent.setComponent(new ComponentName("com.td.ispirit2019", "com.td.ispirit2019.pushreceiver.PushReceiver"));
            context.sendBroadcast(intent);
            System.out.println("发送点击广播");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Uses the same topic, then alias, then user account priority as
        // onReceivePassThroughMessage.
        mMessage = message.getContent();
        System.out.println("小米message:" + message);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        try {
            // Reads the stored count with a default of 0, so the first arrival stores 1. A stored
            // 4 becomes 5, and 5 is then both saved and used as the badge value.
            int msgCount = MMKV.defaultMMKV().decodeInt("unread_count", 0) + 1;
            // The count is saved before the notification is built, so it still rises if the
            // reflection or posting below fails.
            MMKV.defaultMMKV().encode("unread_count", msgCount);
            NotificationManager myNotificationManger = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The builder gets only a small icon and, on Android O and later, a channel.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(context.getApplicationInfo().icon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so calling
                // this on every arrival keeps a single channel.
                myNotificationManger.createNotificationChannel(new NotificationChannel("xiaomi_push",
                        "Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("xiaomi_push");
            }

            Notification myNotification = builder.build();
            // MIUI badge count is set through the hidden extraNotification field
            Object localNotification = myNotification.getClass().getDeclaredField("extraNotification").get(myNotification);
            Method method = localNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(localNotification, msgCount);

            // The fixed id 0 makes each arrival replace the previous notification instead of
            // adding another.
            myNotificationManger.notify(0, myNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Both arguments are read null-safely: a missing or short argument list gives null instead
        // of throwing.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0)
                ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1)
                ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Repeats the register branch of onCommandResult, so either callback can set mRegId.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0)
                ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1)
                ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}
