// Stand-in for the AdColony SDK (not served by any registry): only the members this project calls.
package com.adcolony.sdk;

public class AdColonyZone {
}
