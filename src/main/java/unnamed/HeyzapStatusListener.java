/*
 * Base Heyzap status listener bound to one placement tag, which HeyzapListenerDelegate uses to
 * route events. The audio callbacks do nothing by default.
 */
package unnamed;

import com.heyzap.sdk.ads.HeyzapAds;

public abstract class HeyzapStatusListener implements HeyzapAds.OnStatusListener
{
    private String tag = "";

    public String getTag()
    {
        return tag;
    }

    public HeyzapStatusListener(String tag)
    {
        this.tag = tag;
    }

    @Override
    public void onAudioFinished() {

    }

    @Override
    public void onAudioStarted() {

    }
}
