// Stand-in for the Chartboost SDK (not served by any registry): only the members this project calls.
package com.chartboost.sdk;

// The type Chartboost.getDelegate() returns; ChartboostDelegate extends it.
public abstract class a {
}
