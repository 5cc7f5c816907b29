/*
 * Each test builds a fresh Robolectric activity, resets the library's stored limits and switches,
 * passes the activity through ADManager's create, start and resume calls, and registers an Events
 * recorder; the recorder is removed afterwards. Tests build config entries with entry and ad, join
 * them with json and pass them through init. They then use idle, waitUntil and waitReady to let
 * posted and timer work finish before asserting on isReady or on the recorded events.
 */
package com.brinedor.adlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AdConfigCache;
import unnamed.BaseVideoAdListener;

/**
 * Shared set-up for the ADManager job tests. ADManager and its helpers are singletons whose state
 * stays between test methods, so each test uses its own locations and ad ids, and reads its config
 * into the library as the app does: a JSON array from InitOptions.localConfigData(), given a
 * version above the cached one.
 */
public abstract class AdLibTestBase {

    /**
     * The same singleton serves every test, so state set here carries over unless setUpActivity
     * resets it.
     */
    protected final ADManager ads = ADManager.getInstance();
    protected Activity activity;
    /**
     * Each test instance gets a new recorder, so once registered its log holds only this test's
     * events.
     */
    protected final Events events = new Events();

    @Before
    public void setUpActivity() {
        // Settings that a config or a test stores for good are set back to the library's defaults.
        AdConfigCache c = cache();
        ads.setAdEnable(AdKind.banner, true);
        ads.setAdEnable(true);
        ads.setRewardAdEnable(true);
        c.setInterstitialIntervalTime(0);
        c.setDefInterstitialIntervalTime(-1);
        c.setMaxShowTimes(AdKind.interstitial, 0);
        c.setDefMaxShowTimes(AdKind.interstitial, -1);
        c.setIntervalTime(AdKind.app_back, 0);
        c.setMaxShowTimes(AdKind.app_back, 0);
        c.setExternalAdPolicyEnabled(true);
        c.setCacheLowAdEnabled(true);
        // Robolectric's setup runs the activity through create, start and resume. The same steps
        // are then forwarded to ADManager in that order, as the game's activity does.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.onCreate(activity);
        ads.onStart(activity);
        ads.onResume(activity);
        ads.addAdListener(events);
    }

    @After
    public void dropListenerAndCachedConfigVersion() {
        // Without this removal, the singleton would keep this test's recorder and go on appending
        // to it during later tests.
        ads.removeAdListener(events);
        // A later init in this JVM (the game's, say) then reads its own bundled config, as on a fresh install.
        cache().setAdConfigVersion(-1);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static AdConfigCache cache() {
        return AdConfigCache.getInstance(app());
    }

    /** One config element from key/value pairs. */
    protected static JSONObject entry(Object... keyValues) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                // Keys sit at even indexes and values at odd ones, so entry("key", "ad",
                // "priority", 10) gives {"key":"ad","priority":10}. An odd count or a non-String
                // key throws, and the exception is wrapped in a RuntimeException.
                obj.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return obj;
    }

    /** An "ad" element: location, ad_kind, platform, platform_ad_kind, value (unit id), priority. */
    protected static JSONObject ad(String location, String kind, String platform, String platformKind, String id, int priority) {
        // Returns the JSONObject so a test can chain put calls for extra fields, as AdExpiryTest
        // does with "duration".
        return entry("key", "ad", "location", location, "ad_kind", kind, "platform", platform,
                "platform_ad_kind", platformKind, "value", id, "priority", priority);
    }

    protected static String json(JSONObject... entries) {
        // Entries keep their argument order in the array.
        JSONArray array = new JSONArray();
        for (JSONObject e : entries) {
            array.put(e);
        }
        return array.toString();
    }

