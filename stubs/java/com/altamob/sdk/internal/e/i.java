// Stand-in for the Altamob SDK (not served by any registry): only the members this project calls.
package com.altamob.sdk.internal.e;

// SDK internal that holds the app key; the project writes it directly.
public class i {
    public static String g;
}
