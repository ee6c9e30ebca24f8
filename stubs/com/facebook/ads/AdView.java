// Stand-in for the ad service: a banner, shown as a plain placeholder; a tap on it is a click on the ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        placeholder(this);
        setHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        setOnClickListener(v -> listener.onAdClicked(this));
    }

    static void placeholder(TextView view) {
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Fetches nothing: onAdLoaded always comes on the next main-looper turn, never onError, and
     * placementId is ignored.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }
}
