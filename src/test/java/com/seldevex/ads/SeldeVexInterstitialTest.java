/*
 * Runs the ad library against a local ad server on a free port, with the SDK's https traffic
 * routed to it as a proxy, and with a fixed local ad config of three SeldeVex interstitial units.
 * A listener records every ad callback as a "kind location" string in a thread-safe list. The main
 * test loads one location, shows it twice, and checks the exact order of events as one unit
 * reaches its limit and the location falls back to the next unit. The other test expects an
 * unknown unit to fail loading. waitFor polls with real sleeps because loads finish off the main
 * thread.
 */
package com.seldevex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.seldevex.ads.interstitial.FGInterstitialActivity;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.servers.SeldeVexAdServer;
import unnamed.AdConfigCache;

@RunWith(RobolectricTestRunner.class)
public class SeldeVexInterstitialTest {
    // Two SeldeVex units at one location (the stand-in's sdv-level allows one click, sdv-once one
    // show) and one unit the server does not know.
    private static final String CONFIG = "["
            + "{\"key\":\"ad\",\"location\":\"sdv_level\",\"ad_kind\":\"interstitial\",\"platform\":\"SeldeVex\",\"platform_ad_kind\":\"interstitial\",\"value\":\"sdv-level\",\"priority\":10},"
            + "{\"key\":\"ad\",\"location\":\"sdv_level\",\"ad_kind\":\"interstitial\",\"platform\":\"SeldeVex\",\"platform_ad_kind\":\"interstitial\",\"value\":\"sdv-once\",\"priority\":5},"
            + "{\"key\":\"ad\",\"location\":\"sdv_gone\",\"ad_kind\":\"interstitial\",\"platform\":\"SeldeVex\",\"platform_ad_kind\":\"interstitial\",\"value\":\"sdv-gone\",\"priority\":10}]";

    private final ADManager ads = ADManager.getInstance();
    /**
     * CopyOnWriteArrayList lets SDK threads add events while the test thread streams over the
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AdListener listener = new AdListener() {
        public void onAdLoadFailed(AdPlatform p, AdKind k, String location, int code, String message) { events.add("failed " + location + " " + message); }
        public void onAdLoaded(AdPlatform p, AdKind k, String location) { events.add("loaded " + location); }
        public void onAdDisplayFailed(AdPlatform p, AdKind k, String location, int code, String message) { events.add("display failed " + location); }
        public void onAdDisplayed(AdPlatform p, AdKind k, String location) { events.add("displayed " + location); }
        public void onAdClicked(AdPlatform p, AdKind k, String location) { events.add("clicked " + location); }
        public void onAdClosed(AdPlatform p, AdKind k, String location) { events.add("closed " + location); }
    };
    private Application app;
    private ServerSocket server;

    @Before
    public void startServerAndAdLibrary() throws Exception {
        // Port 0 lets the system choose a free port, and the proxy properties below point the SDK
        // at it.
        server = SeldeVexAdServer.start(0, new File("stubs/data/seldevex"));
        // The SDK asks over https; the stand-in's certificate is trusted through pom.xml.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.getLocalPort());
        app = RuntimeEnvironment.getApplication();
        // The cached config version is reset to 0 before init, below the localConfigVersion of 5
        // that init is given.
        AdConfigCache.getInstance(app).setAdConfigVersion(0);
        ads.initAfterLaunch(app, new InitOptions() {
            public Context getContext() { return app; }
            public EventLog eventLog() { return null; }
            // With no online config requested, CONFIG alone decides the units.
            public boolean isRequestOnlineConfig() { return false; }
            public Bundle getPlatformConfig(AdPlatform platform) { return null; }
            public String localConfigData() { return CONFIG; }
            public int localConfigVersion() { return 5; }
        });
        ads.addAdListener(listener);
        // Runs whatever init posted to the main looper before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() throws Exception {
        // Removing the listener stops callbacks from later test classes landing in this instance's
        // list, and clearing the proxy properties sends other tests' connections direct again.
        ads.removeAdListener(listener);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.close();
    }

    @Test
    public void interstitialLoadsShowsOpensTheLinkAndStopsAtItsLimits() throws Exception {
        ads.loadAd("sdv_level");
        // Both units at sdv_level load, so "loaded sdv_level" must appear twice.
        waitFor(() -> events.stream().filter("loaded sdv_level"::equals).count() == 2);

        FGInterstitialActivity first = show();
        // The image width shows which unit's ad is on screen: 90 for this first show and 60 for
        // the second.
        assertEquals(90, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.inter_main_image)).getDrawable()).getBitmap().getWidth());
        // Clicking the image opens the store link and uses up the one click that sdv-level allows.
        first.findViewById(R.id.inter_main_image).performClick();
        assertEquals("market://details?id=com.example.puzzle", shadowOf(first).getNextStartedActivity().getDataString());
        first.findViewById(R.id.inter_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // sdv-level is clicked out, so the location falls to sdv-once, which allows one show.
        FGInterstitialActivity second = show();
        assertEquals(60, ((BitmapDrawable) ((ImageView) second.findViewById(R.id.inter_main_image)).getDrawable()).getBitmap().getWidth());
        // A back press closes the second ad just as the close button did, so a second "closed"
        // event follows.
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Both units are now spent, so the location reports not ready.
        assertFalse(ads.isReady("sdv_level"));
        // This location's events only: ads of earlier test classes may still reload on their timers.
        assertEquals(Arrays.asList("loaded sdv_level", "loaded sdv_level", "displayed sdv_level", "clicked sdv_level",
                "closed sdv_level", "failed sdv_level LIMIT", "displayed sdv_level", "closed sdv_level"),
                events.stream().filter(e -> e.contains(" sdv_level")).collect(Collectors.toList()));
    }

    @Test
    public void adIdTheServerDoesNotKnowFailsToLoad() throws Exception {
        ads.loadAd("sdv_gone");
        // The failure message carries the error kind reported by the server for the unknown unit.
        waitFor(() -> events.contains("failed sdv_gone SERVER_ERROR"));
        assertFalse(ads.isReady("sdv_gone"));
    }

    private FGInterstitialActivity show() {
        boolean[] result = new boolean[1];
        // The callback writes into a one-element array because a lambda can only capture
        // effectively final locals.
        ads.showInterstitial("sdv_level", r -> result[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0]);
        // The SDK starts it from the platform manager's context, kept from the first init in this
        // JVM, so the start is recorded there; the activity shows the ad the show handed it.
        return Robolectric.buildActivity(FGInterstitialActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 rounds of 25 ms (about 10 s), running the main looper each round so
        // that posted callbacks are delivered.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // This last check runs after one final idle, so a timeout shows up as this assertion
        // failing.
        assertTrue(done.getAsBoolean());
    }
}
