package unnamed;

import com.brinedor.adlib.model.AdObject;

public class LeadBoltInterstitialHandler extends InterstitialTask {

    private LeadBoltAdListener owner;

    public LeadBoltInterstitialHandler(AdObject adObject, LeadBoltAdListener owner) {
        // Built from the manager with the fixed id "inapp"; the ad object is attached afterwards
        // by addAd.
        super(adObject.getManager(), "inapp");
        addAd(adObject);
        this.owner = owner;
    }

    @Override
    protected boolean doShow(AdObject adObject) {
        return false;
    }

    @Override
    protected void loadAd(AdObject adObject) {

    }

    @Override
    public void init() {
        super.init();

    }
}
