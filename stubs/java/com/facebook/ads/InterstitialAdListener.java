// Stand-in for the Facebook Audience Network SDK interface InterstitialAdListener, which is not served here.
package com.facebook.ads;

public interface InterstitialAdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    /** The ad loaded. */
    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
