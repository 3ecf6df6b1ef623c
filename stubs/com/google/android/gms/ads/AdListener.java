// Stand-in for the ad service's AdListener: the callbacks the screens override. The stand-in
// never calls them, since it never loads an ad.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
