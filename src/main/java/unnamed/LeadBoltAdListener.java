package unnamed;

/**
 * Owner of a LeadBolt interstitial handler. The handler only keeps it; no callback is made yet.
 */
public interface LeadBoltAdListener {
}
