package com.brinedor.adlib.banner;

/**
 * Where a banner is attached: the current activity, a given parent view group, or a window of
 * the given context.
 */
public enum BannerType {
    /**
     * Renaming a constant changes the text its name() and valueOf use.
     */
    activity, parent, context
}
