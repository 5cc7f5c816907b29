/*
 * Every platform ad kind in KINDS is checked end to end. One config holds an ad for each row at a
 * location of its own, and the main activity is started so that lifecycle calls reach the
 * platforms. Every location is then loaded, and each one is shown according to the class of its
 * pooled ad. The Recorder listener's words for that location must read "loaded" followed by the
 * row's expected events. A second test chains failing serial ads in front of a working one. The
 * static helpers here (ad, start, waitFor, clickAndCloseStartedActivity) are also used by
 * AdMobCustomEventsTest.
 */
package com.brinedor.adlib.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.fendedex.game.wordguess.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AdConfigCache;
import unnamed.AdPool;
import unnamed.BannerAd;
import unnamed.BaseVideoAdListener;
import unnamed.InterstitialAdObject;
import unnamed.NativeAdObject;

/**
 * Each platform's ad kinds, from a config read by ADManager, through the platform's manager and its
 * SDK stand-in: what reaches the library's listeners for loaded, shown, clicked, closed and rewarded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PlatformAdKindsTest.OWN_SANDBOX)
public class PlatformAdKindsTest {

    /**
     * A package with no classes: naming it gives these tests a Robolectric sandbox of their own, so the platform
     * managers, made once per sandbox, start with the settings these tests give them whatever ran before.
     */
    static final String OWN_SANDBOX = "com.brinedor.adlib.platforms.own_sandbox";

    /** platform short name, platform_ad_kind, ad_kind, the events expected after a show */
    static final String[][] KINDS = {
            {"FB", "banner", "banner", "shown clicked closed"},
            {"FB", "banner_native", "banner", "shown clicked closed"},
            {"FB", "interstitial", "interstitial", "shown closed"},
            {"FB", "interstitial_native", "interstitial", "shown clicked closed"},
            {"FB", "native_ad", "native_ad", "shown clicked closed"},
            {"FB", "reward_video", "reward_video", "shown rewarded closed"},
            {"FB", "blend", "interstitial", "shown clicked closed"},
            {"FBBidding", "interstitial", "interstitial", "shown closed"},
            {"FBBidding", "banner", "banner", "shown clicked closed"},
            {"FBBidding", "reward_video", "reward_video", "shown rewarded closed"},
            {"FBBidding", "native_ad", "native_ad", "shown clicked closed"},
            {"FBBidding", "interstitial_native", "interstitial", "shown clicked closed"},
            {"FBBidding", "banner_native", "banner", "shown clicked closed"},
            {"ADMOB", "interstitial", "interstitial", "shown closed"},
            {"ADMOB", "interstitial_native_ad", "interstitial", "shown clicked closed"},
            {"ADMOB", "banner", "banner", "shown clicked closed"},
            {"ADMOB", "native_ad", "native_ad", "shown clicked closed"},
            {"ADMOB", "reward_video", "reward_video", "shown rewarded closed"},
            {"ADMOB", "banner_native", "banner", "shown clicked closed"},
            {"CB", "interstitial", "interstitial", "shown closed"},
            {"CB", "more_apps", "interstitial", "shown closed"},
            {"DU", "interstitial", "interstitial", "shown closed"},
            {"DU", "interstitial_native", "interstitial", "shown clicked closed"},
            {"DU", "native_ad", "native_ad", "shown clicked closed"},
            {"DU", "banner_native", "banner", "shown clicked closed"},
            {"AdColony", "interstitial", "interstitial", "shown closed"},
            {"AdColony", "native_ad", "native_ad", "shown clicked closed"},
            {"AdColony", "banner", "banner", "shown clicked closed"},
            {"AdColony", "reward_video", "reward_video", "shown rewarded closed"},
            {"Vungle", "interstitial", "interstitial", "shown closed"},
            {"Vungle", "reward_video", "reward_video", "shown rewarded closed"},
            {"ALTA", "native_ad", "native_ad", "shown clicked closed"},
            {"ALTA", "interstitial_native", "interstitial", "shown clicked closed"},
            {"FOTO", "native_ad", "native_ad", "shown clicked closed"},
            {"FOTO", "banner_native", "banner", "shown clicked closed"},
            {"FOTO", "interstitial_native", "interstitial", "shown clicked closed"},
            // The MoPub default view is the SDK's own rendering, never registered, so no shown comes from it.
            {"MOPUB", "native_ad", "native_ad", "clicked closed"},
            {"CMOBI", "interstitial", "interstitial", "shown closed"},
            {"CMOBI", "interstitial_native", "interstitial", "shown clicked closed"},
            {"CMOBI", "banner", "banner", "shown clicked closed"},
            {"CMOBI", "banner_native", "banner", "shown clicked closed"},
            {"CMOBI", "normal_native", "native_ad", "shown clicked closed"},
            {"CMOBI", "native_ad", "native_ad", "shown clicked closed"},
            {"AMAZON", "interstitial", "interstitial", "shown closed"},
            {"AMAZON", "banner", "banner", "shown clicked closed"},
            {"AMAZON", "floating", "banner", "shown clicked closed"},
            {"AppLovin", "interstitial", "interstitial", "shown closed"},
            {"AppLovin", "banner", "banner", "shown clicked closed"},
            {"AppLovin", "reward_video", "reward_video", "shown rewarded closed"},
            {"APPNEXT", "interstitial", "interstitial", "shown closed"},
            {"IronSrc", "interstitial", "interstitial", "shown closed"},
            {"IronSrc", "reward_video", "reward_video", "shown rewarded closed"},
            {"Unity", "interstitial", "interstitial", "shown closed"},
            {"Unity", "reward_video", "reward_video", "shown rewarded closed"},
            {"Heyzap", "interstitial", "interstitial", "shown closed"},
            {"Heyzap", "reward_video", "reward_video", "shown rewarded closed"},
            {"Heyzap", "banner", "banner", "shown clicked closed"},
    };

    /** The platforms' init settings, as the app's InitOptions gives them, by platform name. */
    static final String PLATFORM_CONFIG = "{BidFb: {FacebookAppId: 'fb-app'}, AdMob: {AdmobAppId: 'admob-app'},"
            + " ChartBoost: {chartboost_appId: 'cb-app', chartboost_appSignature: 'cb-sig'}, IronSource: {IronSource_appKey: 'is-app'},"
            + " UnityAD: {unity_game_id: 'unity-game'}, Vungle: {vungle_app_id: 'vungle-app'}, AdColony: {adcolony_appId: 'ac-app'},"
            + " Amazon: {app_key: 'amazon-app'}, Altamob: {appKey: 'alta-app'}, Fotoad: {addId: 'foto-id', addToken: 'foto-token'},"
            + " Heyzap: {Heyzap_PublisherID: 'heyzap-pub'}}";

    /** Records "location event" for the ad events of the test's locations. */
    static class Recorder extends BaseVideoAdListener {
        /**
         * add and of both synchronize on the recorder, so callbacks arriving on other threads and
         * reads by the test thread never touch the list at the same time.
         */
        final List<String> events = new ArrayList<>();

        Recorder() {
            // Registered as a video listener for the rewarded events; the constructor also
            // registers a second listener for the other kinds, which writes into the same list.
            ADManager.getInstance().addVideoAdListener(this);
            // A listener that is no VideoAdListener hears the other kinds.
            ADManager.getInstance().addAdListener(new AdListener() {
                // A failure records the platform's short name, which lets the fallback test tell
                // which platforms failed.
                @Override public void onAdLoadFailed(AdPlatform p, AdKind k, String l, int code, String msg) { add(l, "failed:" + p.getShortName()); }
                @Override public void onAdLoaded(AdPlatform p, AdKind k, String l) { add(l, "loaded"); }
                @Override public void onAdDisplayFailed(AdPlatform p, AdKind k, String l, int code, String msg) { add(l, "show_failed"); }
                @Override public void onAdDisplayed(AdPlatform p, AdKind k, String l) { add(l, "shown"); }
                @Override public void onAdClicked(AdPlatform p, AdKind k, String l) { add(l, "clicked"); }
                @Override public void onAdClosed(AdPlatform p, AdKind k, String l) { add(l, "closed"); }
            });
        }

        synchronized void add(String location, String event) {
            events.add(location + " " + event);
        }

        synchronized String of(String location) {
            StringBuilder sb = new StringBuilder();
            for (String e : events) {
                if (e.startsWith(location + " ")) {
                    // The trailing space in the prefix keeps locations that share a stem apart:
                    // t8b_FB_banner does not pick up events of t8b_FB_banner_native. substring
                    // drops the location and its space, so "t8b_FB_banner shown" becomes "shown".
                    sb.append(sb.length() == 0 ? "" : " ").append(e.substring(location.length() + 1));
                }
            }
            return sb.toString();
        }

        /**
         * The words match those of the other listener, so a kind gives the same string whichever
         * path reports it; completion of a video is recorded as rewarded.
         */
        @Override public void onAdLoadFailed(AdPlatform p, AdKind k, String l, int code, String msg) { add(l, "failed:" + p.getShortName()); }
        @Override public void onAdLoaded(AdPlatform p, AdKind k, String l) { add(l, "loaded"); }
        @Override public void onAdDisplayFailed(AdPlatform p, AdKind k, String l, int code, String msg) { add(l, "show_failed"); }
        @Override public void onAdDisplayed(AdPlatform p, AdKind k, String l) { add(l, "shown"); }
        @Override public void onAdClicked(AdPlatform p, AdKind k, String l) { add(l, "clicked"); }
        @Override public void onAdClosed(AdPlatform p, AdKind k, String l) { add(l, "closed"); }
        @Override public void onVideoAdComplete(AdPlatform p, AdKind k, String l) { add(l, "rewarded"); }
    }

    static String location(String[] kind) {
        // For example, {"FB", "banner"} gives t8b_FB_banner. No pair of platform and platform ad
        // kind repeats in KINDS, so each row gets a location of its own.
        return "t8b_" + kind[0] + "_" + kind[1];
    }

    static JSONObject ad(String platform, String platformAdKind, String adKind, String location, String id, int priority) throws Exception {
        // value holds the unit id. No serial flag is set here; callers add one with put where they
        // need it.
        return new JSONObject().put("key", "ad").put("platform", platform).put("platform_ad_kind", platformAdKind)
                .put("ad_kind", adKind).put("location", location).put("value", id).put("priority", priority);
    }

    /** Reads the config through ADManager as the app does, with a version above the cached one. */
    static void initWith(final JSONArray config) {
        final Context context = RuntimeEnvironment.getApplication();
        AdConfigCache cache = AdConfigCache.getInstance(context);
        String cachedConfig = cache.getAdConfigJson();
        // The config and version cached before this read are kept so they can be put back
        // afterwards.
        final int cachedVersion = cache.getAdConfigVersion();
        ADManager.getInstance().initAfterLaunch(context, new InitOptions() {
            @Override public Context getContext() { return context; }
            @Override public EventLog eventLog() { return null; }
            @Override public boolean isRequestOnlineConfig() { return false; }
            // The lookup uses platform.getName(), such as AdMob or ChartBoost, not the short names
            // found in KINDS. Platforms missing from PLATFORM_CONFIG, and any parse error, give
            // null; every setting is copied as a string.
            @Override public Bundle getPlatformConfig(AdPlatform platform) {
                Bundle bundle = new Bundle();
                try {
                    // org.json's parser accepts the unquoted keys and single-quoted strings of
                    // PLATFORM_CONFIG. The text is parsed again on every call.
                    JSONObject settings = new JSONObject(PLATFORM_CONFIG).optJSONObject(platform.getName());
                    if (settings == null) return null;
                    for (java.util.Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        bundle.putString(key, settings.getString(key));
                    }
                } catch (Exception e) {
                    return null;
                }
                return bundle;
            }
            @Override public String localConfigData() { return config.toString(); }
            // One above the cached version, so the given config is taken instead of the cached
            // one.
            @Override public int localConfigVersion() { return cachedVersion + 1; }
        });
        // The cached config is left as it was, for whatever reads it next.
        cache.setAdConfigJson(cachedConfig);
        cache.setAdConfigVersion(cachedVersion);
    }

    /** Reads the config, then starts the main activity, whose lifecycle reaches the platforms through ADManager. */
    static ActivityController<UnityPlayerActivity> start(JSONArray config) {
        initWith(config);
        // setup runs the activity through create, start and resume; the idle then runs whatever
        // those steps posted.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Makes up to 300 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms of real
     * time, so it covers up to 30 s of looper time. It returns false on timeout rather than
     * failing, which leaves the reporting to the comparisons that follow.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Searches depth first and checks the view itself before its children; the first view found
     * with a click listener is returned, or null if none has one.
     */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View view) {
        // A null view, such as a native view that was never prepared, leads to no click at all.
        View target = view == null ? null : clickable(view);
        if (target != null) {
            target.performClick();
        }
    }

    /** Runs the screen a native interstitial started, if any: shown, tapped, then closed. */
    static void clickAndCloseStartedActivity(Activity activity) throws Exception {
        // The idle comes first so that an activity start posted by the show has been recorded.
        // getNextStartedActivity takes the intent out of the queue, so each started screen is run
        // only once.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            click(shown.get().getWindow().getDecorView());
            // Taking the screen through pause, stop and destroy is what closes it, which leads to
            // the closed event.
            shown.pause().stop().destroy();
        }
    }

    @Test
    public void eachPlatformKindReportsItsEventsToTheListeners() throws Exception {
        // Made before start so that no event from loading is missed.
        Recorder recorder = new Recorder();
        JSONArray config = new JSONArray();
        // A platform's unit ids are nines, each one shorter than the one before, so that each id holds the next ones.
        String id = "";
        for (int i = 0; i < KINDS.length; i++) {
            // Worked example: the first row gets "99999999", each following FB row loses one nine,
            // and the seventh FB row gets "99"; the FBBidding rows then start again at eight
            // nines. No platform has more than seven rows, so no id is ever empty.
            id = i > 0 && KINDS[i][0].equals(KINDS[i - 1][0]) ? id.substring(1) : "99999999";
            config.put(ad(KINDS[i][0], KINDS[i][1], KINDS[i][2], location(KINDS[i]), id, 10));
        }
        final Activity activity = start(config).get();
        final FrameLayout container = new FrameLayout(activity);
        // The container fills the content area (-1 is MATCH_PARENT) and holds the banners and
        // native views that are shown.
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));

        for (String[] kind : KINDS) {
            ADManager.getInstance().loadAd(location(kind));
        }
        // The result is not checked; a location that never loaded shows up later as a line in the
        // mismatch report.
        waitFor(() -> {
            for (String[] kind : KINDS) {
                if (!recorder.of(location(kind)).contains("loaded")) return false;
            }
            return true;
        });

        StringBuilder wrong = new StringBuilder();
        for (String[] kind : KINDS) {
            final String location = location(kind);
            List<AdObject> ads = AdPool.getAds(location);
            // The branch is chosen by the pooled ad's class, not by the row's ad_kind. Any other
            // class falls through to the rewarded-video call, and a location with no ad is not
            // shown at all.
            AdObject ad = ads == null || ads.isEmpty() ? null : ads.get(0);
            if (ad instanceof InterstitialAdObject) {
                ADManager.getInstance().showInterstitial(location);
                clickAndCloseStartedActivity(activity);
            } else if (ad instanceof BannerAd) {
                ADManager.getInstance().showBanner(container, location);
                shadowOf(Looper.getMainLooper()).idle();
                // The banner is clicked through the container's first clickable descendant;
                // removing it afterwards produces the expected closed.
                click(container);
                ADManager.getInstance().removeBanner(location);
            } else if (ad instanceof NativeAdObject) {
                final BaseNativeAdView[] view = new BaseNativeAdView[1];
                ADManager.getInstance().showNativeAd(location, new NativeAdDisplayHelper() {
                    @Override public void onFailed(int errorCode, String errorMessage) { }
                    @Override public Context getContext() { return activity; }
                    @Override public int getViewStyle(AdPlatform platform) { return 0; }
                    // The prepared view is kept so it can be clicked, then removed and destroyed;
                    // destroying it is where closed is expected to come from.
                    @Override public void onViewPrepared(BaseNativeAdView v) { view[0] = v; container.addView(v); }
                });
                shadowOf(Looper.getMainLooper()).idle();
                click(view[0]);
                if (view[0] != null) {
                    container.removeView(view[0]);
                    view[0].destroyAd();
                }
            } else if (ad != null) {
                ADManager.getInstance().showRewardVideoAd(location, null);
            }
            // For example, the FB reward_video row must read exactly "loaded shown rewarded
            // closed"; an extra loaded or a failure word is reported as a mismatch.
            waitFor(() -> recorder.of(location).endsWith("closed"));
            if (!recorder.of(location).equals("loaded " + kind[3])) {
                wrong.append(location).append(": ").append(recorder.of(location)).append('\n');
            }
        }
        assertEquals("", wrong.toString());
    }

    @Test
    public void aFailedLoadLetsTheLocationGoOnToItsNextAd() throws Exception {
        String location = "t8b_fallback";
        // The first six ads get empty ids and are expected to fail, each ahead of the working
        // AdMob ad with id fallback.
        String[] platforms = {"FB", "FBBidding", "ADMOB", "CB", "CMOBI", "APPNEXT"};
        // The serial loader waits long enough for a missing failure report to stop the location.
        JSONArray config = new JSONArray().put(new JSONObject().put("key", "sys_serial_max_wait_time")
                .put("location", location).put("serial_group", "default").put("value", "60000"));
        String[] failing = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            // Priorities run from 90 for FB down to 85 for APPNEXT, all above the fallback's 10,
            // so the working ad comes last in the chain.
            config.put(ad(platforms[i], "interstitial", "interstitial", location, "", 90 - i).put("serial", true));
            failing[i] = "failed:" + platforms[i];
        }
        config.put(ad("ADMOB", "interstitial", "interstitial", location, "fallback", 10).put("serial", true));
        Recorder recorder = new Recorder();
        start(config);

        // No loadAd is called; the wait below expects this show request alone to start loading the
        // location.
        ADManager.getInstance().showInterstitial(location);
        waitFor(() -> recorder.of(location).contains("loaded"));
        // Each empty id failed before the next ad was loaded; the loader may retry a failed one meanwhile.
        String[] beforeLoaded = recorder.of(location).split(" ?loaded")[0].split(" ");
        assertEquals(new TreeSet<>(Arrays.asList(failing)), new TreeSet<>(Arrays.asList(beforeLoaded)));
        assertTrue(ADManager.getInstance().isReady(location));
    }
}
