/*
 * Runs the exit screen: a grid of app links, a hidden exit prompt, a one-time rate prompt and a
 * full-screen thanks dialog holding a native ad. Links come from AppLinkLoader through
 * onAppLinksLoaded or from the saved exit_json string. Both routes store them in the shared
 * AppUtils.appLinks before showAppList builds the grid, and the grid's click handler reads that
 * list again by position. A NetworkChangeReceiver registered in onResume and removed in onPause
 * calls checkConnectionAndLoad on connectivity changes. The thanks dialog is built, and its ad
 * requested, in onCreate, so Yes only has to show it.
 */
package com.app.greenapp.nightselfiecamera.splashExit.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.splashExit.Receiver.NetworkChangeReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import loader.AppLinkLoader;
import adapter.AppListAdapter;
import model.AppLink;
import utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.LoadListener {

    private GridView appGrid;
    private AppListAdapter appAdapter;
    private TextView yesButton, moreAppsButton, noButton, questionText;
    private LinearLayout exitDialog;
    private Dialog rateDialog, thanksDialog;
    /**
     * Holds the saved Rate_Dialog flag as read by the delayed check in onCreate; it stays false
     * until that runnable runs.
     */
    private boolean rateDialogShown = false;

    /**
     * Replaced by a new receiver on every onResume and unregistered in onPause, so each
     * registration has exactly one matching removal.
     */
    private NetworkChangeReceiver networkReceiver;
    private AppLinkLoader appLinkLoader;

    /**
     * Requests one native ad and, once it arrives, inflates the exit ad layout, fills it through
     * populateNativeAd and puts it in llAd. On failure only the error code is logged, and llAd
     * keeps whatever it held.
     */
    private void loadNativeAd(final LinearLayout llAd) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_exit, null);

                populateNativeAd(nativeAd, adView);

                // Clearing first leaves exactly one ad view in the container instead of stacking a
                // new one below an old one.
                llAd.removeAllViews();
                llAd.addView(adView);

            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("hik","AdMob Native "+errorCode);

            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers and fills every asset view before setNativeAd at the end. Optional assets that are
     * null are hidden rather than left showing layout defaults.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView){
        VideoController videoController = nativeAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView adMedia = adView.findViewById(R.id.ad_media);
        ImageView adPhoto = adView.findViewById(R.id.ad_image);

        // Media view is shown only when the ad carries video. Otherwise the first image is shown,
        // if the ad has one.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(adMedia);
            adPhoto.setVisibility(View.GONE);
        } else {
            adView.setImageView(adPhoto);
            adMedia.setVisibility(View.GONE);
            // Guards against an ad with no images, where get(0) would throw.
            if (!nativeAd.getImages().isEmpty())
                adPhoto.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE and frees its space, while price, store, stars and advertiser
        // below use INVISIBLE and keep theirs.
        if(nativeAd.getIcon() == null)
            adView.getIconView().setVisibility(View.GONE);
        else{
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if(nativeAd.getPrice() == null)
            adView.getPriceView().setVisibility(View.INVISIBLE);
        else{
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }


        if(nativeAd.getStore() == null)
            adView.getStoreView().setVisibility(View.INVISIBLE);
        else{
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }


        if(nativeAd.getStarRating() == null)
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else{
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        if(nativeAd.getAdvertiser() == null)
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        else{
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after all asset views are registered, so the ad is attached to the
        // completed view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Always reveals the grid, even for an empty list. An empty list also slides in the exit
     * prompt, so the screen is not left with only an empty grid.
     */
    private void showAppList(ArrayList<AppLink> appLinks){
        appGrid.setVisibility(View.VISIBLE);

        if(appLinks.size() <= 0){
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ad_anim_left_slide));
        }

        appAdapter = new AppListAdapter(this,appLinks,false,true);
        appGrid.setAdapter(appAdapter);
    }

    /**
     * isExitApps picks the exit or splash link path and is passed along to fetchAppLinks; the
     * loaded list comes back through onAppLinksLoaded.
     */
    private void loadAppLinks(boolean isExitApps){
        if(isExitApps)
            appLinkLoader.fetchAppLinks(ExitActivity.this,"/app_link/green_app_lab_exit/",isExitApps);
        else
            appLinkLoader.fetchAppLinks(ExitActivity.this,"/app_link/green_app_lab_splash/",isExitApps);
    }

    /**
     * Builds a new dialog on every call; back cancels it, but an outside touch does not.
     * Rate_Dialog is saved as true before the store is opened, so the prompt is not offered again
     * even when no store app can open it. The dialog closes only when the store activity actually
     * started.
     */
    private void showRateDialog(){
        rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.ad_layout_rate);
        rateDialog.setCancelable(true);
        rateDialog.setCanceledOnTouchOutside(false);

        ImageView ivRate = rateDialog.findViewById(R.id.ic_rate);
        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.saveBoolean(ExitActivity.this,"Rate_Dialog",true);
                // The market scheme with this package name points at this app's own store listing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                    rateDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        rateDialog.show();
    }

    /**
     * Looks up the exit prompt views and applies the shared typeface to them; the three text
     * buttons all route to onClick here.
     */
    private void initViews(){
        appGrid = findViewById(R.id.rvAppList);
        exitDialog = findViewById(R.id.exit_dialog);
        exitDialog.setSelected(true);

        questionText = findViewById(R.id.txtDoYouWantToExit);
        questionText.setTypeface(AppUtils.getTypeface(this));

        yesButton = findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);
        yesButton.setTypeface(AppUtils.getTypeface(this));

        moreAppsButton = findViewById(R.id.txtMoreApps);
        moreAppsButton.setOnClickListener(this);
        moreAppsButton.setTypeface(AppUtils.getTypeface(this));

        noButton = findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
        noButton.setTypeface(AppUtils.getTypeface(this));

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Indexes the shared list by grid position; this matches the adapter because
                    // every showAppList call builds it from AppUtils.appLinks.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.appLinks.get(position).getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rebuilds the list from the saved exit_json response. With status true, the ac and privacy
     * links are overwritten only when non-empty, so earlier values survive a blank field; then
     * data is parsed into AppUtils.appLinks and shown. With status false nothing changes. A
     * missing status or data key throws JSONException, which is only printed and leaves the list
     * as before. No saved response slides in the exit prompt instead.
     */
    private void loadExitJson(){
        String lastResponse = AppUtils.getSavedString(this,"exit_json");
        if(!TextUtils.isEmpty(lastResponse)){
            try {
                JSONObject jsonObject = new JSONObject(lastResponse);
                if (jsonObject.getBoolean("status")) {

                    /* empty or null checking for ac link */
                    if (jsonObject.optString("ac_link") == null || TextUtils.isEmpty(jsonObject.optString("ac_link"))) {

                    } else {
                        AppUtils.acLink = jsonObject.optString("ac_link");
                    }

                    /* empty or null checking for privacy policy link */
                    if (jsonObject.optString("privacy_link") == null || TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {

                    } else {
                        AppUtils.privacyLink = jsonObject.optString("privacy_link");
                    }

                    /* getting data in JSON array */
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    /*  initializing array list */
                    if (jsonArray.length() != 0) {
                        AppUtils.appLinks = appLinkLoader.parseAppLinks(jsonArray);
                    } else {
                        AppUtils.appLinks = new ArrayList<>();
                    }

                    showAppList(AppUtils.appLinks);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ad_anim_left_slide));
        }
    }

    /**
     * Does nothing when no ac link is set; a link that no app can open only shows a toast.
     */
    private void openAcLink(){
        try {
            if(AppUtils.acLink != null && !AppUtils.acLink.equals("")) {
                Uri uri = Uri.parse(AppUtils.acLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds, but does not show, a full-screen dialog that onClick shows on Yes. Its Done button
     * is the way out: it sets RESULT_OK and finishes the activity, while the key listener swallows
     * back.
     */
    private void showThanksDialog(){

        thanksDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        thanksDialog.setCancelable(true);
        thanksDialog.setCanceledOnTouchOutside(false);
        // A factor of 1.0 sizes the window to the full display; on a 1080 by 1920 screen the
        // layout becomes 1080 by 1920 pixels.
        thanksDialog.getWindow().setLayout((int)((double)width*1.0), (int)((double)height*1.0));
        thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        thanksDialog.setContentView(R.layout.ad_layout_thanks);

        SpannableStringBuilder sbuilder = new SpannableStringBuilder();

        String text2 = "Please press done to close.";
        SpannableString redSpannable= new SpannableString(text2);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        sbuilder.append(redSpannable);


        ImageView logo = thanksDialog.findViewById(R.id.logo);
        logo.setClipToOutline(true);

        TextView exitButton;

        exitButton = thanksDialog.findViewById(R.id.tvExit);
        exitButton.setTypeface(AppUtils.getTypeface(this));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thanksDialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        LinearLayout llAd = thanksDialog.findViewById(R.id.llAd);
        // The ad request starts now, while the dialog is still hidden, so an ad may already be in
        // place when Yes shows it.
        loadNativeAd(llAd);

        thanksDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Returning true consumes back and keeps this dialog open; other keys fall through
                // to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A null exit list becomes an empty one, so the size() calls in checkConnectionAndLoad do not
     * meet null.
     */
    @Override
    public void onAppLinksLoaded(ArrayList<AppLink> appLinks, boolean isExitApps) {
        // A splash list (isExitApps false) leaves the current list and screen as they were.
        if(isExitApps){
            if(appLinks == null)
                AppUtils.appLinks = new ArrayList<>();
            else
                AppUtils.appLinks = appLinks;
            showAppList(AppUtils.appLinks);
        }
    }

    /**
     * Called by the connectivity receiver. Online, any list already held is shown at once and a
     * fresh exit list is fetched to replace it. Offline with a list held, the saved exit_json
     * response is parsed again. Offline with nothing held, only the exit prompt appears.
     * AppUtils.appLinks must be non-null on entry, since size() is called on it.
     */
    public void checkConnectionAndLoad(){
        if(AppUtils.isNetworkAvailable(this)){
            if(AppUtils.appLinks.size() > 0)
                showAppList(AppUtils.appLinks);
            loadAppLinks(true);
        }
        else if(AppUtils.appLinks.size() > 0){
            loadExitJson();
        }
        else{
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ad_anim_left_slide));
        }

    }

    /**
     * Back never closes the screen because super is not called. It only reveals the exit prompt
     * when hidden; once the prompt shows, further presses do nothing.
     */
    @Override
    public void onBackPressed() {
        if(exitDialog.getVisibility() == View.GONE) {
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ad_anim_left_slide));
        }
    }

    /**
     * The thanks dialog is created before any click so its ad loads early; the link list is loaded
     * later through the receiver registered in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        appLinkLoader = new AppLinkLoader();

        initViews();
        showThanksDialog();

        // One-second delay lets the exit screen appear before the rate prompt. The saved flag is
        // read inside the runnable so the latest value is used; a screen closed by then shows none.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rateDialogShown = AppUtils.getSavedBoolean(ExitActivity.this,"Rate_Dialog");
                if(!rateDialogShown && !isFinishing()){
                    showRateDialog();
                }
            }
        },1000);
    }

    /**
     * Yes shows the prebuilt thanks dialog, and More Apps opens the ac link only when a network is
     * available. No finishes without setting a result, so the caller gets the default canceled
     * result.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.txtYes) {
            thanksDialog.show();

        } else if (id == R.id.txtMoreApps) {

            if(AppUtils.isNetworkAvailable(this)){
                openAcLink();
            }else {
                Toast.makeText(ExitActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
            }
        }

        else if (id == R.id.txtNo) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);

    }

    /**
     * Each resume registers a new receiver bound to this activity, and the matching pause removes
     * it, so broadcasts reach checkConnectionAndLoad only between the two.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
