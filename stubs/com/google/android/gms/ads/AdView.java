// Stand-in for the ad service's banner AdView: an empty view that holds the banner slot and
// never shows an ad. Loading, resuming, pausing and destroying do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View, where the library's AdView is a ViewGroup that holds the ad.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
