/*
 * Holds one ad entry parsed from JSON: its ad ID, link URL, target package, image and close-button
 * URLs, and click and show counts. It also holds the two bitmaps loaded for it later. fromJson
 * fills only the string and count fields. The bitmaps arrive through setImage and setCloseImage,
 * which recycle whatever bitmap they replace, and destroy recycles both.
 */
package unnamed;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class AdInfo {

    private Bitmap image = null;
    private String imageUrl = null;

    private Bitmap closeImage = null;
    private String closeUrl = null;

    private String linkUrl = null;
    private String targetPackage = null;

    private String adId = null;

    private int clickNum = 0;
    private int showNum = 0;

    /**
     * Returns null for null input; missing keys take the given defaults, null for strings and 0
     * for counts, e.g. {"aid":"7"} gives adId "7" and clickNum 0. The "linkApp" key feeds
     * targetPackage.
     */
    public static AdInfo fromJson(JSONObject inObject) {

        if (null != inObject) {
            AdInfo adInfo = new AdInfo();
            adInfo.adId = JsonUtils.optString(inObject, "aid", null);
            adInfo.linkUrl = JsonUtils.optString(inObject, "linkUrl", null);
            adInfo.targetPackage = JsonUtils.optString(inObject, "linkApp", null);
            adInfo.imageUrl = JsonUtils.optString(inObject, "imageUrl", null);
            adInfo.closeUrl = JsonUtils.optString(inObject, "closeUrl", null);
            adInfo.clickNum = JsonUtils.optInt(inObject, "clickNum", 0);
            adInfo.showNum = JsonUtils.optInt(inObject, "showNum", 0);

            return adInfo;
        }

        return null;
    }

    public int getClickNum() {
        return clickNum;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * The previous bitmap is recycled before the new one is stored, so callers must not keep
     * drawing the old one; passing the bitmap already held would recycle it.
     */
    public void setImage(Bitmap image) {
        try {
            if (this.image != null) {
                this.image.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.image = image;
    }

    public int getShowNum() {
        return showNum;
    }

    public Bitmap getCloseImage() {
        return closeImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setCloseImage(Bitmap closeImage) {
        try {
            if (this.closeImage != null) {
                this.closeImage.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.closeImage = closeImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    /**
     * Recycles both bitmaps but keeps the references, so the getters afterwards return recycled
     * bitmaps.
     */
    public void destroy() {
        try {
            if (this.image != null) {
                this.image.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.closeImage != null) {
                this.closeImage.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTargetPackage() {
        return targetPackage;
    }
}
