/*
 * Keeps ads in a static map from location to list, shared by all callers and guarded by locking on
 * the map itself. addToPool keeps each list in descending priority order. The typed getters copy a
 * location's entries of one kind, keep those of the expected class, and reorder them by descending
 * price through sortByPrice. filterPool prunes the lists and releases each ad it drops, and it
 * empties a locked location by mapping it to null.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPool {

    /**
     * Keys are locations. A value becomes null once filterPool finds that location locked, and
     * such keys stay in the map until clear.
     */
    private static Map<String, List<AdObject>> pool = new HashMap<String, List<AdObject>>();

    /**
     * Returns the list held in the map, or null when the location is unknown or locked; changes
     * made to the returned list show up in the pool.
     */
    public static List<AdObject> getAds(String location) {
        synchronized (pool) {
            return pool.get(location);
        }
    }

    /**
     * Builds a new list on every call, so callers get an empty list rather than null for an
     * unknown or locked location, in the pool's priority order.
     */
    private static List<AdObject> getAdsByKind(String location, AdKind kind) {
        synchronized (pool) {
            List<AdObject> adObjects = pool.get(location);
            List<AdObject> result = new ArrayList<AdObject>();
            if (adObjects != null && !adObjects.isEmpty()) {
                for (AdObject adObject : adObjects) {
                    if (adObject.getAdKind() == kind) {
                        result.add(adObject);
                    }
                }
            }
            return result;
        }
    }

    private static List<AdObject> getAdsByKinds(String location, AdKind kind1, AdKind kind2) {
        synchronized (pool) {
            List<AdObject> adObjects = pool.get(location);
            List<AdObject> result = new ArrayList<>();
            if (adObjects != null && !adObjects.isEmpty()) {
                for (AdObject adObject : adObjects) {
                    if (adObject.getAdKind() == kind1 || adObject.getAdKind() == kind2) {
                        result.add(adObject);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Insertion sort into descending price. Ads priced zero or below are appended as met, and
     * since every positive price beats them they end up last, in input order. Equal prices keep
     * input order because the scan stops only on a strictly greater price. Prices 3, 0, 5, 3 give
     * [3], then [3,0], then [5,3,0], then [5,3,3,0].
     */
    public static <T extends AdObject> List<T> sortByPrice(List<T> ads) {
        List<T> result = new ArrayList<T>();
        for (T ad : ads) {
            if (ad.getPrice() <= 0) {
                result.add(ad);
                continue;
            }

            int index = 0;
            for (; index < result.size(); index++) {
                if (ad.getPrice() > result.get(index).getPrice()) {
                    break;
                }
            }
            result.add(index, ad);
        }
        return result;
    }

    public interface AdFilter {
        boolean shouldRemove(String location, AdObject adObject);
        boolean isLocked(String location);
    }

    /**
     * Locked locations lose all their ads, which are released, and their list is replaced by null.
     * Other locations keep only the ads the filter accepts. Putting a new value for an existing
     * key does not change the key set, so the loop continues.
     */
    public static void filterPool(AdFilter adFilter) {
        synchronized (pool) {
            for (String location : pool.keySet()) {
                List<AdObject> adObjects = pool.get(location);
                if (adObjects != null) {
                    if (!adFilter.isLocked(location)) {
                        List<AdObject> newAdObjects = new ArrayList<>();
                        for (AdObject adObject : adObjects) {
                            if (adFilter.shouldRemove(location, adObject)) {
                                adObject.release();
                            } else {
                                newAdObjects.add(adObject);
                            }
                        }
                        pool.put(location, newAdObjects);
                    } else {
                        pool.put(location, null);
                        for (AdObject adObject : adObjects) {
                            adObject.release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores null ads and ads without a location. A new ad goes before the first entry of equal
     * or lower priority, so among equal priorities the newest comes first: priorities [5,3] plus a
     * new 3 become [5, new 3, old 3]. A location with a null list, as left by filterPool, gets a
     * fresh list holding just this ad.
     */
    public static void addToPool(AdObject adObject) {
        if (adObject == null) {
            return;
        }
        String location = adObject.getLocation();
        if (location == null) {
            return;
        }

        synchronized (pool) {
            List<AdObject> adObjects = pool.get(location);

            if (adObjects != null) {
                int index = 0;
                for (; index < adObjects.size(); index++) {
                    if (adObject.getPriority() >= adObjects.get(index).getPriority()) {
                        break;
                    }
                }
                adObjects.add(index, adObject);
            } else {
                adObjects = new ArrayList<>();
                adObjects.add(adObject);
                pool.put(location, adObjects);
            }
        }
    }

    public static List<InterstitialAdObject> getInterstitialAds(String location) {
        List<AdObject> adObjects = getAdsByKind(location, AdKind.interstitial);
        List<InterstitialAdObject> result = new ArrayList<>();
        for (AdObject adObject : adObjects) {
            if (adObject instanceof InterstitialAdObject) {
                result.add((InterstitialAdObject)adObject);
            }
        }
        return sortByPrice(result);
    }

    public static List<BannerAd> getBannerAds(String location) {
        List<AdObject> adObjects = getAdsByKind(location, AdKind.banner);
        List<BannerAd> result = new ArrayList<>();
        for (AdObject adObject : adObjects) {
            if (adObject instanceof BannerAd) {
                result.add((BannerAd)adObject);
            }
        }

        return sortByPrice(result);
    }

    public static List<NativeAdObject> getNativeAds(String location) {
        List<AdObject> adObjects = getAdsByKind(location, AdKind.native_ad);
        List<NativeAdObject> result = new ArrayList<>();
        for (AdObject adObject : adObjects) {
            if (adObject instanceof NativeAdObject) {
                result.add((NativeAdObject)adObject);
            }
        }

        return sortByPrice(result);
    }

    public static List<VideoAdObject> getVideoAds(String location) {
        // Video results cover both the plain and the reward video kinds.
        List<AdObject> adObjects = getAdsByKinds(location, AdKind.video, AdKind.reward_video);
        List<VideoAdObject> result = new ArrayList<>();
        for (AdObject adObject : adObjects) {
            if (adObject instanceof VideoAdObject) {
                result.add((VideoAdObject)adObject);
            }
        }
        return sortByPrice(result);
    }

    /**
     * App-back ads are matched by their own kind but must be InterstitialAdObject instances.
     */
    public static List<InterstitialAdObject> getAppBackAds(String location) {
        List<AdObject> adObjects = getAdsByKind(location, AdKind.app_back);
        List<InterstitialAdObject> result = new ArrayList<>();
        for (AdObject adObject : adObjects) {
            if (adObject instanceof InterstitialAdObject) {
                result.add((InterstitialAdObject)adObject);
            }
        }
        return sortByPrice(result);
    }

    /**
     * Locations left with a null list still count as entries, so the pool is not empty after
     * filterPool locks them.
     */
    public static boolean isEmpty() {
        synchronized (pool) {
            return pool.isEmpty();
        }
    }

    public static void clear() {
        synchronized (pool) {
            pool.clear();
        }
    }
}
