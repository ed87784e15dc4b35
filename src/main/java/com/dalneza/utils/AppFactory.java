package com.dalneza.utils;

import android.content.Context;

import com.startapp.sdk.adsbase.StartAppAd;

/**
 * Holds the app's one interstitial ad, made on first use.
 */
public class AppFactory {

    private static StartAppAd startAppAd;

    public static StartAppAd getStartAppAd(Context context) {
        if (startAppAd == null)
            startAppAd = new StartAppAd(context.getApplicationContext());
        return startAppAd;
    }

    /**
     * Lets the ad go, so that the next home screen starts a new one.
     */
    public static void destroy() {
        startAppAd = null;
    }
}
