// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no ad is ever served.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.sdk.ads.splash.SplashConfig;

/**
 * The constructor and showSplash ignore their arguments and do nothing.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
    }

    /** Returns whether an ad was shown: never here. */
    public boolean showAd() {
        return false;
    }
}
