// Stand-in for the Altamob SDK (not served by any registry): only the members this project calls.
package com.altamob.sdk;

// A blank test ad: no images, no package.
public class AD {

    AD() {
    }

    public String getIcon_url() {
        return null;
    }

    public String getCover_url() {
        return null;
    }

    public String getPackage_name() {
        return "";
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDesc() {
        return "";
    }
}
