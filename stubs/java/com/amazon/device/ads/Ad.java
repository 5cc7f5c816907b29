// Stand-in for the Amazon Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.amazon.device.ads;

public interface Ad {
}
