/*
 * Shows the pictures of the app's photo folder in a grid, newest first, with a native ad above
 * them, and lets the user open, select, delete and share them. listPhotoNames and listPhotosByDate
 * build the file list, which is reloaded into the PhotoAdapter on each resume and after each
 * delete. An empty or unreadable folder shows a message and closes the screen. Selection mode
 * follows the adapter's callbacks: the title and the delete and share buttons track the selected
 * count, and back or a reload leaves selection mode in both the adapter and the header.
 */
package com.app.greenapp.nightselfiecamera.activity;

import adapters.PhotoAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ActivityLauncher;
import app.util.FileShareHelper;
import app.util.ScreenUtils;

import com.app.greenapp.nightselfiecamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gallery activity
 *
 */
public class GalleryActivity extends Activity {

    private RecyclerView recyclerView;
    /**
     * Created in onCreate only when the folder has files, so it can stay null; onResume,
     * onBackPressed and the delete callback check for that.
     */
    private PhotoAdapter photoAdapter;

    private TextView titleView;
    private ImageView backButton;
    private ImageView deleteButton;
    private ImageView shareButton;
    /**
     * Folder from FileShareHelper.getPhotoDir, set in onCreate before any listing.
     */
    private File photoDir;
    /**
     * Grid span, computed once in onCreate and shared by the layout manager and the adapter.
     */
    private int columnCount;


    /**
     * Setup and set photo adapter
     */
    private void setupPhotoAdapter() {
        photoAdapter = new PhotoAdapter(this, columnCount, listPhotosByDate(),
                new PhotoAdapter.PhotoListener() {
                    @Override
                    public void onSelectionStarted() {
                        setSelectionMode(true);
                    }

                    @Override
                    public void onSelectionChanged(int count) {
                        // The title uses the size of the adapter's selection; with nothing
                        // selected the screen stays in selection mode but hides the buttons.
                        int selected = photoAdapter.getSelected().size();
                        if (selected > 0) {
                            titleView.setText(getString(R.string.selected_lbl) + " " + selected);
                            showActionButtons();
                        } else {
                            titleView.setText(getString(R.string.select_pictures));
                            hideActionButtons();
                        }
                    }

                    @Override
                    public void onPhotoClicked(File file) {
                        // A tap passes only the file name to the picture opener, while a long
                        // press passes the absolute path to the video opener; both forward the ad
                        // flag from the launching intent.
                        boolean removeAds = getIntent().getBooleanExtra("remove_ads", false);
                        ActivityLauncher.openGalleryPicture(GalleryActivity.this, file.getName(), removeAds);
                    }

                    @Override
                    public void onPhotoLongClicked(File file) {
                        boolean removeAds = getIntent().getBooleanExtra("remove_ads", false);
                        ActivityLauncher.openGalleryVideo(GalleryActivity.this, file.getAbsolutePath(), removeAds);
                    }
                });

        recyclerView.setAdapter(photoAdapter);
    }

    /**
     * Loads a native ad into the container
     */
    private void loadNativeAd(final LinearLayout nativeAdContainer) {
        // The ad unit id comes from the admob_native string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_small, null);

                bindNativeAd(unifiedNativeAd, adView);
                // Old children are removed first, so the container holds only the latest ad.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());

        // The listener adds nothing on load and ignores failures, so a failed load leaves the
        // container as it was.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = builder.withAdListener(adListener).build();
        // Loading is asynchronous; the ad view is inflated and bound only in the loaded callback
        // above.
        adLoader.loadAd(adRequest);
    }

    /**
     * Binds content to native ad view
     *
     * @param nativeAd   nativead
     * @param unitedView view
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView unitedView) {

        // The controller decides below whether the media view or the static image view is
        // registered.
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = ((MediaView) unitedView.findViewById(R.id.ad_media));
        ImageView mainImageView = ((ImageView) unitedView.findViewById(R.id.ad_image));

        // When the ad has video content, the media view is used and the static image is hidden;
        // otherwise the first image asset is shown, if the ad has one.
        if (videoController.hasVideoContent()) {
            unitedView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            unitedView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            if (!nativeAd.getImages().isEmpty()) {
                NativeAd.Image firstImage = nativeAd.getImages().get(0);
                mainImageView.setImageDrawable(firstImage.getDrawable());
            }
        }

        // Set other ad assets.
        unitedView.setHeadlineView(unitedView.findViewById(R.id.ad_headline));
        // Each asset view is registered with the ad view before it is filled, so the getters below
        // return these views. The casts require a TextView for the headline and body, a Button for
        // the call to action and a RatingBar for the stars.
        unitedView.setBodyView(unitedView.findViewById(R.id.ad_body));
        unitedView.setCallToActionView(unitedView.findViewById(R.id.ad_call_to_action));
        unitedView.setIconView(unitedView.findViewById(R.id.ad_app_icon));
        unitedView.setPriceView(unitedView.findViewById(R.id.ad_price));
        unitedView.setStarRatingView(unitedView.findViewById(R.id.ad_stars));
        unitedView.setStoreView(unitedView.findViewById(R.id.ad_store));
        unitedView.setAdvertiserView(unitedView.findViewById(R.id.ad_advertiser));

        ((TextView) unitedView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unitedView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unitedView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon removes its view from the layout with GONE, while a missing price, store,
        // rating or advertiser only hides its view with INVISIBLE and keeps the space.
        if (nativeAd.getIcon() == null) {
            unitedView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unitedView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            unitedView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            unitedView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unitedView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unitedView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            unitedView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unitedView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unitedView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            unitedView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unitedView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unitedView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            unitedView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unitedView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unitedView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attached last, once every asset view has been registered and filled.
        unitedView.setNativeAd(nativeAd);
    }

    /**
     * Update ui based on selection state
     *
     * @param mode is selection mode active
     */
    private void setSelectionMode(boolean mode) {
        // Entering selection mode only changes the title, and the buttons appear once
        // onSelectionChanged reports a selection; leaving it restores the gallery title and hides
        // them.
        if (mode) {
            titleView.setText(getString(R.string.select_pictures));
        } else {
            titleView.setText(getString(R.string.title_gallery));
            hideActionButtons();
        }
    }


