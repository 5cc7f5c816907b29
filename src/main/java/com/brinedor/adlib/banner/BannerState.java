package com.brinedor.adlib.banner;

/**
 * Life of a banner holder: waiting for a loaded ad, attached and visible, attached but hidden,
 * released.
 */
public enum BannerState {
    /**
     * Renaming a constant changes the text its name() and valueOf use.
     */
    to_show, showing, hiding, destroy
}
