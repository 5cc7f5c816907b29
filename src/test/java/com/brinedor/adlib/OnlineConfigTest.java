/*
 * The tests check how the library takes in, or rejects, a config fetched online for a user type.
 * Before each test, a local HTTP server is started over the files in stubs/data/adconfig, and the
 * JVM's HTTP proxy properties are pointed at it, so the library's plain HTTP requests reach that
 * server. The library is then initialised from the bundled config at version 5. Each test requests
 * a user type's config and polls the main looper until the result shows in the config cache or in
 * the log, then checks the cached config, its version, the test mode and the ad group.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.CommUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.servers.AdConfigServer;
import unnamed.AdConfigCache;
import unnamed.AdPool;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private final ADManager ads = ADManager.getInstance();
    private Application app;
    private AdConfigCache cache;
    private HttpServer server;

    @Before
    public void startServerAndAdLibrary() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = AdConfigServer.start(0, new File("stubs/data/adconfig"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        cache = AdConfigCache.getInstance(app);
        // As on a first start: the bundled config, the default user type, no test mode.
        cache.setAdConfigVersion(0);
        ads.setUserType("Default");
        ads.setTestMode(false);
        ads.initAfterLaunch(app, new InitOptions() {
            public Context getContext() { return app; }
            public EventLog eventLog() { return null; }
            // No fetch is made during init, so the only request in each test is the one it makes
            // itself.
            public boolean isRequestOnlineConfig() { return false; }
            public Bundle getPlatformConfig(AdPlatform platform) { return null; }
            public String localConfigData() { return CommUtil.readAssetsFile(app.getAssets(), "config.json"); }
            public int localConfigVersion() { return 5; }
        });
        // Runs init's posted main-thread work before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        // Clearing the properties keeps later tests in the same JVM from sending requests to a
        // server that has been stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void newUserTypeConfigBringsItsLocationsTestModeGroupAndPlatformSettings() throws Exception {
        ads.requestNewUserTypeConfig("Paid");
        // The paid AdMob app id appearing in the cache marks the Paid config as applied; only
        // after that are the location, version, test mode and group checked.
        waitFor(() -> cache.getPlatformBundle(AdPlatform.admob) != null
                && "admob-app-paid".equals(cache.getPlatformBundle(AdPlatform.admob).getString("AdmobAppId")));

        ads.loadAd("level_end");
        waitFor(() -> ads.isReady("level_end"));
        assertFalse(ads.isReady("HomeBanner"));
        assertEquals(6, cache.getAdConfigVersion());
        assertTrue(ads.isTestMode());
        assertEquals("paid_b", ads.getAdGroupName());
    }

    @Test
    public void answerWithBadCodeAndNoDataKeepsTheConfigAndIsLogged() throws Exception {
        String json = cache.getAdConfigJson();
        String group = ads.getAdGroupName();

        // The wait watches Robolectric's captured log for the request error; the assertions then
        // show that every cached value is still as it was before the request.
        ads.requestNewUserTypeConfig("Unknown");
        waitFor(() -> ShadowLog.getLogsForTag("DefaultEventLog").stream()
                .anyMatch(log -> log.msg.contains("AD Config Request Error")));

        assertEquals(json, cache.getAdConfigJson());
        assertEquals(5, cache.getAdConfigVersion());
        assertEquals(group, ads.getAdGroupName());
        assertFalse(ads.isTestMode());
        assertFalse(AdPool.getAds("HomeBanner").isEmpty());
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms each time (about 10 s in
     * all). A last idle and assert turn a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
