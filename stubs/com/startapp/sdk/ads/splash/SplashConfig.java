// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no splash is ever shown.
package com.startapp.sdk.ads.splash;

/**
 * setTheme ignores its theme and returns this.
 */
public class SplashConfig {

    public enum Theme {
        GLOOMY
    }

    public static SplashConfig getDefaultSplashConfig() {
        return new SplashConfig();
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
