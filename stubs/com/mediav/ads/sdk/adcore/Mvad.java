/*
 * Stand-in for the ad SDK's entry point: it shows no ad and leaves the container empty, so the game
 * runs without the ad service.
 */
package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.view.ViewGroup;

import com.mediav.ads.sdk.interfaces.IMvBannerAd;

public class Mvad {
    public static IMvBannerAd showBanner(ViewGroup container, Activity activity, String adId, boolean isTest) {
        return new IMvBannerAd() {
        };
    }
}
