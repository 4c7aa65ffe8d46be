// Stand-in for the ad-union SDK (an ad service, not rebuilt here): why an ad failed.
package com.ec.union.ad.sdk.platform;

public class ECAdError {
    private final String msg;

    public ECAdError(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ECAdError{msg=" + msg + "}";
    }
}
