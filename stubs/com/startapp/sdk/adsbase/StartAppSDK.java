// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no ad is ever served.
package com.startapp.sdk.adsbase;

import android.content.Context;

/**
 * init ignores its arguments and does nothing.
 */
public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
