/*
 * Covers start-up: the state left after onAppCreate, reading a local config into AdPool with init
 * or initAsync, and the choice between cached and local config in initAfterLaunch. It also covers
 * ads that are made only once an activity exists, and the start-up ad. Pool contents are checked
 * directly with AdPool.getAds, which these tests expect to be null for a location not in the pool.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinedor.adlib.platforms.AdPlatform;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdPool;

/** Start-up jobs: onAppCreate, init, initAsync, initAfterLaunch, isInited, the start-up ad. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerStartTest extends AdLibTestBase {

    @Test
    public void onAppCreateFromTheApplicationSetsUpTheLibrary() throws Exception {
        assertNotNull(ads.getApplicationContext());
        assertTrue(ImageLoader.getInstance().isInited());
        // The dispatcher's handler exists: a call from another thread is run on the main thread.
        List<Boolean> result = new ArrayList<>();
        Thread t = new Thread(() -> ads.showInterstitial("st_none", result::add));
        t.start();
        t.join();
        // The result from the other thread appears only after the main looper runs, so the test
        // waits for it. st_none is not configured, so the result is false.
        waitUntil(() -> !result.isEmpty());
        assertFalse(result.get(0));
    }

    @Test
    public void initAndInitAsyncReadTheLocalConfigIntoThePool() {
        AdPool.clear();
        assertFalse(ads.isInited());
        // The local version is one above the cached one, so the local config is read at once and
        // the location can load.
        ads.init(app(), options(json(ad("st_init", "interstitial", "ADMOB", "interstitial", "st_init", 10)),
                cache().getAdConfigVersion() + 1));
        assertTrue(ads.isInited());
        ads.loadAd("st_init");
        waitReady("st_init");

        AdPool.clear();
        ads.initAsync(app(), options(json(ad("st_async", "interstitial", "ADMOB", "interstitial", "st_async", 10)),
                cache().getAdConfigVersion() + 1));
        // initAsync fills the pool later, so the test waits for the location to appear.
        waitUntil(() -> AdPool.getAds("st_async") != null);
        assertTrue(ads.isInited());
    }

    @Test
    public void configComesFromCacheUnlessTheLocalVersionIsNewer() {
        init(ad("st_cached", "interstitial", "ADMOB", "interstitial", "st_cached", 10));
        int version = cache().getAdConfigVersion();

        // With the same version as the cache, the cached config stays and the local one is
        // ignored.
        ads.initAfterLaunch(app(), options(json(ad("st_same", "interstitial", "ADMOB", "interstitial", "st_same", 10)), version));
        assertNotNull(AdPool.getAds("st_cached"));
        assertNull(AdPool.getAds("st_same"));

        // A local version one newer replaces the pool and raises the cached version to match.
        ads.initAfterLaunch(app(), options(json(ad("st_newer", "interstitial", "ADMOB", "interstitial", "st_newer", 10)), version + 1));
        assertNull(AdPool.getAds("st_cached"));
        assertNotNull(AdPool.getAds("st_newer"));
        assertEquals(version + 1, cache().getAdConfigVersion());
    }

    @Test
    public void adsThatWaitForAnActivityAreMadeOnceWhenOneIsCreated() {
        // Destroying the test activity leaves no activity, so the Unity reward video is not made
        // during init.
        ads.onDestroy(activity);
        init(ad("st_wait", "reward_video", "Unity", "reward_video", "st_wait", 10));
        assertNull(AdPool.getAds("st_wait"));

        ads.onCreate(Robolectric.buildActivity(Activity.class).get());
        ads.onCreate(Robolectric.buildActivity(Activity.class).get());
        // The first created activity makes the waiting ad, and the second adds no copy, leaving
        // one.
        assertEquals(1, AdPool.getAds("st_wait").size());
    }

    @Test
    public void startupAdIsShownAtAppLaunchEvenAfterTheConfigIsReadAgain() {
        init(ad("st_other", "interstitial", "ADMOB", "interstitial", "st_other", 10));
        ads.initStartupAD(AdPlatform.admob, "st_launch_unit", 10);
        // The start-up ad is reported under the location AppLaunch.
        waitUntil(() -> events.has("loaded:interstitial:AppLaunch"));
        // Reading the config again must not drop the loaded start-up ad, which still displays and
        // closes below.
        init(ad("st_other", "interstitial", "ADMOB", "interstitial", "st_other", 10));

        ads.showStartupAD();
        idle();
        assertTrue(events.has("displayed:interstitial:AppLaunch:AdMob"));
        assertTrue(events.has("closed:interstitial:AppLaunch"));
    }
}
