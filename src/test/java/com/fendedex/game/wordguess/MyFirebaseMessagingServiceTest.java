/*
 * Calls the push message service directly with two topic messages and reads the result back from
 * Robolectric's notification manager shadow. A message without notification text posts nothing
 * under id 1. A message with text posts under id 1, with the app name as title, the text as body,
 * and a tap intent aimed at UnityPlayerActivity.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alsarix.statisticslib.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mellavik.go.wordseek.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushWithANotificationIsShownAndOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // The empty message is sent first, so any notification found at id 1 afterwards can only
        // come from the second message.
        service.onMessageReceived(new RemoteMessage("/topics/" + app.getPackageName(), Collections.<String, String>emptyMap(), null));
        assertNull(notifications.getNotification(1));

        service.onMessageReceived(new RemoteMessage("/topics/" + app.getPackageName(), Collections.<String, String>emptyMap(), "New puzzles today"));
        Notification n = notifications.getNotification(1);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New puzzles today", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped in the PendingIntent, which is what a tap on the
        // notification would launch.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
    }
}
