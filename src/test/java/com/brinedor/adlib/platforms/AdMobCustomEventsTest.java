/*
 * Each AdMob custom event class is made by reflection from its name and driven through the
 * mediation calls: a request with a Heard listener, a wait for an answer, a show, then a wait for
 * the close. Heard turns every listener callback into one word, and the resulting space-separated
 * string is compared with the expected sequence. The app is started first through
 * PlatformAdKindsTest's helpers, with that class's sandbox, because two of the events need
 * Chartboost and ironSource running. Besides the loop over the interstitial table, single tests
 * cover showing from within the load callback, destroying from within the close callback, and the
 * Facebook rewarded adapter, both with and without a placement.
 */
package com.brinedor.adlib.platforms;

import static com.brinedor.adlib.platforms.PlatformAdKindsTest.ad;
import static com.brinedor.adlib.platforms.PlatformAdKindsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.fendedex.game.wordguess.UnityPlayerActivity;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The AdMob custom events, each run as AdMob mediation runs it: made from its class name, asked for an ad with a
 * listener, then shown; what reaches the listener is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PlatformAdKindsTest.OWN_SANDBOX)
public class AdMobCustomEventsTest {

    /** custom event class, server parameter, what reaches the mediation listener */
    static final String[][] INTERSTITIALS = {
            {"AdmobCustomEvent", "admob-unit", "loaded opened closed"},
            {"FacebookCustomEvent", "fb-placement", "loaded opened closed"},
            {"ApplovinCustomEvent", "applovin-zone", "loaded opened closed"},
            {"AppnextCustomEvent", "appnext-placement", "loaded opened closed"},
            {"ChartboostCustomEvent", "cb-location", "loaded opened closed"},
            {"IronSrcCustomEvent", "ironsrc", "loaded opened closed"},
            {"FbNativeInterstitialCustomEvent", "fb-native", "loaded opened clicked left closed"},
    };

    /**
     * Implements both listener interfaces so that one recorder serves the interstitial events and
     * the rewarded adapter; the overloads for the same event record the same word.
     */
    static class Heard implements CustomEventInterstitialListener, MediationRewardedVideoAdListener {
        final StringBuilder events = new StringBuilder();

        void add(String event) {
            // The space goes only between words, so the string never starts with a space and
            // equals the table's text exactly, for example "loaded opened closed".
            events.append(events.length() == 0 ? "" : " ").append(event);
        }

