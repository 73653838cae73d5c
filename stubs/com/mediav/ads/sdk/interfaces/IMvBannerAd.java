/*
 * Stand-in for the ad SDK's banner handle: the ad service is not part of this project, and the
 * game calls nothing on the banner.
 */
package com.mediav.ads.sdk.interfaces;

public interface IMvBannerAd {
}
