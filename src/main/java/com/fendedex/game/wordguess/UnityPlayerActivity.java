/*
 * Hosts the Unity player as the whole content of an activity with no title bar. It forwards each
 * life-cycle step, the back key and activity results to the ad manager, the statistics library and
 * the system-alert helper. Launch intents and new intents that carry the notification action store
 * the tapped notification's id and type in static PlatformUtil fields.
 */
package com.fendedex.game.wordguess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.alsarix.statisticslib.Statistics;
import com.brinedor.adlib.ADManager;
import com.fendedex.game.wordguess.notify.NotificationUtil;
import com.fendedex.game.wordguess.notify.SysAlertManager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's main activity: the Unity player is its content, and its life cycle is handed on to
 * the ad and statistics libraries. A start from a local notification records which one was tapped.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why this line comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        readNotificationClick(getIntent());
        ADManager.getInstance().onCreate(this);
        SysAlertManager.askPermission(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the launch
        // intent.
        setIntent(intent);
        readNotificationClick(intent);
    }

    private void readNotificationClick(Intent intent) {
        if (intent != null && NotificationUtil.N_ACTION.equals(intent.getAction())) {
            // A missing id reads as 0, and a missing type reads as null.
            PlatformUtil.clickNotificationID = intent.getIntExtra("id", 0);
            PlatformUtil.clickNotificationType = intent.getStringExtra("type");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ADManager.getInstance().onStart(this);
        Statistics.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The ad and statistics hooks run after super when starting or resuming, and before super
        // when pausing, stopping or destroying.
        ADManager.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ADManager.getInstance().onStop(this);
        Statistics.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ADManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the ad manager handles the key, the default back handling, which finishes the
        // activity, is skipped.
        if (ADManager.getInstance().onBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SysAlertManager.onActivityResult(this, requestCode, resultCode, data);
    }
}