        @Override public void onAdLoaded() { add("loaded"); }
        @Override public void onAdFailedToLoad(int errorCode) { add("failed"); }
        @Override public void onAdOpened() { add("opened"); }
        @Override public void onAdClicked() { add("clicked"); }
        @Override public void onAdClosed() { add("closed"); }
        @Override public void onAdLeftApplication() { add("left"); }
        @Override public void onInitializationSucceeded(MediationRewardedVideoAdAdapter a) { add("initialized"); }
        @Override public void onInitializationFailed(MediationRewardedVideoAdAdapter a, int errorCode) { add("init_failed"); }
        @Override public void onAdLoaded(MediationRewardedVideoAdAdapter a) { add("loaded"); }
        @Override public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int errorCode) { add("failed"); }
        @Override public void onAdOpened(MediationRewardedVideoAdAdapter a) { add("opened"); }
        @Override public void onVideoStarted(MediationRewardedVideoAdAdapter a) { add("started"); }
        @Override public void onAdClosed(MediationRewardedVideoAdAdapter a) { add("closed"); }
        @Override public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem reward) { add("rewarded"); }
        @Override public void onAdClicked(MediationRewardedVideoAdAdapter a) { add("clicked"); }
    }

    static Object create(String name) throws Exception {
        // Names resolve under the admob.custom package; a missing class or constructor throws and
        // fails the test.
        return Class.forName("com.brinedor.adlib.platforms.admob.custom." + name).getDeclaredConstructor().newInstance();
    }

    /** The app's ad library has started Chartboost and ironSource, whose events two of the custom events hook into. */
    static ActivityController<UnityPlayerActivity> startApp() throws Exception {
        // Both ads share the location t8b_custom; the value field carries the app ids cb-app and
        // ironsrc-app.
        return PlatformAdKindsTest.start(new JSONArray()
                .put(ad("CB", "interstitial", "interstitial", "t8b_custom", "cb-app", 10))
                .put(ad("IronSrc", "interstitial", "interstitial", "t8b_custom", "ironsrc-app", 10)));
    }

    @Test
    public void eachCustomEventLoadsAndShowsAnInterstitialForMediation() throws Exception {
        Activity activity = startApp().get();
        // Mismatches are gathered over all rows and asserted once, so one run reports every custom
        // event that behaved differently.
        StringBuilder wrong = new StringBuilder();
        for (String[] row : INTERSTITIALS) {
            Heard heard = new Heard();
            CustomEventInterstitial event = (CustomEventInterstitial) create(row[0]);
            // row[1] is passed as the server parameter, and an empty Bundle as the extras.
            event.requestInterstitialAd(activity, heard, row[1], () -> 0, new Bundle());
            // Any first word ends the wait, whether loaded or failed.
            waitFor(() -> heard.events.length() > 0);
            // The app shows a loaded ad a little later, as mediation's host does.
            Thread.sleep(100);
            event.showInterstitial();
            // For a native interstitial the started screen is clicked and closed, which is where
            // the clicked and left words in the FbNativeInterstitialCustomEvent row come from; for
            // the others no activity is found and nothing happens.
            PlatformAdKindsTest.clickAndCloseStartedActivity(activity);
            waitFor(() -> heard.events.toString().endsWith("closed"));
            // Destroyed only after closed has been heard, so destroying cannot cut off the close
            // report.
            event.onDestroy();
            if (!heard.events.toString().equals(row[2])) {
                wrong.append(row[0]).append(": ").append(heard.events).append('\n');
            }
        }
        assertEquals("", wrong.toString());
    }

    @Test
    public void facebookNativeInterstitialShowsWhenShownAsSoonAsItIsLoaded() throws Exception {
        Activity activity = startApp().get();
        // Declared final so the anonymous listener below can show it.
        final CustomEventInterstitial event = (CustomEventInterstitial) create("FbNativeInterstitialCustomEvent");
        Heard heard = new Heard() {
            @Override public void onAdLoaded() {
                super.onAdLoaded();
                // The show happens inside the load callback itself, before requestInterstitialAd's
                // own load handling has necessarily finished.
                event.showInterstitial();
            }
        };
        event.requestInterstitialAd(activity, heard, "fb-native", () -> 0, new Bundle());
        waitFor(() -> heard.events.length() > 0);
        // No separate showInterstitial call is made here; the only show is the one from the load
        // callback.
        PlatformAdKindsTest.clickAndCloseStartedActivity(activity);
        waitFor(() -> heard.events.toString().endsWith("closed"));
        event.onDestroy();
        assertEquals("loaded opened clicked left closed", heard.events.toString());
    }

    @Test
    public void ironSourceEventDestroyedWhenItsInterstitialClosesReportsTheClose() throws Exception {
        Activity activity = startApp().get();
        final CustomEventInterstitial event = (CustomEventInterstitial) create("IronSrcCustomEvent");
        // A host that is done with the event once its ad has closed destroys it there.
        Heard heard = new Heard() {
            @Override public void onAdClosed() {
                super.onAdClosed();
                // Destroying inside the callback must not lose or repeat the close: the assertion
                // expects closed exactly once, as the last word.
                event.onDestroy();
            }
        };
        event.requestInterstitialAd(activity, heard, "ironsrc", () -> 0, new Bundle());
        waitFor(() -> heard.events.length() > 0);
        event.showInterstitial();
        waitFor(() -> heard.events.toString().endsWith("closed"));
        assertEquals("loaded opened closed", heard.events.toString());
    }

    @Test
    public void facebookRewardEventLoadsAndShowsARewardedVideoForMediation() throws Exception {
        Activity activity = startApp().get();
        Heard heard = new Heard();
        MediationRewardedVideoAdAdapter adapter = (MediationRewardedVideoAdAdapter) create("FbRewardCustomEvent");
        Bundle server = new Bundle();
        // The placement is passed under the key "parameter", and the same Bundle goes to both
        // initialize and loadAd.
        server.putString("parameter", "fb-reward");
        adapter.initialize(activity, () -> 0, "user", heard, server, new Bundle());
        adapter.loadAd(() -> 0, server, new Bundle());
        // The wait is for loaded at the end because initialized comes first.
        waitFor(() -> heard.events.toString().endsWith("loaded"));
        adapter.showVideo();
        waitFor(() -> heard.events.toString().contains("closed"));
        adapter.onDestroy();
        // startsWith allows words after closed; the first argument puts the actual sequence in the
        // failure message.
        assertTrue(heard.events.toString(), heard.events.toString().startsWith("initialized loaded opened started rewarded closed"));
    }

    @Test
    public void facebookRewardEventWithoutPlacementReportsItsInitializationFailed() throws Exception {
        Heard heard = new Heard();
        MediationRewardedVideoAdAdapter adapter = (MediationRewardedVideoAdAdapter) create("FbRewardCustomEvent");
        // With an empty server Bundle there is no placement, and the failure is expected right
        // away, with no wait, using only the application context.
        adapter.initialize(RuntimeEnvironment.getApplication(), () -> 0, "user", heard, new Bundle(), new Bundle());
        assertEquals("init_failed", heard.events.toString());
    }
}
