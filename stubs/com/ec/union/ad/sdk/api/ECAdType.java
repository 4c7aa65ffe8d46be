// Stand-in for the ad-union SDK (an ad service, not rebuilt here): the kinds of ad.
package com.ec.union.ad.sdk.api;

public enum ECAdType {
    BANNER, INTERSTITIAL, REWARDVIDEO, FULLVIDEO, FEED
}
