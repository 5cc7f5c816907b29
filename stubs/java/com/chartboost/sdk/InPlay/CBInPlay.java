// Stand-in for the Chartboost SDK (not served by any registry): only the members this project calls.
package com.chartboost.sdk.InPlay;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashMap;
import java.util.Map;

// An in-play test ad: an app name and a blank icon, cached per location.
public class CBInPlay {

    private static final Map<String, CBInPlay> cache = new HashMap<>();

    public static void cacheInPlay(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ChartboostDelegate delegate = (ChartboostDelegate) Chartboost.getDelegate();
            if (TextUtils.isEmpty(location)) {
                if (delegate != null) delegate.didFailToLoadInPlay(location, CBImpressionError.NO_AD_FOUND);
            } else {
                cache.put(location, new CBInPlay());
                if (delegate != null) delegate.didCacheInPlay(location);
            }
        });
    }

    public static boolean hasInPlay(String location) {
        return cache.containsKey(location);
    }

    public static CBInPlay getInPlay(String location) {
        return cache.get(location);
    }

    public String getAppName() {
        return "Test ad";
    }

    public Bitmap getAppIcon() {
        return Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    }

    // No store to open.
    public void click() {
    }
}
