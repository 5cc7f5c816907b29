/*
 * Logs a "User Time Set" Fabric event through EventLogUtil for every broadcast received, whatever
 * its action.
 */
package com.fendedex.game.wordguess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventLogUtil.logFabricEvent("User Time Set");
    }
}
