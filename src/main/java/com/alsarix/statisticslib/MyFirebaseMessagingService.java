package com.alsarix.statisticslib;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Only the body is passed on; for the empty title the builder uses the app name.
            sendNotification(null, remoteMessage.getNotification().getBody());
        }
    }



    /**
     * Shows a notification built by the registered InitHelper.
     *
     * @param title notification title.
     * @param content notification content.
     */
    private void sendNotification(String title,String content) {

      // getInitHelper() returns whatever was passed to Statistics.init; if init was never called
      // this dereferences null.
      Notification.Builder builder = Statistics.getInitHelper().getNotificationBuilder(title,content);

       if(builder != null) {
           NotificationManager notificationManager =
                   (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
           // Before API 16 Notification.Builder has no build(), so getNotification() is used
           // there.
           if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN){
               // Fixed id 1, so each new notification replaces the previous one.
               notificationManager.notify(1, builder.getNotification());
           }else{
               notificationManager.notify(1, builder.build());
           }
       }
    }
}
