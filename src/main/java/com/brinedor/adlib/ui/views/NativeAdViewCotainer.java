/*
 * A BaseNativeAdView whose displayNativeAd does nothing, so a proxy passed to it fills no views.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brinedor.adlib.nativead.NativeAdProxy;

public class NativeAdViewCotainer extends BaseNativeAdView {


    public NativeAdViewCotainer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void displayNativeAd(NativeAdProxy proxy) {

    }
}
