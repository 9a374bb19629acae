// Stand-in for the ad service's MobileAds, which is not rebuilt here: it has no ad service, so
// initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Both arguments are ignored here, unlike the real call.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
