/*
 * Tests local notifications end to end under Robolectric: scheduling through sendNotification, the
 * JSON task cache in notify_local.cache, posting while the game is in the background,
 * cancellation, restart recovery and the floating system alert. Each test resets
 * NotificationUtil's statics and the SysAlertManager settings, and most tests then put the game in
 * the background, because a foreground game gets no notification. Time advances by idling the main
 * looper, so delays and windows are checked in simulated seconds, and the cache helper re-reads
 * the file to see which tasks are still pending.
 */
package com.fendedex.game.wordguess.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.fendedex.game.wordguess.DataUtil;
import com.fendedex.game.wordguess.GameApplication;
import com.fendedex.game.wordguess.UnityPlayerActivity;
import com.mellavik.go.wordseek.us.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    private Application app;
    private String pkg;
    private ShadowNotificationManager notifications;

    @Before
    public void freshProcess() throws Exception {
        // NotificationUtil keeps its tasks, handler and foreground count in statics, which outlive a
        // test here: start each test as a fresh process would.
        setStatic("notifyTasks", null);
        setStatic("handler", null);
        // A foreground count of 0 means only the activities built in the current test decide
        // whether the game counts as foreground.
        setStatic("activityCount", 0);
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // The alert starts disabled with a 5000 ms close delay, so the alert tests switch it on
        // themselves and can rely on a known delay.
        SysAlertManager.getInstance(app).setEnable(false);
        SysAlertManager.getInstance(app).setCloseDelay(5000);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = NotificationUtil.class.getDeclaredField(name);
        // The fields are private, so reflection is needed, and the null receiver makes the set
        // apply to the static value.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The game has started and then gone to the background, as when a notification is due. */
    private ActivityController<UnityPlayerActivity> gameInBackground() {
        // Pausing and then stopping leaves the activity created but no longer visible, which is
        // the background state that notifications require.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private JSONArray cache() throws Exception {
        String text = DataUtil.readFromFile(app, "notify_local.cache");
        // A missing cache file reads as null and is treated as an empty list, so length checks
        // give 0 instead of throwing.
        return text == null ? new JSONArray() : new JSONArray(text);
    }

    /**
     * Fills the fixed arguments of the overload that takes a type; only the delay, window seconds,
     * id, message and type vary between tests.
     */
    private static void send(long delayMs, int durationSeconds, int id, String message, String type) {
        NotificationUtil.sendNotification(delayMs, durationSeconds, id, "Word", message, "tick", 0, 0, 0,
                "app_icon", "app_icon", 0, RuntimeEnvironment.getApplication().getPackageName(), "12", type);
    }

    @Test
    public void scheduledNotificationIsStoredThenPostedInTheBackgroundAndOpensTheGame() throws Exception {
        gameInBackground();
        // This overload takes no type, and the tap intent below must carry "normal".
        NotificationUtil.sendNotification(10000, 3600, 7, "Word", "Your answer", "tick", 1, 1, 1,
                "app_icon", "app_icon", 0, pkg, "12");

        assertEquals(7, cache().getJSONObject(0).getInt("id"));
        // With a 10000 ms delay the notification must still be absent 14 s in and present by 16 s,
        // so both bounds are checked.
        idle(14);
        assertNull(notifications.getNotification(7));

        idle(2);
        Notification n = notifications.getNotification(7);
        assertNotNull(n);
        assertEquals(R.layout.notification_layout_answer, n.contentView.getLayoutId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationUtil.N_ACTION, tap.getAction());
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(7, tap.getIntExtra("id", 0));
        assertEquals("normal", tap.getStringExtra("type"));
        // Once a task is posted it leaves the cache, so a restart does not post it again.
        assertEquals(0, cache().length());
    }

    @Test
    public void eachTypeGetsItsLayoutAndTheForegroundGameGetsNone() throws Exception {
        ActivityController<UnityPlayerActivity> game = gameInBackground();
        // A delay of 0 posts at once without idling; "Answer" and "OnlineGift" each get their own
        // layout, and any other type gets a standard notification with title and text.
        send(0, 60, 1, "answer", "Answer");
        send(0, 60, 2, "gift", "OnlineGift");
        send(0, 60, 3, "plain", "daily");
        assertEquals(R.layout.notification_layout_answer, notifications.getNotification(1).contentView.getLayoutId());
        assertEquals(R.layout.notification_layout_gift, notifications.getNotification(2).contentView.getLayoutId());
        Notification plain = notifications.getNotification(3);
        assertEquals("Word", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("plain", plain.extras.getString(Notification.EXTRA_TEXT));

        // Back in the foreground, a send is dropped rather than cached, and exactly one line is
        // logged under the EventLogUtil tag.
        game.start().resume();
        send(0, 60, 4, "while playing", "Answer");
        assertNull(notifications.getNotification(4));
        assertEquals(0, cache().length());
        assertEquals(1, ShadowLog.getLogsForTag("EventLogUtil").stream()
                .filter(l -> l.msg.startsWith("Notification Not Send when app foreground")).count());
    }

    @Test
    public void cancelRemovesPendingTasksAndCancelAllClearsThemAll() throws Exception {
        gameInBackground();
        send(10000, 60, 1, "one", "Answer");
        send(10000, 60, 2, "two", "Answer");
        send(10000, 60, 3, "three", "Answer");

        NotificationUtil.cancelNotification(2);
        // Cancelling id 2 removes it from both the cache and the schedule, leaving ids 1 and 3.
        assertEquals(2, cache().length());
        idle(20);
        assertNotNull(notifications.getNotification(1));
        assertNull(notifications.getNotification(2));

        send(10000, 60, 4, "four", "Answer");
        send(10000, 60, 5, "five", "Answer");
        // cancelAllNotification empties the cache and the pending tasks, so nothing posts even
        // after the delays have passed.
        NotificationUtil.cancelAllNotification();
        assertEquals(0, cache().length());
        idle(20);
        assertNull(notifications.getNotification(4));
        assertNull(notifications.getNotification(5));
    }

    @Test
    public void sameNotificationIsStoredAndScheduledOnceAndAClosedWindowIsNeverPosted() throws Exception {
        gameInBackground();
        send(10000, 60, 1, "same", "Answer");
        // Same id again: the cache still holds one task, and the posting by 16 s shows that the 10
        // s schedule is the one kept, since the 100 s one could not have fired yet.
        send(100000, 60, 1, "SAME", "Answer");
        assertEquals(1, cache().length());
        idle(16);
        assertNotNull(notifications.getNotification(1));

        // A window of 0 seconds must never produce a notification, even after 20 s.
        send(0, 0, 2, "window already closed", "Answer");
        idle(20);
        assertNull(notifications.getNotification(2));
        assertEquals(1, cache().length());
    }

    @Test
    public void aWindowOfAMonthIsOpenAtItsStart() {
        gameInBackground();
        // 30 × 24 × 3600 = 2,592,000 s, which is 2,592,000,000 ms and beyond the int range; the
        // notification must still post at once.
        send(0, 30 * 24 * 3600, 1, "month", "Answer");
        assertNotNull(notifications.getNotification(1));
    }

    @Test
    public void storedTasksAreRescheduledAfterARestartByTheirWindows() throws Exception {
        long now = System.currentTimeMillis();
        // Stored tasks relative to now: task 1 opens in 60 s, task 2 is open now, and task 3
        // closed a minute ago.
        JSONArray stored = new JSONArray()
                .put(task(1, now + 60000, now + 120000))
                .put(task(2, now - 60000, now + 60000))
                .put(task(3, now - 120000, now - 60000));
        DataUtil.writeToFile(app, "notify_local.cache", stored.toString());

        // Reloading drops the expired task 3 and keeps two tasks; task 2 posts within 11 s, and
        // task 1 posts only after its start, by 71 s in total.
        NotificationUtil.checkToSendNotification(app);
        assertEquals(2, cache().length());
        idle(11);
        assertNotNull(notifications.getNotification(2));
        assertNull(notifications.getNotification(1));
        idle(60);
        assertNotNull(notifications.getNotification(1));
        assertNull(notifications.getNotification(3));
        assertEquals(0, cache().length());
    }

    private JSONObject task(int id, long startTime, long endTime) throws Exception {
        // startTime and endTime are absolute epoch milliseconds, unlike the relative delay and
        // window seconds that sendNotification takes.
        return new JSONObject().put("id", id).put("title", "Word").put("message", "stored " + id)
                .put("smallIcon", "app_icon").put("targetPackage", pkg).put("type", "Answer")
                .put("startTime", startTime).put("endTime", endTime);
    }

    private int windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Counts the views added to the window manager, where the floating alert appears as one
        // extra view.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size();
    }

    @Test
    public void floatingAlertShowsWithTheNotificationWhenEnabledAndClosesAfterItsDelay() {
        gameInBackground();
        assertFalse(NotificationUtil.isSysAlertEnable());
        NotificationUtil.setSysAlertEnable(true);
        assertTrue(NotificationUtil.isSysAlertEnable());
        int windows = windows();

        send(0, 60, 1, "gift", "OnlineGift");
        assertNotNull(notifications.getNotification(1));
        // The alert appears together with the notification; with the 5000 ms close delay it is
        // still there at 4 s and gone by 6 s.
        assertEquals(windows + 1, windows());
        idle(4);
        assertEquals(windows + 1, windows());
        idle(2);
        assertEquals(windows, windows());
    }

    @Test
    public void remoteAlertKeysTurnTheAlertOnAndSetItsCloseDelay() throws Exception {
        gameInBackground();
        // Remote config arrives as key/value JSON: "true" enables the alert and "1000" sets a 1000
        // ms close delay, so the alert is gone after 2 s, and "no" turns it off again.
        GameApplication.configListener.dealCustomConfig(new JSONObject("{\"key\":\"notification_alert_enable\",\"value\":\"true\"}"));
        GameApplication.configListener.dealCustomConfig(new JSONObject("{\"key\":\"notification_alert_close_delay\",\"value\":\"1000\"}"));
        assertTrue(NotificationUtil.isSysAlertEnable());
        int windows = windows();

        send(0, 60, 1, "answer", "Answer");
        assertEquals(windows + 1, windows());
        idle(2);
        assertEquals(windows, windows());

        GameApplication.configListener.dealCustomConfig(new JSONObject("{\"key\":\"notification_alert_enable\",\"value\":\"no\"}"));
        assertFalse(NotificationUtil.isSysAlertEnable());
    }

    @Test
    public void notificationPermissionIsReadAndItsSettingsScreenOpened() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(NotificationUtil.isNotificationEnabled(app));
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(11 /* OP_POST_NOTIFICATION */, app.getApplicationInfo().uid, pkg, AppOpsManager.MODE_IGNORED);
        assertFalse(NotificationUtil.isNotificationEnabled(app));

        // With notifications blocked, requestPermission must open the app-details settings screen
        // for this package.
        NotificationUtil.requestPermission(app);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + pkg, settings.getDataString());
    }
}
