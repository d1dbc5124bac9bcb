/*
 * Builds a notification on the recorder channel, taking the icon and the ongoing flag from the
 * type and the text from the text argument.
 */
package com.peltemex.callrecorder.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.peltemex.callrecorder.messenger.R;

/**
 * Builds the recorder's notifications: type 1 while recording (ongoing), type 4 when the recorder
 * failed. A text of 0 gives the recording text.
 */
public class NotificationFactory {

    static final String CHANNEL_ID = "recorder";

    public static Notification create(Context context, int type, int textRes) {
        // Channels exist only from Android O. Creating a channel that already exists leaves the
        // user's settings for it as they are, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(type == 4 ? android.R.drawable.stat_notify_error : android.R.drawable.ic_btn_speak_now)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textRes != 0 ? textRes : R.string.notification_recording))
                .setOngoing(type == 1)
                .build();
    }
}
