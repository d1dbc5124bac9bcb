/*
 * Turns call notifications from the messengers in App's call filters into broadcasts inside this
 * app. A posted notification sends START_RECORDING with the caller's details, and a removed one
 * sends STOP_RECORDING. Both paths go through isMessengerCall, which needs the call category and a
 * matching package. The last call type is kept in the static callType for other code to read.
 */
package com.peltemex.callrecorder.service;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.service.filter.CallFilter;

/**
 * Detects messenger calls: a call notification from a supported messenger starts the recording,
 * its removal stops it.
 */
public class NotificationService extends NotificationListenerService {

    /** Call type of the last call notification (Notification.CallStyle: 1 incoming, 2 ongoing). */
    public static int callType;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!isMessengerCall(sbn)) return;
        Notification notification = sbn.getNotification();
        // This is 0 when the notification carries no call type, so ARG_INCOMING is then false.
        callType = notification.extras.getInt(Notification.EXTRA_CALL_TYPE, 0);
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);

        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent("com.peltemex.callrecorder.messenger.START_RECORDING").setPackage(getPackageName());
        intent.putExtra("ARG_PACKAGE_NAME", sbn.getPackageName());
        intent.putExtra("ARG_NAME", title != null ? title.toString() : null);
        intent.putExtra("ARG_SOURCE", 1);
        intent.putExtra("ARG_INCOMING", callType == Notification.CallStyle.CALL_TYPE_INCOMING);
        // A messenger's call notification carries no phone number.
        intent.putExtra("ARG_NUM_PHONE", (String) null);
        sendBroadcast(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (isMessengerCall(sbn))
            sendBroadcast(new Intent("com.peltemex.callrecorder.messenger.STOP_RECORDING").setPackage(getPackageName()));
    }

    private static boolean isMessengerCall(StatusBarNotification sbn) {
        // A notification without the call category never matches, whatever its package.
        if (!Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) return false;
        for (CallFilter filter : App.getCallFilters()) {
            if (filter.matches(sbn.getPackageName())) return true;
        }
        return false;
    }
}
