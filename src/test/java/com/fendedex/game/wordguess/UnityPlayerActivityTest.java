/*
 * Starts the main activity under Robolectric and checks what it sets up: the application
 * singleton, UnityPlayer as the first content view, and the current activity handed to both
 * UnityPlayer and the ad library. The second test passes notification-tap intents through both
 * launch and onNewIntent, then reads the id and type that the activity stores in PlatformUtil's
 * static fields.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.brinedor.adlib.ADManager;
import com.fendedex.game.wordguess.notify.NotificationUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void appStartsWithUnityPlayerAsContentAndAdLibraryKnowsTheActivity() {
        // This runs before any activity is built, so the singleton must already be set when the
        // application starts.
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.getInstance());
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, ADManager.getInstance().getCurActivity());
    }

    @Test
    public void notificationTapRecordsIdAndTypeOnStartAndOnNewIntent() {
        Intent tap = new Intent(NotificationUtil.N_ACTION).putExtra("id", 7).putExtra("type", "Answer");
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, tap).setup();
        assertEquals(7, PlatformUtil.clickNotificationID);
        assertEquals("Answer", PlatformUtil.clickNotificationType);

        controller.newIntent(new Intent(NotificationUtil.N_ACTION).putExtra("id", 9).putExtra("type", "OnlineGift"));
        assertEquals(9, PlatformUtil.clickNotificationID);
        assertEquals("OnlineGift", PlatformUtil.clickNotificationType);

        // Resetting the statics by hand means the ACTION_MAIN intent below can only pass by
        // leaving them unset, which shows that a non-notification intent records nothing.
        PlatformUtil.clickNotificationID = 0;
        PlatformUtil.clickNotificationType = null;
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(0, PlatformUtil.clickNotificationID);
        assertNull(PlatformUtil.clickNotificationType);
    }
}
