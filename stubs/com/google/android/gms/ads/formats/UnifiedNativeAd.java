// Stand-in for Google Mobile Ads' UnifiedNativeAd (an ad service, not rebuilt here); the stand-in
// loader never delivers one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
