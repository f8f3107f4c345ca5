// Stand-in for AdMob (see MobileAds): what hears of an ad. No ad comes, so it hears nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
