/*
 * Sets up the app process. MultiDex is installed first; onCreate then records the static instance
 * and starts the statistics library with a notification builder. It goes on to initialize
 * FBLogUtil, log a launch event, check notifications, start the ad manager and install a config
 * listener. That listener reads custom remote-config entries, each a JSON object with "key" and
 * "value". It turns SysAlertManager on or off, sets its close delay, or stores the back-start
 * level through DataUtil.
 */
package com.fendedex.game.wordguess;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.seldevex.ads.R;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.alsarix.statisticslib.InitHelper;
import com.alsarix.statisticslib.Statistics;
import com.fendedex.game.wordguess.notify.NotificationUtil;
import com.fendedex.game.wordguess.notify.SysAlertManager;

import org.json.JSONObject;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing after super in attachBaseContext makes classes from secondary dex files
        // loadable before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Null until onCreate has run.
     */
    static private GameApplication instance = null;

    static public GameApplication getInstance() {
        return instance;
    }

    private boolean isAdInited = false;

    /**
     * Handles the custom remote-config keys. AdUtil installs its own listener later and hands the
     * custom entries on to this one.
     */
    static public ExtendedConfigListener configListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Runs first, so statisticslib has been initialized by the time logFabricEvent forwards to
        // it below.
        Statistics.init(getApplicationContext(), "T6YVQMHZYRP4FCNHGH5Y", new InitHelper() {
            @Override
            public void initMobvista() {
            }

            @Override
            public Notification.Builder getNotificationBuilder(String title, String text) {

                // A null or empty title falls back to the app name.
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                android.app.Notification.Builder  builder = new Notification.Builder(getApplicationContext());
                Intent intent=new Intent(getApplicationContext(), UnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Request code 0 with FLAG_UPDATE_CURRENT means every notification built here
                // shares one PendingIntent, updated in place.
                PendingIntent pIntent=PendingIntent.getActivity(getApplicationContext(),0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

                // The large icon casts the drawable to BitmapDrawable, so app_icon must be a
                // bitmap resource.
                builder.setSmallIcon(com.mellavik.go.wordseek.us.R.drawable.app_icon).
                        setLargeIcon(((BitmapDrawable) GameApplication.this.getResources().getDrawable(com.mellavik.go.wordseek.us.R.drawable.app_icon)).getBitmap())
                        .setContentTitle(title).setContentText(text).
                        setAutoCancel(true).setContentIntent(pIntent);

                return builder;
            }

        });

        FBLogUtil.init(getApplicationContext());

        EventLogUtil.logFabricEvent("Application Create");

        NotificationUtil.checkToSendNotification(this);

        ADManager.getInstance().onAppCreate(getApplicationContext(), false);
        // The assignment stores the listener in configListener in the same step that hands it to
        // ADManager.
        ADManager.getInstance().setExtendedConfigListener(configListener = new ExtendedConfigListener() {
            @Override
            public boolean dealAdConfig(JSONObject adConfig, String location) {
                return false;
            }

            @Override
            public void dealCustomConfig(JSONObject config) {
                try {
                    // A missing "key" or "value" throws JSONException, which the outer catch
                    // prints, and the entry is ignored.
                    String key = config.getString("key");
                    String value = config.getString("value");

                    // This key is accepted and has no effect.
                    if (key.equalsIgnoreCase("adconlony_probability")) {
                        return;
                    }
                    if (key.equalsIgnoreCase("notification_alert_enable")) {
                        try {
                            // Any value other than "true", in any letter case, disables alerts.
                            SysAlertManager.getInstance(getApplicationContext()).setEnable("true".equalsIgnoreCase(value));

                        } catch (Exception e) {
                        }
                    }else if (key.equalsIgnoreCase("notification_alert_close_delay")) {
                        try {
                            // A non-numeric delay throws NumberFormatException, which the empty
                            // catch drops, so setCloseDelay is not called.
                            SysAlertManager.getInstance(getApplicationContext()).setCloseDelay(Integer.parseInt(value));
                        } catch (Exception e) {
                        }
                    }else if (key.equalsIgnoreCase("app_back_start_game_level")) {
                        try {
                            // Stores the level that getAppBackStartGameLevel returns; without an
                            // entry it stays at its default of 50.
                            DataUtil.setAppBackStartGameLevel(getApplicationContext(),Integer.parseInt(value));
                        } catch (Exception e) {
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
