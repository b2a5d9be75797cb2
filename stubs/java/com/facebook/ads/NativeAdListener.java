// Stand-in for the Facebook Audience Network SDK interface NativeAdListener, which is not served here.
package com.facebook.ads;

public interface NativeAdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    /** The ad loaded. */
    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
