package com.brinedor.adlib.platforms;

import static com.brinedor.adlib.platforms.PlatformAdKindsTest.ad;
import static com.brinedor.adlib.platforms.PlatformAdKindsTest.start;
import static com.brinedor.adlib.platforms.PlatformAdKindsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.fendedex.game.wordguess.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.RewardListenerDispatcher;

/**
 * Platform paths the kinds table does not take: a MoPub ad shown in the app's own view, an Amazon banner loaded
 * with no activity, an AppLovin interstitial without a zone, an AdColony reward whose listener registers another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PlatformAdKindsTest.OWN_SANDBOX)
public class PlatformSlipsTest {

    @Test
    public void moPubAdInTheAppsOwnViewReportsItsClick() throws Exception {
        String location = "t8b_mopub_own_view";
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        final View view = new View(start(new JSONArray()
                .put(ad("MOPUB", "native_ad", "native_ad", location, "mopub-unit", 10))).get());
        ADManager.getInstance().loadNativeAd(location, new NativeAdLoadListener() {
            @Override public void onFailed(int errorCode, String errorMessage) { }
            @Override public boolean onLoaded(NativeAdProxy proxy) {
                proxy.registerViewForInteraction(view);
                return true;
            }
        });
        waitFor(() -> view.hasOnClickListeners());
        view.performClick();
        assertEquals("loaded shown clicked", recorder.of(location));
    }

    @Test
    public void amazonBannerLoadWithNoActivityFails() throws Exception {
        String location = "t8b_amazon_no_activity";
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        start(new JSONArray().put(ad("AMAZON", "banner", "banner", location, "amazon-unit", 10))).pause().stop().destroy();
        ADManager.getInstance().loadAd(location);
        waitFor(() -> !recorder.of(location).isEmpty());
        // The app's screen comes back, for the platforms that wait for one in the tests that follow.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("failed:AMAZON", recorder.of(location));
    }

    @Test
    public void appLovinInterstitialWithoutZoneReportsItsShow() throws Exception {
        String location = "t8b_applovin_no_zone";
        PlatformAdKindsTest.Recorder recorder = new PlatformAdKindsTest.Recorder();
        start(new JSONArray().put(ad("AppLovin", "interstitial", "interstitial", location, "", 10)));
        ADManager.getInstance().loadAd(location);
        waitFor(() -> recorder.of(location).contains("loaded"));
        ADManager.getInstance().showInterstitial(location);
        waitFor(() -> recorder.of(location).endsWith("closed"));
        assertEquals("loaded shown closed", recorder.of(location));
    }

    @Test
    public void adColonyRewardReachesEveryListenerWhenOneRegistersAnother() throws Exception {
        final RewardListenerDispatcher dispatcher = new RewardListenerDispatcher();
        final List<String> heard = new ArrayList<>();
        dispatcher.addListener(new AdColonyRewardListener() {
            @Override public void onReward(AdColonyReward reward) {
                heard.add("first");
                dispatcher.addListener(r -> heard.add("added"));
            }
        });
        dispatcher.addListener(r -> heard.add("second"));
        // The SDK makes the reward; its constructor is not public.
        Constructor<AdColonyReward> reward = AdColonyReward.class.getDeclaredConstructor(String.class);
        reward.setAccessible(true);
        dispatcher.onReward(reward.newInstance("ac-zone"));
        assertEquals("[first, second]", heard.toString());
    }
}
