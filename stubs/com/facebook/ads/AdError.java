// Stand-in for the ad service: its placeholders never fail, so none is made.
package com.facebook.ads;

public class AdError {
}
