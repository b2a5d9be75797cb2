/*
 * Shows a launch screen whose progress bar fills from 0 to 100 over three seconds while an
 * interstitial ad loads. Once the ad loads, a three-second wait follows; then SecondSplashActivity
 * is started, the interstitial is shown over it, and this screen finishes. On a load failure the
 * same wait leads to the same screen without an ad. The wait counts from the ad result, not from
 * launch, so the screen stays up for the ad response time plus three seconds.
 */
package com.app.greenapp.nightselfiecamera.splashExit.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import utils.AppUtils;

public class FirstSplashScreen extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private ProgressBar progressBar;
    private TextView skipText;

    /**
     * Only creates the ad and attaches its listener; the request itself is sent by
     * requestInterstitialAd, which onCreate calls right after.
     */
    private void loadInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstSplashScreen.this, SecondSplashActivity.class);
                        startActivity(intent);
                        // Called after startActivity, so the ad opens over the next screen as it
                        // starts; the isLoaded guard holds here because the ad has just loaded.
                        showInterstitialIfReady();
                        finish();
                    }
                },3000);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("hik","AdMob Int"+errorCode);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstSplashScreen.this, SecondSplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },3000);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    private void startProgressAnimation() {

        // Runs independently of the ad: the bar reaches 100 after three seconds even when the ad
        // result comes later.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });

        progressAnimator.setDuration(3000);
        progressAnimator.start();

    }

    private void requestInterstitialAd() {
        // Returns quietly if loadInterstitial has not run yet, so onCreate must call
        // loadInterstitial first.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialIfReady() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The empty body ignores back, so the screen leaves only through the delayed runnables in the
     * ad callbacks.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_first_screen);

        loadInterstitial(this);
        requestInterstitialAd();

        LinearLayout llNative = findViewById(R.id.native_ad_container);
        progressBar = findViewById(R.id.progressBar);
        skipText = findViewById(R.id.txtSkip);
        skipText.setTypeface(AppUtils.getTypeface(this));

        startProgressAnimation();

    }
}
