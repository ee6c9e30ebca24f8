// Stand-in for the ad service: no ads are fetched; each ad is a plain placeholder and its events come from the user's taps.
package com.facebook.ads;

public interface Ad {
}
