/*
 * Shows a Facebook native ad as a full-screen interstitial with one of several close buttons
 * revealed at random. The base activity calls displayAdView, which runs configUI and binds the
 * ad's text, icon, media and AdChoices to the layout; any non-Facebook ad finishes at once.
 * configUI reads the ad's "ui_style" JSON and uses a random draw to keep the defaults, to set a
 * longer close delay with a visible countdown, or to set closeBtnIndex to 3. closeBtnIndex is
 * shared by chooseCloseBtn and onBackPressed, and back stays blocked until it is set.
 */
package com.fendedex.game.wordguess.ads;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.mellavik.go.wordseek.us.R;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WFbInterstitialNativeActivity extends BaseInterstitialActivity {
    private TextView textViewCountDown;

    /**
     * Three alternative close buttons in the layout; chooseCloseBtn picks which one becomes
     * visible.
     */
    private int[] closeViewId = new int[]{R.id.btn_close1, R.id.btn_close2, R.id.btn_close3};
    /**
     * -1 means no button has been chosen yet; onBackPressed ignores back while it holds this
     * value.
     */
    private int closeBtnIndex = -1;

    /**
     * Wait before a close button is picked. configUI resets it to 10 and may replace it with
     * "close_delay" from the config.
     */
    private long closeDelay = 10; // 单位 毫秒

    /**
     * On the first call with index -1, schedules a random pick after closeDelay and then calls
     * itself to reveal that button. If configUI has already set an index, the button is revealed
     * immediately.
     */
    private void chooseCloseBtn() {
        if (closeBtnIndex == -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Random random = new Random(System.currentTimeMillis());
                    // A fresh Random seeded from the clock draws one of the three button
                    // positions.
                    closeBtnIndex = Math.abs(random.nextInt()) % 3;
                    chooseCloseBtn();
                }
            }, closeDelay);
        } else {
            try {
                // Any failure is printed and swallowed, which leaves no close button visible.
                findViewById(closeViewId[closeBtnIndex]).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void configUI() {
        int downCount = 0;
        closeDelay = 10;
        try {
            JSONObject jsonObject = getAdObject().getExtensionJson().getJSONObject("ui_style");
            if (isCurrentVersionEnabled(jsonObject.getJSONArray("enable_versions"))) {
                // Example: with no_close_probability 0.2 and delay_close_probability 0.3, draws
                // below 0.2 set index 3, draws from 0.2 up to 0.5 read down_count and close_delay,
                // and higher draws keep no countdown and the 10 ms delay.
                double prob = Math.random();
                double noCloseThreshold = jsonObject.getDouble("no_close_probability");
                double delayCloseThreshold = noCloseThreshold + jsonObject.getDouble("delay_close_probability");

                if (prob < noCloseThreshold) {
                    closeBtnIndex = 3;
                } else if (prob < delayCloseThreshold) {

                    downCount = jsonObject.getInt("down_count");
                    closeDelay = jsonObject.getLong("close_delay");
                }
            }
        } catch (Exception e) {
            // A missing key keeps whatever was assigned before it. For example, if down_count is
            // read but close_delay is missing, the countdown runs while the delay stays 10.
            e.printStackTrace();
        }
        // Both calls run whether or not the config could be read.
        chooseCloseBtn();
        countDown(downCount);
    }

    /**
     * Shows the number, then calls itself a second later with one less; from 3 it shows "3", "2",
     * "1" and then hides the view at 0. It does nothing when the layout has no countdown view.
     */
    private void countDown(int count) {
        if (textViewCountDown != null) {
            if (count == 0) {
                textViewCountDown.setVisibility(View.GONE);
            } else {
                textViewCountDown.setText("" + count);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countDown(count - 1);
                    }
                }, 1000);
            }
        }
    }

    /**
     * True only if the array holds exactly "1.0.1"; a null array or a read error gives false.
     */
    public static boolean isCurrentVersionEnabled(JSONArray verArray) {
        if (verArray != null) {
            try {
                for (int index = 0; index < verArray.length(); index++) {
                    String version = verArray.getString(index);
                    if ("1.0.1".equals(version)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Each animation starts the other when it ends, so the breathing loop never stops on its own.
     */
    public static void startBreathAnimation(View view) {
        if (view == null) {
            return;
        }
        Animation animationIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.a_breath_in);
        Animation animationOut = AnimationUtils.loadAnimation(view.getContext(), R.anim.a_breath_out);

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animationIn);

    }


    @Override
    public void displayAdView(NativeAdProxy adData, int actionButtonType) {
        // Looked up before configUI so that countDown finds the view.
        textViewCountDown = (TextView) findViewById(R.id.close_time);

        configUI();

        if (adData.getAdPlatform() == AdPlatform.fb) {
            NativeAd ad = (NativeAd) adData.getNativeAd();

            // Clears any earlier binding of this ad before its views are registered again.
            ad.unregisterView();

            // Create native UI using the ad metadata.
            View adView = findViewById(com.alsarix.adlibrary.R.id.ad_view);
            ImageView nativeAdIcon = (ImageView) findViewById(com.alsarix.adlibrary.R.id.ad_icon);
            TextView nativeAdTitle = (TextView) findViewById(com.alsarix.adlibrary.R.id.ad_title);
            MediaView nativeAdMedia = (MediaView) findViewById(com.alsarix.adlibrary.R.id.ad_image);
            TextView nativeAdBody = (TextView) findViewById(com.alsarix.adlibrary.R.id.ad_content);
            TextView nativeAdCallToAction = (TextView) findViewById(com.alsarix.adlibrary.R.id.ad_action);

            // Set the Text.
            nativeAdTitle.setText(ad.getAdTitle());
            nativeAdBody.setText(ad.getAdBody());
            nativeAdCallToAction.setText(ad.getAdCallToAction());

            // Download and display the ad icon.
            NativeAd.Image adIcon = ad.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

            // Download and display the cover image.
            nativeAdMedia.setNativeAd(ad);

            LinearLayout adChoicesContainer = (LinearLayout) findViewById(com.alsarix.adlibrary.R.id.ad_choices_container);
            // A new AdChoices view is added to the container on each call.
            AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
            adChoicesContainer.addView(adChoicesView);

            // Register the media, icon and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdCallToAction);
            // Only the media, icon and call-to-action views respond to clicks; registration goes
            // through the library proxy.
            adData.registerViewForInteraction(adView, clickableViews);
            // Action button type 1 adds the breathing animation to the call-to-action.
            if (actionButtonType == 1) {
                startBreathAnimation(nativeAdCallToAction);
            }


        } else {
            // configUI has already started its timers by the time a non-Facebook ad closes the
            // activity here.
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wfb_interstitial_native;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until an index is set, which covers the whole close delay.
        if (closeBtnIndex > -1) {
            super.onBackPressed();
        }
    }

    /**
     * Closes the interstitial straight away without checking which button was pressed.
     */
    public void onClose(View v) {
        finish();
    }
}