    /**
     * Show action buttons
     */
    private void showActionButtons() {
        deleteButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * hide action buttons
     */
    private void hideActionButtons() {
        deleteButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Gets list of files sorted by date, newest first
     */
    private List<File> listPhotosByDate() {
        List<File> sortedFiles = new ArrayList<>();
        // listPhotoNames may return null or an empty array after it has already called finish;
        // both give an empty list here.
        String[] children = listPhotoNames();

        if (children != null) {
            for (String fileName : children) {
                File file = new File(photoDir, fileName);
                sortedFiles.add(file);
            }
        }

        // Sorted by modification time, oldest first; files with the same time are all kept.
        Collections.sort(sortedFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // lastModified is 0 for a file that cannot be read, so such files sort as oldest.
                // Collections.sort is stable, so equal times keep the name order from
                // listPhotoNames: names a, b, c with one time arrive as c, b, a, stay so, and the
                // reverse below makes them a, b, c.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });

        // Reversing the list yields newest first.
        Collections.reverse(sortedFiles);
        return sortedFiles;
    }

    /**
     * Returns the folder's names in descending name order; for an empty or unreadable folder it
     * shows a message, finishes the activity and still returns the null or empty array.
     */
    private String[] listPhotoNames() {
        String[] children = photoDir.list();

        if (children == null || children.length == 0) {
            Toast.makeText(this, "no photos", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Arrays.sort(children);
            // Arrays.asList is a view over the array, so reversing it reverses children in place,
            // which gives the date sort a fixed order for ties.
            Collections.reverse(Arrays.asList(children));
        }

        return children;
    }

    private void setupClickListeners() {
        //back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //delete button
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileShareHelper.deleteFiles(GalleryActivity.this, photoAdapter.getSelected(),
                        new FileShareHelper.DeleteListener() {
                            @Override
                            public void onDeleted(boolean deleted) {
                                // The list is reloaded whatever the deleted flag says; if the
                                // folder is now empty, listPhotosByDate finishes the screen.
                                if (photoAdapter != null) {
                                    photoAdapter.setFiles(listPhotosByDate());
                                    photoAdapter.setSelectionMode(false);
                                }
                                setSelectionMode(false);
                            }
                        });
            }
        });

        //share button
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection is shared as is, and selection mode stays on afterwards.
                FileShareHelper.shareFiles(GalleryActivity.this, photoAdapter.getSelected());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and closes the screen only when nothing is being
        // selected.
        if (photoAdapter != null && photoAdapter.isSelectionMode()) {
            photoAdapter.setSelectionMode(false);
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // The ad is requested before the rest of the setup and fills its container whenever it
        // arrives.
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));

        backButton = (ImageView) findViewById(R.id.button_back);
        shareButton = (ImageView) findViewById(R.id.share);
        titleView = (TextView) findViewById(R.id.title);
        deleteButton = (ImageView) findViewById(R.id.delete);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Integer division drops the remainder: if dpToPx(this, 90) gives 270 on a 1080 px wide
        // screen, the grid gets 1080 / 270 = 4 columns.
        columnCount = ScreenUtils.getScreenWidth(this) /
                ScreenUtils.dpToPx(this, 90);

        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));

        photoDir = FileShareHelper.getPhotoDir(this);

        // The adapter is made only for a non-empty folder; otherwise the following onResume finds
        // the folder empty, shows a message and finishes.
        if (photoDir.list() != null && photoDir.list().length > 0) {
            setupPhotoAdapter();
        }

        setupClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded on every resume so photos added or removed in other screens are
        // reflected; an empty folder finishes the activity.
        List<File> files = listPhotosByDate();
        if (photoAdapter != null) {
            photoAdapter.setFiles(files);
            // Reloading also clears any selection, so the header is reset below to match.
            photoAdapter.setSelectionMode(false);
        }

        setSelectionMode(false);
    }
}