    protected static InitOptions options(final String data, final int version) {
        return new InitOptions() {
            @Override
            public Context getContext() {
                return app();
            }

            @Override
            public EventLog eventLog() {
                return null;
            }

            @Override
            public boolean isRequestOnlineConfig() {
                // Online config is switched off; localConfigData below supplies the config.
                return false;
            }

            @Override
            public Bundle getPlatformConfig(AdPlatform platform) {
                // Every platform gets the same bundle, whichever platform is asked for.
                Bundle bundle = new Bundle();
                bundle.putString("AdmobAppId", "test-app");
                bundle.putString("unity_game_id", "test-game");
                return bundle;
            }

            @Override
            public String localConfigData() {
                return data;
            }

            @Override
            public int localConfigVersion() {
                return version;
            }
        };
    }

    /** Reads the config as the game does (initAfterLaunch), with a version above the cached one. */
    protected void init(JSONObject... entries) {
        // The version passed is always one above the cached one; after the @After hook sets the
        // cache to -1, the next init passes 0. The idle afterwards runs the main-thread work the
        // init posted before the test goes on.
        ads.initAfterLaunch(app(), options(json(entries), cache().getAdConfigVersion() + 1));
        idle();
    }

    protected static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets the library's timer threads post to it) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Runs up to 1000 rounds of idle, check and a 5 ms sleep, so about 5 s of sleeping before
        // it fails. A condition that is already true passes on the first round with no sleep.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep lets background threads run and post more work for the next idle.
            sleep(5);
        }
        fail("condition not met in time");
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected void waitReady(String location) {
        waitUntil(() -> ads.isReady(location));
    }

    /** Records what reaches a plain AdListener as "event:kind:location:platform". */
    public static class Events implements AdListener {
        /**
         * A synchronized list, so adds and reads from different threads are serialized.
         */
        public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

        /** True when an event "event:kind:location" (any platform) or "event:kind:location:platform" arrived. */
        public boolean has(String s) {
            return count(s) > 0;
        }

        public int count(String s) {
            int n = 0;
            // Iterating a synchronized list needs a lock on the list itself. Adds use the same
            // lock, so no event is added in the middle of a count.
            synchronized (log) {
                for (String e : log) {
                    // The ':' after the prefix stops a shorter location from matching a longer
                    // one: "loaded:banner:b" counts "loaded:banner:b:" followed by a platform
                    // name, but not "loaded:banner:b2:" entries.
                    if (e.equals(s) || e.startsWith(s + ":")) {
                        n++;
                    }
                }
            }
            return n;
        }

        private void add(String event, AdKind kind, String location, AdPlatform platform) {
            // The kind prints as its enum name, such as reward_video; the last field is the
            // platform's getName value.
            log.add(event + ":" + kind + ":" + location + ":" + platform.getName());
        }

        @Override
        public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            add("load_failed", adKind, location, platform);
        }

        @Override
        public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {
            add("loaded", adKind, location, platform);
        }

        @Override
        public void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            add("display_failed", adKind, location, platform);
        }

        @Override
        public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
            add("displayed", adKind, location, platform);
        }

        @Override
        public void onAdClicked(AdPlatform platform, AdKind adKind, String location) {
            add("clicked", adKind, location, platform);
        }

        @Override
        public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
            add("closed", adKind, location, platform);
        }
    }

    /** Records what reaches a video listener, the reward included. */
    public static class VideoEvents extends BaseVideoAdListener {
        public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Matches exactly, and entries carry no platform, so tests pass "event:kind:location".
         */
        public boolean has(String s) {
            return log.contains(s);
        }

        @Override
        public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            log.add("load_failed:" + adKind + ":" + location);
        }

        @Override
        public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {
            log.add("loaded:" + adKind + ":" + location);
        }

        @Override
        public void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMessage) {
            log.add("display_failed:" + adKind + ":" + location);
        }

        @Override
        public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
            log.add("displayed:" + adKind + ":" + location);
        }

        @Override
        public void onAdClicked(AdPlatform platform, AdKind adKind, String location) {
            log.add("clicked:" + adKind + ":" + location);
        }

        @Override
        public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
            log.add("closed:" + adKind + ":" + location);
        }

        @Override
        public void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location) {
            // Logged as "complete:kind:location"; this entry is how a test sees that the reward
            // callback arrived.
            log.add("complete:" + adKind + ":" + location);
        }
    }
}
