/*
 * Decides which parts of a native ad view respond to clicks and registers them through a
 * NativeAdProxy. fromJson builds a policy from an optional "click_area" object, starting from
 * built-in defaults, and the proxy returns that policy via getAdClickArea. registerClickView then
 * reads the policy: in whole mode it registers one view, and otherwise it registers a list of the
 * permitted views with an anchor view.
 */
package com.brinedor.adlib.nativead;

import android.view.View;

import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//广告点击区域控制
public class AdClickArea {
    /**
     * By default the action, icon, title and image are clickable, while the description and
     * whole-view mode are not.
     */
    private boolean actionClickable = true;
    private boolean iconClickable = true;
    private boolean titleClickable = true;
    private boolean descClickable = false;
    private boolean imageClickable = true;
    private boolean wholeClickable = false;

    public boolean isAdActionClickable() {
        return actionClickable;
    }

    public boolean isAdDescClickable() {
        return descClickable;
    }

    public boolean isAdIconClickable() {
        return iconClickable;
    }

    public boolean isAdImageClickable() {
        return imageClickable;
    }

    public boolean isAdTitleClickable() {
        return titleClickable;
    }

    public boolean isWholeClickable() {
        return wholeClickable;
    }

    public static AdClickArea fromJson(JSONObject json) {
        AdClickArea clickArea = new AdClickArea();
        if(json != null) {
            try {
                // getJSONObject throws when "click_area" is absent, and the catch below keeps the
                // defaults. A null json also yields the defaults.
                JSONObject areaJson = json.getJSONObject("click_area");
                if(areaJson != null) {
                    // Each flag is overridden only when its key is present, because the current
                    // value is passed as the fallback.
                    clickArea.actionClickable = JSONUtils.getBoolean(areaJson, "action", clickArea.actionClickable);
                    clickArea.iconClickable = JSONUtils.getBoolean(areaJson, "icon", clickArea.iconClickable);
                    clickArea.titleClickable = JSONUtils.getBoolean(areaJson, "title", clickArea.titleClickable);
                    clickArea.descClickable = JSONUtils.getBoolean(areaJson, "desc", clickArea.descClickable);
                    clickArea.imageClickable = JSONUtils.getBoolean(areaJson, "image", clickArea.imageClickable);

                    clickArea.wholeClickable = JSONUtils.getBoolean(areaJson, "whole", clickArea.wholeClickable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clickArea;
    }

    public static void registerClickView(final NativeAdProxy adProxy, View defaultClickView, View iconView, View titleView, View bodyView, View adCoverImageView, View btnAdAction) {
        try {
            final AdClickArea clickArea = adProxy.getAdClickArea();
            boolean isWhole = clickArea.isWholeClickable();
            // Whole mode registers a single view: defaultClickView if given, otherwise the first
            // non-null of the action button, cover image and icon. Title and body are never used
            // in this mode.
            if(isWhole) {
                if(defaultClickView == null) {
                    if(btnAdAction != null) {
                        adProxy.registerViewForInteraction(btnAdAction);
                    } else {
                        if(adCoverImageView != null) {
                            adProxy.registerViewForInteraction(adCoverImageView);
                        } else {
                            if(iconView != null) {
                                adProxy.registerViewForInteraction(iconView);
                            }
                        }
                    }
                } else {
                    adProxy.registerViewForInteraction(defaultClickView);
                }
            } else {
                // Views are listed in the order icon, image, title, description, action. Example:
                // with the default policy, no defaultClickView and a null icon, the list is
                // [cover, title, action] and the cover becomes the anchor.
                List<View> viewList = new ArrayList<>();
                if(clickArea.isAdIconClickable() && iconView != null) {
                    viewList.add(iconView);
                }

                if(clickArea.isAdImageClickable() && adCoverImageView != null) {
                    viewList.add(adCoverImageView);
                }

                if(clickArea.isAdTitleClickable() && titleView != null) {
                    viewList.add(titleView);
                }

                if(clickArea.isAdDescClickable() && bodyView != null) {
                    viewList.add(bodyView);
                }

                if(clickArea.isAdActionClickable() && btnAdAction != null) {
                    viewList.add(btnAdAction);
                }

                // When no permitted view is non-null, nothing is registered.
                if(!viewList.isEmpty()) {
                    if(defaultClickView == null) {
                        adProxy.registerViewForInteraction(viewList.get(0), viewList);
                    } else {
                        adProxy.registerViewForInteraction(defaultClickView, viewList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
