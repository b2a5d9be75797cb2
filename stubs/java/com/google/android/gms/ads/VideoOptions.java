// Stand-in for the AdMob SDK class VideoOptions, which is not served here.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
