package com.zenrato.radiofmwithoutinternet.admanager;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad layer: the ad network is not rebuilt here, so no banner is ever served and
 * the banner area stays empty.
 */
public class AdsUtil {
    public AdsUtil(Activity activity) {
    }

    public void showBannerAd(LinearLayout bannerLayout) {
    }
}
