// Stand-in for the ad service: a rewarded video, see FullScreenAd; closing it completes the video.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    @Override
    void closed() {
        // Any dismissal counts as a completed video.
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
