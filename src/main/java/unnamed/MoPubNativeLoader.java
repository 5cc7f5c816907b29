/*
 * Loads MoPub native ads for the provider's id and turns each one into a MoPubNativeAd proxy. The
 * first loadAd builds the MoPubNative client with a view binder for the bundled layout, and later
 * requests reuse that client. Results come back to this object as the network listener. A failure
 * is reported with the error's ordinal. A loaded ad is handed to a background task that installs a
 * click listener, downloads the icon and main image synchronously, and passes the finished proxy
 * to attachProxy.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MoPubNativeLoader extends NativeAdProvider implements MoPubNative.MoPubNativeNetworkListener {

    private MoPubNative moPubNative;

    public MoPubNativeLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    protected void loadAd(AdObject adObject) {
        try {
            // The client and its renderer are created once; later loads only call makeRequest on
            // the same client.
            if (moPubNative == null) {
                moPubNative = new MoPubNative(getPlatformManager().getContext(), getId(), this);
                // Each id binds one ad field to a view; these ids must exist in
                // mopub_native_ad_layout, the layout that MoPubNativeAd.getDefaultView inflates.
                ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_native_ad_layout)
                        .titleId(R.id.mopub_ad_title)
                        .textId(R.id.mopub_ad_content)
                        .mainImageId(R.id.mopub_ad_image)
                        .iconImageId(R.id.mopub_ad_icon)
                        .callToActionId(R.id.mopub_ad_action)
                        .privacyInformationIconImageId(R.id.mopub_ad_tag)
                        .build();
                MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

                // The renderer uses the binder above when the proxy renders its views.
                moPubNative.registerAdRenderer(staticNativeAdRenderer);

            }

            moPubNative.makeRequest();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable, including one from creating the client, is reported as load failure
            // code 999.
            onLoadFailed(999, e.getMessage());
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // The enum ordinal serves as the numeric code and its name as the message.
        onLoadFailed(errorCode.ordinal(), errorCode.toString());
    }

    @Override
    public void onNativeLoad(final NativeAd nativeAd) {
        // Images are loaded synchronously, so the proxy is built off the calling thread.
        AdListenerDispatcher.runInBackground(new AdListenerDispatcher.ParamRunnable(nativeAd) {
            @Override
            public void run(Object param) {
                // The ad travels as the ParamRunnable parameter and is cast back to NativeAd here.
                onNativeReady((NativeAd) param);
            }

            public void onNativeReady(final NativeAd nativeAd) {
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {

                    }

                    @Override
                    public void onClick(View view) {
                        // Clicks before a proxy view is attached go to the provider's onClicked;
                        // MoPubNativeAd.attachView installs its own listener later.
                        onClicked(adObject);
                    }
                });

                // A base ad that is not a StaticNativeAd makes this cast throw on the background
                // thread.
                StaticNativeAd nativeAdBase = (StaticNativeAd)nativeAd.getBaseNativeAd();

                // Each image load blocks the background thread until it finishes, so the icon
                // comes before the cover.
                Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(nativeAdBase.getIconImageUrl());
                Bitmap coverBitmap = ImageLoader.getInstance().loadImageSync(nativeAdBase.getMainImageUrl());

                // The proxy is built only after both downloads have finished.
                attachProxy(new MoPubNativeAd(adObject, nativeAd, iconBitmap, coverBitmap));
            }
        });
    }

}
