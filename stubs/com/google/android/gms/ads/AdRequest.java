// Stand-in for AdMob (see MobileAds): a request for an ad, which never comes.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
