/*
 * Hooks given to Statistics.init; getNotificationBuilder supplies builders for push notifications.
 */
package com.alsarix.statisticslib;

import android.app.Notification;

public interface InitHelper {
    void initMobvista();
    Notification.Builder getNotificationBuilder(String title, String content);
}
