// Stand-in for the ad service: a rewarded video, see FullScreenAd; closing it completes the video.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    void closed() {
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
