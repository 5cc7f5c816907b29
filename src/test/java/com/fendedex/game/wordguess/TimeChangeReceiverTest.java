/*
 * Sends the system time-changed broadcast to the app and expects a "User Time Set" custom event
 * under the Answers log tag once the main looper has delivered the broadcast.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {

    @Test
    public void settingTheClockIsLogged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Broadcasts are delivered on the main looper, so without this idle the receiver would not
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Answers").stream().anyMatch(item -> item.msg.startsWith("logCustom: User Time Set")));
    }
}
