// Stand-in for the CloudTech (CloudMobi) ad SDK (not served by any registry): only the members this project calls.
package com.cloudtech.ads.core;

public enum CTImageRatioType {
    RATIO_19_TO_10
}
