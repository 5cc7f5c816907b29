// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {

    int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    int taggedForChildDirectedTreatment();
}
