// Stand-in for the ironSource mediation SDK (not served by any registry): only the members this project calls.
package com.ironsource.mediationsdk.model;

// The placement a rewarded video was shown from.
public class Placement {
}
