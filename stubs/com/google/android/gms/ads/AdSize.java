// Stand-in for the ad service's AdSize: the one banner size the name screen asks for.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no width or height, unlike the library's 320 by 50 dp banner.
     */
    public static final AdSize BANNER = new AdSize();
}
