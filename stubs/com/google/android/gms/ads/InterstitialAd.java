/* Stand-in for the mobile-ads SDK, which no package registry serves: there is no ad service here. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never finishes loading: isLoaded stays false and show does nothing. */
public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The stored listener is never called, where the SDK reports each load or failure to it.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
