// Stand-in for the AdMob SDK class NativeAd, which is not served here (only its Image is used).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
