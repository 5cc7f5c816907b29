// Stand-in for the CloudTech (CloudMobi) ad SDK (not served by any registry): only the members this project calls.
package com.cloudtech.ads.config;

public class Const {

    public static String getVersionNumber() {
        return "stand-in";
    }
}
