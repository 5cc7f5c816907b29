/*
 * Loads AdMob native ads and hands each result to the provider as a proxy. buildAdLoader runs once
 * from the constructor. It registers listeners for the app-install and content formats according
 * to the flags, applies muted-start video options, and sets a listener that reports failures and
 * reports opens as clicks. loadAd posts each request to the UI thread. Each loaded ad is wrapped
 * as an AdMobAppInstallAd or AdMobContentAd and passed to attachProxy.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * admob原生广告加载实现
 */
@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class AdMobNativeAdLoader extends NativeAdProvider {

    // Built once in the constructor and reused for every loadAd call.
    private AdLoader adLoader;
    // The three flags are read only in buildAdLoader during construction, so changing them
    // afterward does not affect the built loader.
    private boolean appInstallEnabled = true;//是否允许加载AppInstall广告
    private boolean contentEnabled = true;//是否允许加载内容广告
    private boolean startMuted = true;//是否静音播放视频广告

    /**
     * 构造器
     */
    public AdMobNativeAdLoader(AdObject adObject) {
        super(adObject);

        // Field initializers have already run at this point, so every flag holds its default of
        // true.
        buildAdLoader();
    }

    /**
     * 创建AdLoader
     */
    private void buildAdLoader() {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(getPlatformManager().getContext(), getId());

        if (appInstallEnabled) {
            adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    // Each app-install ad becomes its own proxy bound to this provider's ad
                    // object.
                    AdMobAppInstallAd adMobAppInstallAd = new AdMobAppInstallAd(adObject, nativeAppInstallAd);
                    attachProxy(adMobAppInstallAd);
                }
            });
        }

        if (contentEnabled) {
            adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    // Each content ad becomes its own proxy bound to this provider's ad object.
                    AdMobContentAd adMobContentAd = new AdMobContentAd(adObject, nativeContentAd);
                    attachProxy(adMobContentAd);
                }
            });
        }

        // Set options for video ads
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(startMuted)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoaderBuilder.withNativeAdOptions(adOptions);

        // The listener is set last, after the format listeners and options, and build freezes the
        // configuration.
        adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric code is passed on with the text that parseErrorCode derives from it.
                onLoadFailed(errorCode, AdMobPlatformManager.parseErrorCode(errorCode));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened native ad is reported through onClicked. No opened
                // notification is sent from here.
                onClicked(adObject);
            }
        })
                .build();
    }

    /**
     * 加载广告实现
     *
     * @param adObject 广告对象
     */
    @Override
    protected void loadAd(AdObject adObject) {
        AdListenerDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable while requesting, not just an Exception, is reported as a load
                    // failure with code 999.
                    adLoader.loadAd(AdMobPlatformManager.makeAdRequest(getPlatformManager().getContext(), null));
                } catch (Throwable e) {
                    e.printStackTrace();
                    onLoadFailed(999, e.getMessage());
                }
            }
        });
    }


}
