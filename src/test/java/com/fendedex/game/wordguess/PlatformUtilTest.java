/*
 * Tests the static PlatformUtil helpers that the game uses for device and system services, each
 * against Robolectric's shadow of that service. A fresh main activity is built before each test,
 * because the share and email helpers start their intents from it and the tests read those intents
 * back with getNextStartedActivity. Notification-click values are covered end to end: the activity
 * is launched with a notification intent, and each getter must return its value once and then 0 or
 * null.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.fendedex.game.wordguess.notify.NotificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilTest {

    private Application app;
    private UnityPlayerActivity activity;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        // Robolectric reports a connected network by default, and clearing the active network info
        // is what turns the check false.
        assertTrue(PlatformUtil.isNetEnable());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(PlatformUtil.isNetEnable());
    }

    @Test
    public void deviceIdsComeFromTheSystemAndThePlayServices() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", PlatformUtil.getAndroidID());

        // The advertising id is only required to be non-empty and stable across two calls; its
        // value is not checked.
        String advertisingId = PlatformUtil.getAdvertisingId();
        assertFalse(advertisingId.isEmpty());
        assertEquals(advertisingId, PlatformUtil.getAdvertisingId());
    }

    @Test
    public void installedPackagesAreTold() {
        assertTrue(PlatformUtil.isApkInstalled(app.getPackageName()));
        assertFalse(PlatformUtil.isApkInstalled("com.example.not.installed"));
    }

    @Test
    public void shareStartsASendIntentWithTheTextAndAnExistingPicture() throws Exception {
        File picture = new File(app.getFilesDir(), "share.png");
        // The file must exist: the second share below points to a missing file and must carry no
        // EXTRA_STREAM.
        picture.createNewFile();
        PlatformUtil.shareTextPicture("Can you solve it?", picture.getPath());

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Can you solve it?", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));

        PlatformUtil.shareTextPicture("No picture", new File(app.getFilesDir(), "missing.png").getPath());
        // Each getNextStartedActivity call consumes one started intent, so this call reads the
        // second share, not the first.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emailOpensAChooserForAMailtoWithTheAppAndDeviceInTheSubject() {
        PlatformUtil.sendEmail("Feedback", "Level 12 is too hard", "help@example.com");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:help@example.com", email.getDataString());
        // The subject must begin with the caller's subject, the app name and "1.0.1 5 ", followed
        // by further text; only this prefix is compared.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback " + app.getString(com.mellavik.go.wordseek.us.R.string.app_name) + " 1.0.1 5 "));
        assertEquals("Level 12 is too hard", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exceptionReachesCrashReports() {
        PlatformUtil.logException("unity: NullReferenceException");
        List<ShadowLog.LogItem> crashlytics = ShadowLog.getLogsForTag("Crashlytics");
        // The last entry is taken because earlier code in the test may also log under the
        // Crashlytics tag.
        ShadowLog.LogItem report = crashlytics.get(crashlytics.size() - 1);
        assertEquals("logException", report.msg);
        assertEquals("unity: NullReferenceException", report.throwable.getMessage());
    }

    @Test
    public void notificationClickValuesAreReadOnce() {
        Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(NotificationUtil.N_ACTION).putExtra("id", 3).putExtra("type", "OnlineGift")).setup();
        // The first reads return the values from the launching intent, and the repeated reads show
        // that each getter resets its value once it has been read.
        assertEquals(3, PlatformUtil.getClickNotificationId());
        assertEquals("OnlineGift", PlatformUtil.getClickNotificationType());
        assertEquals(0, PlatformUtil.getClickNotificationId());
        assertNull(PlatformUtil.getClickNotificationType());
    }
}
