/*
 * Main hub shown after the splash. A progress overlay stays up while a com.facebook.ads
 * interstitial loads, and that ad is shown as soon as it arrives. An AdMob interstitial is
 * preloaded and shown after the Start or Creation taps. Promoted apps appear in a two-row
 * horizontal grid, and the other tiles open more apps, rating, a privacy page or a share sheet for
 * a bundled banner image. App lists flow from AppLinkLoader into onAppLinksLoaded and the shared
 * AppUtils.splashApps and appLinks, or come from the cached "splash_json" string when offline.
 * Back opens ExitActivity for a result, and its RESULT_OK is passed on to SecondSplashActivity
 * before this screen finishes.
 */
package com.app.greenapp.nightselfiecamera.splashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.SplashAppsAdapter;
import loader.AppLinkLoader;
import model.AppLink;
import utils.AppUtils;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;
import com.app.greenapp.nightselfiecamera.activity.GalleryActivity;
import com.app.greenapp.nightselfiecamera.splashExit.Receiver.NetworkChangeReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSplashActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.LoadListener {

    /**
     * Read from the launching intent's EXTRA_STREAM in onCreate; stays null when that extra is
     * missing or cannot be read.
     */
    Uri streamUri;
    RecyclerView appList;
    RecyclerView.LayoutManager layoutManager;
    private RelativeLayout progressLayout;
    private NetworkChangeReceiver networkReceiver;
    private LinearLayout nativeAdContainer;
    /**
     * Static banner that is shown when the native ad fails and hidden when one loads;
     * checkConnectionAndLoad assigns it before starting the native ad, whose listener uses it.
     */
    private ImageView bannerView;

    private LinearLayout startLayout, creationLayout, moreLayout, rateLayout, privacyLayout, shareLayout;


    private AppLinkLoader linkLoader;
    private SplashAppsAdapter appAdapter;
    private NativeAd fbNativeAd;

    private com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * Content or file URI of the cached banner image, built in shareBanner and attached to the
     * share intent.
     */
    private Uri shareUri;

    /**
     * This screen's own interstitial, created in onCreate by loadAdmobInterstitial.
     */
    public InterstitialAd interstitialAd;


    private AppUtils settings;

    /**
     * Shuffles the given list in place. When it is AppUtils.splashApps, the shared list's order
     * changes on every call.
     */
    private void showApps(ArrayList<AppLink> appLinks) {

        Collections.shuffle(appLinks);
        appList.setVisibility(View.VISIBLE);
        appAdapter = new SplashAppsAdapter(this, appLinks);
        appList.setAdapter(appAdapter);
    }

    /**
     * Two rows scrolling horizontally; it must run before showApps, which uses appList, and
     * onCreate calls it before any list can arrive.
     */
    private void setupAppList() {
        appList = (RecyclerView) findViewById(R.id.rv_splash_apps);
        appList.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(layoutManager);
    }

    /**
     * The false and true flags route each result to the splash or the exit list in
     * onAppLinksLoaded.
     */
    private void loadSplashLinks() {
        linkLoader.fetchAppLinks(this, "/app_link/green_app_lab_splash/", false);
    }

    private void loadExitLinks() {
        linkLoader.fetchAppLinks(this, "/app_link/green_app_lab_exit/", true);
    }

    /**
     * Same offline fallback as the first splash screen, but without a "status" check, so any saved
     * JSON with a "data" array is used. A missing "data" key throws a JSONException that is caught
     * and logged, while links already copied into AppUtils stay set. The parsed list is shuffled
     * and shown but not stored in AppUtils.splashApps.
     */
    private void loadCachedJson() {
        String json = AppUtils.getSavedString(this, "splash_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppUtils.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppUtils.privacyLink = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppLink> appList = new ArrayList<>();
                    appList = linkLoader.parseAppLinks(jsonArray);
                    showApps(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null result becomes an empty list so later size() calls cannot meet null, while an empty
     * result is stored as given. Splash results are stored first and then shuffled in place by
     * showApps, so the shared list's order changes as well.
     */
    @Override
    public void onAppLinksLoaded(ArrayList<AppLink> appList, boolean isExitApps) {
        if (isExitApps) {
            AppUtils.appLinks = appList == null ? new ArrayList<AppLink>() : appList;
        } else {
            AppUtils.splashApps = appList == null ? new ArrayList<AppLink>() : appList;
            showApps(AppUtils.splashApps);
        }
    }

    /**
     * Binds the banner and native ad container first, because the native ad listener uses both.
     * Online, it starts a splash fetch and a native ad load, starts an exit fetch only while the
     * exit list is empty, and either shows the cached splash list at once or fetches again.
     * Offline, it falls back to loadCachedJson, and no native ad is requested, so the banner keeps
     * its layout visibility.
     */
    public void checkConnectionAndLoad() {
        bannerView = (ImageView) findViewById(R.id.banner);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        if (AppUtils.isNetworkAvailable(this)) {
            loadSplashLinks();
            loadFbNativeAd(this, nativeAdContainer);
            if (AppUtils.appLinks.size() <= 0) {
                loadExitLinks();
            }
            if (AppUtils.splashApps.size() > 0) {
                showApps(AppUtils.splashApps);
            } else {
                loadSplashLinks();
            }
        } else {
            loadCachedJson();
        }
    }

    /**
     * Opens this package's store page through a market: URI; if no app handles it, the
     * ActivityNotFoundException becomes a toast.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the interstitial and its listener only; loading happens in requestAdmobAd. The
     * listener's onAdClosed calls requestAdmobAd, so another ad is requested each time it fires.
     */
    public void loadAdmobInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("hik", "AdMob Int " + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestAdmobAd();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Requests a fresh ad for the interstitial, and does nothing until loadAdmobInterstitial has
     * created it, which is why onCreate calls the two in that order.
     */
    public void requestAdmobAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows only an ad that has finished loading; otherwise the tap goes ahead with no ad and
     * nothing is queued.
     */
    public void showAdmobInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 is the ExitActivity request from onBackPressed. Its RESULT_OK is forwarded so
        // that SecondSplashActivity, which started this screen with code 1020, finishes as well.
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Back never closes this screen directly; ExitActivity's result decides that.
        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, 3);


    }

    /**
     * One handler for all six tiles, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_Start:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // The interstitial is shown after the next screen is started, so it appears over
                // that screen; with no loaded ad, only the screen opens.
                showAdmobInterstitial();
                break;
            case R.id.ll_Creation:
                intent = new Intent(this, GalleryActivity.class);
                startActivity(intent);
                showAdmobInterstitial();

                break;
            case R.id.ll_More:
                // More apps needs a network here and a non-empty acLink in openMoreApps; a lack of
                // either gives a toast.
                if (AppUtils.isNetworkAvailable(this)) {

                    openMoreApps();

                } else {
                    Toast toast = Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.ll_Rate:
                rateApp();
                break;

            case R.id.ll_Privacy:
                // The privacy page opens only when online and once privacyLink has been set from a
                // loaded or cached list.
                if (AppUtils.isNetworkAvailable(this) && AppUtils.privacyLink != null) {
                    intent = new Intent(this, WebActivity.class);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.ll_Share:
                shareBanner();
                break;
        }
    }

    /**
     * Opens AppUtils.acLink in a viewer. A null or empty link, or any exception while starting the
     * intent, shows the same toast.
     */
    private void openMoreApps() {

        try {
            if (AppUtils.acLink == null || AppUtils.acLink.equals("")) {

                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            } else {
                Uri uri = Uri.parse(AppUtils.acLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        } catch (Exception ignored) {

            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_third_splash);
        linkLoader = new AppLinkLoader();
        settings = AppUtils.getInstance(this);

        // The overlay covers the screen for at most 5 seconds: this timer hides it, and an
        // interstitial that loads sooner hides it first.
        progressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        progressLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        }, 5000);

        // Both interstitials start loading at once; the AdMob one must be created before
        // requestAdmobAd, or the request is skipped.
        loadFbInterstitial();
        loadAdmobInterstitial();
        requestAdmobAd();


        startLayout = (LinearLayout) findViewById(R.id.ll_Start);
        startLayout.setOnClickListener(this);
        creationLayout = (LinearLayout) findViewById(R.id.ll_Creation);
        creationLayout.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.ll_More);
        moreLayout.setOnClickListener(this);
        rateLayout = (LinearLayout) findViewById(R.id.ll_Rate);
        rateLayout.setOnClickListener(this);
        privacyLayout = (LinearLayout) findViewById(R.id.ll_Privacy);
        privacyLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_Share);
        shareLayout.setOnClickListener(this);


        // EXTRA_STREAM is optional: a missing extras bundle or key throws inside the try and
        // leaves streamUri null.
        streamUri = null;
        try {
            streamUri = Uri.parse(getIntent().getExtras().get(Intent.EXTRA_STREAM).toString());
        } catch (Exception ignored) {

        }


        // Sets up the grid before onResume registers the receiver and before any list reaches
        // showApps.
        setupAppList();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the two calls must stay balanced.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Writes the bundled banner as a PNG named image.png in the external cache, then shares it
     * together with this package's store link as text. On API 23 and above the file is exposed
     * through a FileProvider whose authority is the package name plus ".provider", so the manifest
     * must declare that provider; below that, a file URI is used.
     */
    private void shareBanner() {

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.banner);
        File file = new File(this.getExternalCacheDir() + "/" + "image.png");
        // Try-with-resources closes the stream whether or not the compress step succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (Exception ex) {
            // A write failure is reported, and the chooser is not shown.
            ex.printStackTrace();
            Toast.makeText(this, "Failed to share", Toast.LENGTH_SHORT).show();
            return;
        }


        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {

            shareUri = Uri.fromFile(file);
        }

        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        this.startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Starts loading an interstitial that is shown as soon as it loads, which also hides the
     * progress overlay. On error, the overlay is hidden 2 seconds later instead of waiting for the
     * 5-second timer from onCreate.
     */
    private void loadFbInterstitial() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter));


        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hik", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rechecks the loaded state so show() runs only on a ready ad.
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    progressLayout.setVisibility(View.GONE);
                    fbInterstitial.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        fbInterstitial.loadAd();


    }

    /**
     * Loads a native ad and, on success, hides the static banner and inflates
     * ad_unit_fb_second_splash into adHolder in place of any earlier ad. It then fills the ad's
     * text and call-to-action, adds an AdChoices view, and registers the title and call-to-action
     * as the clickable views. On error, the banner is shown instead. fbNativeAd is a field, so a
     * second call replaces the ad that the listener reads.
     */
    public void loadFbNativeAd(final Context context, final LinearLayout adHolder) {
        fbNativeAd = new NativeAd(context, getString(R.string.fb_native));
        fbNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hik", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerView.setVisibility(View.GONE);
                adHolder.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_fb_second_splash, adHolder, false);
                if (adHolder != null) {
                    adHolder.removeAllViews();
                }
                adHolder.addView(adView);
                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);

                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);

                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);


                nativeAdTitle.setText(fbNativeAd.getAdvertiserName());

                nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
                nativeAdBody.setText(fbNativeAd.getAdBodyText());
                // INVISIBLE keeps the button's space in the layout when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
                sponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());


                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, fbNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);


                // Register the Title and CTA button
                fbNativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.<View>asList(nativeAdTitle, nativeAdCallToAction));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Results arrive only through the listener above; nothing is shown until onAdLoaded runs.
        fbNativeAd.loadAd();

    }
}
