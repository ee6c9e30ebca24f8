// Stand-in for the ad service: an ad shown as a dialog with a plain placeholder; a tap on it is a
// click on the ad, closing it ends the ad.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Context context;
    private boolean loaded;
    L listener;

    FullScreenAd(Context context) {
        this.context = context;
    }

    abstract void closed();

    public void setAdListener(L adListener) {
        listener = adListener;
    }

    /**
     * Never fails or fetches: onAdLoaded always follows on the next main-looper turn.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        TextView view = new TextView(context);
        AdView.placeholder(view);
        view.setOnClickListener(v -> listener.onAdClicked(this));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> closed());
        dialog.show();
    }
}
