/*
 * Builds server API addresses from a sandbox or online base chosen by the dispatcher's debug flag.
 */
package unnamed;

public class GameAdUrls {
    /**
     * Built once when the class loads, so a later change of the debug flag does not alter these
     * constants.
     */
    public static final String gameAdsListUrl = buildUrl("ads/game_ads_lists");
    public static final String gameUpdateUrl = buildUrl("gameAds/updateDataV2");
    public static final String gameInitAdsUrl = buildUrl("ads/game_init_ads");

    public static String buildUrl(String urlPart) {
        String baseUrl;
        if (AdListenerDispatcher.getInstance().isDebug()) {
            baseUrl = "http://sandbox.adserver.example/api/";
        } else {
            baseUrl = "http://online.adserver.example/api/";
        }

        return baseUrl + urlPart;
    }
}
