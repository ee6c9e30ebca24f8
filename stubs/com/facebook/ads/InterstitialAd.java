// Stand-in for the ad service: an interstitial ad, see FullScreenAd.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    @Override
    AdListener listener() {
        return listener;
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
