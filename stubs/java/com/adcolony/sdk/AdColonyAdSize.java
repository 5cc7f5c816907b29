// Stand-in for the AdColony SDK (not served by any registry): only the members this project calls.
package com.adcolony.sdk;

public class AdColonyAdSize {

    public static final AdColonyAdSize MEDIUM_RECTANGLE = new AdColonyAdSize(300, 250);

    public AdColonyAdSize(int width, int height) {
    }
}
