package com.peltemex.callrecorder.repository.models;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A list slot for a native ad; empty until an ad is set.
 */
public class AdItem {

    public int index;
    private UnifiedNativeAd nativeAd;

    public AdItem() {
    }

    public AdItem(int index) {
        this.index = index;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
