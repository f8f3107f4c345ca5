// Stand-in for AdMob, an ad service that no registry here serves: it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
