// Stand-in for the ad service: an interstitial ad, see FullScreenAd.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    /**
     * Ignores placementId, unlike the real ad.
     */
    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        listener.onInterstitialDisplayed(this);
    }

    @Override
    void closed() {
        listener.onInterstitialDismissed(this);
    }
}
